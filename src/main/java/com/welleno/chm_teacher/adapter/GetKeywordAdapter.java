/*
 * Lists Keyword objects by their text, with a delete control on each row. Delete posts the
 * keyword's id and the logged-in user's school id to Constant.deletekeyword. Only when the JSON
 * reply reports success is that keyword removed from the list and the rows refreshed.
 */
package com.welleno.chm_teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welleno.chm_teacher.Constant;
import com.welleno.chm_teacher.R;
import com.welleno.chm_teacher.application.MyApp;
import com.welleno.chm_teacher.bean.Keyword;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

/**
 * Sensitive keyword rows; each row's delete button removes the keyword on the server and then
 * from the list.
 */
public class GetKeywordAdapter extends BaseAdapter {

	private Context context;
	private List<Keyword> mList;

	public GetKeywordAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Holds the caller's list itself, so a delete also removes the item from the caller's list.
	 */
	public void setData(List<Keyword> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Until setData is called the list is null, and the adapter shows no rows.
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId return fixed values; rows are built directly from mList.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Keyword keyword = mList.get(position);
		ViewHolder viewHolder;
		// New rows cache their two TextViews in a ViewHolder tag, and recycled rows read that tag
		// back instead of searching the views again.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_keyword, null);
			viewHolder.keyword_tv = (TextView) convertView.findViewById(R.id.keyword_tv);
			viewHolder.keyword_delete = (TextView) convertView.findViewById(R.id.keyword_delete);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.keyword_tv.setText(keyword.getKeyword());
		// The listener is replaced on every bind, so a recycled row's button deletes the keyword
		// it now shows rather than an earlier one.
		viewHolder.keyword_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteKeyword(keyword);
			}
		});
		return convertView;
	}

	//删除敏感词
	private void deleteKeyword(final Keyword keyword) {
		// Numbers are sent as text by appending an empty string; for example, id 12 becomes "12".
		OkHttpUtils.post().url(Constant.deletekeyword)
				.addParams("id", keyword.getId() + "")
				.addParams("schoolId", MyApp.getInstance().readLoginUser().getSchoolId() + "")
				.build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(String response, int id) {
				JSONObject result = JSON.parseObject(response);
				// A failed reply shows the server's "info" text and leaves the list unchanged.
				if (!result.getBoolean("success")) {
					Toast.makeText(context, result.getString("info"), Toast.LENGTH_SHORT).show();
				} else {
					// Removes the first element equal to the keyword captured at bind time, so a
					// row disappears only after the server confirms the delete.
					mList.remove(keyword);
					notifyDataSetChanged();
				}
			}
		});
	}

	public static class ViewHolder {
		TextView keyword_tv;
		TextView keyword_delete;
	}
}
