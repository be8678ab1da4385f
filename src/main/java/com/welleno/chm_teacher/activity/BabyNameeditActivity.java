/*
 * Shows the name from the realname extra in an edit field. On completion it returns the trimmed
 * text to the caller under babyrealname with result code 2. The back icon only closes the screen,
 * so the caller gets the default cancelled result.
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

/**
 * 修改宝宝真实姓名
 */
public class BabyNameeditActivity extends BaseActivity implements OnClickListener {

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
		ImageView editbaba_realname_back=(ImageView) findViewById(R.id.editbaba_realname_back);
		editbaba_realname_back.setOnClickListener(this);
		TextView editbabaname_completed=(TextView) findViewById(R.id.editbabaname_completed);
		editbabaname_completed.setOnClickListener(this);
		mEditbabaname_et=  (EditText) findViewById(R.id.editbabaname_et);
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
		default:
			break;
		}
	}

	private void completed() {
		String realname=mEditbabaname_et.getText().toString().trim();
		Intent intent=new Intent();
		intent.putExtra("babyrealname", realname);
		// The caller's onActivityResult receives 2 here, not RESULT_OK, so the caller's check has
		// to match this value.
		this.setResult(2, intent);
		finish();
	}

}
