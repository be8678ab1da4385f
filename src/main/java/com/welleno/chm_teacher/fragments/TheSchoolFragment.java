/*
 * Shows the user's school discussion list with pull-to-refresh paging, and lets a row be praised.
 * Loading starts from onResume or setUserVisibleHint once the view exists. getDataFromServer
 * fetches the page at startIndex, and its reply rebuilds or extends list before changeData pushes
 * list to the adapter and ends the refresh. Praise taps reach handler as MSG_PRAISE, which calls
 * goPraise to flip that row once the server confirms. An "updateShare" broadcast, registered in
 * onCreateView and released in onDestroy, puts a new discussion at the top of list.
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
import com.welleno.chm_teacher.Constant;
import com.welleno.chm_teacher.R;
import com.welleno.chm_teacher.activity.DiscussionClassDetailActivity;
import com.welleno.chm_teacher.adapter.SameSchool_Adapter;
import com.welleno.chm_teacher.application.MyApp;
import com.welleno.chm_teacher.bean.CommentList;
import com.welleno.chm_teacher.bean.Discussion_List;
import com.welleno.chm_teacher.bean.UserInfo;
import com.welleno.chm_teacher.util.ContinuosClick;
import com.welleno.chm_teacher.widget.CustomProgressDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class TheSchoolFragment extends BaseFragment
{
    /**
     * Whether a pull-up should fetch another page; it is set false after a short or empty reply
     * and true after a full page.
     */
    private boolean isRequestData = true;
    /**
     * Offset of the next page sent to the server; a value of 0 makes the reply replace list rather
     * than extend it.
     */
    private int startIndex = 0;
    private int pageSize = Constant.COMMON_PAGESIZE;
    private UserInfo user;
    private PullToRefreshListView mListView;
    private Handler mHandler = new Handler();
    private SameSchool_Adapter mAdapter;
    /**
     * Rows shown by mAdapter; the same instance is handed to the adapter and read by goPraise and
     * the item click, so it is cleared and refilled rather than replaced.
     */
    private List<Discussion_List> list = new ArrayList<>();
               private  List<CommentList> commentlist = new ArrayList<>();
    private CustomProgressDialog mDialog;
    /**
     * Set in onCreateView; getdata checks it so a setUserVisibleHint call that arrives before the
     * views exist does not request data.
     */
    private boolean init;
    private ImageView empty_iv;
    private TextView empty_tv;
    private View mInflate;
    public int type = 0;

    public final static int MSG_PRAISE = 1;
    /**
     * Receives messages from SameSchool_Adapter, which is given this handler in init; for
     * MSG_PRAISE, obj is the row and arg1 is used by goPraise as its index into list.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case MSG_PRAISE:
                    Discussion_List shareMsg = (Discussion_List) msg.obj;
                    // A second praise tap in quick succession, as judged by ContinuosClick, is
                    // dropped, so one row is not toggled twice.
                    if (!ContinuosClick.isFastDoubleClickTwo())
                    {
                        goPraise(shareMsg, msg.arg1);
                    }
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mInflate = inflater.inflate(R.layout.fragment_tlq_vp_01_, container, false);
        // Set before init so a later visibility change can load; readLoginUser supplies the id,
        // token and school id that every request sends.
        init = true;
        user = MyApp.getInstance().readLoginUser();
        init();
        IntentFilter filter = new IntentFilter();
        filter.addAction("updateShare");
        // Registered against the activity here and unregistered in onDestroy.
        getActivity().registerReceiver(mReceiver, filter);
        return mInflate;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The empty views stay hidden until a reply again shows there is nothing to list.
        empty_iv.setVisibility(View.GONE);
        empty_tv.setVisibility(View.GONE);
        // Loads only when this page is the one shown; a hidden page loads later through
        // setUserVisibleHint.
        if (getUserVisibleHint())
            getdata();
    }

    private void getdata() {
        if (init)
        {
            // From the first page, so a page already shown is not appended again.
            startIndex = 0;
            getDataFromServer();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible, the first page is reloaded, not just the first time.
        if (isVisibleToUser)
            getdata();
    }
    /**
     * Toggles the praise on the row at position. The discussion id is read from list, not from
     * the discussion parameter.
     */
    private void goPraise(final Discussion_List discussion, final int position){

        OkHttpUtils.post()
                .url(Constant.onpraise)
                .addParams("userId", "" + user.getId())
                .addParams("userToken",user.getUserToken().getSysToken())
                .addParams("discussionId", "" + list.get( position).getId())
                .build()
                .execute(new StringCallback()
                {
                    @Override
                    public void onError(Call call, Exception e, int id)
                    {
                        if (getActivity() == null) return;
                        Toast.makeText(getActivity(), "操作失败了", Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onResponse(String s, int id)
                    {
                        if (getActivity() == null) return;
                        JSONObject result = JSONObject.parseObject(s);
                        // An unsuccessful reply leaves the row unchanged and calls MyApp's
                        // getCommonInterface with the activity and user.
                        if (!result.getBoolean("success"))
                        {
                            MyApp.getInstance().getCommonInterface(getActivity(), user);
                        } else
                        {
                            // The flag must be flipped before the count line runs. When discussion is
                            // that same list element, the count line sees the new flag: a new
                            // praise adds one, a withdrawn praise subtracts one.
                            list.get(position).setHasPraise(!discussion.isHasPraise());
                            list.get(position).setPraiseCount(discussion.isHasPraise() ?list.get(position).getPraiseCount()+ 1 :  list.get( position).getPraiseCount() - 1);
                            changeData();
                        }
                    }
                });
    }

    /**
     * 从服务器获取数据
     */
    private void getDataFromServer() {
        OkHttpUtils.post()
                .url(Constant.discussionlist)
                .addParams("userId", "" + user.getId())
                .addParams("userToken",user.getUserToken().getSysToken())
                .addParams("schoolId", "" + user.getSchoolId())
                .addParams("startIndex", "" + startIndex)
                .addParams("pageSize", "" + pageSize)
                .build()
                .execute(new StringCallback()
                {
                    @Override
                    public void onError(Call call, Exception e, int id)
                    {
                        // A failed pull-up steps back, so the next pull-up asks for the same page.
                        if (startIndex > 0)
                        {
                            startIndex = startIndex - (Constant.COMMON_PAGESIZE - 1);
                        }
                        mListView.onRefreshComplete();
                        mDialog.dismiss();
                        if (getActivity() == null) return;
                        Toast.makeText(getActivity(), "获取失败哦", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onResponse(String s, int id)
                    {
                        if (getActivity() == null) return;
                        Log.e("onResponse", "s=====" + s);
                        mDialog.dismiss();
                        JSONObject result = JSON.parseObject(s);
                        if (!result.getBoolean("success"))
                        {
                            MyApp.getInstance().getCommonInterface(getActivity(), user);
                        } else
                        {
                            empty_iv.setVisibility(View.GONE);
                            empty_tv.setVisibility(View.GONE);
                            // The reply's "list" field is parsed into rows; a null or empty result
                            // is treated below as a page with no rows.
                            List<Discussion_List> oLists = JSONArray.parseArray(result.getString("list"), Discussion_List.class);
                            // A first-page reply replaces what is shown, which is how pull-down
                            // and getdata refresh the list.
                            if (startIndex == 0){
                                list.clear();
                            }
                             if (oLists != null && oLists.size() != 0)
                            {
                                // A page shorter than COMMON_PAGESIZE is the last one, so all its
                                // rows are kept and pull-up stops requesting.
                                if (oLists.size() < Constant.COMMON_PAGESIZE) {
                                    list.addAll(oLists);
                                    isRequestData = false;
                                } else {
                                    // A full page drops its last row, and the next pull-up starts
                                    // at startIndex + COMMON_PAGESIZE - 1, so that row comes back
                                    // as the first of the next page. With a page size of 10, rows
                                    // 0–9 arrive, rows 0–8 are kept, and the next request starts
                                    // at 9. This relies on pageSize being equal to
                                    // COMMON_PAGESIZE.
                                    oLists.remove(oLists.size() - 1);
                                    list.addAll(oLists);
                                    isRequestData = true;
                                }

                            }else {
                                // When the first page is empty, list has already been cleared, so
                                // the empty views show; on a later page only a toast says there is
                                // no more.
                                if (startIndex == 0)
                                {
                                    empty_iv.setVisibility(View.VISIBLE);
                                    empty_tv.setVisibility(View.VISIBLE);
                                }else
                                {
                                    Toast.makeText(getActivity(), "木有数据了~", Toast.LENGTH_SHORT).show();
                                }
                                isRequestData = false;
                            }
                            // Also runs for an empty reply, so the pull indicator still ends.
                            changeData();

                        }
                    }
                });
    }

    private void init()
    {
        mDialog = new CustomProgressDialog(getActivity(), "努力加载中", R.anim.frame3);
        empty_iv = (ImageView) mInflate.findViewById(R.id.empty_iv);
        empty_tv = (TextView) mInflate.findViewById(R.id.empty_tv);
        mListView = (PullToRefreshListView) mInflate.findViewById(R.id.tlq_lv);
        // BOTH enables pull-down, which reloads from 0, and pull-up, which loads the next page.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        // The adapter holds the same list instance, and the handler through which praise taps come
        // back.
        mAdapter = new SameSchool_Adapter(getActivity(), handler, list,getVmWidth());
        mListView.setAdapter(mAdapter);
        onclick();
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to 0 makes the reply clear list before adding rows.
                startIndex = 0;
                mAdapter.notifyDataSetChanged();
                mListView.setRefreshing(true);
                getDataFromServer();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                if (isRequestData) {
                    // Steps forward by one less than a page, matching the row dropped from the
                    // previous full page.
                    startIndex = startIndex + (Constant.COMMON_PAGESIZE - 1);
                    mAdapter.notifyDataSetChanged();
                    mListView.setRefreshing(true);
                    getDataFromServer();
                } else {
                    Toast.makeText(getActivity(), "木有数据了~", Toast.LENGTH_SHORT).show();
                    // No request will end the refresh here, so it is ended after one second.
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

    private void onclick(){
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Positions count the pull-to-refresh header row, so row 1 is element 0 of list.
                Discussion_List discussion = list.get(position - 1);
                int discussionid = discussion.getId();
                Intent intent = new Intent(getActivity(), DiscussionClassDetailActivity.class);
                // Only the discussion id is passed to the detail screen, under the key "id".
                intent.putExtra("id", discussionid);
                startActivity(intent);
            }
        });
    }

    /**
     * Shared end of every list change: it hands list and user to the adapter, redraws, and stops
     * the pull indicator.
     */
    private void changeData() {
        mAdapter.setData(list, user);
        mAdapter.notifyDataSetChanged();
        mListView.onRefreshComplete();
    }

    /**
     * An "updateShare" intent carries a Discussion_List under "release", which is inserted as the
     * first row without asking the server.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            if("updateShare".equals(intent.getAction()))
            {
                Discussion_List release = (Discussion_List) intent.getSerializableExtra("release");
                list.add(0, release);
                changeData();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView.
        getActivity().unregisterReceiver(mReceiver);
     }
}
