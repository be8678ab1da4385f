/*
 * Shows a paged, pull-to-refresh list of school notices for the logged-in user, fetched from the
 * server and rendered as rich text. onCreate reads the user and wires the views once. onResume and
 * both pull gestures reset or advance startIndex and then call getData2Server, whose callback
 * merges the page into mList and sets isRequestData to say whether a later pull-up may fetch more.
 * changeData pushes mList to the adapter and stops the refresh indicator; tapping a row opens the
 * detail screen with that notice's id.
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
import com.umeng.analytics.MobclickAgent;
import com.welleno.chm_teacher.Constant;
import com.welleno.chm_teacher.R;
import com.welleno.chm_teacher.adapter.CommonAdapter;
import com.welleno.chm_teacher.adapter.ViewHolder;
import com.welleno.chm_teacher.application.MyApp;
import com.welleno.chm_teacher.bean.Notice;
import com.welleno.chm_teacher.bean.UserInfo;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zzhoujay.richtext.RichText;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 通知
 * 
 */

public class NoticeActivity extends BaseActivity {
	/**
	 * Offset of the page to ask for next; 0 means the first page, whose response replaces the list
	 * instead of extending it.
	 */
	private int startIndex = 0;
	private final int PAGESIZE = 10;
	private TextView publish;
	private ImageView back;
	private PullToRefreshListView mListView;
	private List<Notice> mList;
	private CommonAdapter<Notice> mAdapter;

	private ImageView empty_iv;
	private TextView empty_tv;
	/**
	 * Cleared when a response brings no items or a short page, so later pull-ups only close the
	 * indicator without sending a request; a pull-down sets it again.
	 */
	private boolean isRequestData = true;
	private UserInfo user;
	private int flag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice);
		// The stored user supplies the school id and class id sent with every request, so it must
		// be read before the first fetch in onResume.
		user = MyApp.getInstance().readLoginUser();
		initView();
	}

	public void initView() {
		empty_iv = (ImageView) findViewById(R.id.empty_iv);
		empty_tv = (TextView) findViewById(R.id.empty_tv);
		publish = (TextView) findViewById(R.id.notice_tv_publish);
		back = (ImageView) findViewById(R.id.notice_tv_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		publish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NoticeActivity.this, PublishNoticeActivity.class);
				startActivity(intent);
			}
		});
		mList = new ArrayList<Notice>();
		mListView = (PullToRefreshListView) findViewById(R.id.notice_plv_list);
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mAdapter = new CommonAdapter<Notice>(NoticeActivity.this, mList, R.layout.item_notice_list) {
			@Override
			public void convert(ViewHolder helper, Notice item) {
				// A flag of 0 hides the top or important badge; any other value shows it.
				if (item.getIsTop() == 0) {
					helper.getView(R.id.itemnotice_tv_top).setVisibility(View.GONE);
				} else {
					helper.getView(R.id.itemnotice_tv_top).setVisibility(View.VISIBLE);
				}
				if (item.getIsImport() == 0) {
					helper.getView(R.id.itemnotice_tv_important).setVisibility(View.GONE);
				} else {
					helper.getView(R.id.itemnotice_tv_important).setVisibility(View.VISIBLE);
				}
				helper.setText(R.id.itemnotice_tv_title, item.getTitle());
				helper.setText(R.id.itemnotice_tv_date, item.getCreatetimeStr());

				TextView textView = (TextView) helper.getView(R.id.itemnotice_tv_content);
				// The notice body is parsed as rich text into the row's content view rather than
				// set as plain text.
				RichText.from(item.getContent()).into(textView);
			}
		};
		mListView.setAdapter(mAdapter);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down starts over from offset 0 and turns paging back on.
				startIndex = 0;
				isRequestData = true;
				getData2Server();
				mListView.setRefreshing(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (isRequestData) {
					// For example, startIndex goes from 0 to 10 on the first pull-up and to 20 on
					// the next.
					startIndex = startIndex + PAGESIZE;
					getData2Server();
					mListView.setRefreshing(true);
				}
				// Closes the pull-up indicator after one second even when no request was sent,
				// because only a response or a failure calls onRefreshComplete.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mListView.onRefreshComplete();
					}
				}, 1000);
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(NoticeActivity.this, NoticeDetailActivity.class);
				// The pull-to-refresh list puts its header at position 0, so the notice for a row
				// is at position minus one in mList.
				intent.putExtra("noticeId", mList.get(position - 1).getId());
				startActivity(intent);
				MobclickAgent.onEvent(NoticeActivity.this, "home_noticeDetail");
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		empty_iv.setVisibility(View.GONE);
		empty_tv.setVisibility(View.GONE);
		// Runs on every resume, including the return from the publish screen, from the first page so
		// new notices show up and no page is added twice.
		startIndex = 0;
		getData2Server();
	}

	public void getData2Server() {
		// A user of type 0 sends an empty classId; any other user sends the id of their teacher
		// class.
		OkHttpUtils.post().url(Constant.GET_NOTICE).addParams("isMain", "1").addParams("schoolId", user.getSchoolId() + "").addParams("startIndex", startIndex + "")
				.addParams("pageSize", Constant.COMMON_PAGESIZE + "").addParams("classId", user.getType() == 0 ? "" : user.getTeacherClass().getId() + "").build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				Toast.makeText(NoticeActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
				mListView.onRefreshComplete();
				// A failed pull-up takes its step back, so the next pull-up asks for the same page.
				if (startIndex != 0) startIndex = startIndex - PAGESIZE;
			}

			@Override
			public void onResponse(String response, int id) {
				Log.e("onResponse", "onResponse==" + response);
				JSONObject result = JSON.parseObject(response);
				// When the server reports failure, its info message is shown and the list is left
				// unchanged.
				if (!result.getBoolean("success")) {
					Toast.makeText(NoticeActivity.this, result.getString("info"), Toast.LENGTH_SHORT).show();
				} else {
					empty_iv.setVisibility(View.GONE);
					empty_tv.setVisibility(View.GONE);
					List<Notice> oLists = JSONArray.parseArray(result.getString("list"), Notice.class);
					// A first-page response replaces the current items, so a resume or pull-down
					// does not duplicate rows.
					if (startIndex == 0) {
						mList.clear();
					}
					if (oLists == null || oLists.size() == 0) {
						// An empty first page shows the empty-state views, while an empty later
						// page only shows a toast saying there is no more data.
						if (startIndex == 0) {
							empty_iv.setVisibility(View.VISIBLE);
							empty_tv.setVisibility(View.VISIBLE);
						} else {
							Toast.makeText(NoticeActivity.this, "木有数据了~", Toast.LENGTH_SHORT).show();
						}
						isRequestData = false;
					} else {
						// A page shorter than COMMON_PAGESIZE is treated as the last one. A full
						// page is taken to mean more data exists, so its last entry is removed
						// before the rest are appended and paging stays on.
						if (oLists.size() < Constant.COMMON_PAGESIZE) {
							mList.addAll(oLists);
							isRequestData = false;
						} else {
							oLists.remove(oLists.size() - 1);
							mList.addAll(oLists);
							isRequestData = true;
						}
					}
					changeData();
				}
			}
		});
	}

	/**
	 * Hands the merged list to the adapter and closes the pull indicator; only a successful
	 * response calls it.
	 */
	public void changeData() {
		mAdapter.setmDatas(mList);
		mListView.onRefreshComplete();
	}
}
