/*
 * Shows teaching news items with a picture, title and type name. It also opens a chosen item:
 * setPosition stores the index and redraws, and getView starts TopsDetailActivity for the matching
 * row with the item passed as the "news" extra. The selection is then reset to -1.
 */
package com.welleno.chm_teacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welleno.chm_teacher.R;
import com.welleno.chm_teacher.activity.TopsDetailActivity;
import com.welleno.chm_teacher.bean.NewsList;
import com.welleno.chm_teacher.util.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

public class TeachAdapter extends BaseAdapter {
	private List<NewsList> list = new ArrayList<NewsList>();
	private Context context;
	/**
	 * -1 means nothing is selected; any other value is a row index waiting to be opened.
	 */
	private int selectedposition = -1;
	
	public TeachAdapter(Context context) {
		this.context=context;
	}

	/**
	 * Keeps the given list by reference; a null list would fail in getCount.
	 */
	public void setData(List<NewsList> list) {
		this.list=list;
		notifyDataSetChanged();
	}

	/**
	 * Only marks the index and triggers a redraw; the launch itself happens while that row is
	 * bound.
	 */
	public void setPosition(int position) {
			this.selectedposition = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder =null;
		final NewsList newsList = list.get(position);
		// Only a new row is inflated and looked up; a recycled row gets its holder back from the
		// tag.
		if(convertView==null){			
			viewHolder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.jiaoxuefragment_lv_item, null);
			viewHolder.teach_iv=(ImageView)convertView.findViewById(R.id.jiaoxue_iv);
			viewHolder.teach_title=(TextView)convertView.findViewById(R.id.jiaoxue_title);
			viewHolder.teach_type=(TextView)convertView.findViewById(R.id.jiaoxue_type);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		
		// Loads the item's picture, with a built-in drawable as the fallback.
		ImageLoaderUtils.initImage(context,newsList.getPic(), viewHolder.teach_iv, R.drawable.mr_icon_03);
		
		viewHolder.teach_title.setText(newsList.getTitle());
		viewHolder.teach_type.setText(newsList.getTypeName());
		// The selection is acted on while binding, so the detail screen starts whenever the
		// selected row is bound; it then clears the selection, so it starts once per tap.
		if(selectedposition==position){
			Intent intent = new Intent(context, TopsDetailActivity.class);
			intent.putExtra("news", newsList);
			context.startActivity(intent);
			selectedposition = -1;
			
		}
		return convertView;
	}
	
	/**
	 * Holds the picture, title and type views of one teaching row.
	 */
	public static class ViewHolder{
		ImageView teach_iv;
		TextView teach_title,teach_type;
	}
	
}
