/*
 * Opens the system video recorder at start, copies the recorded clip into the app's external files
 * directory, saves one frame of it as a JPEG next to it, and returns both paths. onCreate only
 * launches the capture. onActivityResult does the copying and frame extraction, then always
 * finishes the activity.
 */
package com.views;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.provider.MediaStore;

import com.welleno.chm_teacher.activity.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 录制视频：交给系统相机，返回 101（"url" 视频路径，"path" 首帧图片路径），相机出错返回 103
 */
public class CameraActivity extends BaseActivity {
	private static final int REQUEST_VIDEO = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// When no app can handle ACTION_VIDEO_CAPTURE, the activity closes at once with result
			// 103.
			startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), REQUEST_VIDEO);
		} catch (ActivityNotFoundException e) {
			setResult(103);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled capture, or one with no content Uri, sets no result here, so the caller
		// receives the default RESULT_CANCELED.
		if (resultCode == RESULT_OK && data != null && data.getData() != null) {
			try {
				// 复制到本应用目录，得到可用的文件路径
				String name = "VID_" + System.currentTimeMillis();
				// Both files share the timestamp name (VID_<ms>.mp4 and VID_<ms>.jpg), so the
				// image sits beside its video.
				File video = new File(getExternalFilesDir(null), name + ".mp4");
				InputStream in = getContentResolver().openInputStream(data.getData());
				OutputStream out = new FileOutputStream(video);
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) > 0) {
					out.write(buffer, 0, len);
				}
				in.close();
				out.close();
				MediaMetadataRetriever retriever = new MediaMetadataRetriever();
				retriever.setDataSource(video.getPath());
				// The retriever may return null here. Compressing a null frame throws, and the
				// catch below then reports 103.
				Bitmap frame = retriever.getFrameAtTime();
				retriever.release();
				File picture = new File(video.getParent(), name + ".jpg");
				FileOutputStream pictureOut = new FileOutputStream(picture);
				frame.compress(Bitmap.CompressFormat.JPEG, 90, pictureOut);
				pictureOut.close();
				Intent intent = new Intent();
				intent.putExtra("url", video.getPath());
				intent.putExtra("path", picture.getPath());
				setResult(101, intent);
			} catch (Exception e) {
				// Any failure while copying the clip, reading the frame or writing the JPEG ends
				// with 103 and no data.
				setResult(103);
			}
		}
		finish();
	}
}
