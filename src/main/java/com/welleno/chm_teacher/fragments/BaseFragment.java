/*
 * Screen-size helpers and a pull-to-refresh hook shared by the app's fragments. The size getters
 * read the host activity's window, so they work only while the fragment is attached.
 */
package com.welleno.chm_teacher.fragments;

import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * Fragment基类
 */
public class BaseFragment extends Fragment {

    public int getVmWidth() {
        // Size of the default display in pixels, as in BaseActivity.
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        return metric.widthPixels;
    }

    /**
     * Same lookup as getVmWidth, but returns the height. Both read fresh metrics on every call, so
     * a rotation is picked up.
     */
    public int getVmHeight() {
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        return metric.heightPixels;
    }

    /** Both pulls of the list run reload, which asks for the first page again; its reply ends the refresh. */
    protected void reloadOnPull(PullToRefreshListView listView, final Runnable reload) {
        // OnRefreshListener2 has a separate callback for each pull direction; sending both to one
        // Runnable makes them behave the same.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                reload.run();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                reload.run();
            }
        });
    }
}
