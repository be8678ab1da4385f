/*
 * Hosts five news-category fragments in a ViewPager with a tab strip above it. init fills
 * list_fragment in a fixed order, gives the pager a TabAdapter and then binds the
 * TabPagerIndicator to that pager, so the tabs take their labels from getPageTitle. The back image
 * is the only view registered with this click listener, and a click closes the screen.
 */
package com.welleno.chm_teacher.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.welleno.chm_teacher.R;
import com.welleno.chm_teacher.Tabs.TabPagerIndicator;
import com.welleno.chm_teacher.fragments.LifetFragment;
import com.welleno.chm_teacher.fragments.MirrorFragment;
import com.welleno.chm_teacher.fragments.PushFragment;
import com.welleno.chm_teacher.fragments.TeachFragment;
import com.welleno.chm_teacher.fragments.TopFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 头条
 */
public class TopActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Indexed in step with list_fragment: titles[i] labels the fragment added i-th in init, so
     * both must keep five entries in the same order.
     */
    private String[] titles = new String[]{"头条", "推荐", "锦囊", "教学", "生活"};
    private List<Fragment> list_fragment = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tou_tiao);
        init();
    }

    private void init() {
        ImageView topnews_back = (ImageView) findViewById(R.id.topnews_back);
        topnews_back.setOnClickListener(this);
        ViewPager toutiao_vp = (ViewPager) findViewById(R.id.toutiao_vp);
        TabPagerIndicator tab = (TabPagerIndicator) findViewById(R.id.tabs);
        // The list is filled before the adapter is set, so getCount already returns 5 when the
        // pager first asks for pages.
        list_fragment.add(new TopFragment());
        list_fragment.add(new PushFragment());
        list_fragment.add(new MirrorFragment());
        list_fragment.add(new TeachFragment());
        list_fragment.add(new LifetFragment());
        toutiao_vp.setAdapter(new TabAdapter(getSupportFragmentManager()));
        // Bound after setAdapter, so the pager already has its five pages and titles when the
        // indicator is attached.
        tab.setViewPager(toutiao_vp);
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    class TabAdapter extends FragmentPagerAdapter {

        public TabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return list_fragment.get(position);
        }

        @Override
        public int getCount() {
            return list_fragment.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
    }
