/*
 * Shows the school's sensitive-word list and opens AddKeywordActivity to add entries. The
 * logged-in user is read once in onCreate, and its school id keys the fetch. getDataFromServer
 * runs from onResume, so the list reloads each time the screen returns to the front, including
 * after a word is added. Pull gestures in both directions are accepted but only end the refresh
 * animation after a second, without fetching anything.
 */
package com.welleno.chm_teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welleno.chm_teacher.Constant;
import com.welleno.chm_teacher.R;
import com.welleno.chm_teacher.adapter.GetKeywordAdapter;
import com.welleno.chm_teacher.application.MyApp;
import com.welleno.chm_teacher.bean.Keyword;
import com.welleno.chm_teacher.bean.UserInfo;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

/**
 * 敏感字设置
 */
public class KeywordSettingActivity extends BaseActivity implements View.OnClickListener {

    private PullToRefreshListView keyword_setting_lv;
    /**
     * Owns the displayed rows; each successful fetch replaces its data through setData.
     */
    private GetKeywordAdapter keywordAdapter;
    private UserInfo user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keyword_setting);
        // Read once here, so the school id stays the one present when the screen was created.
        user = MyApp.getInstance().readLoginUser();
        init();
    }

    private void init() {
        ImageView keyword_setting_back = (ImageView) findViewById(R.id.keyword_setting_back);
        keyword_setting_back.setOnClickListener(this);
        LinearLayout addkeyword = (LinearLayout) findViewById(R.id.addkeyword);
        addkeyword.setOnClickListener(this);
        keyword_setting_lv = (PullToRefreshListView) findViewById(R.id.keyword_setting_lv);
        // BOTH enables pulling down at the top and up at the bottom; each direction has its own
        // callback below.
        keyword_setting_lv.setMode(PullToRefreshBase.Mode.BOTH);
        keywordAdapter = new GetKeywordAdapter(this);
        keyword_setting_lv.setAdapter(keywordAdapter);
        keyword_setting_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The Handler is created on the main thread, so the runnable runs there. The
                // one-second delay keeps the refresh indicator visible briefly before
                // onRefreshComplete hides it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        keyword_setting_lv.onRefreshComplete();
                    }
                }, 1000);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        keyword_setting_lv.onRefreshComplete();
                    }
                }, 1000);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate is what makes a returning screen show newly added
        // keywords.
        getDataFromServer();
    }

    private void getDataFromServer() {
        // The school id is sent as a decimal string.
        OkHttpUtils.post().url(Constant.getkeyword).addParams("schoolId", "" + user.getSchoolId()).build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Toast.makeText(KeywordSettingActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        JSONObject result = JSON.parseObject(s);
                        boolean success = result.getBoolean("success");
                        if (!success) {
                            Toast.makeText(KeywordSettingActivity.this, result.getString("info"), Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            if (result.getBoolean("success")) {
                                // The "list" field holds a JSON array, which fastjson maps element
                                // by element onto Keyword objects.
                                List<Keyword> list = JSONArray.parseArray(result.getString("list"), Keyword.class);
                                keywordAdapter.setData(list);
                            }
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.keyword_setting_back:
                finish();
                break;
            case R.id.addkeyword:
                // No result is awaited; a new entry appears through the onResume fetch when this
                // screen is shown again.
                startActivity(new Intent(this, AddKeywordActivity.class));
                break;
        }
    }
}
