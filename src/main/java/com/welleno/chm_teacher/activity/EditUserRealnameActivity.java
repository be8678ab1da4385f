/*
 * Lets the user edit a real name passed in under the intent extra "realname" and returns the
 * edited text to the caller. onCreate reads the extra before init, so the field starts out holding
 * it. The back icon finishes without a result, while the done label checks the text and, if it is
 * accepted, sets result code 3 with the text under the same key "realname" before finishing.
 */
package com.welleno.chm_teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welleno.chm_teacher.R;
import com.welleno.chm_teacher.util.StringUtils;

/**
 * 编辑用户真实姓名
 *
 */
public class EditUserRealnameActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText name_et;
	private TextView name_completed;
	private String realname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_user_realname);

		realname = getIntent().getStringExtra("realname");
		init();
	}

	private void init() {
		ImageView realname_back = (ImageView) findViewById(R.id.realname_back);
		realname_back.setOnClickListener(this);
		name_et = (EditText) findViewById(R.id.name_et);
		name_et.setText(realname);
		name_completed = (TextView) findViewById(R.id.name_completed);
		name_completed.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.realname_back:
			finish();
			break;
		case R.id.name_completed:
			completed();
			break;
		}
	}

	/**
	 * A text that StringUtils.isBlank rejects only shows a toast and keeps the screen open without
	 * a result.
	 */
	private void completed() {
		String name = name_et.getText().toString();
		if (StringUtils.isBlank(name)) {
			Toast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent();
			intent.putExtra("realname", name);
			setResult(3, intent);
			finish();
		}

	}

}
