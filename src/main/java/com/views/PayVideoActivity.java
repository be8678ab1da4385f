/*
 * Plays one video named by the "videoPath" extra, with standard playback controls. The value is
 * parsed as a Uri when "isUri" is true and used as a file path otherwise.
 */
package com.views;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.welleno.chm_teacher.R;
import com.welleno.chm_teacher.activity.BaseActivity;

/**
 * 播放视频：本地路径或网络地址
 */
public class PayVideoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_video);
		VideoView videoView = (VideoView) findViewById(R.id.video_vv);
		String videoPath = getIntent().getStringExtra("videoPath");
		// The default is false, so a caller passing a network address must set isUri to true.
		if (getIntent().getBooleanExtra("isUri", false)) {
			videoView.setVideoURI(Uri.parse(videoPath));
		} else {
			videoView.setVideoPath(videoPath);
		}
		videoView.setMediaController(new MediaController(this));
		videoView.start();
	}
}
