/*
 * Shows the logged-in teacher's profile page: name, birthday, a sex icon and the head portrait,
 * which is drawn both as the avatar and as the page background. onCreateView reads the login user
 * from MyApp, binds views and click listeners in init, then fills them in readTeacherInfo.
 * onResume reads the user again, so edits made in other screens show when the page returns. The
 * user field and the headPortrait string are shared with onClick, which sends each menu row to its
 * activity and logs an analytics event for three of them.
 */
package com.welleno.chm_teacher.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.welleno.chm_teacher.R;
import com.welleno.chm_teacher.activity.ImagePagerActivity;
import com.welleno.chm_teacher.activity.ManagerActivity;
import com.welleno.chm_teacher.activity.MessageActivity;
import com.welleno.chm_teacher.activity.MyPublishActivity;
import com.welleno.chm_teacher.activity.SettingActivity;
import com.welleno.chm_teacher.activity.WeekPlanActivity;
import com.welleno.chm_teacher.application.MyApp;
import com.welleno.chm_teacher.bean.UserInfo;
import com.welleno.chm_teacher.util.ImageLoaderUtils;

import java.util.ArrayList;

public class MineFragment extends BaseFragment implements View.OnClickListener {

	private View mInflate;
	private ImageView mMine_babysex,mMine_babyhead;
	private TextView mMine_babyname,mMine_babybirthday;
	private ImageView mine_background;
	/**
	 * Reread from MyApp on every resume. init and onClick call getType on it, so both depend on a
	 * login user being present.
	 */
	private UserInfo user;
	/**
	 * Kept from the last readTeacherInfo call so the avatar click opens the same URL in the image
	 * viewer.
	 */
	private String headPortrait;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflate = inflater.inflate(R.layout.fragment_mine, container, false);
		user = MyApp.getInstance().readLoginUser();
		// init must run first, because readTeacherInfo writes into the view fields that init
		// assigns.
		init();
		readTeacherInfo();
		return mInflate;
	}

	private void readTeacherInfo() {
		// With no stored user the views keep their layout defaults.
		if (user != null) {
			String birthday = user.getBirthday();
			String realName = user.getRealName();
			headPortrait = user.getHeadPortrait();
			int sex = user.getSex();
			// Only 0 selects the girl icon; any other value, such as 1 or 2, shows the boy icon.
			if (sex == 0) {
				mMine_babysex.setImageResource(R.drawable.my_girl_icon_11);
			} else {
				mMine_babysex.setImageResource(R.drawable.my_boy_icon_11);
			}
			mMine_babyname.setText(realName);
			mMine_babybirthday.setText(birthday);
			ImageLoaderUtils.initImage(getActivity(), headPortrait,
					mMine_babyhead, R.drawable.my_tx_icon);
			ImageLoaderUtils.initImage(getActivity(), headPortrait, mine_background, R.drawable.my_tx_icon);
		}
	}

	private void getDataFromServer() {

	}

	private void init() {
		LinearLayout setting = (LinearLayout) mInflate
				.findViewById(R.id.mine_setting);
		setting.setOnClickListener(this);
		LinearLayout mine_xiaoxi = (LinearLayout) mInflate
				.findViewById(R.id.mine_xiaoxi);
		mine_xiaoxi.setOnClickListener(this);
		LinearLayout publish = (LinearLayout) mInflate
				.findViewById(R.id.publish);
		publish.setOnClickListener(this);
		LinearLayout weekplan = (LinearLayout) mInflate
				.findViewById(R.id.weekplan);
		weekplan.setOnClickListener(this);
		ImageView master_iv = (ImageView) mInflate.findViewById(R.id.master_iv);
		TextView master_tv = (TextView) mInflate.findViewById(R.id.master_tv);
		// Type 0 picks the manage label and icon. onClick repeats the same test, so the row's
		// label and the activity it opens agree.
		if (user.getType() == 0) { // 0代表管理员
			master_iv.setImageResource(R.drawable.my_gl_icon);
			master_tv.setText("管理");
		} else { // 普通老师
			master_iv.setImageResource(R.drawable.my_plan_icon1_09);
			master_tv.setText("周计划");
		}

		mMine_babyhead = (ImageView) mInflate.findViewById(R.id.mine_babyhead);
		mMine_babyname = (TextView) mInflate.findViewById(R.id.mine_babyname);
		mMine_babysex = (ImageView) mInflate.findViewById(R.id.mine_babysex);
		mMine_babybirthday = (TextView) mInflate
				.findViewById(R.id.mine_babybirthday);
		mine_background = (ImageView) mInflate.findViewById(R.id.mine_background);
		mMine_babyhead.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mine_xiaoxi:
			startActivity(new Intent(getActivity(), MessageActivity.class));
			MobclickAgent.onEvent(getActivity(), "mine_message");
			break;
		case R.id.publish:
			startActivity(new Intent(getActivity(), MyPublishActivity.class));
			MobclickAgent.onEvent(getActivity(), "mine_released");
			break;
		case R.id.weekplan:
			if (user.getType() == 0) { // 管理员
				startActivity(new Intent(getActivity(), ManagerActivity.class));
			} else { // 普通老师
				startActivity(new Intent(getActivity(), WeekPlanActivity.class));
			}
			break;
		case R.id.mine_setting:
			Intent intent = new Intent(getActivity(), SettingActivity.class);
			startActivity(intent);
			MobclickAgent.onEvent(getActivity(), "mine_set");
			break;
			
		case R.id.mine_babyhead: //点击头像
			// The viewer takes a list of URLs plus a start index; here the list has one entry, so
			// index 0 is the only valid start.
			ArrayList<String> url = new ArrayList<String>();
			url.add(headPortrait);
			Intent imageIntent = new Intent(getActivity(),ImagePagerActivity.class);
			imageIntent.putExtra("image_urls", url);
			imageIntent.putExtra("image_index", 0);
			startActivity(imageIntent);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		user = MyApp.getInstance().readLoginUser();
		readTeacherInfo();
	}
}
