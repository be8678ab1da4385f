/*
 * Shows a grid of relations fetched from the server. onCreate wires the back button and the grid
 * adapter in init, then posts one request. The response replaces the list field and tells the
 * adapter to redraw. GridAdapter reads that field on each call, so its cells follow whichever list
 * is current. The back button finishes the activity, and a failed request only shows a toast.
 */
package com.welleno.chm_teacher.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.welleno.chm_teacher.Constant;
import com.welleno.chm_teacher.R;
import com.welleno.chm_teacher.bean.AllRelation;
import com.welleno.chm_teacher.util.ImageLoaderUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ChooseRelativeActivity extends BaseActivity implements
		View.OnClickListener {

	private GridAdapter mGridAdapter;
	private ArrayList<Integer> imgs = new ArrayList<Integer>();
	private ArrayList<String> names = new ArrayList<String>();
	private DisplayImageOptions options;
	/**
	 * Starts empty, so the grid has no cells until the response arrives; onResponse swaps in a new
	 * list rather than filling this one.
	 */
	private List<AllRelation> list = new ArrayList<AllRelation>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_relative);
		// init must run first because it creates mGridAdapter, which the response callback uses.
		init();
		getDataFromServer();
	}

	private void getDataFromServer() {
		OkHttpUtils.post().url(Constant.allRelation).build()
				.execute(new StringCallback() {

					@Override
					public void onError(Call call, Exception e, int id) {
						Toast.makeText(ChooseRelativeActivity.this, "获取失败", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onResponse(String response, int id) {
						// Only a response whose success field is true changes the grid; otherwise
						// the current list stays as it is.
						JSONObject result = JSON.parseObject(response);
						boolean success = result.getBoolean("success");
						if (success) {
							if (result.getBoolean("success")) {
								String listStr = result.getString("list");
								// Assigning the field is enough for the adapter, since getCount
								// and getView read list on each call rather than keeping their own
								// copy.
								list = JSONArray.parseArray(listStr,
										AllRelation.class);
								mGridAdapter.notifyDataSetChanged();
							}

						}

					}
				});

	}

	private void init() {

		ImageView chooserelative_back = (ImageView) findViewById(R.id.chooserelative_back);
		chooserelative_back.setOnClickListener(this);

		GridView gv = (GridView) findViewById(R.id.choose_relative_gv);
		mGridAdapter = new GridAdapter();
		gv.setAdapter(mGridAdapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chooserelative_back:
			finish();
			break;
		}

	}

	/**
	 * Backed by the activity's list field: getCount gives its size, and each grid position maps to
	 * the same index in it.
	 */
	class GridAdapter extends BaseAdapter {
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
		public View getView(int position, View convertView, ViewGroup parent) {

			AllRelation allRelation = list.get(position);
			// A fresh cell is inflated on every call, then filled from the relation's pic and
			// name, with the launcher icon drawable passed along to ImageLoaderUtils.
			View v = getLayoutInflater().inflate(
					R.layout.chooserelative_gv_item, null);
			ImageView iv = (ImageView) v.findViewById(R.id.choose_relative_iv);
			TextView tv = (TextView) v.findViewById(R.id.choose_relative_tv);
			ImageLoaderUtils.initImage(ChooseRelativeActivity.this,
					allRelation.getPic(), iv, R.drawable.ic_launcher);
			tv.setText(allRelation.getName());
			return v;
		}
	}
}
