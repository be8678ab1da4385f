/*
 * Supplies image cells for a photo grid from a list of URL strings, showing at most
 * Constant.MAX_PIC_NUM of them. Tapping a cell opens ImagePagerActivity at that index. The URL
 * list is held by reference and can be swapped with setUrls. setUrls does not notify the grid, so
 * the caller has to refresh it.
 */
package com.welleno.chm_teacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welleno.chm_teacher.Constant;
import com.welleno.chm_teacher.R;
import com.welleno.chm_teacher.activity.ImagePagerActivity;
import com.welleno.chm_teacher.util.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

public class PhotoAdapter extends BaseAdapter {
	
	private Context context;
	private List<String> mUrls;
	
	public PhotoAdapter(Context context, List<String> urls){
		this.context = context;
		mUrls = urls;
	}
	
	public void setUrls(List<String> urls) {
		this.mUrls = urls;
	}

	@Override
	public int getCount() {
		// Caps the cell count, so URLs past the cap get no cell; the tap handler below still
		// passes the whole list to the pager.
		return mUrls.size()<=Constant.MAX_PIC_NUM?mUrls.size():Constant.MAX_PIC_NUM;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_square_imageview, null);
		}
		ImageView mIv = (ImageView) convertView.findViewById(R.id.PhotoIv);
		String sizeSuffix = "@300w_300h_1e_1c_75Q.jpg";
		// A list of exactly one URL requests the larger variant; every other size uses the smaller
		// suffix.
		if (mUrls.size() == 1) {
			sizeSuffix = "@400w_400h_1e_1c_75Q.jpg";
		}
		String imageUrl = mUrls.get(position) + sizeSuffix;
		ImageLoaderUtils.initImage(context, imageUrl, mIv, R.drawable.logo2);
		
		mIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Copied from whatever List was passed in into a fresh ArrayList, which is the
				// type put into the Intent extra.
				ArrayList<String> urls = new ArrayList<String>();
				for (String str : mUrls) {
					urls.add(str);
				}
				
	            Intent intent = new Intent(context, ImagePagerActivity.class);  
	            intent.putExtra("image_urls", urls);  
	            intent.putExtra("image_index", position);  
	            context.startActivity(intent);  
			}
		});
		
		return convertView;
	}
	
}
