/*
 * Shows a single drawable in a banner page. setImg stores the resource id, and onCreateView
 * inflates the layout and puts that id on its ImageView.
 */
package com.welleno.chm_teacher.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welleno.chm_teacher.R;

public class BannerFragment extends BaseFragment {
    private int resImg;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_banner, container, false);
        ImageView banner_iv = (ImageView) inflate.findViewById(R.id.banner_iv);
        banner_iv.setImageResource(resImg);
        return inflate;
    }
    /**
     * Must be called before the view is created. The id lives only in this field, not in the
     * fragment arguments, so a fragment recreated by the system starts with 0.
     */
    public void setImg(int id){
        this.resImg = id;
    }
}
