/*
 * Shows a pull-to-refresh list of news entries of typeId 3, ten at a time starting from index 0.
 * onCreateView builds the list and adapter, then loads the first page. A pull from either end
 * loads that same first page again, and the reply replaces the adapter's data. Tapping a row
 * passes its index to the adapter.
 */
package com.welleno.chm_teacher.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.welleno.chm_teacher.Constant;
import com.welleno.chm_teacher.R;
import com.welleno.chm_teacher.adapter.ShengHuoAdapter;
import com.welleno.chm_teacher.bean.NewsList;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class LifetFragment extends BaseFragment {

    private View inflate;
    private PullToRefreshListView life_lv;
    /**
     * Holds the last parsed page; each successful reply replaces it.
     */
    private List<NewsList> list;
    private ShengHuoAdapter shengHuoAdapter;

    public LifetFragment() {
        list = new ArrayList<>();

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        inflate = inflater.inflate(R.layout.fragment_lifet, container, false);
        init();
        getDataFromServer();
        MobclickAgent.onEvent(getActivity(),"home_ecahCategoryNews");
        return inflate;
    }

    private void init() {
        life_lv = (PullToRefreshListView) inflate.findViewById(R.id.lifet_lv);
        // Mode BOTH enables pulling from the top and from the bottom.
        life_lv.setMode(PullToRefreshBase.Mode.BOTH);
        shengHuoAdapter = new ShengHuoAdapter(getActivity());
        life_lv.setAdapter(shengHuoAdapter);
        onclick();
        // Both pulls load the first page again; the reply ends the refresh.
        reloadOnPull(life_lv, new Runnable() {
            @Override
            public void run() {
                getDataFromServer();
            }
        });
    }

    private void onclick() {
        life_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh list counts its own header row at position 0, so one is
                // subtracted to get the adapter index; tapping the first entry gives position 1,
                // which becomes 0.
                shengHuoAdapter.setPosition(position-1);

            }
        });
    }
    private void getDataFromServer() {


        // The paging parameters are fixed, so every call, including a pull from the bottom,
        // fetches the same first ten entries.
        OkHttpUtils.post().url(Constant.newslist)
                .addParams("isHeadline", "0")
                .addParams("isRecommend", "0")
                .addParams("typeId", "3")
                .addParams("startIndex", "0")
                .addParams("pageSize", "10")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The refresh is ended before the attachment check, so the spinner stops
                        // even when the fragment has left its activity.
                        life_lv.onRefreshComplete();
                        if (getActivity() == null) return;
                        Toast.makeText(getActivity(), "没有数据", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        life_lv.onRefreshComplete();
                        JSONObject jsonObject = JSON.parseObject(response);
                        // A reply with success false changes nothing and shows no message.
                        if (jsonObject.getBoolean("success")) {
                            //新闻列表
                            list = JSONArray.parseArray(jsonObject.getString("list"), NewsList.class);
                            shengHuoAdapter.setData(list);

                        }
                    }
                });

    }




}
