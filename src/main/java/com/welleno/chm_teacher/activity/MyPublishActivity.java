package com.welleno.chm_teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welleno.chm_teacher.Constant;
import com.welleno.chm_teacher.R;
import com.welleno.chm_teacher.adapter.MyPublishAdapter;
import com.welleno.chm_teacher.application.MyApp;
import com.welleno.chm_teacher.bean.Discussion_List;
import com.welleno.chm_teacher.bean.UserInfo;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * A paged list of the user's own posts. Pulling down reloads from the start, and pulling up
 * appends the next page while isRequestData is true.
 */
public class MyPublishActivity extends BaseActivity implements View.OnClickListener {

    private PullToRefreshListView mypublish_lv;
    private Handler handler;
    private MyPublishAdapter myPublishAdapter;
    private boolean isRequestData = true;
    private int startIndex = 0;
    private int pageSize = Constant.COMMON_PAGESIZE;
    List<Discussion_List> list = new ArrayList<>();
    private UserInfo user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_publish);
        init();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The user is re-read on every resume, so the request uses whatever login is current.
        user = MyApp.getInstance().readLoginUser();
        startIndex = 0;
        getDataFromServer();
    }

    private void getDataFromServer() {

        OkHttpUtils.post().url(Constant.mypulish)
                .addParams("userId", user.getId() + "")
                .addParams("userToken", user.getUserToken().getSysToken())
                .addParams("schoolId", user.getSchoolId() + "")
                .addParams("startIndex", startIndex + "")
                .addParams("pageSize", pageSize + "").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                mypublish_lv.onRefreshComplete();
                Toast.makeText(MyPublishActivity.this, "获取失败哦", Toast.LENGTH_SHORT).show();
                // A failed pull-up takes its step back, so the next pull-up asks for the same page.
                if (startIndex != 0) startIndex -= (Constant.COMMON_PAGESIZE - 1);

            }

            @Override
            public void onResponse(String response, int id) {
                JSONObject result = JSON.parseObject(response);
                boolean success = result.getBoolean("success");
                if (!success) {
                    MyApp.getInstance().getCommonInterface(MyPublishActivity.this, user );
                } else {
                    List<Discussion_List> oLists = JSONArray.parseArray(result.getString("list"), Discussion_List.class);
                    // The first page replaces the list, and any later page is appended to it.
                    if (startIndex == 0) {
                        list.clear();
                    }
                    if (oLists != null && oLists.size() != 0) {
                        if (oLists.size() < Constant.COMMON_PAGESIZE) {
                            list.addAll(oLists);
                            // A page shorter than COMMON_PAGESIZE means the end was reached. After
                            // that, pull-up only shows a toast.
                            isRequestData = false;
                        } else {
                            // Consecutive pages overlap by one item. With a page size of 10, index
                            // 0 returns items 0–9 and keeps 0–8, and the next request starts at 9.
                            oLists.remove(oLists.size() - 1); //避免数据重复
                            list.addAll(oLists);
                            isRequestData = true;
                        }

                    } else {
                        // An empty first page leaves an empty list without a toast. Only later
                        // pages report that nothing is left.
                        if (startIndex != 0) {
                            Toast.makeText(MyPublishActivity.this, "木有数据了~", Toast.LENGTH_SHORT).show();
                        }

                        isRequestData = false;
                    }
                    changeData();
                }
            }
        });
    }

    private void changeData() {
        myPublishAdapter.setData(list);
        mypublish_lv.onRefreshComplete();
    }

    private void init() {
        ImageView publish_back = (ImageView) findViewById(R.id.publish_back);
        publish_back.setOnClickListener(this);
        mypublish_lv = (PullToRefreshListView) findViewById(R.id.mypublish_lv);
        mypublish_lv.setMode(PullToRefreshBase.Mode.BOTH);
        // handler is never assigned in this class, so the adapter receives null.
        myPublishAdapter = new MyPublishAdapter(this, handler, list, getVmWidth());
        mypublish_lv.setAdapter(myPublishAdapter);
        onclick();
        mypublish_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                startIndex = 0;
                myPublishAdapter.notifyDataSetChanged();
                mypublish_lv.setRefreshing(true);
                getDataFromServer();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (isRequestData) {
                    // The step is one less than the page size so it matches the item dropped at
                    // the end of each full page.
                    startIndex += (Constant.COMMON_PAGESIZE - 1);
                    myPublishAdapter.notifyDataSetChanged();
                    mypublish_lv.setRefreshing(true);
                    getDataFromServer();

                } else {
                    Toast.makeText(MyPublishActivity.this, "木有数据了~", Toast.LENGTH_SHORT).show();
                    // The refresh indicator stays visible for 1000 ms before it is closed.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mypublish_lv.onRefreshComplete();
                        }
                    }, 1000);

                }


            }


        });
    }


    private void onclick() {
        mypublish_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position is shifted by one because PullToRefreshListView puts its
                // header at index 0 of the inner ListView.
                Discussion_List mypublish = list.get(position - 1);
                int discussionid = mypublish.getId();
                Intent intent = new Intent(MyPublishActivity.this, DiscussionClassDetailActivity.class);
                intent.putExtra("id", discussionid);
                startActivity(intent);
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.publish_back:
                finish();
                break;
        }
    }
}
