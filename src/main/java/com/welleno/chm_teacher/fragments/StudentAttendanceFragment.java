/*
 * Shows a grid of infants' attendance records for one class, each cell with arrival time, leave
 * time and head portrait. Data arrives in two steps: getDataFromServer asks for the school's class
 * by the user's schoolId, then getServerData loads that class's attendance records into list and
 * refreshes the grid. The first step runs only on a resume while isFirst is "true". After that, a
 * class is chosen through a broadcast with action "dd", whose handler loads that class and stores
 * the chosen position in a static field. Clicking a cell opens the detail screen with that record.
 */
package com.welleno.chm_teacher.fragments;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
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
import com.welleno.chm_teacher.activity.StudentAttendanceDetailActivity;
import com.welleno.chm_teacher.application.MyApp;
import com.welleno.chm_teacher.bean.ClassType;
import com.welleno.chm_teacher.bean.StudentAttendanceRecode;
import com.welleno.chm_teacher.bean.UserInfo;
import com.welleno.chm_teacher.util.ImageLoaderUtils;
import com.welleno.chm_teacher.util.StringUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 婴幼儿考勤
 *
 */

public class StudentAttendanceFragment extends BaseFragment {

	public StudentAttendanceFragment() {

	}
	
	@SuppressLint("ValidFragment")
	public StudentAttendanceFragment(String isFirst) {
		this.isFirst = isFirst;
		// 系统重建时只调用空构造，isFirst 从参数里找回
		Bundle args = new Bundle();
		args.putString("isFirst", isFirst);
		setArguments(args);
	}

	private View mInflate;
	private GridView mGridview;
	private Adapter mAdapter;
	/**
	 * Replaced wholesale by each attendance reply. The grid adapter reads this field directly, so
	 * reassigning it and calling notifyDataSetChanged is enough to redraw.
	 */
	private List<StudentAttendanceRecode> list = new ArrayList<StudentAttendanceRecode>();
	private UserInfo user;
	/**
	 * Holds "true" until the first onResume consumes it, then the empty string, so the class
	 * lookup runs at most once per instance.
	 */
	private String isFirst;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		mInflate = inflater.inflate(R.layout.fragment_xue_shengkaoqin,container, false);
		user = MyApp.getInstance().readLoginUser();
		// Only fills the field when it is still null, so after the first resume has set it to "" a
		// recreated view does not restore "true" and reload.
		if (isFirst == null && getArguments() != null) {
			isFirst = getArguments().getString("isFirst");
		}
		init();
		// 下面注册广播接收器
		IntentFilter filter = new IntentFilter();
		filter.addAction("dd");
		// Paired with unregisterReceiver in onDestroy.
		getActivity().registerReceiver(mReceiver, filter);
		return mInflate;
	}

	// 下面接收广播接收器
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("dd".equals(intent.getAction())) {
				String name = intent.getStringExtra("NAME"); // 班级名称
				// A missing ID or position extra defaults to 0.
				int id = intent.getIntExtra("ID", 0); // 班级id
				int position = intent.getIntExtra("position", 0);
				getServerData(id); // 请求服务器数据
				setSelectPosition(position);// 记录选中位置
			}
		}
	};

	/**
	 * Static, so the selected position is shared by every instance of this fragment and outlives
	 * any one of them.
	 */
	public static int selectPosition;
	public int getSelectPosition() {
		return selectPosition;
	}

	@Override
	public void onResume() {
		super.onResume();
		// isNotBlank comes first, so a null or empty isFirst skips the load. Clearing it
		// afterwards stops later resumes, such as returning from the detail screen, from repeating
		// the lookup.
		if (StringUtils.isNotBlank(isFirst) && isFirst.equals("true")) {
			getDataFromServer();
			isFirst = "";
		}
	}

	/**
	 * 网络请求服务器
	 */
	private void getDataFromServer() {
		// Needs the login user read in onCreateView, which runs before onResume.
		int schoolId = user.getSchoolId();

		OkHttpUtils.post().url(Constant.getschoolclass) // getschoolclass
				.addParams("schoolId", schoolId + "")
				.addParams("isFirst", "0")
				.build().execute(new StringCallback() {

					@Override
					public void onError(Call call, Exception e, int id) {
						if (getActivity() == null) return;
						Toast.makeText(getActivity(), "解析错误", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onResponse(String response, int i) {
						JSONObject json = JSON.parseObject(response);
						boolean success = json.getBoolean("success");
						// On failure the server's info text is shown; concatenating with "" turns
						// a missing info into the text null instead of throwing.
						if (!success) {
							String info = json.getString("info");
							Toast.makeText(getActivity(), "" + info,
									Toast.LENGTH_SHORT).show();
						} else {
							if (success) {
								// Only the id of the class object under data is used, and it goes
								// straight into the attendance request.
								ClassType data = json.getObject("data",
										ClassType.class);
								int id = data.getId(); // 班级ID
								getServerData(id);
							}
						}
					}
				});
	}
	
	private void getServerData(int classId){
		// Sends the user's id and system token along with the class id.
		OkHttpUtils.post().url(Constant.studentattendance)
				.addParams("userId", user.getId() + "")
				.addParams("userToken", user.getUserToken().getSysToken())
				.addParams("classId", classId + "") // 班级ID
				.build()

				.execute(new StringCallback() {

					@Override
					public void onError(Call call, Exception e, int id) {
						if (getActivity() == null) return;
						Toast.makeText(getActivity(), "解析错误", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onResponse(String response, int id) {
						JSONObject json = JSON.parseObject(response);
						boolean success = json.getBoolean("success");
						if (!success) {
							// A failed reply is handed to MyApp's common handler with the activity
							// and user instead of a toast.
							MyApp.getInstance().getCommonInterface(
									getActivity(), user);
						} else {
							if (success) {
								list = JSONArray.parseArray(
										json.getString("list"),
										StudentAttendanceRecode.class);
								mAdapter.notifyDataSetChanged();
							}
						}
					}
				});
	}

	private void init() {
		mGridview = (GridView) mInflate.findViewById(R.id.student_attendance_gv);
		mAdapter = new Adapter();
		mGridview.setAdapter(mAdapter);

		mGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				StudentAttendanceRecode recode = list.get(position);
				Intent intent = new Intent(getActivity(),StudentAttendanceDetailActivity.class);
				intent.putExtra("Attendance", recode);
				startActivity(intent);
				MobclickAgent.onEvent(getActivity(), "home_attendanceDetail");
			}
		});

	}

	class Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list, which parseArray may return, shows as an empty grid instead of
			// throwing.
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
			// Inflates a fresh cell for every position without reusing convertView.
			StudentAttendanceRecode record = list.get(position);
			View inflate = LayoutInflater.from(getActivity()).inflate(
					R.layout.xs_kaoqin_gv_item, null);
			TextView xs_tv_01 = (TextView) inflate.findViewById(R.id.xs_tv_01);
			TextView xs_tv_02 = (TextView) inflate.findViewById(R.id.xs_tv_02);
			ImageView baby_attendance_head = (ImageView) inflate
					.findViewById(R.id.baby_attendance_head);

			// Blank times leave the layout's own text in place.
			if (StringUtils.isNotBlank(record.getReachSchoolTime())) {
				xs_tv_01.setText(record.getReachSchoolTime());
			}
			if (StringUtils.isNotBlank(record.getLeaveTime())) {
				xs_tv_02.setText(record.getLeaveTime());
			}
			String url = record.getBabyHeadportrait();
			ImageLoaderUtils.initImage(getActivity(), url,
					baby_attendance_head, R.drawable.logo_03);
			return inflate;
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(mReceiver);
	}

	
	public void setSelectPosition(int selectPosition) {
		StudentAttendanceFragment.selectPosition = selectPosition;
	}
}
