/*
 * Chooses the first screen. After the first run it goes straight to MainActivity when a user with
 * a token is present, and to LoginActivity otherwise. On the first run it shows a four-page guide
 * built from StartFragment.
 */
package com.welleno.chm_teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.welleno.chm_teacher.R;
import com.welleno.chm_teacher.fragments.StartFragment;
import com.welleno.chm_teacher.util.SharePreferenceUtils;

/**
 * 启动页：首次运行显示引导页，否则进入首页或登录页
 */
public class StartActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!SharePreferenceUtils.readFirstTime(this)) {
            // Uses the inherited user field; either a null user or a null token leads to the login
            // screen.
            startActivity(new Intent(this, user != null && user.getUserToken() != null ? MainActivity.class : LoginActivity.class));
            finish();
            // Returns before setContentView, so no guide layout is built on the redirect path.
            return;
        }
        // 最后一页的按钮保存标志并打开登录页（StartFragment）
        setContentView(R.layout.activity_start);
        ViewPager viewPager = (ViewPager) findViewById(R.id.start_vp);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Each page receives its index, 0 to 3, in the "position" argument.
                StartFragment fragment = new StartFragment();
                Bundle args = new Bundle();
                args.putInt("position", position);
                fragment.setArguments(args);
                return fragment;
            }

            @Override
            public int getCount() {
                return 4;
            }
        });
    }
}
