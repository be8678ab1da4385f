// Stand-in for Android-PullToRefresh (com.handmark): pull-to-refresh ListView whose one header row is the loading frame.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    private final ProgressBar mLoading;

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        // The inner list takes the XML list attributes (divider, selector...) under its own id.
        super(context, attrs, new ListView(context, attrs));
        getRefreshableView().setId(android.R.id.list);
        FrameLayout frame = new FrameLayout(context);
        mLoading = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mLoading.setVisibility(View.GONE);
        frame.addView(mLoading, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        getRefreshableView().addHeaderView(frame, null, false);
    }

    @Override
    protected void showLoading(boolean show) {
        mLoading.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
