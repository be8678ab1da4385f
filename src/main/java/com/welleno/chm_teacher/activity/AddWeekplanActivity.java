/*
 * Collects a start time, an end time and some text for a week-plan entry on the date passed in the
 * DATE extra, then posts them with the teacher's class id. One hour-and-minute picker serves both
 * time rows; the flag field, set by whichever row was tapped, tells onDateSet which label to fill.
 * completed() checks the labels and the text and compares the two times. It then disables the
 * button while the request runs, so the entry can't be submitted twice.
 */
package com.welleno.chm_teacher.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.welleno.chm_teacher.application.MyApp;
import com.welleno.chm_teacher.util.StringUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import okhttp3.Call;

/**
 * 添加周计划页面
 *
 */
public class AddWeekplanActivity extends BaseActivity implements
		OnClickListener, OnDateSetListener {

	private TextView addweekplan_date;
	private String date;
	private int classId;
	private Button completed;
	private EditText addweekplan_et;
	private TextView showbegintime;
	private TextView showendtime;
	/**
	 * 0代表选择开始时间,1代表选择结束时间
	 */
	private int flag=0;
	/**
	 * Built once in init and reused for both time rows; it reports each pick through onDateSet.
	 */
	private TimePickerDialog mDialogHourMinute;
	/**
	 * Formats picked times as HH:mm; completed() parses the labels back with the same pattern, so
	 * the two patterns must stay identical.
	 */
	private SimpleDateFormat sf;
	private Calendar calendar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_weekplan);
		date = getIntent().getStringExtra("DATE");
		// Read once here; this class id is sent with every submission from this screen.
		classId = MyApp.getInstance().readLoginUser().getTeacherClass().getId();
		init();
	}

	private void init() {
		sf=new SimpleDateFormat("HH:mm");
		mDialogHourMinute = new TimePickerDialog.Builder()
				.setType(Type.HOURS_MINS).setCallBack(this)
				.setCancelStringId("取消").setSureStringId("确定")
				.setTitleStringId("时间选择").setHourText("时").setMinuteText("分")
				.setThemeColor(getResources().getColor(R.color.blue)).build();
		addweekplan_date = (TextView) findViewById(R.id.addweekplan_date);
		addweekplan_date.setText(date);
		ImageView back = (ImageView) findViewById(R.id.add_wp_back);
		back.setOnClickListener(this);
		completed = (Button) findViewById(R.id.completed);
		completed.setOnClickListener(this);
		addweekplan_et = (EditText) findViewById(R.id.addweekplan_et);
		LinearLayout begintime = (LinearLayout) findViewById(R.id.begintime);
		begintime.setOnClickListener(this);
		LinearLayout endtime = (LinearLayout) findViewById(R.id.endtime);
		endtime.setOnClickListener(this);
		showbegintime = (TextView) findViewById(R.id.showbegintime);
		showendtime = (TextView) findViewById(R.id.showendtime);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_wp_back:
			finish();
			break;
		case R.id.completed:
			completed();
			break;
		case R.id.begintime:
			flag=0;
			// flag must be set before show(), because onDateSet reads it only when the user
			// confirms a time.
			mDialogHourMinute.show(getSupportFragmentManager(), "时_分");
			break;
		case R.id.endtime:
			flag=1;
			mDialogHourMinute.show(getSupportFragmentManager(), "时_分");
			break;
		default:
			break;
		}
	}
	@Override
	public void onDateSet(TimePickerDialog timePickerDialog, long millseconds) {
		// The picker gives epoch milliseconds, and only the hour and minute survive formatting;
		// for example, a pick of 14:05 becomes the label text 14:05.
		String text = getDateToString(millseconds);
		if(flag==0){
			showbegintime.setText(text);
			showbegintime.setTextColor(Color.BLACK);
		}else{			
			showendtime.setText(text);
			showendtime.setTextColor(Color.BLACK);
		}
	}
	public String getDateToString(long time) {
		Date d = new Date(time);
		return sf.format(d);
	}

	private void completed() {
		String begintime = showbegintime.getText().toString();
		// If the label still holds its placeholder text, no time has been picked for that row.
		if(begintime.equals("请选择")){
			Toast.makeText(this, "开始时间不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		String endtime = showendtime.getText().toString();
		if(endtime.equals("请选择")){
			Toast.makeText(this, "结束时间不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		String content = addweekplan_et.getText().toString().trim();
		if(StringUtils.isBlank(content)){
			Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		// Both times are parsed with no date part, so they fall on the same day and only the time
		// of day is compared.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		Date beginDate = null;
		Date endDate = null;
		try {
			beginDate = sdf.parse(begintime);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		try {
			endDate = sdf.parse(endtime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Seconds from begin to end. For example, 08:30 to 09:15 gives 2700 and passes, 09:00 to
		// 08:00 gives -3600 and is rejected, and equal times give 0 and are accepted.
		long diff = (endDate.getTime() - beginDate.getTime()) / 1000;
		if(diff<0){
			Toast.makeText(this, "结束时间不能小于开始时间哦", Toast.LENGTH_SHORT).show();
			return;
		}
		// Re-enabled in both callbacks, so the button is off only while the request is pending.
		completed.setEnabled(false);
		OkHttpUtils.post()
        .url(Constant.addweekplan)
        .addParams("classId", classId+"")//班级id
        .addParams("date",date)
        .addParams("content", content)
        .addParams("beginTimeStr", begintime)
        .addParams("endTimeStr", endtime)
        .build()
        .execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				Toast.makeText(AddWeekplanActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
				completed.setEnabled(true);
			}
			@Override
			public void onResponse(String response, int id) {
				// Re-enabled before parsing, so a rejected save can be retried.
				completed.setEnabled(true);
				JSONObject result = JSON.parseObject(response);
				if (!result.getBoolean("success")) {
					Toast.makeText(AddWeekplanActivity.this, result.getString("info"), Toast.LENGTH_SHORT).show();
				} else if(result.getBoolean("success")) {
					Toast.makeText(AddWeekplanActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		});
	}
}
