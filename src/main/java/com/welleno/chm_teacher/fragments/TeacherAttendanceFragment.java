/*
 * Shows the logged-in teacher's class attendance list and marks each late sign-in or early
 * sign-out against standard times for the whole school. onCreateView inflates the layout, builds
 * the list and adapter in init, and requests the two standard times once. onResume requests the
 * attendance rows each time the fragment returns. Both requests answer asynchronously and only
 * swap shared fields (the row list or the two standard times) before calling notifyDataSetChanged.
 * Rows can therefore first appear with raw times and be redrawn with late or early marks once the
 * standards arrive. Tapping a row opens its detail screen.
 */
package com.welleno.chm_teacher.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.welleno.chm_teacher.activity.TeacherAttendanceDetailActivity;
import com.welleno.chm_teacher.application.MyApp;
import com.welleno.chm_teacher.bean.AttentanceConfig;
import com.welleno.chm_teacher.bean.TeacherAttendance;
import com.welleno.chm_teacher.bean.UserInfo;
import com.welleno.chm_teacher.util.ImageLoaderUtils;
import com.welleno.chm_teacher.util.StringUtils;
import com.welleno.chm_teacher.widget.CircleImageView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

/**
 * 老师版 班级打卡fragment
 */
public class TeacherAttendanceFragment  extends BaseFragment {
	private Handler mHandler = new Handler();
	private UserInfo user;
	private PullToRefreshListView mTeacher_check_lv;
	/**
	 * Rows from the last successful attendance request; they are replaced wholesale, never
	 * appended, and both the adapter and the click listener read them by position.
	 */
	private List<TeacherAttendance> list=new ArrayList<>();
	/**
	 * Standard-time entries from the config request; only index 0 (sign-in) and index 1 (sign-out)
	 * are read.
	 */
	private List<AttentanceConfig> mList=new ArrayList<>();
	/**
	 * Standard sign-in and sign-out times as HH:mm:ss text; they stay null until the config
	 * request succeeds, and getView skips the comparisons while they are null.
	 */
	private String onWorkTime;
	private String offWorkTime;
	private Adapter  mAdapter;
	private View mInflate;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// init looks up the list inside mInflate, so the layout has to be inflated before init
		// runs.
		mInflate = inflater.inflate(R.layout.activity_teacher_check,container, false);
		user = MyApp.getInstance().readLoginUser();
		// init creates mAdapter, which the config callback notifies, so init has to run before the
		// request is sent.
		init();
		getAttendanceConfig();
		return mInflate;
	}

	/***
	 * 获取考勤标准参数（签到 和 签退 时间）
	 */
	private void getAttendanceConfig() {
		OkHttpUtils
				.post()
				.url(Constant.paramconfig)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int i) {
						if (getActivity() == null) return;
						Toast.makeText(getActivity(),"解析错误",Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(String s, int i) {
						// The response carries a success flag plus either an info message or a
						// list; the list must hold at least two entries, the first taken as the
						// sign-in standard and the second as the sign-out standard.
						JSONObject result= JSON.parseObject(s);
						boolean success = result.getBoolean("success");
						if (!success) {
							Toast.makeText(getActivity(),result.getString("info"),Toast.LENGTH_SHORT).show();
						}else {
							if (result.getBoolean("success")) {
								mList = JSONArray.parseArray(result.getString("list"), AttentanceConfig.class);
								onWorkTime = mList.get(0).getValue();
								offWorkTime = mList.get(1).getValue();
								Log.e("onWorkTime", "onWorkTime=====" + onWorkTime);
								Log.e("offWorkTime", "offWorkTime=====" + offWorkTime);
								// Redraws rows already shown so they pick up late or early marks
								// now that both standards are known.
								mAdapter.notifyDataSetChanged();
							}
						}
					}
				});
	}


	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, so coming back from the detail screen or another app refreshes
		// the rows.
		getDataFromServer();
	}

	private void getDataFromServer() {
		OkHttpUtils
				.post()
				.url(Constant.teacherattendance)
				.addParams("userId", user.getId() + "")
				.addParams("userToken", user.getUserToken().getSysToken())
				.addParams("schoolId", user.getSchoolId() + "")
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int i) {
						if (getActivity() == null) return;
						Toast.makeText(getActivity(),"解析错误",Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(String s, int i) {
						Log.e("onResponse", "s====" + s);
						// On success the rows are replaced and redrawn; when the success flag is
						// false, the app-wide MyApp handler is called with the current user
						// instead of showing a message.
						JSONObject result = JSON.parseObject(s);
						boolean success = result.getBoolean("success");
						if (!success) {
							MyApp.getInstance().getCommonInterface(getActivity(), user);
						} else {
							if (result.getBoolean("success")) {
								list = JSONArray.parseArray(result.getString("list"), TeacherAttendance.class);
								mAdapter.notifyDataSetChanged();
							}

						}
					}
				});
	}


	/**
	 * 初始化控件，绑定事件
	 */
	private void init() {
		// This extra row becomes a non-selectable list header above the attendance rows.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.teacher_check_lv_item1, null);
		mTeacher_check_lv = (PullToRefreshListView) mInflate.findViewById(R.id.teacher_check_lv);
		//添加下拉刷新和上拉加载功能
		mTeacher_check_lv.setMode(PullToRefreshBase.Mode.BOTH);
		mTeacher_check_lv.getRefreshableView().addHeaderView(view, null, false);
		mAdapter = new Adapter();
		mTeacher_check_lv.setAdapter(mAdapter);

		//上拉下拉刷新：1秒后去掉刷新头
		mTeacher_check_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			// Neither pull direction reloads data; each one only hides the refresh indicator after
			// one second.
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				new Handler().postDelayed(new Runnable() {
					public void run() {
						mTeacher_check_lv.onRefreshComplete();
					}
				}, 1000L);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				new Handler().postDelayed(new Runnable() {
					public void run() {
						mTeacher_check_lv.onRefreshComplete();
					}
				}, 1000L);
			}
		});

		//listview点击事件
		mTeacher_check_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TeacherAttendance teacherAttendance = list.get(position - 2); //列表前有两个头部，位置需减二
				Intent intent = new Intent(getActivity(), TeacherAttendanceDetailActivity.class);
				intent.putExtra("TeacherAttendance",teacherAttendance);
				startActivity(intent);
			}
		});
	}

	/**
	 * Builds one row per attendance record from the shared list; the click listener reads list
	 * directly instead of going through getItem or getItemId.
	 */
	class Adapter extends BaseAdapter {

		/**
		 * Parsed times kept between getView calls; each comparison overwrites them before use.
		 */
		private Date checkOnDate;
		private Date standardOnDate;
		private Date checkOffDate;
		private Date standardOffDate;

		@Override
		public int getCount() {
			// A null list counts as zero rows.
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
			TeacherAttendance attendance = list.get(position);
			// A fresh row is inflated on every call, so the text and colour set for one record
			// never carry over to another.
			View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.teacher_check_lv_item2, null);
			CircleImageView head = (CircleImageView) inflate.findViewById(R.id.teacher_attendance_head);
			TextView check_am = (TextView) inflate.findViewById(R.id.teacher_check_am);
			TextView check_pm= (TextView) inflate.findViewById(R.id.teacher_check_pm);
			String url = attendance.getUserHeadPortrait();
			ImageLoaderUtils.initImage(getActivity(),url,head,R.drawable.logo_03);

			String onTime = attendance.getOnWorkTime();
			String offTime = attendance.getOffTime();
			// The record's time and the standard are parsed with the same HH:mm:ss pattern, so
			// only times of day on the same base day are compared.
			final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
			//考勤标准参数未加载完成时不做比较
			if (StringUtils.isNotBlank(onTime) && onWorkTime != null) {
				try {
					checkOnDate = sdf.parse(onTime);
				} catch (ParseException e) {
					e.printStackTrace();
					checkOnDate = null; //不是时:分:秒的时间不做比较，只显示原样
				}
				try {
					standardOnDate = sdf.parse(onWorkTime);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				//签到和标准签到的时间差
				long dif = checkOnDate == null ? 0 : checkOnDate.getTime() - standardOnDate.getTime();

				// A sign-in counts as late when it is at least one second after the standard. With
				// a standard of 08:00:00 and a sign-in at 08:05:00, dif is 300000 ms and 300 > 0,
				// so the red late mark is shown. A sign-in at or before the standard, or one that
				// failed to parse (dif 0), shows the recorded time.
				if (dif / 1000 > 0) {
					check_am.setText("迟到");
					check_am.setTextColor(Color.RED);
				} else {
					check_am.setText(attendance.getOnWorkTime());//获取实际签到时间
				}
			}

			// A blank sign-out or a missing standard leaves the layout's default text in the
			// afternoon column.
			if (StringUtils.isNotBlank(offTime) && offWorkTime != null) {
				try {
					checkOffDate = sdf.parse(offTime);
				} catch (ParseException e) {
					e.printStackTrace();
					checkOffDate = null;
				}
				try {
					standardOffDate = sdf.parse(offWorkTime);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				//签退和标准签退的时间差
				long dif = checkOffDate == null ? 0 : checkOffDate.getTime() - standardOffDate.getTime();

				// A sign-out counts as early when it is before the standard. With a standard of
				// 17:00:00 and a sign-out at 16:30:00, dif is -1800000 ms and -1800 < 0, so the
				// blue early mark is shown. Otherwise the raw sign-out text is shown.
				if (dif / 1000 < 0) {
					check_pm.setText("早退");
					check_pm.setTextColor(getResources().getColor(R.color.blue));
				} else {
					check_pm.setText(offTime);//获取实际签退时间
				}
			}
			return inflate;
		}

	}
}
