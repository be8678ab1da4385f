/*
 * Lets the user edit a nickname passed in under the intent extra "nickName" and hands the edited
 * text back to the caller. onCreate reads the extra before init, so the field starts out holding
 * it. The back icon closes without setting a result, while the done label checks the text and, if
 * it is accepted, sets result code 2 with the text under "nickname2" before finishing.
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
 * 编辑昵称
 * 
 */

public class EditNickNameActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText nickname_et;
	private TextView completed_tv;
	private String nickName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_nick_name);

		nickName = getIntent().getStringExtra("nickName");
		init();
	}

	private void init() {
		ImageView nickname_back = (ImageView) findViewById(R.id.nickname_back);
		nickname_back.setOnClickListener(this);
		nickname_et = (EditText) findViewById(R.id.nickname_et);
		nickname_et.setText(nickName);
		completed_tv = (TextView) findViewById(R.id.completed_tv);
		completed_tv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nickname_back:
			finish();
			break;
		case R.id.completed_tv:
			completed();
			break;
		}
	}

	/**
	 * A text that StringUtils.isBlank rejects only shows a toast; the screen stays open and no
	 * result is set.
	 */
	private void completed() {
		String name = nickname_et.getText().toString();
		if (StringUtils.isBlank(name)) {
			Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent();
			intent.putExtra("nickname2", name);
			setResult(2, intent);
			finish();
		}

	}

}
