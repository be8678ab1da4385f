/*
 * Hosts the chat screen's two tabs, chat and address book, in a ViewPager driven by a tab
 * indicator, and toggles a class-chooser row as the user pages. init builds the child fragments
 * once, and the adapter hands them out by index, reading tab titles from the same index. When the
 * second page is selected, a type 0 user gets a visible, clickable chooser that opens
 * ChooseClassActivity. For type 1, and on the first page, the chooser is hidden and its clicks are
 * disabled.
 */
package com.welleno.chm_teacher.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welleno.chm_teacher.R;
import com.welleno.chm_teacher.Tabs.TabPagerIndicator;
import com.welleno.chm_teacher.activity.ChooseClassActivity;
import com.welleno.chm_teacher.application.MyApp;
import com.welleno.chm_teacher.bean.UserInfo;

import java.util.ArrayList;

public class ChatFragment extends BaseFragment {
    private View mInflate;
    private ListView mListView;
    private ViewPager mViewPager;
    private ArrayList<Fragment> fragmentsList;
    private Handler mHandler = new Handler();
    /**
     * Indexed by page position, so its length must match the two entries in fragmentsList.
     */
    private String[] titles = {"聊天", "通讯录"};
    private TextView ChooseClass_tv; // 去选择班级
    private LinearLayout toChooseClass; // 去选择班级
    private UserInfo user;
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        mInflate = inflater.inflate(R.layout.fragment_chat, container, false);
        // Read before init so that the page listener can branch on the user type.
        user = MyApp.getInstance().readLoginUser();
        init();

        return mInflate;
    }

    private void init() {
        toChooseClass = (LinearLayout) mInflate.findViewById(R.id.toChooseClass_teacher);
        ChooseClass_tv = (TextView) mInflate.findViewById(R.id.chooseclass_teacher);
        mViewPager = (ViewPager) mInflate.findViewById(R.id.chat_vp);
        TabPagerIndicator tab = (TabPagerIndicator) mInflate.findViewById(R.id.chat_tabs);


        fragmentsList = new ArrayList<>();
        fragmentsList.add(new Chat_chat_Fragment());
        fragmentsList.add(new Chat_address_Fragment());

        // Uses the child fragment manager because the pages are nested inside this fragment.
        mViewPager.setAdapter(new chat_FragmentAdapter(getChildFragmentManager()));
        tab.setViewPager(mViewPager);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    ChooseClass_tv.setVisibility(View.GONE);
                    toChooseClass.setClickable(false);
                } else {
                    // Only types 0 and 1 are handled; any other type leaves the chooser in
                    // whatever state it already had.
                    if (user.getType() == 0) {
                        ChooseClass_tv.setVisibility(View.VISIBLE);
                        toChooseClass.setClickable(true);
                    } else if (user.getType() == 1) {
                        ChooseClass_tv.setVisibility(View.GONE);
                        toChooseClass.setClickable(false);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // Opens the class chooser; onPageSelected decides whether this row accepts clicks.
        toChooseClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ChooseClassActivity.class));
            }
        });
    }

    class chat_FragmentAdapter extends FragmentPagerAdapter {
        public chat_FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // Returns the same instances created in init, so each page keeps its fragment object
            // across adapter calls.
            return fragmentsList.get(i);
        }

        @Override
        public int getCount() {
            return fragmentsList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
