/*
 * Shows headline news in a pull-to-refresh list. onCreateView builds the list and fetches once,
 * and a pull in either direction fetches the same first 10 headlines again. Each successful reply
 * replaces list and hands it to ToutiaoAdapter, and a tap tells the adapter which row was chosen.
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
import com.welleno.chm_teacher.adapter.ToutiaoAdapter;
import com.welleno.chm_teacher.bean.NewsList;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Headline news list: one request for the first 10 headlines (again on each pull), with no paging.
 */
public class TopFragment extends BaseFragment
{

    private View inflate;
    private PullToRefreshListView top_lv;
    private ToutiaoAdapter toutiaoAdapter;
    /**
     * Replaced, not cleared, by each successful reply.
     */
    private List<NewsList> list = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        inflate = inflater.inflate(R.layout.fragment_top, container, false);
        init();
        getDataFromServer();
        // Records an analytics event each time the view is created.
        MobclickAgent.onEvent(getActivity(), "home_ecahCategoryNews");
        return inflate;
    }

    private  void init(){

        top_lv = (PullToRefreshListView) inflate.findViewById(R.id.top_lv);
        // BOTH lets a pull-up, as well as a pull-down, trigger a reload, because there are no
        // further pages.
        top_lv.setMode(PullToRefreshBase.Mode.BOTH);
        toutiaoAdapter = new ToutiaoAdapter(getActivity());
        top_lv.setAdapter(toutiaoAdapter);
        onclick();
        // Both pulls load the first 10 headlines again; the reply ends the refresh.
        reloadOnPull(top_lv, new Runnable()
        {
            @Override
            public void run()
            {
                getDataFromServer();
            }
        });
    }

    private void onclick(){
        top_lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {


                // Positions count the list's header row, so one is subtracted before the index
                // reaches the adapter.
                toutiaoAdapter.setPosition(position-1);
            }
        });
    }


    private  void getDataFromServer(){

        OkHttpUtils.post()
                .url(Constant.newslist)
                .addParams("isHeadline", "1")
                .addParams("startIndex", "0")
                .addParams("pageSize", "10")
                .build()
                .execute(new StringCallback()
                {
                    @Override
                    public void onError(Call call, Exception e, int id)
                    {
                        // Ends the pull indicator whether or not the fragment is still attached.
                        top_lv.onRefreshComplete();
                        if (getActivity() == null) return;
                        Toast.makeText(getActivity(), "没有数据", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String s, int id)
                    {
                            top_lv.onRefreshComplete();
                            JSONObject result = JSON.parseObject(s);
                            // A reply without success leaves the previous headlines on screen.
                            if (result.getBoolean("success"))
                            {
                                list = JSONArray.parseArray(result.getString("list"), NewsList.class);
                                toutiaoAdapter.setData(list);
                            }
                    }
                });


    }


}
