/*
 * Lists system messages in a pull-to-refresh list that pages through the server. Each resume
 * rereads the login user, resets startIndex to 0 and calls getDataFromServer. That method posts
 * the user id, startIndex, pageSize and type "2" to the message endpoint. Pulling down restarts
 * from 0, and pulling up advances startIndex while isRequestData allows. A successful reply clears
 * list when startIndex is 0, appends the page, updates isRequestData and the empty-state views,
 * then changeData gives list to SystemMessageAdapter and ends the refresh animation.
 */
package com.welleno.chm_teacher.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welleno.chm_teacher.Constant;
import com.welleno.chm_teacher.R;
import com.welleno.chm_teacher.adapter.SystemMessageAdapter;
import com.welleno.chm_teacher.application.MyApp;
import com.welleno.chm_teacher.bean.SystemMessage;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class SystemActivity extends BaseActivity implements View.OnClickListener {
    private PullToRefreshListView system_lv;
    private SystemMessageAdapter adapter;
    /**
     * Set false by a short or empty page and true by a full one. Only the pull-up handler reads
     * it.
     */
    private boolean isRequestData = true;       // 是否还有更多数据可请求
    /**
     * The offset sent to the server. A value of 0 makes the next successful reply replace list
     * instead of appending to it.
     */
    private int startIndex = 0;
    /**
     * Each request asks for the full COMMON_PAGESIZE, but a full reply keeps one item fewer; see
     * onResponse.
     */
    private int pageSize = Constant.COMMON_PAGESIZE;
    private List<SystemMessage> list = new ArrayList<>();
    private ImageView empty_iv;
    private TextView empty_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The user is reread and data refetched from the first page on every resume.
        user = MyApp.getInstance().readLoginUser();
        startIndex = 0;
        getDataFromServer();
    }

    private void init() {
        empty_iv = (ImageView) findViewById(R.id.empty_iv);
        empty_tv = (TextView) findViewById(R.id.empty_tv);
        ImageView system_back = (ImageView) findViewById(R.id.system_back);
        system_back.setOnClickListener(this);

        system_lv = (PullToRefreshListView) findViewById(R.id.system_lv);
        // Mode.BOTH turns on both the pull-down and the pull-up callback below.
        system_lv.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new SystemMessageAdapter(this);
        system_lv.setAdapter(adapter);
        // 设置下拉刷新和上拉加载
        system_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resets to the first page. list itself is cleared only when the reply arrives, so
                // the old messages stay visible meanwhile.
                startIndex = 0;
                adapter.notifyDataSetChanged();
                system_lv.setRefreshing(true);
                getDataFromServer();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (isRequestData) {
                    // Advances by one less than the page size because each full page has its last
                    // item dropped in onResponse. With a page size of 10, the first request sends
                    // startIndex 0 and keeps 9 items, and the next sends 9.
                    startIndex = startIndex + (Constant.COMMON_PAGESIZE - 1);
                    adapter.notifyDataSetChanged();
                    system_lv.setRefreshing(true);
                    getDataFromServer();
                } else {
                    // With no more pages, the refresh indicator is closed after one second through
                    // a Handler on the current thread's looper.
                    Toast.makeText(SystemActivity.this, "木有数据了~", Toast.LENGTH_SHORT).show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            system_lv.onRefreshComplete();
                        }
                    }, 1000);
                }
            }
        });

    }

    private void getDataFromServer() {
        OkHttpUtils.post()
                .url(Constant.messagedetail)
                .addParams("userId", user.getId() + "")
                .addParams("startIndex", startIndex + "")
                .addParams("pageSize", pageSize + "")
                .addParams("type", "2")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(SystemActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
                        system_lv.onRefreshComplete();
                        // A failed pull-up takes its step back, so the next pull-up asks for the same page.
                        if (startIndex != 0) startIndex = startIndex - (Constant.COMMON_PAGESIZE - 1);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("onResponse", "s====" + response);
                        JSONObject jsonObject = JSON.parseObject(response);
                        // On a server-side failure the "info" text is shown, and list and
                        // isRequestData keep their values.
                        if (!jsonObject.getBoolean("success")) {
                            Toast.makeText(SystemActivity.this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
                            system_lv.onRefreshComplete();
                        } else { // 服务器返回成功状态的时候
                            // The empty-state views are hidden first and shown again below only
                            // when the first page comes back empty.
                            empty_iv.setVisibility(View.GONE);
                            empty_tv.setVisibility(View.GONE);
                            List<SystemMessage> oLists = JSONArray.parseArray(jsonObject.getString("list"), SystemMessage.class);
                            // A first-page reply replaces the whole list, and later pages append
                            // to it.
                            if (startIndex == 0) {
                                list.clear();
                            }
                            if (oLists != null && oLists.size() != 0) {
                                // Fewer items than the page size marks the last page. A full page
                                // drops its final item, and the next pull-up's startIndex asks for
                                // it again. With page size 10, a reply of 10 keeps 9 and
                                // isRequestData stays true.
                                if (oLists.size() < Constant.COMMON_PAGESIZE) {
                                    list.addAll(oLists);
                                    isRequestData = false;
                                } else {
                                    oLists.remove(oLists.size() - 1);
                                    list.addAll(oLists);
                                    isRequestData = true;
                                }
                            } else {
                                // An empty first page shows the empty-state views and an empty
                                // later page only shows a toast. Either way, paging stops.
                                if (startIndex == 0) {
                                    empty_iv.setVisibility(View.VISIBLE);
                                    empty_tv.setVisibility(View.VISIBLE);
                                } else {
                                    Toast.makeText(SystemActivity.this, "木有数据了~", Toast.LENGTH_SHORT).show();
                                }
                                isRequestData = false;
                            }
                            changeData();
                        }
                    }
                });

    }

    /**
     * Gives the whole list to the adapter after every successful reply and ends the refresh
     * animation started by either pull.
     */
    private void changeData() {
        adapter.setData(list);
        system_lv.onRefreshComplete();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.system_back:
                finish();
                break;
            default:
                break;
        }
    }
}
