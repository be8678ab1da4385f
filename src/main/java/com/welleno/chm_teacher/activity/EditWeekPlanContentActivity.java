/*
 * Lets the user edit one week-plan entry's text and its start and end times, then posts the
 * changes to the server. onCreate takes the entry's id, text and times from the launching Intent,
 * and init shows them. One shared hour-minute picker serves both time rows, and flag records which
 * row opened it so onDateSet writes to the right label. completed reads back what the labels and
 * text box show, checks them, and only then sends the POST; the screen closes after the server
 * reports success.
 */
package com.welleno.chm_teacher.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.welleno.chm_teacher.Constant;
import com.welleno.chm_teacher.R;
import com.welleno.chm_teacher.util.StringUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;

public class EditWeekPlanContentActivity extends BaseActivity implements View.OnClickListener, OnDateSetListener {

    /**
     * Built once in init and reused for both the start and end rows.
     */
    private TimePickerDialog mDialogHourMinute;
    private TextView showbegintime;
    private TextView showendtime;
    private EditText edit;
    /**
     * 0 means the start-time row opened the picker and 1 means the end-time row did; onClick sets
     * it before showing the dialog and onDateSet reads it.
     */
    private int flag = 0;
    /**
     * Only used to fill the start label at startup; completed reads the label text instead, so a
     * newly picked time replaces this value.
     */
    private String beginTime;
    private String endTime;
    private int id;
    private String content;
    /**
     * Formats picker results as 24-hour "HH:mm" in the device's default time zone; it is created
     * in init, so onDateSet relies on init having run.
     */
    private SimpleDateFormat sf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_week_plan_content);
        // A missing ID extra gives 0, which is then sent unchanged as the id parameter.
        id = getIntent().getIntExtra("ID", 0);
        content = getIntent().getStringExtra("CONTENT");
        beginTime = getIntent().getStringExtra("BEGINTIME");
        endTime = getIntent().getStringExtra("ENDTIME");
        init();
    }

    private void init() {
        sf = new SimpleDateFormat("HH:mm");
        mDialogHourMinute = new TimePickerDialog.Builder()
                .setType(Type.HOURS_MINS).setCallBack(this).setCancelStringId("取消")
                .setSureStringId("确定").setTitleStringId("时间选择").setHourText("时")
                .setMinuteText("分").setThemeColor(getResources().getColor(R.color.blue))
                .build();
        // 标题栏
        ImageView edit_back = (ImageView) findViewById(R.id.edit_back);
        edit_back.setOnClickListener(this);
        Button completed = (Button) findViewById(R.id.btn_complete);
        completed.setOnClickListener(this);
        edit = (EditText) findViewById(R.id.edit);
        // 显示数据
        edit.setText(content);
        LinearLayout begintime = (LinearLayout) findViewById(R.id.begintime);
        begintime.setOnClickListener(this);
        LinearLayout endtime = (LinearLayout) findViewById(R.id.endtime);
        endtime.setOnClickListener(this);
        showbegintime = (TextView) findViewById(R.id.showbegintime_edit);
        showendtime = (TextView) findViewById(R.id.showendtime_edit);
        // 显示开始结束时间
        showbegintime.setText(beginTime);
        showbegintime.setTextColor(Color.BLACK);
        showendtime.setText(endTime);
        showendtime.setTextColor(Color.BLACK);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.begintime:
                flag = 0;
                // The tag string only names the dialog fragment; the flag set just before is what
                // routes the picked time.
                mDialogHourMinute.show(getSupportFragmentManager(), "时_分");
                break;
            case R.id.endtime:
                flag = 1;
                mDialogHourMinute.show(getSupportFragmentManager(), "时_分");
                break;
            case R.id.edit_back:
                finish();
                break;
            case R.id.btn_complete:
                completed();
                break;
        }
    }

    @Override
    public void onDateSet(TimePickerDialog timePickerDialog, long millseconds) {
        // Example: a pick of 14:05 local time formats to "14:05", which lands on the start label
        // when flag is 0 and on the end label for any other value.
        String text = getDateToString(millseconds);
        if (flag == 0) {
            showbegintime.setText(text);
            showbegintime.setTextColor(Color.BLACK);
        } else {
            showendtime.setText(text);
            showendtime.setTextColor(Color.BLACK);
        }
    }

    public String getDateToString(long time) {
        Date d = new Date(time);
        // Uses the same pattern as the parse in completed, so every label text written here parses
        // back there.
        return sf.format(d);
    }

    // 完成按钮请求服务器
    private void completed() {
        // Reads the labels rather than the beginTime/endTime fields so that times picked in this
        // session are the ones sent.
        String begintime = showbegintime.getText().toString();
        String endtime = showendtime.getText().toString();
        String content = edit.getText().toString().trim();
        if (StringUtils.isBlank(content)) {
            Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            Date beginDate = null;
            Date endDate = null;
            try {
                // An empty label, such as when no BEGINTIME extra was passed, fails to parse and
                // stops the save with a message.
                beginDate = sdf.parse(begintime);
            } catch (ParseException e) {
                e.printStackTrace();
                Toast.makeText(this, "开始时间不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                endDate = sdf.parse(endtime);
            } catch (ParseException e) {
                e.printStackTrace();
                Toast.makeText(this, "结束时间不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            // Both times parse onto the same base day, so the difference compares times of day
            // only. From 09:30 to 08:00 it is -5400 seconds and the save is refused, while equal
            // times give 0 and are allowed.
            long diff = (endDate.getTime() - beginDate.getTime()) / 1000;
            if (diff < 0) {
                Toast.makeText(this, "结束时间不能小于开始时间哦", Toast.LENGTH_SHORT).show();
            } else {
                // Times go to the server as the same "HH:mm" text shown on screen, with the id as
                // a decimal string.
                OkHttpUtils.post().url(Constant.editweekplan).addParams("id", "" + id).addParams("content", content)
                        .addParams("beginTimeStr", begintime).addParams("endTimeStr", endtime).build()
                        .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Toast.makeText(EditWeekPlanContentActivity.this, "编辑失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        JSONObject result = JSON.parseObject(s);
                        boolean success = result.getBoolean("success");
                        // On failure the server's info text is shown and the screen stays open so
                        // the user can retry.
                        if (!success) {
                            Toast.makeText(EditWeekPlanContentActivity.this, result.getString("info"), Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            if (result.getBoolean("success")) {
                                Toast.makeText(EditWeekPlanContentActivity.this, "编辑成功", Toast.LENGTH_SHORT).show();
                            }
                            // No result is set before finishing; the caller only gets back
                            // control.
                            finish();
                        }
                    }
                });

            }

        }
    }
}
