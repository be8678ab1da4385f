/*
 * Both the image and the add label live in every row, and getView toggles which one is visible.
 * This lets any recycled row become either an image tile or the add tile.
 */
package com.welleno.chm_teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welleno.chm_teacher.Constant;
import com.welleno.chm_teacher.R;

import java.util.List;

/**
 * Grid of the picked local images for a new post, followed by an "add" tile while fewer than
 * Constant.MAX_PIC_NUM are picked. The add tile is at position urls.size().
 */
public class PhotoPublishAdapter extends BaseAdapter {

	private Context context;
	private List<String> mUrls;

	public PhotoPublishAdapter(Context context, List<String> urls) {
		this.context = context;
		mUrls = urls;
	}

	public void setUrls(List<String> urls) {
		// Does not refresh the grid; the caller must call notifyDataSetChanged after swapping the
		// list.
		this.mUrls = urls;
	}

	@Override
	public int getCount() {
		// With a limit of 9, for example, 3 picked images give 4 tiles, the last being add. 9
		// picked give 9 tiles and no add tile.
		return mUrls.size() < Constant.MAX_PIC_NUM ? mUrls.size() + 1 : mUrls.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_photo_publish, null);
		}
		ImageView mIv = (ImageView) convertView.findViewById(R.id.photo_publish_iv);
		TextView mAdd = (TextView) convertView.findViewById(R.id.photo_publish_add);
		// Only the add tile has position equal to the list size, and it exists only below the
		// limit, so a full list never reaches this branch.
		if (position == mUrls.size()) {
			// Both views are set on every bind, because the row may be recycled from the other
			// kind of tile.
			mIv.setVisibility(View.GONE);
			mAdd.setVisibility(View.VISIBLE);
		} else {
			mAdd.setVisibility(View.GONE);
			mIv.setVisibility(View.VISIBLE);
			Glide.with(context).load(mUrls.get(position)).centerCrop().into(mIv);
		}
		return convertView;
	}
}
