/*
 * Collects a free-text feedback message and posts it with the logged-in user's id and token to the
 * problemfeedback endpoint. Input that is blank after trimming is rejected with a toast before any
 * request is made. A success response toasts and closes the screen. A success=false response hands
 * the user to MyApp.getCommonInterface and keeps the screen open.
 */
package com.welleno.chm_teacher.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welleno.chm_teacher.Constant;
import com.welleno.chm_teacher.R;
import com.welleno.chm_teacher.application.MyApp;
import com.welleno.chm_teacher.bean.UserInfo;
import com.welleno.chm_teacher.util.StringUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 问题反馈Activity
 */
public class ProblemFeedbackActivity extends BaseActivity implements View.OnClickListener{
	
	private EditText mQf_edit;
	private TextView mQf_submit;
	private UserInfo user;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the layout is inflated so the window resizes when the soft keyboard opens.
		this.getWindow().setSoftInputMode(   
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);  
		setContentView(R.layout.activity_question);
		// Read once; feedbackQs reads its id and token on each submit.
		user = MyApp.getInstance().readLoginUser();
		init();
	}

	private void init() {
		ImageView question_back = (ImageView) findViewById(R.id.question_back);
		question_back.setOnClickListener(this);
		mQf_edit = (EditText) findViewById(R.id.qf_edit);
		mQf_submit = (TextView) findViewById(R.id.qf_submit);
		mQf_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.question_back:
			this.finish();
			break;
		case R.id.qf_submit:
			feedbackQs();
			break;

		}
	}

	private void feedbackQs() {
		// The keyboard is hidden first, whether or not the input passes the check.
		hideSoftInputView();
		// The trimmed text is both what is checked and what is sent as content.
		String question = mQf_edit.getText().toString().trim();
		if (StringUtils.isBlank(question)) {
			Toast.makeText(this, "忘记填写反馈信息啦", Toast.LENGTH_SHORT).show();
		} else {
			OkHttpUtils.post().url(Constant.problemfeedback)
					.addParams("userId", user.getId() + "")
					.addParams("userToken", user.getUserToken().getSysToken())
					.addParams("content", question).build()
					.execute(new StringCallback() {
						// A network failure only toasts, leaving the typed text in place for
						// another try.
						@Override
						public void onError(Call call, Exception e, int id) {
							// 获取失败
							Toast.makeText(ProblemFeedbackActivity.this,
									"反馈失败", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onResponse(String s, int i) {
							// 获取成功
							JSONObject result = JSON.parseObject(s);
							if (!result.getBoolean("success")) {// success为false
								MyApp.getInstance().getCommonInterface(
										ProblemFeedbackActivity.this, user);
							} else if (result.getBoolean("success")) {// 成功
								Toast.makeText(ProblemFeedbackActivity.this,
										"反馈成功", Toast.LENGTH_SHORT).show();
								// The screen closes only after the server confirms success.
								finish();
							}
						}
					});
		}
	}
}
