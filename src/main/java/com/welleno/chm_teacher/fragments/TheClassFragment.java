/*
 * Shows the teacher's class discussion feed in a pull-to-refresh list and pages through the server
 * with startIndex, asking for one extra row to tell whether another page exists. Loading starts
 * from onResume or setUserVisibleHint, but only after onCreateView has built the view. Pull-down
 * restarts from index 0 and pull-up advances the index. Every successful response goes through
 * changeData, which hands the shared list to the adapter and closes the refresh header. A
 * broadcast receiver adds new discussions locally, and a Handler passed to the adapter processes
 * praise and delete messages.
 */
package com.welleno.chm_teacher.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.welleno.chm_teacher.activity.DiscussionClassDetailActivity;
import com.welleno.chm_teacher.adapter.SameClass_Adapter;
import com.welleno.chm_teacher.application.MyApp;
import com.welleno.chm_teacher.bean.Discussion_List;
import com.welleno.chm_teacher.bean.UserInfo;
import com.welleno.chm_teacher.util.ContinuosClick;
import com.welleno.chm_teacher.widget.CustomProgressDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 该fragment用于老师端显示与自己同班的讨论内容
 *
 */
public class TheClassFragment extends BaseFragment {
	private CustomProgressDialog mDialog;
	/**
	 * Set once the view exists; setUserVisibleHint can fire before onCreateView, so getdata checks
	 * this flag before touching any widget.
	 */
	private boolean init;//视图是否已初始化
	private View mInflate;
	private UserInfo user;
	private static int pageSize=10;
	//数据加载的开始位置
	private int startIndex=0;
	/**
	 * True while the last reply was a full page, meaning another page may follow; pull-up only
	 * requests more while it is set.
	 */
	private boolean isRequestData=true;
	private PullToRefreshListView mListView;
	private SameClass_Adapter mAdapter;
	/**
	 * Rows shown by the adapter; the receiver, the praise/delete handler and the click listener
	 * all index into this list directly.
	 */
	private List<Discussion_List> list=new ArrayList<>();
	private Handler mHandler = new Handler();
	private ImageView empty_iv;
	private TextView empty_tv;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mInflate = inflater.inflate(R.layout.fragment_tlq_vp_02_,container, false);
		// The view is marked as built before init, so a visibility callback that comes later may
		// load data.
		init=true;
		user = MyApp.getInstance().readLoginUser();
		init();
		IntentFilter filter = new IntentFilter();
		//注册接收新发布讨论的广播
		filter.addAction("updateShare");
		// Registered on the host activity and unregistered on it again in onDestroy, so each
		// registration has a matching removal over the fragment's lifetime.
		getActivity().registerReceiver(mReceiver, filter);
		return mInflate;
	}
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A newly published discussion goes to the top of the list and is shown without a
			// server round trip; the paging offset is left unchanged.
			if("updateShare".equals(intent.getAction())){
				Discussion_List release =(Discussion_List) intent.getSerializableExtra("release");
				list.add(0,release);

				changeData();
			}
		}
	};
	@Override
	public void onResume() {
		super.onResume();
		// The empty-state views are hidden first and shown again only if the first page comes back
		// empty.
		empty_iv.setVisibility(View.GONE);
		empty_tv.setVisibility(View.GONE);
		// Loads only when this page is the visible one, so pages hidden in a pager make no request
		// on resume.
		if (getUserVisibleHint())
		{
			getdata();
		}
	}

	private void getdata() {
		if (init) {
			// Always restarts from the first page, so the response clears the list before adding
			// rows.
			startIndex = 0;
			getDataFromServer();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			getdata();
		}
	}

	private void getDataFromServer() {
		OkHttpUtils
				.post()
				.url(Constant.discussionlist)
				.addParams("userId", user.getId()+"")
				.addParams("userToken", user.getUserToken().getSysToken())
				.addParams("schoolId", user.getSchoolId()+"")
				.addParams("classId", user.getTeacherClass().getId()+"")
				.addParams("startIndex", startIndex+"")
				.addParams("pageSize", Constant.COMMON_PAGESIZE+"")
				.build()
				.execute(new StringCallback() {

					@Override
					public void onError(Call call, Exception e, int i) {
						if (startIndex > 0) {//上拉失败，下次上拉仍取这一页
							// Undoes the step made in onPullUpToRefresh by subtracting the same
							// amount, so the next pull-up asks for the same offset again.
							startIndex -= Constant.COMMON_PAGESIZE-1;
						}
						// The header and dialog are closed before the activity check, so they
						// never stay on screen after a failure.
						mListView.onRefreshComplete();
						mDialog.dismiss();
						if (getActivity() == null) return;
						Toast.makeText(getActivity(),"获取失败哦",Toast.LENGTH_SHORT).show();

					}

					@Override
					public void onResponse(String s, int i) {
						// A response that arrives after the fragment is detached is dropped.
						if (getActivity() == null) return;
						mDialog.dismiss();
						Log.e("onResponse", "s====="+s);
						JSONObject result = JSON.parseObject(s);
						boolean success = result.getBoolean("success");
						if (!success) {
							MyApp.getInstance().getCommonInterface(getActivity(),user);
						}else {

							MobclickAgent.onEvent(getActivity(), "forum_dynamic");
							empty_iv.setVisibility(View.GONE);
							empty_tv.setVisibility(View.GONE);
							List<Discussion_List> oLists = JSONArray.parseArray(result.getString("list"), Discussion_List.class);
							// A request from index 0 replaces the list; any other offset appends
							// to it.
							if (startIndex==0){
								list.clear();
							}
							if (oLists!=null&&oLists.size() != 0) {
									// Each request asks for COMMON_PAGESIZE rows but keeps at most
									// one fewer. Say the size is 10: a full reply of 10 rows shows
									// 9 and leaves isRequestData true, and the next pull-up starts
									// at 9, the first row not yet shown. A reply of 7 rows is the
									// last page, so all 7 are shown and paging stops.
									if (oLists.size() < Constant.COMMON_PAGESIZE) { //不足一页时
										list.addAll(oLists);
										isRequestData = false;
									} else {
										oLists.remove(oLists.size() - 1); //最后多请求了一条用于判断是否有下一页
										list.addAll(oLists);
										isRequestData = true;
									}

							} else {
								/*
								 * 没数据了 ①最后一页为空   ②起始页为空
								 */
								if (startIndex == 0) {//首页没数据
									empty_iv.setVisibility(View.VISIBLE);
									empty_tv.setVisibility(View.VISIBLE);
								}else {
									Toast.makeText(getActivity(),"木有数据了~",Toast.LENGTH_SHORT).show();
								}
								isRequestData = false;
							}

							// Runs in every success case, empty pages included, so the refresh
							// header always closes.
							changeData();
						}
					}

				});

	}

	/**
	 * The single place where list changes reach the screen: it passes the list and user to the
	 * adapter, redraws, and ends any refresh in progress.
	 */
	private void changeData() {
		mAdapter.setData(list,user);
		mAdapter.notifyDataSetChanged();
		mListView.onRefreshComplete();
	}
	/**
	 * 进行控件初始化操作
	 */
	private void init() {
		//创建网络访问对话框
		mDialog = new CustomProgressDialog(getActivity(), "努力加载中",R.anim.frame3);
		empty_iv = (ImageView) mInflate.findViewById(R.id.empty_iv);
		empty_tv = (TextView) mInflate.findViewById(R.id.empty_tv);
		mListView= (PullToRefreshListView) mInflate.findViewById(R.id.class_lv);

		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		// The handler defined below is passed in, so the adapter can send MSG_PRAISE and
		// MSG_DELETE messages back to this fragment.
		mAdapter = new SameClass_Adapter(getActivity(),handler,list,getVmWidth(),getVmHeight());
		mListView.setAdapter(mAdapter);
		onclick();
		//上下拉刷新
		mListView.setOnRefreshListener( new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down resets paging, so the response replaces the list instead of appending
				// to it.
				startIndex = 0;
				mAdapter.notifyDataSetChanged();
				mListView.setRefreshing(true);
				getDataFromServer();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if(isRequestData){
					// Advances by one row less than requested because the last row of each full
					// reply was dropped; onError subtracts the same amount when the request fails.
					startIndex += Constant.COMMON_PAGESIZE-1;
					mAdapter.notifyDataSetChanged();
					mListView.setRefreshing(true);
					getDataFromServer();
				}else {
					// No further page exists, so no request is sent and the header is closed after
					// one second instead of by a response.
					Toast.makeText(getActivity(),"木有数据了~",Toast.LENGTH_SHORT).show();
					//用1秒之后将下拉刷新图标去掉
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							mListView.onRefreshComplete();
						}
					}, 1000);
				}

			}
		});
	}

	//设置点击事件
	private void onclick() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position is shifted by one for the list's header row before indexing into list.
				Discussion_List discussion = list.get(position - 1);
				int discussionid = discussion.getId();
				Intent intent = new Intent(getActivity(), DiscussionClassDetailActivity.class);
				intent.putExtra("id", discussionid);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver that onCreateView added.
		getActivity().unregisterReceiver(mReceiver);    //注销广播消息
	}
	/**
	 * Message codes read by handler: MSG_PRAISE carries the discussion in obj and its list index
	 * in arg1, while MSG_DELETE carries it in obj and its index in arg2.
	 */
	public static final int MSG_PRAISE = 1;
	public static final int MSG_DELETE = 2;
	public int type=1;
	Handler handler=new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MSG_PRAISE:
					Discussion_List shareMsg = (Discussion_List) msg.obj;
					//加限制防止被点击过快
					if (!ContinuosClick.isFastDoubleClickTwo()){
						goPraise(shareMsg,msg.arg1);
					}
					break;
				case MSG_DELETE:
					Discussion_List discussion = (Discussion_List) msg.obj;
					deleteAllComment(discussion, msg.arg2);
					break;

			}
		}

		// Only the local comment count of the row at position is reset to zero and redrawn; no
		// request is sent here.
		private void deleteAllComment(Discussion_List discussion, int position) {
			list.get(position).setCommentCount(0);
			changeData();
		}
	};
	/**
	 * Sends a praise toggle for the row at position using that row's id; on success the row is
	 * updated locally without reloading the page.
	 */
	private void goPraise(final Discussion_List discussion, final int position) {
		OkHttpUtils
				.post()
				.url(Constant.onpraise)
				.addParams("userId", user.getId()+"")
				.addParams("userToken", user.getUserToken().getSysToken())
				.addParams("discussionId", list.get(position).getId()+"")
				.build()
				.execute(new StringCallback() {


					@Override
					public void onError(Call call, Exception e, int i) {
						if (getActivity() == null) return;
						Toast.makeText(getActivity(),e.getMessage(),Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(String s, int i) {
						if (getActivity() == null) return;
						JSONObject object = JSONObject.parseObject(s);
						boolean success = object.getBoolean("success");
						if (!success) {
							MyApp.getInstance().getCommonInterface(getActivity(),user);
						} else {
							MobclickAgent.onEvent(getActivity(), "forum_likeButton");
							// The row's praise flag is set to the opposite of the passed
							// discussion's flag. The count then moves by one: up when that
							// discussion's flag now reads praised, down otherwise.
							list.get(position).setHasPraise(!discussion.isHasPraise());

							list.get(position).setPraiseCount(discussion.isHasPraise()?list.get(position).getPraiseCount()+1:list.get(position).getPraiseCount()-1);
							changeData();

						}
					}
				});

	}

}
