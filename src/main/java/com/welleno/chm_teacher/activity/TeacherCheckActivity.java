/*
 * Shows attendance for the logged-in teacher's class as a pull-to-refresh list. onCreate loads the
 * logged-in user, builds the list and its adapter in init, and then posts the user id, token and
 * class id to the attendance endpoint. A successful reply replaces list and notifies the adapter,
 * which draws one title row followed by one row per record. A reply flagged as failed goes to the
 * app's common handler. Pulling in either direction only closes the refresh indicator after a
 * second.
 */
package com.welleno.chm_teacher.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.welleno.chm_teacher.application.MyApp;
import com.welleno.chm_teacher.bean.TeacherAttendance;
import com.welleno.chm_teacher.bean.UserInfo;
import com.welleno.chm_teacher.util.ImageLoaderUtils;
import com.welleno.chm_teacher.widget.CircleImageView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 老师考勤
 */
public class TeacherCheckActivity extends BaseActivity {

    private Adapter mAdapter;
    private PullToRefreshListView mTeacher_check_lv;
    private Handler mHandler = new Handler();
    private List<TeacherAttendance> list = new ArrayList<>();
    /**
     * The title row shows element 0 of this array and element 0 of xiaban; getView reads no other
     * index of either.
     */
    private String[] shangban = new String[]{"上班考勤", "08:00:01", "迟到", "08:00:03", "08:00:04", "08:00:05", "08:00:06", "08:00:07", "08:00:08"};
    private String[] xiaban = new String[]{"下班考勤", "05:00:01", "05:00:02", "05:00:03", "早退", "05:00:05", "05:00:06", "05:00:07", "05:00:08"};
    private UserInfo user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_check);
        // getDataFromServer reads the id, the token and the teacher class from this user, so it
        // must be loaded first.
        user = MyApp.getInstance().readLoginUser();
        init();
        getDataFromServer();
    }

    /**
     * Sends a POST whose three parameters all come from user; the StringCallback below handles the
     * reply, and it only ever notifies the adapter, never replaces it.
     */
    private void getDataFromServer() {
        OkHttpUtils.post()
                .url(Constant.teacherattendance)
                .addParams("userId",""+user.getId())
                .addParams("userToken",user.getUserToken().getSysToken())
                .addParams("classId",""+user.getTeacherClass().getId())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // A failed request shows a short toast and leaves list as it was, so the
                        // screen keeps whatever rows it already had.
                        Toast.makeText(TeacherCheckActivity.this, "解析错误", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        // When the reply's success flag is false, the reply goes to MyApp's common
                        // handler along with this activity and the user; otherwise its "list"
                        // field is parsed into TeacherAttendance objects.
                        JSONObject result = JSON.parseObject(s);
                        if(!result.getBoolean("success")){
                            MyApp.getInstance().getCommonInterface(TeacherCheckActivity.this,user);
                        } else{
                            if(result.getBoolean("success")){
                                // The adapter reads the list field on every call, so assigning a
                                // new list here and then notifying is enough for the rows to
                                // follow; for example, 3 records make getCount return 4.
                                list = JSONArray.parseArray(result.getString("list"),TeacherAttendance.class);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }

    private void init() {
        mTeacher_check_lv = (PullToRefreshListView) findViewById(R.id.teacher_check_lv);
        // BOTH turns on pull-down and pull-up; each listener below only schedules
        // onRefreshComplete 1000 ms later, so the indicator closes without any data being
        // requested again.
        mTeacher_check_lv.setMode(PullToRefreshBase.Mode.BOTH);
        mAdapter = new Adapter();
        mTeacher_check_lv.setAdapter(mAdapter);
        mTeacher_check_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mTeacher_check_lv.onRefreshComplete();
                    }
                }, 1000);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mTeacher_check_lv.onRefreshComplete();
                    }
                }, 1000);
            }
        });
    }

    class Adapter extends BaseAdapter {
        @Override
        public int getCount() {
            // One extra row holds the column titles at position 0; with an empty list the title
            // row is the only row shown.
            return list.size() + 1;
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
            View inflate;
            // Position 0 has no record; any other position p maps to list index p - 1, so position
            // 1 shows the first record and position 3 the third.
            TeacherAttendance record = position == 0 ? null : list.get(position - 1);
            // Row 0 is the column-title row; every other row shows the head portrait of the
            // record before it in list.
            if (position == 0) {
                inflate = getLayoutInflater().inflate(R.layout.teacher_check_lv_item1, null);
                TextView shangban_check_tv1 = (TextView) inflate.findViewById(R.id.shangban_check_tv1);
                TextView xiaban_check_tv2 = (TextView) inflate.findViewById(R.id.xiaban_check_tv2);
                shangban_check_tv1.setText(shangban[position]);
                xiaban_check_tv2.setText(xiaban[position]);
            } else {
                // Each record row inflates a fresh layout and hands the head portrait URL, the
                // circular image view and logo_03 to ImageLoaderUtils.
                inflate = getLayoutInflater().inflate(R.layout.teacher_check_lv_item2, null);
                CircleImageView teacher_attendance_head = (CircleImageView) inflate.findViewById(R.id.teacher_attendance_head);
                String url = record.getUserHeadPortrait();
                ImageLoaderUtils.initImage(TeacherCheckActivity.this, url, teacher_attendance_head, R.drawable.logo_03);
            }

            return inflate;

        }
    }

}
