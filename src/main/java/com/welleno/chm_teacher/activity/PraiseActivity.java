/*
 * Lists the praises the logged-in user received, in a pull-to-refresh list paged by startIndex and
 * pageSize against the praisereceived endpoint. Each pull-up moves startIndex forward by
 * COMMON_PAGESIZE - 1, and a full page drops its last row before it is appended. The dropped row
 * is the first one of the next page, so the extra row only shows whether more data exists.
 * onResume and pull-down reset startIndex to 0, so the next response replaces the list.
 * isRequestData records whether the last page was full and gates further pull-ups; tapping a row
 * opens the praised discussion.
 */
package com.welleno.chm_teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.welleno.chm_teacher.adapter.DianZanAdapter;
import com.welleno.chm_teacher.application.MyApp;
import com.welleno.chm_teacher.bean.PraiseList;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 收到的赞页面
 *
 */
public class PraiseActivity extends BaseActivity  implements View.OnClickListener{

	private PullToRefreshListView dianzan_lv;
	/**
	 * Used only to end the refresh indicator one second after a pull-up finds no more data.
	 */
	private Handler mHandler = new Handler();
	private DianZanAdapter mAdapter;
	private List<PraiseList> list = new ArrayList<PraiseList>();
	/**
	 * Starts true so the first pull-up fetches; set false once a page comes back short or empty.
	 */
	private boolean isRequestData = true;//确定是否需要刷新
	private int startIndex = 0;//数据的起始标记
    private int pageSize = Constant.COMMON_PAGESIZE;//每页数据条数
    private ImageView empty_iv;
    private TextView empty_tv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dian_zan);
		
		init();
	}
	/**
	 * Fetches the first page on every return to the screen. The empty views stay
	 * hidden unless the first page comes back empty.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		empty_iv.setVisibility(View.GONE);
		empty_tv.setVisibility(View.GONE);
		startIndex = 0;
		getDataFromserver();//获取数据
		
	}
	private void getDataFromserver() {
		// Reads the login user on every call, so a logged-in user must exist while the screen is
		// shown.
		OkHttpUtils.post().url(Constant.praisereceived)
		.addParams("userId", MyApp.getInstance().readLoginUser().getId()+"")
		.addParams("startIndex", startIndex + "")
		.addParams("pageSize", pageSize + "")
		.build()
        .execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i)
            {//获取失败
               Toast.makeText(PraiseActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
               dianzan_lv.onRefreshComplete();
               // A failed pull-up takes its step back, so the next pull-up asks for the same page.
               if (startIndex != 0) startIndex = startIndex - (Constant.COMMON_PAGESIZE - 1);
            }

            @Override
            public void onResponse(String s, int i)
            {//获取成功
            	JSONObject result = JSON.parseObject(s);
                if(result.getBoolean("success")){
                	empty_iv.setVisibility(View.GONE);
        			empty_tv.setVisibility(View.GONE);
                    List<PraiseList> oLists = JSONArray.parseArray(result.getString("list"), PraiseList.class);
                    // Clearing only at offset 0 makes a refresh replace the list and a pull-up
                    // append to it.
                    if (startIndex == 0) {
                        list.clear();
                    }
                    // An empty first page shows the empty views, while an empty later page only
                    // toasts; both stop further pull-ups.
                    if (oLists == null || oLists.size() == 0) {
                    	if(startIndex == 0){
                    		empty_iv.setVisibility(View.VISIBLE);
                			empty_tv.setVisibility(View.VISIBLE);
                    	}else{
                    		Toast.makeText(PraiseActivity.this, "木有数据了~", Toast.LENGTH_SHORT).show();
                    	}
                        isRequestData = false;
                    } else {
                        // A short page is the last one: with a page size of 10, 7 rows are all
                        // appended and isRequestData becomes false.
                        if (oLists.size() < Constant.COMMON_PAGESIZE) {
                            list.addAll(oLists);
                            isRequestData = false;
                        } else {
                            // With a page size of 10 at offset 0, rows 0–9 arrive and 0–8 are
                            // kept; the next offset is 9, so row 9 comes back first.
                            oLists.remove(oLists.size() - 1);
                            list.addAll(oLists);
                            isRequestData = true;
                        }
                    }
                    changeData();
                } else {
                    // A success=false response only stops the refresh indicator; the shown list
                    // stays as it was.
                    dianzan_lv.onRefreshComplete();
                }
            }
        });
	}
	private void changeData() {
		mAdapter.setData(list);
		dianzan_lv.onRefreshComplete();
	}
	
	private void init() {
		empty_iv= (ImageView) findViewById(R.id.empty_iv);
		empty_tv= (TextView) findViewById(R.id.empty_tv);
		ImageView dianzan_back = (ImageView) findViewById(R.id.dianzan_back);
		dianzan_back.setOnClickListener(this);
		
		dianzan_lv = (PullToRefreshListView) findViewById(R.id.dianzan_lv);
		// BOTH enables pull-down refresh and pull-up loading on the same list.
		dianzan_lv.setMode(PullToRefreshBase.Mode.BOTH);
		mAdapter = new DianZanAdapter(PraiseActivity.this);
		dianzan_lv.setAdapter(mAdapter);
		
		//为子项添加单击事件
		onclick();
		//下拉刷新 上拉加载
		onrefresh();
	}
	
	private void onclick() {
		dianzan_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//listview的头布局占一行
				PraiseList praiseList = list.get(position-1);
				int discussionId = praiseList.getDiscussionId();
				Intent intent = new Intent(PraiseActivity.this, DiscussionClassDetailActivity.class);
				intent.putExtra("id", discussionId);
				startActivity(intent);
			}
		});
		
		
	}
	//为下拉刷新  上拉加载 添加监听
	private void onrefresh() {
		dianzan_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			  @Override
	            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	            	// Resetting to 0 makes the response clear the list and start again from the
	            	// first page.
	            	startIndex = 0;
	            	mAdapter.notifyDataSetChanged();
					dianzan_lv.setRefreshing(true);//正在刷新
					 getDataFromserver();
	            }

	            @Override
	            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	            	 if (isRequestData) {
	            		 startIndex = startIndex + (Constant.COMMON_PAGESIZE - 1);//开始位置（当前的位置）
	                     mAdapter.notifyDataSetChanged();
	     				dianzan_lv.setRefreshing(true);//正在刷新
	     				 getDataFromserver();
	                } else {
	                	Toast.makeText(PraiseActivity.this, "木有数据了~", Toast.LENGTH_SHORT).show();
	                    // The one-second delay keeps the pull-up indicator visible briefly before
	                    // it closes when there is nothing more to load.
	                    mHandler.postDelayed(new Runnable() {
	                        @Override
	                        public void run() {
	                        	 dianzan_lv.onRefreshComplete();
	                        }
	                    }, 1000);
	                }
	            }
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dianzan_back:
			finish();
			break;
		}
	}

}
