/*
 * Builds the teacher home screen: a pull-to-refresh list whose header holds a banner, a row of day
 * cells, two headlines and a class picker, with a notice popup over it. The class id is settled
 * first. For user type 0 it is looked up from the school; for type 1 it comes from the user's
 * class. getServerData then loads the banner, day groups and headlines for that id. Drawing the
 * selected day cell hands that day's plans to the list adapter, so selectedposition and
 * dayPlanGroupList together decide the list. The popup is shown at once, then filled or closed by
 * getFirstNotice.
 */
package com.welleno.chm_teacher.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;
import com.welleno.chm_teacher.Constant;
import com.welleno.chm_teacher.R;
import com.welleno.chm_teacher.activity.ChooseClassActivity;
import com.welleno.chm_teacher.activity.MasterCheckAttendanceActivity;
import com.welleno.chm_teacher.activity.NoticeActivity;
import com.welleno.chm_teacher.activity.NoticeDetailActivity;
import com.welleno.chm_teacher.activity.StudentAttendanceActivity;
import com.welleno.chm_teacher.activity.TopActivity;
import com.welleno.chm_teacher.activity.WebActivity;
import com.welleno.chm_teacher.adapter.TeacherWeekplanAdapter;
import com.welleno.chm_teacher.application.MyApp;
import com.welleno.chm_teacher.bean.AdInfo;
import com.welleno.chm_teacher.bean.ClassType;
import com.welleno.chm_teacher.bean.DayPlanGroupList;
import com.welleno.chm_teacher.bean.DayPlans;
import com.welleno.chm_teacher.bean.NewsHeadline;
import com.welleno.chm_teacher.bean.Notice;
import com.welleno.chm_teacher.bean.UserInfo;
import com.welleno.chm_teacher.home_calendar_util.SpecialCalendar;
import com.welleno.chm_teacher.util.ImageLoaderUtils;
import com.welleno.chm_teacher.util.SharePreferenceUtils;
import com.welleno.chm_teacher.widget.ImageCycleView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import pl.droidsonroids.gif.GifImageView;

public class HomeFragment extends BaseFragment {

    private View mInflate;
    private TeacherWeekplanAdapter mAdapter;
    private Handler mHandler = new Handler();
    private PullToRefreshListView mListView;
    private RelativeLayout newll;
    private TextView mNewsHead1;
    private TextView mNewsHead2;
    private NewsHeadline newsHeadline;
    private ImageView empty_iv;
    private TextView empty_tv;
    private GridAdapter mGridAdapter;
    private ImageCycleView mHome_vp;
    private List<AdInfo> adInfoList = new ArrayList<>();
    private ArrayList<String> advs;
    /**
     * Day groups from the last home-data reply, one per grid cell; replaced whole on each
     * successful load.
     */
    private List<DayPlanGroupList> dayPlanGroupList = new ArrayList<>();
    private GridView mHome_gv;
    private List<DayPlans> dayPlan = new ArrayList<>();
    /**
     * Index of the highlighted day cell; starts as today's index from getTodayPosition and changes
     * on a grid tap.
     */
    private int selectedposition = 0;
    private LinearLayout chooseclass;
    private TextView classname_tv;
    private int id;   //班级id
    private String sys_year = "";
    private String sys_month = "";
    private String sys_day = "";
    private String currentDate;
    /**
     * 1 for user type 0 and 0 for type 1; init() reads it to show or hide the newll header block,
     * so it must be set before init() runs.
     */
    private int flag = 0;
    private PopupWindow mPopupWindow;
    /**
     * Id of the last notice already shown, loaded from preferences in init() and saved again when
     * a newer notice arrives; getFirstNotice compares against it.
     */
    private Integer noticeId;
    private TextView mNoticeTitle;
    private TextView mNoticecontent;
    private Notice firstNotice;
    /**
     * 0 until the first onPause; after that onResume closes the popup instead of fetching the
     * notice again.
     */
    private int isShowFirstNotice = 0;
    private UserInfo user;
    private DisplayImageOptions options;
    private List<Notice> mList = new ArrayList<>();
    private int f = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated first because initPopUpWindow posts its show onto this view.
        mInflate = inflater.inflate(R.layout.fragment_home, container, false);

        user = MyApp.getInstance().readLoginUser();
        initPopUpWindow();
        getCurrentDate();//获取当前的日期
        // Needs the sys_* strings filled by getCurrentDate just above; with the initial empty
        // strings, Integer.parseInt would throw.
        getTodayPosition();   //默认选中今天
        // With no login user no class is chosen and nothing is loaded; the header still gets built
        // by init().
        if(user != null){
            if(user.getType() == 0){
                flag = 1;
                // These requests only start here; their callbacks write to classname_tv,
                // mGridAdapter and the headline views, which init() sets up just below.
                getDataFromServer();
            }else if(user.getType() == 1){
                flag = 0;
                id = user.getTeacherClass().getId();
                getServerData();
            }
        }
        init();
        IntentFilter intentFilter = new IntentFilter();
        // "dd" carries a newly chosen class; onReceive acts only on that action.
        intentFilter.addAction("dd");
        intentFilter.addAction("CLOSENOTICE");
        // Registered against the activity and removed in onDestroy, so each created view has one
        // matching unregister.
        getActivity().registerReceiver(mReceiver,intentFilter);
        bind();
        return mInflate;
    }
    private void getDataFromServer(){
        //获取班级ID
        int schoolId = user.getSchoolId();
        // Asks the server for a class of the given school; the returned class id replaces the
        // field id before the home data is loaded, so the two requests run in this order.
        OkHttpUtils.post().url(Constant.getschoolclass).addParams("schoolId",schoolId+"")
                .addParams("isFirst","0")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (getActivity() == null) return;
                        Toast.makeText(getActivity(),e.getMessage(),Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        if (getActivity() == null) return;
                        JSONObject jsonObject = JSON.parseObject(response);
                        if (jsonObject.getBoolean("success") == false) {
                            Toast.makeText(getActivity(), jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
                        } else {
                            if (jsonObject.getBoolean("success")) {
                                ClassType classType = jsonObject.getObject("data", ClassType.class);
                                // Qualified because the callback's own parameter is also named id.
                                HomeFragment.this.id = classType.getId();
                                String name = classType.getName();
                                String classTypeName = classType.getClassTypeName();
                                // The label is the class type name followed directly by the class
                                // name, with no separator.
                                classname_tv.setText(classTypeName+name);
                                getServerData();
                            }
                        }
                    }
                });

    }

    /**
     * Handles class changes sent as broadcasts, for example from the class chooser, by relabelling
     * the header and reloading the home data for the new id.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if("dd".equals(intent.getAction())){
                String name = intent.getStringExtra("NAME");
                String classname = intent.getStringExtra("CLASSNAME");
                // A missing extra gives class id 0, which is then sent as-is to the home-data
                // request.
                id = intent.getIntExtra("ID",0);
                classname_tv.setText(classname+name);
                getServerData();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        if(isShowFirstNotice == 0){
            // Posted like the popup's show, so the notice is fetched once the popup is up.
            mInflate.post(new Runnable() {
                @Override
                public void run() {
                    getFirstNotice();
                }
            });
        }else{
            // The fragment has been paused before, so the popup is closed rather than refreshed.
            mPopupWindow.dismiss();
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        isShowFirstNotice = 1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreateView.
        getActivity().unregisterReceiver(mReceiver);
    }

    private void getCurrentDate() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        currentDate = simpleDateFormat.format(new Date());
        // The pattern "yyyy-MM-dd" always gives three parts, so indexes 0 to 2 are year, month and
        // day as text, e.g. "2020-03-07" gives "2020", "03", "07".
        sys_year = currentDate.split("-")[0];
        sys_month = currentDate.split("-")[1];
        sys_day = currentDate.split("-")[2];
    }

    //选中今天
    public int getTodayPosition() {
        SpecialCalendar specialCalendar = new SpecialCalendar();
        // The week-day number from SpecialCalendar is mapped onto a grid index: 0 goes to 6, any
        // other n goes to n-1, so 1 gives 0 and 3 gives 2.
        int weekNumber = specialCalendar.getWeekDay(Integer.parseInt(sys_year), Integer.parseInt(sys_month), Integer.parseInt(sys_day));
        if (weekNumber == 0) {
            selectedposition = 6;
        } else {
            selectedposition = weekNumber - 1;
        }
        return selectedposition;
    }

    private void bind() {
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The refresh ends on a fixed 300 ms timer, not on the reply, so the spinner can
                // stop before the new data arrives.
                mAdapter.notifyDataSetChanged();
                mListView.setRefreshing(true);
                getServerData();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mListView.onRefreshComplete();
                    }
                },300);
            }
        });
    }

    private void getServerData() {
        // A reply of success false shows the server's info text and leaves every header part
        // unchanged.
        OkHttpUtils.post().url(Constant.homedata).addParams("classId",id+"")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (getActivity() == null) return;
                        Toast.makeText(getActivity(),e.getMessage(),Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (getActivity() == null) return;
                        JSONObject jsonObject = JSON.parseObject(response);
                        if(jsonObject.getBoolean("success") == false){
                            Toast.makeText(getActivity(), jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
                        }else{
                            if(jsonObject.getBoolean("success")){
                                // Each list parse replaces the field, and the banner and grid are
                                // redrawn from the new lists.
                                adInfoList = JSONArray.parseArray(jsonObject.getString("adInfoList"), AdInfo.class);
                                addBanner();
                                dayPlanGroupList = JSONArray.parseArray(jsonObject.getString("dayPlanGroupList"), DayPlanGroupList.class);
                                // Redrawing the grid is also how the list gets new plans, because
                                // GridAdapter.getView pushes the selected day's plans to mAdapter.
                                mGridAdapter.notifyDataSetChanged();

                                List<NewsHeadline> newsHeadlineList = JSONArray.parseArray(jsonObject.getString("newsHeadlineList"), NewsHeadline.class);
                                // One headline fills only the first slot and clears the second; two
                                // or more fill both with the first two. A null or empty list leaves
                                // the old text in place.
                                if(newsHeadlineList != null && newsHeadlineList.size() > 0){
                                       if(newsHeadlineList.size() == 1){
                                           mNewsHead1.setText(newsHeadlineList.get(0).getTitle());
                                           mNewsHead2.setText("");
                                       }else if (newsHeadlineList.size() >= 2){
                                           mNewsHead1.setText(newsHeadlineList.get(0).getTitle());
                                           mNewsHead2.setText(newsHeadlineList.get(1).getTitle());
                                       }else{
                                           mNewsHead1.setText("");
                                           mNewsHead2.setText("");
                                       }
                                }
                            }
                        }
                    }
                });
    }

    //轮播
    private void addBanner() {
        // A null list, such as an absent "adInfoList" key, leaves the banner showing its previous
        // images.
        if (adInfoList != null) {
            advs = new ArrayList<>();
            for (int i = 0; i < adInfoList.size(); i++) {
                // advs holds the picture URLs in the same order as adInfoList, so a banner
                // position indexes both lists.
                advs.add(adInfoList.get(i).getPic());
            }
            mHome_vp.setImageResources(advs, new ImageCycleView.ImageCycleViewListener() {
                @Override
                public void displayImage(String imageURL, ImageView imageView) {
                    ImageLoaderUtils.initImage(getActivity(),imageURL,imageView,R.drawable.mr_icon_03);
                }

                @Override
                public void onImageClick(int position, View imageView) {

                    // The clicked banner position picks the ad at the same index, whose link opens
                    // in WebActivity.
                    String url = adInfoList.get(position).getUrl();
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("url",url);
                    startActivity(intent);
                }
            });
        }
    }


    private void init() {
        // Loaded before any notice request can run; getFirstNotice compares it with the newest
        // notice id.
        noticeId = SharePreferenceUtils.readNoticeId(getActivity());
        // The header layout is inflated separately and added above the list rows, so the banner,
        // grid and headlines scroll with the week plan.
        View homeview = LayoutInflater.from(getActivity()).inflate(R.layout.home_lv_header, null);
        TextView daka = (TextView) mInflate.findViewById(R.id.teacher_daka);
        daka.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(user != null){
                    MobclickAgent.onEvent(getActivity(),"home_attendance");
                    if(user.getType() == 0){
                        Intent intent = new Intent(getActivity(),MasterCheckAttendanceActivity.class);
                        // Type 0 users open MasterCheckAttendanceActivity with isFirst "true";
                        // type 1 users open the student attendance screen with no extras.
                        intent.putExtra("isFirst","true");

                        startActivity(intent);
                    }else if(user.getType() == 1){
                        startActivity(new Intent(getActivity(), StudentAttendanceActivity.class));
                    }
                }
            }
        });
        LinearLayout notice = (LinearLayout) mInflate.findViewById(R.id.notice);
        notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), NoticeActivity.class));
                MobclickAgent.onEvent(getActivity(),"home_notice");
            }
        });
        mNewsHead1 = (TextView) homeview.findViewById(R.id.newsHead1);
        mNewsHead2 = (TextView) homeview.findViewById(R.id.newsHead2);
        newll = (RelativeLayout) homeview.findViewById(R.id.newll);
        // The headline block is hidden for type 1 users (flag 0) and shown for type 0 users (flag
        // 1).
        if(flag == 0){
            newll.setVisibility(View.GONE);
        }else{
            newll.setVisibility(View.VISIBLE);
        }
        chooseclass = (LinearLayout) homeview.findViewById(R.id.chooseclass);
        chooseclass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ChooseClassActivity.class));
            }
        });
        classname_tv = (TextView) homeview.findViewById(R.id.classname);
        mHome_vp = (ImageCycleView)homeview.findViewById(R.id.home_vp);
        mHome_gv = (GridView) homeview.findViewById(R.id.home_gv);
        mGridAdapter = new GridAdapter();
        mHome_gv.setAdapter(mGridAdapter);
        onclick();
        mListView = (PullToRefreshListView)mInflate.findViewById(R.id.list_view);
        ListView refreshableView = mListView.getRefreshableView();
        refreshableView.addHeaderView(homeview);
        mAdapter = new TeacherWeekplanAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        LinearLayout toutiao_ll = (LinearLayout) homeview.findViewById(R.id.toutiao_ll);
        toutiao_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), TopActivity.class));
                MobclickAgent.onEvent(getActivity(),"home_news");
            }
        });
    }

    private void onclick() {
        mHome_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the highlight index changes here; the redraw then sends the tapped day's
                // plans to the list.
                selectedposition = position;
                mGridAdapter.notifyDataSetChanged();
                MobclickAgent.onEvent(getActivity(),"home_weekPlan");
            }
        });
    }

    class GridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reads the fragment's field on each call, so replacing dayPlanGroupList followed by
            // notifyDataSetChanged is enough to show a new set of days.
            return dayPlanGroupList.size();
        }

        @Override
        public Object getItem(int position) {
            return dayPlanGroupList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new cell is inflated on every call and convertView is not reused.
            View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.home_gv_item, null);
            TextView gv_tv = (TextView) inflate.findViewById(R.id.gv_tv);
            TextView date_tv = (TextView) inflate.findViewById(R.id.date_tv);

            DayPlanGroupList dayPlanGroupList = HomeFragment.this.dayPlanGroupList.get(position);
            String dateNum = dayPlanGroupList.getDateNum();
            String weekDayNum = dayPlanGroupList.getWeekDayNum();
            gv_tv.setText(weekDayNum);
            date_tv.setText(dateNum);

            // Only the cell whose index equals selectedposition is highlighted and feeds the list.
            // If selectedposition is not below the item count, for example 6 with five days, no
            // cell matches and the list keeps its earlier plans.
            if (selectedposition == position) {
                date_tv.setTextColor(getResources().getColor(R.color.white));
                date_tv.setBackgroundResource(R.drawable.home_shape);
                // Handing the plans over during drawing ties the list content to the grid redraw
                // rather than to the reply handler.
                dayPlan = dayPlanGroupList.getDayPlans();
                mAdapter.setData(dayPlan);
            } else {
                date_tv.setTextColor(getResources().getColor(R.color.black));
                date_tv.setBackgroundResource(R.drawable.home_shape1);
            }
            return inflate;
        }
    }

    public void initPopUpWindow() {
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.pop_notice, null);
        RelativeLayout rl_center = (RelativeLayout) inflate.findViewById(R.id.popnotice_rl_center);//点击事件
        rl_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NoticeDetailActivity.class);
                // noticeId is read when the tap happens, so the detail screen gets the id that
                // getFirstNotice stored last.
                intent.putExtra("noticeId",noticeId);
                startActivity(intent);
            }
        });
        mNoticeTitle = (TextView) inflate.findViewById(R.id.popnotice_tv_noticetitle);//公告的标题
        mNoticecontent = (TextView) inflate.findViewById(R.id.popnotice_tv_content);//公告的内容
        GifImageView imageView = (GifImageView) inflate.findViewById(R.id.popnotice_gv_image);
        imageView.setImageResource(R.drawable.loading);
        ImageView close = (ImageView) inflate.findViewById(R.id.popnotice_iv_close);
        // The popup is created and shown before any notice is known; getFirstNotice later either
        // fills its text or dismisses it.
        mPopupWindow = new PopupWindow(inflate);
        //点击关闭按钮
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        //设置PopupWindow的背景
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        //设置PopupWindow可获得焦点
        mPopupWindow.setFocusable(true);
        //设置点击外部区域是否可以关闭PopupWindow
        mPopupWindow.setOutsideTouchable(true);
        //设置宽度
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置高度
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // mInflate is not attached to a window yet when this runs from onCreateView, so the popup
        // is shown from a post, which runs once it is attached. Any failure to show is logged.
        mInflate.post(new Runnable() {
            @Override
            public void run() {
                try {
                    mPopupWindow.showAtLocation(mInflate, Gravity.CENTER, 0, 0);
                } catch (Exception e) {
                    Log.e("PopupLog","e="+e.getMessage());
                }
            }
        });
        // The window is dimmed at once, before the posted show runs; every dismiss path restores
        // full opacity through the listener below.
        backgroundAlpha(0.5f);//设置背景变成半透明
        //PopupWindow关闭后恢复背景
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1.0f);//设置背景回复成不透明
            }
        });
    }


    /**
     * 获取第一条公告
     */
    public void getFirstNotice() {
        // With no login user there is no notice to ask for; the popup closes as for an empty list.
        if (user == null) {
            mPopupWindow.dismiss();
            return;
        }
        // Requests one notice starting at index 0; type 0 users send an empty classId, and other
        // users send their own class id.
        OkHttpUtils
                .post()
                .url(Constant.GET_NOTICE)
                .addParams("isMain", "0")
                .addParams("schoolId", user.getSchoolId()+"")
                .addParams("startIndex", "0")
                .addParams("pageSize", "1")
                .addParams("classId", user.getType() == 0 ? "" : user.getTeacherClass().getId()+"")
                .build()
                .execute(new StringCallback() {

                    // A failed request closes the popup, as an empty list does.
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        if (getActivity() == null) return;
                        mPopupWindow.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        if (getActivity() == null) return;

                        JSONObject jsonObject = JSON.parseObject(response);
                        // On success the list is parsed and checked; any other reply is logged and
                        // the popup closed.
                        if (jsonObject.getBoolean("success")) {
                            mList = JSONArray.parseArray(jsonObject.getString("list"), Notice.class);
                            if (mList.size() == 0) {
                                mPopupWindow.dismiss();
                            } else {
                                firstNotice = mList.get(0);
                                Integer id = firstNotice.getId();
                                // The newest notice was already shown once, so the popup closes.
                                if(noticeId.equals(id)){
                                    mPopupWindow.dismiss();
                                }else{
                                    // A new notice id is stored before display, so the next launch
                                    // treats this notice as already seen.
                                    noticeId = id;
                                    SharePreferenceUtils.saveNoticeId(getActivity(),noticeId);
                                    mNoticeTitle.setText(firstNotice.getTitle());
                                    // The notice body is HTML and is rendered into styled text
                                    // rather than shown raw.
                                    mNoticecontent.setText(Html.fromHtml(firstNotice.getContent()));
                                }
                            }
                        }else{
                            Log.e("onResponse",response);
                            mPopupWindow.dismiss();
                        }
                    }
                });
    }

    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        // Alpha applies to the whole activity window: 0.5 dims it behind the popup and 1.0
        // restores it.
        lp.alpha = bgAlpha; //0.0-1.0
        getActivity().getWindow().setAttributes(lp);
    }
}
