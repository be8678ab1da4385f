/*
 * Shows one notice in full by fetching it with the id passed in the "noticeId" extra and rendering
 * its HTML body with inline images. onCreate reads the id and binds the views, and every onResume
 * requests the notice again. A successful response stores it in mNoticeDetail and calls setData to
 * fill in the title, date and content.
 */
package com.welleno.chm_teacher.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welleno.chm_teacher.Constant;
import com.welleno.chm_teacher.R;
import com.welleno.chm_teacher.bean.NoticeDetail;
import com.welleno.chm_teacher.util.MyImageGetter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 通知详情
 * 
 */

public class NoticeDetailActivity extends BaseActivity {
	private int noticeId;
	private ImageView back;
	private TextView title;
	private TextView date;
	private TextView content;
	private NoticeDetail mNoticeDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_noticedetail);
		// A missing extra yields 0, which is still sent as the id.
		noticeId = getIntent().getIntExtra("noticeId", 0);
		initView();
	}

	public void initView() {
		back = (ImageView) findViewById(R.id.noticedl_iv_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title = (TextView) findViewById(R.id.noticedl_tv_title);
		date = (TextView) findViewById(R.id.noticedl_tv_date);
		content = (TextView) findViewById(R.id.noticedl_tv_content);
	}

	@Override
	protected void onResume() {
		super.onResume();
		getData2Server();
	}

	public void getData2Server() {
		OkHttpUtils.post().url(Constant.GET_NOTICEDETAIL).addParams("id", noticeId + "").build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				Toast.makeText(NoticeDetailActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(String response, int id) {
				JSONObject object = JSON.parseObject(response);
				// When the server reports failure, the views keep their previous text and no
				// message appears; only a transport error shows a toast.
				boolean success = object.getBoolean("success");
				if (success) {
					mNoticeDetail = object.getObject("newNotice", NoticeDetail.class);
					setData();
				}
			}
		});
	}

	/**
	 * Reads mNoticeDetail without a null check, so it must only run after a successful response
	 * has set it.
	 */
	public void setData() {
		title.setText(mNoticeDetail.getTitle());
		date.setText(mNoticeDetail.getCreatetime());
		// The content is parsed as HTML, and MyImageGetter, given the content view and the width
		// from getVmWidth, supplies the images for its embedded image tags.
		content.setText(Html.fromHtml(mNoticeDetail.getContent(), new MyImageGetter(this, content, getVmWidth()), null));
	}
}
