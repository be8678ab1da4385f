/*
 * Shows a grid of attendance records for the logged-in teacher's class, headed with today's date.
 * onCreate reads the saved login user and builds the views and grid adapter in init. It then posts
 * the user id, sys token and class id to the attendance endpoint. A successful reply replaces the
 * list field, which the adapter reads directly, and the grid is redrawn. An unsuccessful reply is
 * handed to MyApp's getCommonInterface with this activity and the user. Tapping a cell opens
 * StudentAttendanceDetailActivity with that cell's record and logs an analytics event.
 */
package com.welleno.chm_teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;
import com.welleno.chm_teacher.Constant;
import com.welleno.chm_teacher.R;
import com.welleno.chm_teacher.application.MyApp;
import com.welleno.chm_teacher.bean.StudentAttendanceRecode;
import com.welleno.chm_teacher.bean.UserInfo;
import com.welleno.chm_teacher.util.ImageLoaderUtils;
import com.welleno.chm_teacher.util.StringUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

public class StudentAttendanceActivity extends BaseActivity implements View.OnClickListener {
    private TextView mAttendance_date;
    private GridView mGridview;
    private Adapter mAdapter;     // GridView适配器
    /**
     * Replaced wholesale by each successful reply. The adapter and the item-click listener both
     * index this field, so they see the new records once notifyDataSetChanged runs.
     */
    private List<StudentAttendanceRecode> list = new ArrayList<StudentAttendanceRecode>();
    private UserInfo user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xue_shengkaoqin);

        // Must be read before getDataFromServer, which sends the user's id, sys token and teacher
        // class id.
        user = MyApp.getInstance().readLoginUser();
        init();
        getDataFromServer();
    }

    /**
     * Runs once from onCreate. The grid stays empty until the reply arrives, and nothing here
     * refetches later.
     */
    private void getDataFromServer() {
        OkHttpUtils.post()
                .url(Constant.studentattendance)
                .addParams("userId", user.getId() + "")
                .addParams("userToken", user.getUserToken().getSysToken())
                .addParams("classId", user.getTeacherClass().getId() + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network error only the exception message is shown, and the grid
                        // keeps whatever it already held.
                        Toast.makeText(StudentAttendanceActivity.this, e.getMessage(), Toast.LENGTH_SHORT)
                                .show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JSONObject jsonObject = JSON.parseObject(response);
                        if (!jsonObject.getBoolean("success")) {
                            MyApp.getInstance().getCommonInterface(StudentAttendanceActivity.this,user);
                        } else if (jsonObject.getBoolean("success")) {
                            // Assigning a new list is enough because Adapter reads the field on
                            // every call. getCount treats a null list as an empty grid.
                            list = JSONArray.parseArray(jsonObject.getString("list"), StudentAttendanceRecode.class);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });

    }

    private void init() {
        // Uses the device clock, with a four-digit year and two-digit month and day; the request
        // itself sends no date.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String date = formatter.format(new Date());
        mAttendance_date = (TextView) findViewById(R.id.attendance_date);
        mAttendance_date.setText(date);
        ImageView back = (ImageView) findViewById(R.id.xskao_back);
        back.setOnClickListener(this);
        mGridview = (GridView) findViewById(R.id.xskaoqin_gv);
        mAdapter = new Adapter();
        mGridview.setAdapter(mAdapter);
        mGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes list directly, as getView does, so the tapped cell maps to the
                // record drawn there. The record goes as a Serializable extra under "Attendance",
                // the key the detail screen reads back.
                StudentAttendanceRecode studentattendancerecode = list.get(position);
                Intent intent = new Intent(StudentAttendanceActivity.this, StudentAttendanceDetailActivity.class);
                intent.putExtra("Attendance", studentattendancerecode);
                startActivity(intent);
                MobclickAgent.onEvent(StudentAttendanceActivity.this, "home_attendanceDetail");
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xskao_back:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Draws one cell per record in list. getItem and getItemId return placeholders, so callers
     * index list themselves, as the click listener does.
     */
    class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list != null ? list.size() : 0;

        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            StudentAttendanceRecode studentattendancerecode = list.get(position);
            // A new cell is inflated on every call and convertView is ignored, so no text or image
            // from an earlier record can carry over.
            View view = getLayoutInflater().inflate(R.layout.xs_kaoqin_gv_item, null);
            TextView xs_tv_01 = (TextView) view.findViewById(R.id.xs_tv_01);
            TextView xs_tv_02 = (TextView) view.findViewById(R.id.xs_tv_02);
            ImageView baby_attendance_head = (ImageView) view.findViewById(R.id.baby_attendance_head);

            // Only non-blank times are written, so a missing time leaves the layout's own text.
            // xs_tv_01 gets the reach-school time and xs_tv_02 the leave time.
            if (StringUtils.isNotBlank(studentattendancerecode.getReachSchoolTime())) {
                xs_tv_01.setText(studentattendancerecode.getReachSchoolTime());
            }
            if (StringUtils.isNotBlank(studentattendancerecode.getLeaveTime())) {
                xs_tv_02.setText(studentattendancerecode.getLeaveTime());
            }
            String url = studentattendancerecode.getBabyHeadportrait();
            // The head portrait is loaded through ImageLoaderUtils, with R.drawable.logo_03 as its
            // drawable argument.
            ImageLoaderUtils.initImage(StudentAttendanceActivity.this, url, baby_attendance_head, R.drawable.logo_03);
            return view;
        }
    }
}
