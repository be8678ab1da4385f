/*
 * Lists recommended news items in a pull-to-refresh list backed by TuijianAdapter. The first page
 * is requested as soon as the view is created, and any pull, up or down, sends the identical
 * request. Each successful reply therefore replaces the list with a fresh first page of ten
 * instead of growing it. The reply must carry a success flag; when it is true, its list array
 * becomes the adapter's data.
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
import com.welleno.chm_teacher.adapter.TuijianAdapter;
import com.welleno.chm_teacher.bean.NewsList;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 *  推荐   isRecommend=1
 */

public class PushFragment extends BaseFragment {

	private View inflate;
	private PullToRefreshListView push_lv;
	private TuijianAdapter tuijianAdapter;
	private List<NewsList> list = new ArrayList<NewsList>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		inflate = inflater.inflate(R.layout.fragment_push, container, false);
		init();
		// 请求数据
		getDataFromServer();

		MobclickAgent.onEvent(getActivity(), "home_ecahCategoryNews");
		return inflate;
	}

	private void init() {
		push_lv = (PullToRefreshListView) inflate.findViewById(R.id.push_lv);
		// Both pull directions are on; neither loads a further page.
		push_lv.setMode(PullToRefreshBase.Mode.BOTH);
		tuijianAdapter = new TuijianAdapter(getActivity());
		push_lv.setAdapter(tuijianAdapter);
		onclick();
		// 上拉下拉都重新请求第一页，回复后结束刷新
		reloadOnPull(push_lv, new Runnable() {
			@Override
			public void run() {
				getDataFromServer();
			}
		});
	}

	private void onclick() {
		push_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The click position is lowered by one before it reaches the adapter, so position
				// 3 becomes index 2.
				tuijianAdapter.setPosition(position - 1);
			}
		});
	}

	/**
	 * 网络请求服务器
	 */
	private void getDataFromServer() {
		// No typeId or headline flag is sent here, only isRecommend 1 and the first page of 10
		// starting at index 0.
		OkHttpUtils.post().url(Constant.newslist)
				.addParams("isRecommend", "1").addParams("startIndex", "0")
				.addParams("pageSize", "10").build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						// Called first in both callbacks so the pull indicator is released even
						// when the reply cannot be used.
						push_lv.onRefreshComplete();
						if (getActivity() == null) return;
						Toast.makeText(getActivity(), "没有数据", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onResponse(String response, int id) {
						push_lv.onRefreshComplete();
						JSONObject jo = JSON.parseObject(response);
						boolean success = jo.getBoolean("success");
						if (success) {
							boolean result = jo.getBoolean("success");
							if (result) { // 数据请求成功
								// Overwrites the field and the adapter data in one step; nothing
								// from the earlier load is kept.
								list = JSONArray.parseArray(
										jo.getString("list"), NewsList.class);
								tuijianAdapter.setData(list);
							}
						}
					}
				});
	}

}
