/*
 * Shows a week of days in a grid header above a pull-to-refresh list holding the selected day's
 * plans for the teacher's class. onCreate must compute today's date parts before getTodayPosition
 * picks the starting cell; init then builds the views and bind adds the refresh listener. Each
 * onResume and each pull fetches the week again. Drawing the selected grid cell is what feeds that
 * day's plans into the list adapter and toggles the empty hint, so tapping a day only has to
 * change selectedposition and redraw the grid. Row taps open the plan editor, and the add button
 * opens the add screen for the selected day unless that day is before today.
 */
package com.welleno.chm_teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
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
import com.welleno.chm_teacher.adapter.TeacherWeekplanAdapter;
import com.welleno.chm_teacher.application.MyApp;
import com.welleno.chm_teacher.bean.DayPlanGroupList;
import com.welleno.chm_teacher.bean.DayPlans;
import com.welleno.chm_teacher.bean.UserInfo;
import com.welleno.chm_teacher.home_calendar_util.SpecialCalendar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

/**
 * 周计划界面
 */
public class WeekPlanActivity extends BaseActivity implements View.OnClickListener {

    private PullToRefreshListView mWeekplan_lv;
    private Button mAddPlan;
    private ImageView weekplan_back;
    private GridView teacher_gv;
    private TeacherWeekplanAdapter adapter;
    private GridAdapter gridAdapter;
    private ImageView empty_iv;
    private TextView empty_tv;
    /**
     * Replaced as a whole by each successful response; GridAdapter reads the field on each call,
     * so the grid follows after notifyDataSetChanged.
     */
    private List<DayPlanGroupList> dayPlanGroupList = new ArrayList<>();
    /**
     * Holds the plans of the selected day as last set by GridAdapter.getView; row clicks index
     * into this list, so it matches what the list adapter shows.
     */
    private List<DayPlans> dayPlan = new ArrayList<>();
    /**
     * Index of the highlighted grid cell; it starts at today's weekday position and changes when a
     * cell is tapped.
     */
    private int selectedposition = 0;
    private int classId;
    private String sys_year = "";
    private String sys_month = "";
    private String sys_day = "";
    private TextView mEdit_weekplan;
    /**
     * Today in yyyy-MM-dd form, set once in onCreate and compared with the selected day when
     * adding a plan.
     */
    private String currentDate;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_week_plan);
        getCurrentDate();
        getTodayPosition();
        init();
        bind();
    }


    /**
     * Fetching in onResume also reloads the week after returning from the add or edit screens
     * started here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getServerData();
    }

    private void getServerData() {
        UserInfo user = MyApp.getInstance().readLoginUser();
        // With no stored user, the request still goes out with the last classId, which is 0 until
        // a class has been read. With a user but no class, a short toast is shown and nothing is
        // requested.
        if (user != null) {
            if (user.getTeacherClass() == null) {
                Toast.makeText(WeekPlanActivity.this, "失败", Toast.LENGTH_SHORT).show();
                return;
            }
            classId = user.getTeacherClass().getId();
        }
        OkHttpUtils.post()
                .url(Constant.homedata)
                .addParams("classId", "" + classId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Toast.makeText(WeekPlanActivity.this, "解析错误", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        JSONObject result = JSON.parseObject(s);
                        // On success only the grid is notified; drawing the selected cell then
                        // pushes that day's plans into the list adapter. A reply without success
                        // changes nothing.
                        if (result.getBoolean("success")) {
                            if (result.getBoolean("success")) {
                                dayPlanGroupList = JSONArray.parseArray(result.getString("dayPlanGroupList"), DayPlanGroupList.class);
                                gridAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }

    /**
     * Splits the formatted date on "-" into year, month and day strings; getTodayPosition parses
     * them, so this method must run first.
     */
    private void getCurrentDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        currentDate = sdf.format(new Date());
        sys_year = currentDate.split("-")[0];
        sys_month = currentDate.split("-")[1];
        sys_day = currentDate.split("-")[2];

    }


    /**
     * 今天是星期几，对应日期格子中的位置（周日为 6）
     *
     * @return 选中的位置
     */
    public int getTodayPosition() {

        SpecialCalendar sc = new SpecialCalendar();
        int todayWeek = sc.getWeekDay(Integer.parseInt(sys_year),
                Integer.parseInt(sys_month),
                Integer.parseInt(sys_day));
        // Maps the weekday number to a grid cell with 0 taking the last cell: 0 gives 6, 1 gives 0
        // and 5 gives 4.
        if (todayWeek == 0) {
            selectedposition = 6;
        } else {
            selectedposition = todayWeek - 1;
        }
        return selectedposition;
    }

    private void bind() {
        mWeekplan_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
                // The empty hint is hidden while reloading; the grid redraw after the response
                // shows it again if the selected day has no plans.
                empty_iv.setVisibility(View.GONE);
                empty_tv.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
                mWeekplan_lv.setRefreshing(true);
                getServerData();
                // The indicator is closed after 300 ms, whatever the state of the request started
                // just above.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mWeekplan_lv.onRefreshComplete();
                    }
                }, 300);
            }
        });

    }

    private void init() {

        empty_iv = (ImageView) findViewById(R.id.empty_iv);
        empty_tv = (TextView) findViewById(R.id.empty_tv);
        ImageView weekplan_back = (ImageView) findViewById(R.id.weekplan_back);
        weekplan_back.setOnClickListener(this);
        // The grid lives in a header view of the refresh list's inner ListView; it is added before
        // setAdapter, which older Android versions require for header views.
        View view = LayoutInflater.from(WeekPlanActivity.this).inflate(R.layout.teacher_weekplan_header, null);
        teacher_gv = (GridView) view.findViewById(R.id.teacher_gv);
        gridAdapter = new GridAdapter();
        teacher_gv.setAdapter(gridAdapter);
        onclick();
        mWeekplan_lv = (PullToRefreshListView) findViewById(R.id.weekplan_lv);
        ListView refreshableView = mWeekplan_lv.getRefreshableView();
        refreshableView.addHeaderView(view);
        adapter = new TeacherWeekplanAdapter(WeekPlanActivity.this);
        mWeekplan_lv.setAdapter(adapter);
        listviewOnclick();
        mEdit_weekplan = (TextView) findViewById(R.id.edit_weekplan);
        mEdit_weekplan.setOnClickListener(this);

        mAddPlan = (Button) findViewById(R.id.addPlan);
        mAddPlan.setOnClickListener(this);

    }

    private void listviewOnclick() {
        mWeekplan_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long i) {
                Intent intent = new Intent(WeekPlanActivity.this, EditWeekPlanContentActivity.class);

                // Positions here count header rows too, and the code takes the first plan row to
                // sit at position 2, behind the grid header among others; so position 2 maps to
                // dayPlan[0], and position 4 to dayPlan[2].
                int id = dayPlan.get(position - 2).getId();
                String content = dayPlan.get(position - 2).getContent();
                String beginTime = dayPlan.get(position - 2).getBeginTime();
                String endTime = dayPlan.get(position - 2).getEndTime();

                intent.putExtra("ID", id);
                intent.putExtra("CONTENT", content);
                intent.putExtra("BEGINTIME", beginTime);
                intent.putExtra("ENDTIME", endTime);
                startActivity(intent);
            }
        });

    }

    private void onclick() {
        teacher_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Redrawing the grid re-runs getView for the newly selected cell, and that call
                // moves the chosen day's plans into the list.
                selectedposition = position;
                gridAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_weekplan:
                startActivity(new Intent(WeekPlanActivity.this, EditWeekPlanActivity.class));
                break;
            case R.id.weekplan_back:
                finish();
                break;
            case R.id.addPlan:
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                // Needs the grid data loaded. Before the first response the list is empty, and the
                // tap does nothing.
                if (selectedposition >= dayPlanGroupList.size()) break;
                String dateStr = dayPlanGroupList.get(selectedposition).getDateStr();
                try {
                    Date selectedDate = format.parse(dateStr);
                    Date today = format.parse(currentDate);
                    // Only dates strictly before today are refused with a toast; today and later
                    // dates open AddWeekplanActivity with the date string under "DATE".
                    if (selectedDate.before(today)){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(WeekPlanActivity.this, "只能添加今天及之后的计划哦", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }else {
                        Intent intent = new Intent(this, AddWeekplanActivity.class);
                        intent.putExtra("DATE", dateStr);
                        startActivity(intent);
                    }
                } catch (ParseException e) {
                    // A date string that fails to parse opens nothing, but the analytics event
                    // below is still sent.
                    e.printStackTrace();
                }
                // Sent for every tap that gets past the size check, whether or not the add screen
                // opened.
                MobclickAgent.onEvent(this, "mine_releseWeekplan");
                break;
        }
    }

    class GridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dayPlanGroupList.size();//gridView 的数量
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
            View inflate = LayoutInflater.from(WeekPlanActivity.this).inflate(R.layout.home_gv_item, null);
            TextView gv_tv = (TextView) inflate.findViewById(R.id.gv_tv);
            TextView date_tv = (TextView) inflate.findViewById(R.id.date_tv);

            DayPlanGroupList dayGroup = dayPlanGroupList.get(position);
            String dateNum = dayGroup.getDateNum();
            String weekDayNum = dayGroup.getWeekDayNum();


            gv_tv.setText(weekDayNum);
            date_tv.setText(dateNum);

            // getView has a side effect: for the selected cell it sets dayPlan, passes it to the
            // list adapter and shows the empty hint when that day has null or no plans. Other
            // cells only get the unselected colours and background.
            if (selectedposition == position) {
                date_tv.setTextColor(getResources().getColor(R.color.white));
                date_tv.setBackgroundResource(R.drawable.home_shape);
                dayPlan = dayGroup.getDayPlans();
                if (dayPlan == null || dayPlan.size() == 0) {
                    empty_iv.setVisibility(View.VISIBLE);
                    empty_tv.setVisibility(View.VISIBLE);
                } else {
                    empty_iv.setVisibility(View.GONE);
                    empty_tv.setVisibility(View.GONE);
                }
                adapter.setData(dayPlan);
            } else {
                date_tv.setTextColor(getResources().getColor(R.color.black));
                date_tv.setBackgroundResource(R.drawable.home_shape1);
            }

            return inflate;
        }
    }
}
