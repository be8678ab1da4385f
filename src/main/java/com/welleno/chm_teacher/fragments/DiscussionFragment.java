/*
 * Shows the discussion area as a ViewPager of class and school feeds under a tab indicator, plus a
 * button that opens a publish popup at the bottom of the screen. Which pages exist depends on the
 * logged-in user's type: type 0 gets only the school feed, and type 1 gets the class feed then the
 * school feed. The adapter reads titles from one of two arrays chosen by flag, so init sets the
 * page list and flag together.
 */
package com.welleno.chm_teacher.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.views.DianPopWindows;
import com.welleno.chm_teacher.R;
import com.welleno.chm_teacher.Tabs.TabPagerIndicator;
import com.welleno.chm_teacher.application.MyApp;
import com.welleno.chm_teacher.bean.UserInfo;

import java.util.ArrayList;

/**
 * 讨论区
 */

public class DiscussionFragment  extends BaseFragment{
    private View mInflate;
    private ViewPager viewPager ; // 分页
    private UserInfo user;
    private  ArrayList<Fragment> fragmentsList;
    private String[] titles = { "同班", "同校"};
    private String[] schoolTitles = {"同校"};
    /**
     * true selects titles and false selects schoolTitles; it must match which fragments were added.
     */
    private boolean flag = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflate = inflater.inflate(R.layout.fragment_tao_lun_qu, container, false);
         user = MyApp.getInstance().readLoginUser();
        init();
        return mInflate;
    }

    private void init() {
        viewPager = (ViewPager) mInflate.findViewById(R.id.vp);
        TabPagerIndicator tab = (TabPagerIndicator) mInflate.findViewById(R.id.discussion_tabs);
        fragmentsList = new ArrayList<>();
        // With no user, or a type other than 0 or 1, no pages are added and the adapter reports a
        // count of 0.
        if (user != null) {
            if (user.getType() == 0) {
                fragmentsList.add(new TheSchoolFragment());
                // flag false selects schoolTitles, whose single entry lines up with the one page
                // added.
                flag = false;
            } else if (user.getType() == 1) {
                fragmentsList.add(new TheClassFragment());
                fragmentsList.add(new TheSchoolFragment());
                flag = true;
            }
        }

        // The state adapter runs over the child manager and returns, by index, the same instances
        // built above.
        viewPager.setAdapter(new tlq_FragmentAdapter(getChildFragmentManager()));
        tab.setViewPager(viewPager);

        LinearLayout toFaBu = (LinearLayout) mInflate.findViewById(R.id.toFaBu);
        toFaBu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Anchored to the ll_author view and shown at the bottom of the screen with no
                // offset.
                DianPopWindows popWindow = new DianPopWindows(getActivity(), mInflate.findViewById(R.id.ll_author),0);
                    popWindow
                            .showAtLocation((View) mInflate.findViewById(R.id.ll_author), Gravity.BOTTOM,
                                    0, 0);


            }
        });
    }
    class tlq_FragmentAdapter extends FragmentStatePagerAdapter{
        public tlq_FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return fragmentsList.get(i);
        }

        @Override
        public int getCount() {
            return fragmentsList.size();
        }
        @Override
        public CharSequence getPageTitle(int position) {
            // Example: a type 1 user at position 1 gets titles[1], "同校"; a type 0 user at position
            // 0 gets schoolTitles[0].
            return flag ? titles[position] : schoolTitles[position];
        }
    }

}
