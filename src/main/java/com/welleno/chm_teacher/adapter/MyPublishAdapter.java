/*
 * Builds the rows of the user's own posts from Discussion_List items, with recycled row views
 * keeping their child views in a ViewHolder. Each bind fills in the text, date and counts. It then
 * shows one square first-frame image when the post has a video, or a grid of the post's picture
 * addresses otherwise. Both media layouts are sized from the vmWidth given at construction.
 */
package com.welleno.chm_teacher.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welleno.chm_teacher.R;
import com.welleno.chm_teacher.bean.Discussion_List;
import com.welleno.chm_teacher.util.ShowEmojiTextView;
import com.welleno.chm_teacher.util.StringUtils;
import com.welleno.chm_teacher.widget.NoScrollGridView;

import java.util.List;

/**
 * The user's own posts: text, the photo grid (or the video's first frame), date and the praise
 * and comment counts. The Handler is not used: these rows send no events.
 */
public class MyPublishAdapter extends BaseAdapter {

	private Context context;
	private List<Discussion_List> mList;
	/**
	 * Pixel width the media is sized from: half of it for the video image, two thirds for grids of
	 * one or four photos.
	 */
	private int vmWidth;

	public MyPublishAdapter(Context context, Handler handler, List<Discussion_List> mList, int vmWidth) {
		this.context = context;
		this.mList = mList;
		this.vmWidth = vmWidth;
	}

	public void setData(List<Discussion_List> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list shows no rows; setData can supply one later.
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Discussion_List list = mList.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_my_publish, null);
			viewHolder.mypublish_content = (ShowEmojiTextView) convertView.findViewById(R.id.mypublish_content);
			viewHolder.mypublish_gv = (NoScrollGridView) convertView.findViewById(R.id.mypublish_gv);
			viewHolder.mypublish_video = (ImageView) convertView.findViewById(R.id.mypublish_video);
			viewHolder.mypublish_date = (TextView) convertView.findViewById(R.id.mypublish_date);
			viewHolder.mypublish_praise = (TextView) convertView.findViewById(R.id.mypublish_praise);
			viewHolder.mypublish_comment = (TextView) convertView.findViewById(R.id.mypublish_comment);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.mypublish_content.setContent(list.getContent());
		viewHolder.mypublish_date.setText(list.getCreateDateStr());
		viewHolder.mypublish_praise.setText("赞 " + list.getPraiseCount());
		viewHolder.mypublish_comment.setText("评论 " + list.getCommentCount());

		// Parsed before the branch, but used only when the post has no video.
		List<String> urls = StringUtils.strToList(list.getPics());
		// As in the feed rows, a video replaces the photos.
		if (!TextUtils.isEmpty(list.getVideo())) {
			// Each branch sets both visibilities, because a recycled row may last have shown the
			// other kind of post.
			viewHolder.mypublish_gv.setVisibility(View.GONE);
			viewHolder.mypublish_video.setVisibility(View.VISIBLE);
			// The frame is shown as a square half the width, for example 540 × 540 px for a
			// vmWidth of 1080. A failed load shows R.drawable.logo2 instead.
			viewHolder.mypublish_video.setLayoutParams(new LinearLayout.LayoutParams(vmWidth / 2, vmWidth / 2));
			Glide.with(context).load(list.getVideoFirstPic()).error(R.drawable.logo2).into(viewHolder.mypublish_video);
		} else {
			viewHolder.mypublish_video.setVisibility(View.GONE);
			// An empty list hides the grid, though it still gets an empty PhotoAdapter below.
			viewHolder.mypublish_gv.setVisibility(urls.size() == 0 ? View.GONE : View.VISIBLE);
			// One photo in one column, four in 2 × 2, otherwise three columns.
			viewHolder.mypublish_gv.setNumColumns(urls.size() == 1 ? 1 : urls.size() == 4 ? 2 : 3);
			// One or four photos narrow the grid to two thirds of vmWidth, for example 720 px of
			// 1080. Every other count uses the full width.
			int width = urls.size() == 1 || urls.size() == 4 ? vmWidth * 2 / 3 : LinearLayout.LayoutParams.MATCH_PARENT;
			viewHolder.mypublish_gv.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
			// A new PhotoAdapter on every bind replaces whatever photos a recycled row was
			// showing.
			viewHolder.mypublish_gv.setAdapter(new PhotoAdapter(context, urls));
		}
		return convertView;
	}

	public static class ViewHolder {
		ShowEmojiTextView mypublish_content;
		NoScrollGridView mypublish_gv;
		ImageView mypublish_video;
		TextView mypublish_date;
		TextView mypublish_praise;
		TextView mypublish_comment;
	}
}
