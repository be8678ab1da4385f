/*
 * Fills a GridView with video items, each showing a Glide-loaded thumbnail and a checkbox that
 * enforces single selection across the whole list. A checkbox change updates the isSelect flags in
 * mList. A background thread then waits 200 ms and sends message 1 to the handler, which calls
 * notifyDataSetChanged on the thread that created the adapter so every cell redraws from the
 * updated flags.
 */
package com.views;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.welleno.chm_teacher.R;

import java.util.List;

public class ShowSDVideoAdapter extends BaseAdapter{

	private Context mContext;

	private List<VideoForSDInfo> mList;
	
	private int position=-1;
	
	private GridView gridView;
	public ShowSDVideoAdapter(Context context, List<VideoForSDInfo> list,GridView gridView){
		this.mContext = context;
		this.mList = list;
		this.gridView = gridView;
	}
	
	/**
	 * Replaces the list reference without notifying the grid, so the new data appears only after
	 * notifyDataSetChanged.
	 */
	public void setmList(List<VideoForSDInfo> mList) {
		this.mList = mList;
	}

	@Override
	public int getCount() {
		// A null list is reported as empty instead of failing.
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Created without a Looper argument, so it binds to the thread that builds the adapter; that
	 * must be the UI thread, since notifyDataSetChanged runs here.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				notifyDataSetChanged();
				
				break;

			default:
				break;
			}
		}
	};
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call and convertView is ignored, so no earlier listener
		// carries over to another position.
		View childView = LayoutInflater.from(mContext).inflate(R.layout.item_gridview_video_sdcard, 
				null);
		final VideoForSDInfo videoForSDInfo = mList.get(position);
		ImageView videoFrameIm = (ImageView) childView.findViewById(R.id.videoFrameIm);
		// A thumbnail is loaded only when the item has a thumb path; failures of the retriever on
		// the video path are logged and do not stop the Glide load.
		if(videoForSDInfo.getThumbPath() != null){
			
			MediaMetadataRetriever media = new MediaMetadataRetriever();
			try{
				media.setDataSource(videoForSDInfo.getPath()); 
			} catch (Exception e) {
				Log.e("debug", "e44="+e.getMessage());
			}
			try{
				media.release();
			} catch (Exception e) {
				Log.e("debug", "e44="+e.getMessage());
			}
			
			Glide.with(mContext).load(videoForSDInfo.getThumbPath())
			.into(videoFrameIm);
		}
		
		CheckBox chooseVideoCb = (CheckBox) childView.findViewById(R.id.chooseVideoCb);
		// The checked state is set before the listener is attached, so restoring it does not fire
		// onCheckedChanged.
		if(videoForSDInfo.isSelect()){
			chooseVideoCb.setChecked(true);
		}else{
			chooseVideoCb.setChecked(false);
		}
		chooseVideoCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Single selection: with A selected, checking C walks the list and leaves A false,
				// B false and C true, matching items by equals.
				if(isChecked){
					for (VideoForSDInfo v : mList) {
						if(v.equals(videoForSDInfo)){
							v.setSelect(true);						
						}else{
							v.setSelect(false);
						}
					}
				}else{
					// Unchecking clears only this item; the others are already false.
					videoForSDInfo.setSelect(false);
				}
				
				// The refresh is deferred by 200 ms off the UI thread, and an interrupted sleep
				// just sends the message early.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						try{
							Thread.sleep(200);
						}catch(Exception e){
							
						}
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
					}
				}).start();
				
			}
		});
		return childView;
	}
}
