/*
 * Lists news items of type 2 through TeachAdapter in a pull-to-refresh list. The first page loads
 * when the view is created, and both pull gestures repeat that same first-page request. Every
 * successful reply therefore swaps in a fresh first page of ten instead of adding to the previous
 * items. Failure shows a short toast while the fragment is still attached.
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
import com.welleno.chm_teacher.adapter.TeachAdapter;
import com.welleno.chm_teacher.bean.NewsList;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 	资讯列表    typeId=2
 */

public class TeachFragment extends BaseFragment {

	private View mInflate;
	private PullToRefreshListView teach_lv;
	private TeachAdapter mTeachAdapter;
	private List<NewsList> list = new ArrayList<NewsList>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflate = inflater.inflate(R.layout.fragment_teach, container, false);
		init();
		getDataFromServer();

		MobclickAgent.onEvent(getActivity(), "home_ecahCategoryNews");
		return mInflate;
	}

	private void init() {
		teach_lv = (PullToRefreshListView) mInflate.findViewById(R.id.teach_lv);
		// Pull-down and pull-up are both enabled and lead to the same reload.
		teach_lv.setMode(PullToRefreshBase.Mode.BOTH);
		mTeachAdapter = new TeachAdapter(getActivity());
		teach_lv.setAdapter(mTeachAdapter);
		onclick();
		// 上拉下拉都重新请求第一页，回复后结束刷新
		reloadOnPull(teach_lv, new Runnable() {
			@Override
			public void run() {
				getDataFromServer();
			}
		});
	}

	private void onclick() {
		teach_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position minus one, so the second row, position 2, is passed as index 1.
				mTeachAdapter.setPosition(position - 1);
			}
		});
	}

	/**
	 * 网络请求服务器
	 */
	private void getDataFromServer() {
		// Same query as the type 1 list in MirrorFragment but with typeId 2: headline and
		// recommend flags 0, 10 items from index 0.
		OkHttpUtils.post().url(Constant.newslist).addParams("isHeadline", "0")
				.addParams("isRecommend", "0").addParams("typeId", "2")
				.addParams("startIndex", "0").addParams("pageSize", "10")
				.build().execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						// Stopping the refresh indicator first means a failed request does not
						// leave the list stuck in its refreshing state.
						teach_lv.onRefreshComplete();
						if (getActivity() == null) return;
						Toast.makeText(getActivity(), "没有数据", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onResponse(String response, int id) {
						teach_lv.onRefreshComplete();
						JSONObject jo = JSON.parseObject(response);
						boolean success = jo.getBoolean("success");
						// A false success flag leaves the current items and adapter data
						// untouched.
						if (success) {
							boolean result = jo.getBoolean("success");
							if (result) { // 数据请求成功
								list = JSONArray.parseArray(
										jo.getString("list"), NewsList.class);
								// The adapter receives the whole new list; items from earlier
								// loads are not merged in.
								mTeachAdapter.setData(list);
							}
						}
					}
				});
	}

}
