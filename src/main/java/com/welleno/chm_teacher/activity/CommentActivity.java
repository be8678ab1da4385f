/*
 * Lists the comments the logged-in user has received in a pull-to-refresh list, fetching them from
 * the server page by page using startIndex and pageSize. Each onResume and pull-down restarts at
 * offset 0 and replaces the list. Each pull-up, while isRequestData allows it, moves the offset on
 * and appends the next page. The response handler decides whether more pages exist, shows empty
 * views when the first page is empty, and hands the list to CommentAdapter.
 */
package com.welleno.chm_teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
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
import com.welleno.chm_teacher.adapter.CommentAdapter;
import com.welleno.chm_teacher.application.MyApp;
import com.welleno.chm_teacher.bean.CommentList;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class CommentActivity extends BaseActivity implements
		View.OnClickListener {

	private List<CommentList> list = new ArrayList<CommentList>();
	private PullToRefreshListView comment_lv;
	private CommentAdapter mAdapter;
	/**
	 * The offset sent as startIndex: 0 for a fresh load, growing by pageSize - 1 on each pull-up
	 * to match the one item each full page holds back.
	 */
	private int startIndex = 0;
	private int pageSize = Constant.COMMON_PAGESIZE;
	/**
	 * True only after a full page, meaning more items may follow; pull-ups check it before sending
	 * a request.
	 */
	private boolean isRequestData = true;
	private Handler mHandler = new Handler();
	private ImageView empty_iv;
	private TextView empty_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		empty_iv.setVisibility(View.GONE);
		empty_tv.setVisibility(View.GONE);
		// Reloads from the first page each time the screen comes back, for instance when the
		// detail screen closes.
		startIndex = 0;
		getDataFromserver();

	}

	private void getDataFromserver() {
		OkHttpUtils.post()
				.url(Constant.commentreceived)
				.addParams("userId",
						MyApp.getInstance().readLoginUser().getId() + "")
				.addParams("startIndex", startIndex + "")
				.addParams("pageSize", pageSize + "").build()
				.execute(new StringCallback() {

					@Override
					public void onError(Call call, Exception e, int id) {
						Toast.makeText(CommentActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
						comment_lv.onRefreshComplete();
						// A failed pull-up takes its step back, so the next pull-up asks for the same page.
						if (startIndex != 0) startIndex = startIndex - (pageSize - 1);

					}

					@Override
					public void onResponse(String response, int id) {
						JSONObject result = JSON.parseObject(response);
						Log.e("onResponse", "s====" + response);
						if (result.getBoolean("success")) {
							empty_iv.setVisibility(View.GONE);
							empty_tv.setVisibility(View.GONE);
							List<CommentList> oLists = JSONArray.parseArray(
									result.getString("list"), CommentList.class);
							// Clearing only at offset 0 makes a fresh load replace the list while
							// later pages are appended to it.
							if (startIndex == 0) {
								list.clear();
							}
							// An empty first page shows the empty views, while an empty later page
							// only shows a toast; either way, pull-ups stop requesting.
							if (oLists == null || oLists.size() == 0) {
								if (startIndex == 0) {
									empty_iv.setVisibility(View.VISIBLE);
									empty_tv.setVisibility(View.VISIBLE);
								} else {
									Toast.makeText(CommentActivity.this,
											"木有数据了~", Toast.LENGTH_SHORT).show();
								}
								isRequestData = false;
							} else if (oLists.size() < Constant.COMMON_PAGESIZE) {
								list.addAll(oLists);
								isRequestData = false;
							} else {
								// a full page holds back its last item; the next page starts with it
								oLists.remove(oLists.size() - 1);
								list.addAll(oLists);
								isRequestData = true;
							}
							changeData();
						} else {
							// A response whose success is false only closes the refresh header;
							// the list, the empty views and isRequestData stay as they were.
							comment_lv.onRefreshComplete();
						}
					}
				});

	}

	private void changeData() {
		mAdapter.setData(list);
		comment_lv.onRefreshComplete();
	}

	private void init() {
		empty_iv = (ImageView) findViewById(R.id.empty_iv);
		empty_tv = (TextView) findViewById(R.id.empty_tv);
		ImageView pinglun_back = (ImageView) findViewById(R.id.pinglun_back);
		pinglun_back.setOnClickListener(this);

		comment_lv = (PullToRefreshListView) findViewById(R.id.comment_lv);
		comment_lv.setMode(PullToRefreshBase.Mode.BOTH);
		mAdapter = new CommentAdapter(this);
		comment_lv.setAdapter(mAdapter);

		onclick();
		onrefresh();
	}

	private void onclick() {
		comment_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The pull-to-refresh list counts its header view as position 0, so each row sits
				// one position ahead of its index in list.
				CommentList commentList = list.get(position - 1);
				int discussionId = commentList.getDiscussionId();
				Intent intent = new Intent(CommentActivity.this,
						DiscussionClassDetailActivity.class);
				intent.putExtra("id", discussionId);
				startActivity(intent);

			}
		});

	}

	private void onrefresh() {
		comment_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				startIndex = 0;
				mAdapter.notifyDataSetChanged();
				comment_lv.setRefreshing(true);
				getDataFromserver();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if (isRequestData) {
					// For example, if pageSize were 10, the first request at offset 0 keeps items
					// 0 to 8. The next request goes to offset 9, so item 9 arrives as the first
					// item of the new page.
					startIndex = startIndex + (pageSize - 1);
					mAdapter.notifyDataSetChanged();
					comment_lv.setRefreshing(true);
					getDataFromserver();
				} else {
					Toast.makeText(CommentActivity.this, "木有数据了~", Toast.LENGTH_SHORT).show();
					// With no more pages, no request is sent, so the refresh header is closed here
					// one second after the toast.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							comment_lv.onRefreshComplete();
						}
					}, 1000);

				}

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pinglun_back:
			finish();
			break;

		}

	}

}
