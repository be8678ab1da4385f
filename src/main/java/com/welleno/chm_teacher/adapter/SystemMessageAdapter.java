/*
 * Feeds a ListView with one row per SystemMessage, showing its content and its time text. setData
 * swaps in the list and asks the view to redraw. getCount reports the list's size, and getView
 * inflates item_system_message only when no recycled row is offered, keeping a ViewHolder in the
 * row's tag so later binds skip findViewById.
 */
package com.welleno.chm_teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welleno.chm_teacher.R;
import com.welleno.chm_teacher.bean.SystemMessage;

import java.util.List;

/**
 * System message rows: the message text and its time.
 */
public class SystemMessageAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Null until setData is first called; getCount then reports 0, so getView is not asked for any
	 * row.
	 */
	private List<SystemMessage> mList;

	public SystemMessageAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<SystemMessage> list) {
		this.mList = list;
		// Without this the ListView keeps showing the old rows and count until something else
		// relays it out.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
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
		// position always lies below getCount(), so mList is non-null by the time a row is
		// requested.
		SystemMessage message = mList.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_system_message, null);
			viewHolder.system_message_content = (TextView) convertView.findViewById(R.id.system_message_content);
			viewHolder.system_message_time = (TextView) convertView.findViewById(R.id.system_message_time);
			// The holder travels with the recycled row, and the else branch reads it back instead
			// of looking the children up again.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.system_message_content.setText(message.getContent());
		viewHolder.system_message_time.setText(message.getTimeStr());
		return convertView;
	}

	public static class ViewHolder {
		TextView system_message_content;
		TextView system_message_time;
	}
}
