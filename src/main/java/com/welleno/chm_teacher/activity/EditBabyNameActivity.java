/*
 * Lets the user edit a baby's real name: the screen opens showing the name passed in the
 * "realname" extra, and the done button returns the trimmed text under "babyrealname" with result
 * code 2 and closes, while the back button closes without setting a result.
 */
package com.welleno.chm_teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welleno.chm_teacher.R;

public class EditBabyNameActivity extends BaseActivity implements
		OnClickListener {

	private EditText mEditbabaname_et;
	private String mRealname;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baby_nameedit);
		
		mRealname = getIntent().getStringExtra("realname");
		 init();
	}

	private void init() {
		ImageView editbaba_realname_back = (ImageView) findViewById(R.id.editbaba_realname_back);
		editbaba_realname_back.setOnClickListener(this);
		TextView editbabaname_completed = (TextView) findViewById(R.id.editbabaname_completed);
		editbabaname_completed.setOnClickListener(this);
		mEditbabaname_et = (EditText) findViewById(R.id.editbabaname_et);
		mEditbabaname_et.setText(mRealname);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.editbaba_realname_back:
			finish();
			break;
		case R.id.editbabaname_completed:
			completed();
			break;
		}

	}

	/**
	 * The caller must check for result code 2; an empty field still returns an empty string rather
	 * than cancelling.
	 */
	private void completed() {
		String realname = mEditbabaname_et.getText().toString().trim();
		
		Intent intent = new Intent();
		intent.putExtra("babyrealname", realname);
		setResult(2, intent);
		finish();
	}
}
