/*
 * Hosts four tab fragments in one container and switches by showing the chosen fragment and hiding
 * the rest, so each keeps its state. A receiver registered for the "FINISH" broadcast closes the
 * activity when the intent carries isFinish set to true. The receiver is unregistered in
 * onDestroy.
 */
package com.welleno.chm_teacher.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.welleno.chm_teacher.R;
import com.welleno.chm_teacher.fragments.ChatFragment;
import com.welleno.chm_teacher.fragments.DiscussionFragment;
import com.welleno.chm_teacher.fragments.HomeFragment;
import com.welleno.chm_teacher.fragments.MineFragment;

/**
 * 首页：首页、讨论区、聊天、我的四个标签
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created together with the activity. Index i belongs to tabs[i], so both arrays must keep the
     * same order and length.
     */
    private Fragment[] fragments = {new HomeFragment(), new DiscussionFragment(), new ChatFragment(), new MineFragment()};
    private TextView[] tabs;

    // 退出登录后（SettingActivity）关闭首页
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra("isFinish", false)) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabs = new TextView[]{(TextView) findViewById(R.id.main_tab_home), (TextView) findViewById(R.id.main_tab_discussion),
                (TextView) findViewById(R.id.main_tab_chat), (TextView) findViewById(R.id.main_tab_mine)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        showTab(0);
        // Registered once per onCreate and unregistered in onDestroy, so the two calls always
        // pair.
        registerReceiver(mReceiver, new IntentFilter("FINISH"));
    }

    @Override
    public void onClick(View v) {
        // Finds the tapped tab by identity. Tapping the current tab runs showTab again, which
        // simply shows that fragment again.
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == v) {
                showTab(i);
            }
        }
    }

    // 首次显示时才添加页面，其余页面隐藏
    private void showTab(int index) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            tabs[i].setTextColor(i == index ? 0xff3cb371 : 0xff666666);
            if (i == index) {
                // isAdded chooses between add and show, so a fragment's views and state survive
                // tab switches.
                if (fragments[i].isAdded()) {
                    ft.show(fragments[i]);
                } else {
                    ft.add(R.id.main_content, fragments[i]);
                }
            } else if (fragments[i].isAdded()) {
                ft.hide(fragments[i]);
            }
        }
        // commitNow applies the change synchronously, so isAdded is already true for the new
        // fragment by the next showTab call.
        ft.commitNow();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }
}
