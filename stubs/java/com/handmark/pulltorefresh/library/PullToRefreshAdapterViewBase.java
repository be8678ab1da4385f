// Stand-in for Android-PullToRefresh (com.handmark): pull-to-refresh around an AbsListView; ready to pull at its first or last row.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {

    protected PullToRefreshAdapterViewBase(Context context, AttributeSet attrs, T refreshableView) {
        super(context, attrs, refreshableView);
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    @Override
    protected boolean isReadyForPullStart() {
        T list = getRefreshableView();
        View first = list.getChildAt(0);
        return list.getCount() == 0
                || list.getFirstVisiblePosition() == 0 && (first == null || first.getTop() >= list.getPaddingTop());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        T list = getRefreshableView();
        int last = list.getLastVisiblePosition();
        return list.getCount() == 0 || last >= list.getCount() - 1
                && list.getChildAt(last - list.getFirstVisiblePosition()).getBottom()
                <= list.getHeight() - list.getPaddingBottom();
    }
}
