/*
 * Shows a week of plans for the logged-in teacher's class as a row of day cells above a
 * pull-to-refresh list of the chosen day's plans, and deletes either the checked plans or every
 * plan of that day. getServerData posts the class id, replaces dayPlanGroupList and redraws only
 * the grid. The grid's getView then hands the selected day's plans to the list adapter, so the
 * list always follows the grid. selectedposition, dayPlans and idList are shared by both adapters
 * and the delete paths, and loading starts in onResume.
 */
package com.welleno.chm_teacher.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.welleno.chm_teacher.bean.DayPlanGroupList;
import com.welleno.chm_teacher.bean.DayPlans;
import com.welleno.chm_teacher.bean.UserInfo;
import com.welleno.chm_teacher.home_calendar_util.SpecialCalendar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

/**
 * 编辑老师周计划列表的页面
 * 
 * 
 */
public class EditWeekPlanActivity extends BaseActivity implements
		View.OnClickListener {

	private PullToRefreshListView mWeekplan_lv;
	private EditTeacherWeekplanAdapter adapter;
	/**
	 * Replaced as a whole on each successful load; the grid shows one cell per entry, in the order
	 * the server sends them.
	 */
	private List<DayPlanGroupList> dayPlanGroupList = new ArrayList<DayPlanGroupList>();// 后台返回的总List类
	private GridAdapter gridAdapter;
	/**
	 * Index into dayPlanGroupList of the highlighted day, with Monday as 0 and Sunday as 6. It is
	 * kept across reloads, so the same weekday stays selected.
	 */
	private int selectedposition = 0; // 选择的position
	private GridView teacher_gv;
	/**
	 * The year, month and day fields hold the text parts of today's date; they are filled by
	 * getCurrentDate and parsed by getTodayPosition.
	 */
	private String sys_year = "";
	private String sys_month = "";
	private String sys_day = "";
	private String currentDate;
	/**
	 * Set by GridAdapter.getView from the selected day's group and passed to the plan adapter;
	 * deleteAll and sure work on this list.
	 */
	private List<DayPlans> dayPlans = new ArrayList<DayPlans>();// 后台返回的总计划类下的List
	private boolean isChecked = false;

	/**
	 * Taken from the stored login user. If no user is stored, the request still goes out with the
	 * previous value, which is 0 before any load.
	 */
	private int classId;
	private Button delete;
	private Button deleteall;
	private TextView cancle;
	/**
	 * Ids, as strings, of the checked plans of the shown day. delete joins them, and they are
	 * cleared when another day is tapped or after a successful delete.
	 */
	private List<String> idList = new ArrayList<String>();
	private List<String> positionList = new ArrayList<String>();
	private ImageView empty_iv;
	private TextView empty_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_week_plan);

		// getTodayPosition parses the date parts that getCurrentDate fills, and bind registers on
		// the list view that init creates, so this order is required.
		getCurrentDate();
		getTodayPosition();
		init();
		bind();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate also refetches when the user comes back from
		// another screen.
		getServerData();
	}

	/**
	 * 获取服务器的数据，并显示
	 * 获取的就是dayPlanGroupList
	 */
	private void getServerData() {

		UserInfo userInfo = MyApp.getInstance().readLoginUser();
		if (userInfo != null) {
			// Without a teacher class there is no class id to send, so the request is skipped.
			if (userInfo.getTeacherClass() == null) {
				Toast.makeText(EditWeekPlanActivity.this, "失败", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			classId = userInfo.getTeacherClass().getId();
		}
		OkHttpUtils.post().url(Constant.homedata)
				.addParams("classId", classId + "").build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						Toast.makeText(EditWeekPlanActivity.this, "解析错误", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(String response, int id) {
						JSONObject jsonObject = JSON.parseObject(response);
						boolean success = jsonObject.getBoolean("success");
						if (!success) {
							Toast.makeText(EditWeekPlanActivity.this, "解析错误"+jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
						} else if (success == true) {
							// Only the grid is notified; its redraw of the selected cell pushes
							// that day's new plans into the list adapter.
							dayPlanGroupList = JSONArray.parseArray(
									jsonObject.getString("dayPlanGroupList"), DayPlanGroupList.class);
							gridAdapter.notifyDataSetChanged();
						}

					}
				});

	}

	/**
	 * 获取日期
	 */
	private void getCurrentDate() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		currentDate = format.format(new Date());
		// The "yyyy-MM-dd" text splits on '-' into year, month and day at indexes 0, 1 and 2.
		// Leading zeros are dropped later by Integer.parseInt.
		sys_year = currentDate.split("-")[0];
		sys_month = currentDate.split("-")[1];
		sys_day = currentDate.split("-")[2];

	}

	/**
	 * 根据周几找到第几个位置
	 */
	public int getTodayPosition() {
		SpecialCalendar sc = new SpecialCalendar();
		// A weekday of 0 maps to 6 and any other value v maps to v - 1; for example, 3 gives
		// position 2.
		int todayWeek = sc.getWeekDay(Integer.parseInt(sys_year),
				Integer.parseInt(sys_month), Integer.parseInt(sys_day));
		/*
		 * 因为后台返回的集合中，周一是0开始 下面因为周日的值是0，所以是特别的
		 */
		if (todayWeek == 0)
			selectedposition = 6;
		else {
			selectedposition = todayWeek - 1;
		}
		// onCreate ignores the return value; the grid reads the selectedposition field.
		return selectedposition;
	}

	private void bind() {
		mWeekplan_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The empty-state views are hidden for the reload; the grid's redraw shows them
				// again if the day still has no plans.
				empty_iv.setVisibility(View.GONE);
				empty_tv.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
				mWeekplan_lv.setRefreshing(true);
				getServerData();
				// The spinner stops after 300 ms whether or not the request has answered by then.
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

		ImageView weekplan_back = (ImageView) findViewById(R.id.eidt_weekplan_back);
		weekplan_back.setOnClickListener(this);

		// The grid is inflated as a list header, so it scrolls with the plan rows.
		View view = LayoutInflater.from(this).inflate(
				R.layout.teacher_weekplan_header, null);

		teacher_gv = (GridView) view.findViewById(R.id.teacher_gv);
		gridAdapter = new GridAdapter();
		teacher_gv.setAdapter(gridAdapter);
		onclick();

		mWeekplan_lv = (PullToRefreshListView) findViewById(R.id.edit_weekplan_lv);
		ListView refreshableView = mWeekplan_lv.getRefreshableView();
		// The header is added before setAdapter, an order that older ListView versions require.
		refreshableView.addHeaderView(view);
		adapter = new EditTeacherWeekplanAdapter();
		mWeekplan_lv.setAdapter(adapter);
		onItemClick();

		cancle = (TextView) findViewById(R.id.cancle);
		cancle.setOnClickListener(this);
		deleteall = (Button) findViewById(R.id.deleteall);
		deleteall.setOnClickListener(this);
		delete = (Button) findViewById(R.id.delete);
		delete.setOnClickListener(this);
	}

	private void onItemClick() {
		mWeekplan_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});
	}

	private void onclick() {
		teacher_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tap only moves the selection and drops the checks, which belong to the day
				// shown. Redrawing the grid switches the plan list to that day.
				selectedposition = position;
				idList.clear();
				gridAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// The cancel label and the back icon both just close the screen.
		case R.id.cancle:
			finish();
			break;
		case R.id.eidt_weekplan_back:
			finish();
			break;
		case R.id.deleteall:
			deleteAll();
			break;
		case R.id.delete:
			delete();
			break;

		}

	}

	private void delete() {
		if (idList == null || idList.size() == 0) {
			Toast.makeText(this, "您还未选择计划哦", Toast.LENGTH_SHORT).show();
			return;
		}
		StringBuffer stringBuffer = new StringBuffer();// idList要转换成ids，后台需要的是，ids
		// Every id except the last gets a trailing comma, so ["5", "9"] becomes "5,9".
		for (int i = 0; i < idList.size(); i++) {
			if (i != idList.size() - 1) {
				stringBuffer.append(idList.get(i) + ",");
			} else {
				stringBuffer.append(idList.get(i));
			}
		}
		String ids = stringBuffer.toString();
		Log.e("ids", ids);

		OkHttpUtils.post().url(Constant.deleteweekplan)
				.addParams("ids", ids).build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						Toast.makeText(EditWeekPlanActivity.this, "解析错误", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(String response, int id) {
						JSONObject jsonObject = JSON.parseObject(response);
						boolean success = jsonObject.getBoolean("success");
						if (false==success) {
							Toast.makeText(EditWeekPlanActivity.this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
						} else if (success == true) {
							Toast.makeText(EditWeekPlanActivity.this, "刪除成功", Toast.LENGTH_SHORT).show();
							// The checks are cleared before the reload because the redrawn rows
							// restore their checks from idList.
							idList.clear();
							getServerData();
						}
					}
				});

	}

	private void deleteAll() {
		// Only the selected day's plans are affected, not the whole week.
		if (dayPlans == null || dayPlans.size() == 0) {
			Toast.makeText(this, "没有可删除的计划哦", Toast.LENGTH_SHORT).show();
			return;
		}

		StringBuffer stringBuffer = new StringBuffer();// idList要转换成ids，后台需要的是，ids
		// Builds the same comma-joined id string as delete, but from every plan of the day;
		// nothing is sent until the dialog is confirmed.
		for (int i = 0; i < dayPlans.size(); i++) {
			if (i != dayPlans.size() - 1) {
				stringBuffer.append(dayPlans.get(i).getId() + ",");
			} else {
				stringBuffer.append(dayPlans.get(i).getId());
			}
		}
		// 展示Dialog警告框
		showDialog(stringBuffer);

	}

	/**
	 * 是否要删除当前页面的全部计划消息的警告
	 */
	private void showDialog(final StringBuffer stringBuffer) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("删除全部计划吗？");
		builder.setTitle("提示");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						sure(stringBuffer);
					}

				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancelling changes nothing and sends no request.
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	private void sure(StringBuffer stringBuffer) {

		// After setData, this field and the plan adapter's mList are the same list object.
		// Clearing it empties the shown rows before the server answers; a failure reloads them.
		dayPlans.clear();
		adapter.notifyDataSetChanged();

		String ids = stringBuffer.toString();
		Log.e("ids", ids);

		OkHttpUtils.post().url(Constant.deleteweekplan).addParams("ids", ids).build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						// Reloading after a failure brings back the rows that were cleared ahead
						// of the request.
						Toast.makeText(EditWeekPlanActivity.this, "解析错误", Toast.LENGTH_SHORT).show();
						getServerData();
					}

					@Override
					public void onResponse(String response, int id) {
						JSONObject jsonObject = JSON.parseObject(response);
						boolean success = jsonObject.getBoolean("success");
						if (!success) {
							Toast.makeText(EditWeekPlanActivity.this, "解析错误"+jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
							getServerData();
						} else if (success == true) {
							// On success there is no reload; the list is already empty.
							Toast.makeText(EditWeekPlanActivity.this, "刪除成功", Toast.LENGTH_SHORT).show();
						}
					}
				});

	}

	/**
	 * Draws one cell per day group. Its getView has a side effect: for the selected cell it sets
	 * dayPlans, toggles the empty-state views and feeds the plan adapter, so every grid redraw
	 * refreshes the list.
	 */
	class GridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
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
			// A new cell is inflated on each call and convertView is not reused.
			View inflate = LayoutInflater.from(EditWeekPlanActivity.this)
					.inflate(R.layout.home_gv_item, null);
			TextView gv_tv = (TextView) inflate.findViewById(R.id.gv_tv);// 星期的日期

			TextView date_tv = (TextView) inflate.findViewById(R.id.date_tv);// 几号
			
			DayPlanGroupList dayPlanGroup = dayPlanGroupList.get(position);
			String dateNum = dayPlanGroup.getDateNum();
			String weekDayNum = dayPlanGroup.getWeekDayNum();

			gv_tv.setText(weekDayNum);
			date_tv.setText(dateNum);

			
			
			// The highlighted cell gets white text on the home_shape background; the others get
			// black text on home_shape1.
			if (selectedposition == position) {
				date_tv.setTextColor(getResources().getColor(R.color.white));
				date_tv.setBackgroundResource(R.drawable.home_shape);
				// 不同日期返回的计划数量不同
				dayPlans = dayPlanGroup.getDayPlans();
				if (dayPlans == null || dayPlans.size() == 0) {
					empty_iv.setVisibility(View.VISIBLE);
					empty_tv.setVisibility(View.VISIBLE);
				} else {
					empty_iv.setVisibility(View.GONE);
					empty_tv.setVisibility(View.GONE);
				}
				adapter.setData(dayPlans);

			} else {
				date_tv.setTextColor(getResources().getColor(R.color.black));
				date_tv.setBackgroundResource(R.drawable.home_shape1);
			}

			return inflate;
		}
	}

	/**
	 * Draws a checkable row for each plan of the selected day and records the checks in the
	 * activity's idList.
	 */
	class EditTeacherWeekplanAdapter extends BaseAdapter {

		private List<DayPlans> mList = new ArrayList<DayPlans>();
		/**
		 * This list shadows the activity's positionList and holds the row positions, as strings,
		 * of the checked rows.
		 */
		private List<String> positionList = new ArrayList<String>();

		/**
		 * Stores the caller's list itself, so later clears of dayPlans show up here.
		 */
		public void setData(List<DayPlans> dayPlans) {
			mList = dayPlans;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// The count reads the activity's dayPlans, which is the same list setData stores in
			// mList.
			return dayPlans != null ? dayPlans.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// No row object or id is exposed; getView reads the rows straight from mList.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			DayPlans dayPlan = mList.get(position);
			View inflate = LayoutInflater.from(EditWeekPlanActivity.this)
					.inflate(R.layout.weekplan_lv_item, null);
			final RelativeLayout rl_check = (RelativeLayout) inflate
					.findViewById(R.id.item_weekplan_rl_check);
			final CheckBox checkBox = (CheckBox) inflate
					.findViewById(R.id.isChecked);
			ImageView isFinishIv = (ImageView) inflate
					.findViewById(R.id.isFinish);
			int isFinish = dayPlan.getIsFinish();
			TextView planContent = (TextView) inflate.findViewById(R.id.planContent);
			planContent.setText(dayPlan.getTimeContentStr());
			// A value of 0 means not finished, shown in home_nocompleted colour with the icon
			// hidden. Any other value uses home_completede and shows the icon.
			if (isFinish == 0) {
				planContent.setTextColor(getResources().getColor(
						R.color.home_nocompleted));
				isFinishIv.setVisibility(View.INVISIBLE);
			} else {
				planContent.setTextColor(getResources().getColor(
						R.color.home_completede));
				isFinishIv.setVisibility(View.VISIBLE);
			}

			// Tapping the wider area flips the box, which fires the change listener below just as
			// a direct tap does.
			rl_check.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (checkBox.isChecked()) {
						checkBox.setChecked(false);
					} else {
						checkBox.setChecked(true);
					}
				}
			});

			// A row drawn again shows the check it had, before the listener is set.
			checkBox.setChecked(idList.contains(dayPlan.getId() + ""));
			// Registered after the restore, so restoring a checked row does not add its id to
			// idList a second time.
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						mList.get(position).setIsCheck(true);
						idList.add(mList.get(position).getId() + "");
						positionList.add(position + "");
					} else {
						mList.get(position).setIsCheck(false);
						// The argument is a String, so remove(Object) is used: it drops the first
						// equal entry rather than the item at an index.
						idList.remove(mList.get(position).getId() + "");
						positionList.remove(position + "");
					}

				}
			});

			return inflate;
		}
	}

}
