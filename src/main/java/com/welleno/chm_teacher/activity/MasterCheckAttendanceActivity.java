package com.welleno.chm_teacher.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welleno.chm_teacher.R;
import com.welleno.chm_teacher.Tabs.TabPagerIndicator;
import com.welleno.chm_teacher.fragments.StudentAttendanceFragment;
import com.welleno.chm_teacher.fragments.TeacherAttendanceFragment;

import java.util.ArrayList;

/**
 * Hosts two tabs by index: teacher attendance at 0 and student attendance at 1. titles must list
 * its titles in the same order as fragmentsList.
 */
public class MasterCheckAttendanceActivity extends BaseActivity {
    private ViewPager viewPager;
    private ArrayList<Fragment> fragmentsList;
    private String[] titles = {"教师", "学生"};
    private LinearLayout toChooseClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_check_attendance);
        init();// 初始化
    }

    private void init() {
        //返回
        LinearLayout check_bakc = (LinearLayout) findViewById(R.id.check_bakc);
        check_bakc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the select position to 0 on a new StudentAttendanceFragment, one that is
                // never added to the pager, and then closes the screen.
                @SuppressLint("ValidFragment") StudentAttendanceFragment fragment = new StudentAttendanceFragment();
                fragment.setSelectPosition(0);
                finish();
            }
        });
        String isFirst = getIntent().getStringExtra("isFirst");
        final TextView chooseClass = (TextView) findViewById(R.id.chooseclass);
        viewPager = (ViewPager) findViewById(R.id.mastercheck_vp);
        TabPagerIndicator tab = (TabPagerIndicator) findViewById(R.id.masetcheck_tabs);
        fragmentsList = new ArrayList<>();
        TeacherAttendanceFragment fragment = new TeacherAttendanceFragment();
        fragmentsList.add(fragment);
        // isFirst is passed through as received and is null when the intent has no "isFirst"
        // extra.
        StudentAttendanceFragment fra = new StudentAttendanceFragment(isFirst);
        fragmentsList.add(fra);
        viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager()));
        tab.setViewPager(viewPager);
        // The listener uses toChooseClass, which is only assigned further down. It relies on no
        // page change being delivered before init returns.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Class choice applies only to the student tab. On the teacher tab the label is
                // hidden and the row ignores taps.
                if (position == 0) {
                    chooseClass.setVisibility(View.GONE);
                    toChooseClass.setClickable(false);
                } else {
                    chooseClass.setVisibility(View.VISIBLE);
                    toChooseClass.setClickable(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // 跳转选择班级的页面
        toChooseClass = (LinearLayout) findViewById(R.id.toChooseClass);
        toChooseClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ChooseClassActivity gets an int "position" extra, read from a newly created
                // StudentAttendanceFragment rather than the one shown in the pager.
                Intent intent = new Intent(MasterCheckAttendanceActivity.this, ChooseClassActivity.class);
                //点击的哪一个选项卡
                @SuppressLint("ValidFragment") StudentAttendanceFragment fragment = new StudentAttendanceFragment();
                int position = fragment.getSelectPosition();
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
        toChooseClass.setClickable(false);
    }

    //适配器
    class FragmentAdapter extends FragmentPagerAdapter {
        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentsList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentsList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are looked up by the same index as fragmentsList. Adding a page without
            // adding a title makes this throw ArrayIndexOutOfBoundsException.
            return titles[position];
        }
    }
}
