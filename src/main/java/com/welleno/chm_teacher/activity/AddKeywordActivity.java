/*
 * Lets the user type a keyword and posts it, with the logged-in user's school id, to the
 * add-keyword endpoint. The back icon closes the screen, and the submit text starts the request.
 * When a reply arrives, its JSON success flag decides what happens: either the server's info
 * message is shown, or the add is confirmed and the screen closes. A network error only shows a
 * failure toast and leaves the screen open for another try.
 */
package com.welleno.chm_teacher.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 设置关键字页面
 */
public class AddKeywordActivity extends BaseActivity implements OnClickListener {

	private EditText addkeyword_edit;
	private TextView addkeyword_submit;
	/**
	 * Shadows the user field of BaseActivity; it is set in onCreate before init, so sure() can
	 * read the school id from it.
	 */
	private UserInfo user;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_keyword);
		user=MyApp.getInstance().readLoginUser();
		init();
	}

	private void init() {
		ImageView addkeyword_back=(ImageView) findViewById(R.id.addkeyword_back);
		addkeyword_back.setOnClickListener(this);
		addkeyword_edit=(EditText) findViewById(R.id.addkeyword_edit);
		addkeyword_submit=(TextView) findViewById(R.id.addkeyword_submit);
		addkeyword_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addkeyword_back:
			finish();
			break;
		case R.id.addkeyword_submit:
			sure();
			break;
		default:
			break;
		}
	}

	private void sure() {
		// Surrounding spaces are trimmed, and the rest is sent unchanged as the keyword parameter.
		String content=addkeyword_edit.getText().toString().trim();
		OkHttpUtils.post()
        .url(Constant.addkeyword)
        .addParams("schoolId", user.getSchoolId()+"")//学校id
        .addParams("keyword",content)//关键字
        .build()
        .execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				Toast.makeText(AddKeywordActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(String response, int id) {
				JSONObject result = JSON.parseObject(response);
				// When success is false, the server's info field carries the reason that is shown.
				if (!result.getBoolean("success")) {
					Toast.makeText(AddKeywordActivity.this, result.getString("info"), Toast.LENGTH_SHORT).show();
				} else if(result.getBoolean("success")) {
					Toast.makeText(AddKeywordActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		});
	}

}
