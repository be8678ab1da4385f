/*
 * Lets the user pick a video from the device's media library, or record one, and passes the chosen
 * path to ReleaseActivity. setVideoList queries MediaStore on a worker thread, fills videoList and
 * posts message 1001. mHandler then refreshes the grid and starts getThumb, whose own thread saves
 * a thumbnail for each entry that lacks one and posts 1002 after each. The video-area click checks
 * permissions and opens CameraActivity, and the result code it returns picks the next step.
 */
package com.views;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.utils.ImageFactory;
import com.welleno.chm_teacher.R;
import com.welleno.chm_teacher.activity.BaseActivity;
import com.welleno.chm_teacher.activity.ReleaseActivity;
import com.welleno.chm_teacher.util.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ChooseActivity extends BaseActivity {
	/**
	 * Written by the worker threads of setVideoList and getThumb and shown on the main thread
	 * through the adapter, which gets this same list in initView. Entries are only appended, never
	 * cleared, so each setVideoList run adds every video again.
	 */
	private List<VideoForSDInfo> videoList = new ArrayList<VideoForSDInfo>();
	private ImageView iv_photo;
	private ShowSDVideoAdapter adapter;
	private GridView videoGv;
	private MediaMetadataRetriever media;
	/**
	 * Serves both as the permission request code and as the request code for CameraActivity.
	 */
	private final int GET_PERMISSION_REQUEST = 100;
	private final int LIST_PERMISSION_REQUEST = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose);
		iv_photo = (ImageView) findViewById(R.id.iv_photo);
		findViewById(R.id.rl_video).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("devtag", "4141444");
				getPermissions();
			}
		});

		// Runs before initView, yet the adapter exists in time, because message 1001 is handled on
		// the main thread only after onCreate returns.
		setVideoList();

		initView();

		bindEvent();
	}

	private void initView() {
		videoGv = (GridView) findViewById(R.id.videoGv);
		adapter = new ShowSDVideoAdapter(this, videoList, videoGv);
		videoGv.setAdapter(adapter);
	}

	/**
	 * Below API 23, or once write storage, audio and camera are all granted, opens CameraActivity
	 * for a result. Otherwise it asks for all three, and onRequestPermissionsResult opens the
	 * camera if every one is granted.
	 */
	private void getPermissions() {

		if (Build.VERSION.SDK_INT >= 23) {
			if (ContextCompat.checkSelfPermission(ChooseActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
					ContextCompat.checkSelfPermission(ChooseActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED ||
					ContextCompat.checkSelfPermission(ChooseActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				// 没有获取到权限，需要请求权限
				ActivityCompat.requestPermissions(ChooseActivity.this,
						new String[]{
								Manifest.permission.WRITE_EXTERNAL_STORAGE,
								Manifest.permission.RECORD_AUDIO,
								Manifest.permission.CAMERA
						}, GET_PERMISSION_REQUEST);
			} else {
				Intent intent = new Intent(ChooseActivity.this, CameraActivity.class);
				startActivityForResult(intent, GET_PERMISSION_REQUEST);
			}
		} else {
			Intent intent = new Intent(ChooseActivity.this, CameraActivity.class);
			startActivityForResult(intent, GET_PERMISSION_REQUEST);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The branch is chosen by resultCode, not requestCode: 101 forwards the returned url as
		// videoPath and path as path to ReleaseActivity, then closes this screen.
		if (resultCode == 101) {//照片
			Log.i("CJT", "picture");
			String path = data.getStringExtra("path");
			String url = data.getStringExtra("url");
			Intent i = new Intent(ChooseActivity.this, ReleaseActivity.class);
			i.putExtra("videoPath", url);
			i.putExtra("path", path);
			i.putExtra("ttype", "发布视频");
			i.putExtra("isFirst", "1");

			ChooseActivity.this.startActivity(i);
			finish();
		}
		if (resultCode == 102) {
			Log.i("CJT", "video");
			data.getStringExtra("path");
		}
		if (resultCode == 103) {//相机结果
			Toast.makeText(this, "请检查相机权限~", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	@TargetApi(Build.VERSION_CODES.M)
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The list loader's request: once everything is granted, the list loads again.
		if (requestCode == LIST_PERMISSION_REQUEST && grantResults.length >= 3) {
			// A storage denial counts once and an audio-or-camera denial counts once; only whether
			// the total is zero matters, and the length check keeps indexes 0 to 2 in range.
			int deniedCount = 0;
			if (!(grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
				deniedCount++;
			}
			if (!(grantResults[1] == PackageManager.PERMISSION_GRANTED) || !(grantResults[2] == PackageManager.PERMISSION_GRANTED)) {
				deniedCount++;
			}
			if (deniedCount == 0) {
				setVideoList();
			} else {
				Toast.makeText(this, "请到设置-权限管理中开启", Toast.LENGTH_SHORT).show();
			}
		}
		if (requestCode == GET_PERMISSION_REQUEST) {
			// An empty result array, which the system returns when the request is interrupted,
			// skips this branch.
			if (grantResults.length >= 1) {
				int deniedCount = 0;
				// 获取存储权限失败
				if (!(grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
					deniedCount++;
				}
				// 获取麦克风权限失败
				if (!(grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
					deniedCount++;
				}

				// 获取摄像头权限失败
				if (!(grantResults[2] == PackageManager.PERMISSION_GRANTED)) {
					deniedCount++;
				}
				if (deniedCount == 0) {
					Intent intent = new Intent(ChooseActivity.this, CameraActivity.class);
					startActivityForResult(intent, GET_PERMISSION_REQUEST);
				} else {
					Toast.makeText(this, "请到设置-权限管理中开启", Toast.LENGTH_SHORT).show();
					return;
				}
			}
		}
	}

	private void setVideoList() {
		// Shown here and closed only at the end of getThumb's thread. The null-cursor,
		// permission-missing and loaded paths all post 1001, which starts getThumb, so the dialog
		// stays up through both loading and thumbnail generation.
		LoadingDialog.showLoadingDialog(this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String[] thumbColumns = new String[]{MediaStore.Video.Thumbnails.DATA,
						MediaStore.Video.Thumbnails.VIDEO_ID};
				String[] mediaColumns = new String[]{MediaStore.Video.Media._ID,
						MediaStore.Video.Media.DATA,
						MediaStore.Video.Media.TITLE,
						MediaStore.Video.Media.MIME_TYPE,
						MediaStore.Video.Media.DISPLAY_NAME};
				// The library is read only on API 23 and above; older devices skip to message 1001
				// with an empty list.
				if (Build.VERSION.SDK_INT >= 23) {
					if (ContextCompat.checkSelfPermission(ChooseActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
							ContextCompat.checkSelfPermission(ChooseActivity.this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED &&
							ContextCompat.checkSelfPermission(ChooseActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
						// Selects every video on external storage, with no filter or sort order.
						// Cursors from managedQuery are managed by the activity, and none is
						// closed here.
						Cursor cursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
								mediaColumns,
								null,
								null,
								null
						);
						// The toast is posted to the UI thread because this plain worker thread
						// has no Looper; the return skips the second 1001 message further down.
						if (cursor == null) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(ChooseActivity.this, "没有找到可播放视频文件", Toast.LENGTH_SHORT).show();
								}
							});
							mHandler.sendEmptyMessage(1001);
							return;
						}
						if (cursor.moveToFirst()) {
							do {
								VideoForSDInfo videoInfo = new VideoForSDInfo();
								int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));

								// Looks up the thumbnail row whose VIDEO_ID equals this video's
								// _ID. When there is none, thumbPath stays unset and getThumb
								// generates one later.
								Cursor thumbCursor = managedQuery(
										MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
										thumbColumns,
										MediaStore.Video.Thumbnails.VIDEO_ID + "=" + id,
										null,
										null
								);

								if (thumbCursor.moveToFirst()) {
									videoInfo.setThumbPath(thumbCursor.getString(thumbCursor
											.getColumnIndex(MediaStore.Video.Thumbnails.DATA)));
								}
								// A failure in any column read or in the duration step is logged,
								// for example when extractMetadata returns null and parseDouble
								// throws. The entry is still added with the fields set before the
								// failure.
								try {
									videoInfo.setPath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)));
									videoInfo.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE)));
									videoInfo.setDisplayName(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME)));
									videoInfo.setMimeType(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE)));
									MediaMetadataRetriever mmr = new MediaMetadataRetriever();
									mmr.setDataSource(videoInfo.getPath());
									String duration = mmr
											.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION); // 播放时长单位为毫秒
									mmr.release();
									// Duration is in milliseconds, so "12500" becomes 12500.0,
									// which bindEvent reads as 12.5 seconds.
									videoInfo.setTimelength(Double.parseDouble(duration));
								} catch (Exception e) {
									Log.e("devtag", "e56=" + e.getMessage());

								}
								videoList.add(videoInfo);
							} while (cursor.moveToNext());
						}
					} else {
						// Asked from the worker thread; the answer comes back with
						// LIST_PERMISSION_REQUEST, and onRequestPermissionsResult reloads the list
						// once all three are granted.
						ActivityCompat.requestPermissions(ChooseActivity.this,
								new String[]{
										Manifest.permission.WRITE_EXTERNAL_STORAGE,
										Manifest.permission.RECORD_AUDIO,
										Manifest.permission.CAMERA
								}, LIST_PERMISSION_REQUEST);
					}
				}
				Message msg = new Message();
				msg.what = 1001;
				mHandler.sendMessage(msg);
			}
		}
		).start();
	}

	/**
	 * Created on the main thread during construction, so handleMessage runs there and may touch
	 * the adapter. Message 1001 follows the list load, and 1002 follows each saved thumbnail.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1001:
					adapter.notifyDataSetChanged();
					getThumb();
					break;
				case 1002:
					adapter.setmList(videoList);
					adapter.notifyDataSetChanged();
					break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * For each entry with a blank thumbnail path, derives a path beside the video and grabs a
	 * MINI_KIND frame. It hands the frame to ImageFactory.ratioAndGenThumb with 200 and 200, then
	 * posts 1002 after each success.
	 */
	public void getThumb() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < videoList.size(); i++) {
					if (!StringUtils.isNotBlank(videoList.get(i).getThumbPath())) {
						Log.i("test", videoList.get(i).getPath());

						// Everything before the file name's last dot is kept: "/sdcard/a.mp4" becomes
						// "/sdcard/a_thumb.jpg", and "/sdcard/x.y/a.mp4" becomes
						// "/sdcard/x.y/a_thumb.jpg".
						String[] temp = videoList.get(i).getPath().split("\\.(?=[^./]*$)");
						Log.i("test", temp[0]);
						// Set before the frame is made, so a video whose frame cannot be read
						// still keeps this path and is skipped on later passes.
						videoList.get(i).setThumbPath(temp[0] + "_thumb.jpg");
						Bitmap bitmap;
						try {
							bitmap = ThumbnailUtils.createVideoThumbnail(videoList.get(i).getPath(), MediaStore.Images.Thumbnails.MINI_KIND);
							if (bitmap != null) {
								ImageFactory.ratioAndGenThumb(bitmap, videoList.get(i).getThumbPath(), 200, 200);
								Message msg = new Message();
								msg.what = 1002;
								mHandler.sendMessage(msg);
							}
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}


					}
				}
				// Closes the dialog opened in setVideoList, from this worker thread, once every
				// entry has been visited.
				LoadingDialog.closeLoadingDialog();
			}
		}
		).start();


	}

	/**
	 * For each selected entry, the complete button first writes the entry's first frame and then
	 * checks its duration. 12500 ms gives 12.5, which is over 10, so the video is refused; 10000
	 * ms gives 10.0, which passes, so the video is sent.
	 */
	private void bindEvent() {
		findViewById(R.id.completeBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				for (VideoForSDInfo v : videoList) {
					if (v.isSelect()) {
						// The returned image path is not used; the call only overwrites the saved
						// frame file.
						getFirstFrame(v.getPath());
						// finish does not end the loop, so a later selected entry within the limit
						// also starts ReleaseActivity.
						if (v.getTimelength() / 1000 > 10) {
							Toast.makeText(ChooseActivity.this, "视频时常不能超过10秒", Toast.LENGTH_SHORT).show();
							continue;
						}
						Intent intent = new Intent(ChooseActivity.this, ReleaseActivity.class);
						intent.putExtra("videoPath", v.getPath());
						intent.putExtra("isFirst", "1");
						intent.putExtra("ttype", "发布视频");
						startActivity(intent);
						finish();
					}
				}
			}
		});


		videoGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				Intent intent = new Intent(ChooseActivity.this, PayVideoActivity.class);
				intent.putExtra("videoPath", videoList.get(position).getPath());
				intent.putExtra("isUri", true);
				startActivity(intent);
			}
		});
	}

	/**
	 * Returns an empty string when the file is missing, when setDataSource fails or when no frame
	 * comes back. Otherwise it saves a frame picked by the retriever through saveImage and returns
	 * that path.
	 */
	private String getFirstFrame(String videoPath) {
		MediaMetadataRetriever mmr = new MediaMetadataRetriever();
		File file = new File(videoPath);
		if (file.exists()) {
			try {
				mmr.setDataSource(file.getAbsolutePath());
			} catch (Exception e) {
				return "";
			}
			Bitmap bitmap = mmr.getFrameAtTime();
			try {
				mmr.release();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (bitmap != null) {
				return saveImage(bitmap);
			}
		}
		return "";

	}


	/**
	 * Writes the bitmap as a quality-100 JPEG to one fixed file in a hiphop folder on external
	 * storage, replacing the previous frame. The path is returned even when writing fails, since
	 * those exceptions are only printed.
	 */
	private String saveImage(Bitmap bmp) {
		File appDir = new File(Environment.getExternalStorageDirectory(), "hiphop");
		if (!appDir.exists()) {
			appDir.mkdir();
		}
		String fileName = "hiphopim.jpg";
		File file = new File(appDir, fileName);
		try {
			FileOutputStream fos = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return Environment.getExternalStorageDirectory() + "/hiphop/" + fileName;
	}

	/**
	 * Asks for read storage with request code 0 only when it is missing and no rationale is due;
	 * code 0 matches neither branch of onRequestPermissionsResult.
	 */
	@SuppressLint("NewApi")
	private void requestReadExternalPermission() {
		if (checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			if (!shouldShowRequestPermissionRationale(android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
				requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 0x00);
			}
		}
	}
}
