package com.welleno.chm_teacher.fragments;

import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;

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

    public int getVmHeight() {
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        return metric.heightPixels;
    }
}
