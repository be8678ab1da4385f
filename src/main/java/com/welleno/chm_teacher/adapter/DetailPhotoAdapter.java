/*
 * Shows square thumbnails for a list of picture URLs, and a tap opens ImagePagerActivity on the
 * whole list, starting at the tapped picture. Thumbnails load from each URL with a size suffix
 * added, while the pager receives the plain URLs.
 */
package com.welleno.chm_teacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welleno.chm_teacher.R;
import com.welleno.chm_teacher.activity.ImagePagerActivity;
import com.welleno.chm_teacher.util.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

public class DetailPhotoAdapter extends BaseAdapter {
    private Context context;

    /**
     * Replaces the list without calling notifyDataSetChanged, so the grid shows the new URLs only
     * when the caller refreshes it.
     */
    public void setUrls(List<String> urls) {
        this.mUrls = urls;
    }

    private List<String> mUrls;
    
    public DetailPhotoAdapter(Context context,List<String> urls){
        this.context=context;
        this.mUrls = urls;
    }

    @Override
    public int getCount() {
        return mUrls.size();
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
        // Looked up on every call, because no holder is cached in the tag.
        ImageView mPhotoIv = (ImageView) convertView.findViewById(R.id.PhotoIv);

        String sizeSuffix="@300w_300h_1e_1c_75Q.jpg";
        // Only a lone picture gets the larger suffix; with two or more URLs, each one gets the 300
        // suffix.
        if (mUrls.size() == 1){
            sizeSuffix="@400w_400h_1e_1c_75Q.jpg";
        }
        String url = mUrls.get(position) + sizeSuffix;
        ImageLoaderUtils.initImage(context, url, mPhotoIv, R.drawable.logo2);
        mPhotoIv.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                //启动大图浏览
                ArrayList<String> urls = new ArrayList<>();
                for (String urlstring : mUrls) {
                    urls.add(urlstring);
                }
                Intent intent = new Intent(context, ImagePagerActivity.class);
                intent.putExtra("image_urls",urls);
                // position is captured from getView, so the pager opens on the picture that was
                // tapped.
                intent.putExtra("image_index", position);
                context.startActivity(intent);
            }
        });

        return convertView;
    }
}
