/*
 * Shows recommended news rows with a picture, title and type name, and launches TopsDetailActivity
 * for the item at the position given to setPosition. The launch is deferred to getView, which runs
 * for that row after setPosition asks for a redraw. The item goes under the "news" extra, and the
 * mark is then cleared to -1 so the screen opens once per call.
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

public class TuijianAdapter extends BaseAdapter {

    private List<NewsList> list = new ArrayList<NewsList>();
    private Context context;
    /**
     * -1 is never a row index, so no launch happens before setPosition is called.
     */
    private int selectedposition=-1;


    public TuijianAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<NewsList> list) {
        this.list = list;
        notifyDataSetChanged();
    }
    /**
     * Only records the index and redraws. The activity starts when getView next binds a row whose
     * position equals this value.
     */
    public void setPosition(int position)
    {
        this.selectedposition=position;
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
        NewsList newsList = list.get(position);
        final ViewHolder viewHolder;
        // Inflation and the three view lookups happen only for new rows. Recycled rows take the
        // cached ViewHolder from their tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.tuijianfragment_lv_item, null);
            viewHolder.tuijian_iv = (ImageView) convertView.findViewById(R.id.tuijian_iv);
            viewHolder.tuijian_title = (TextView) convertView.findViewById(R.id.tuijian_title);
            viewHolder.tuijian_type = (TextView) convertView.findViewById(R.id.tuijian_type);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Every field is rewritten on each bind, so recycled views show only the current item.
        ImageLoaderUtils.initImage(context,newsList.getPic(),viewHolder.tuijian_iv,R.drawable.mr_icon_03);
        viewHolder.tuijian_title.setText(newsList.getTitle());
        viewHolder.tuijian_type.setText(newsList.getTypeName());
        if (selectedposition==position){
            Intent intent=new Intent(context,TopsDetailActivity.class);
            // Requires NewsList to be Serializable or Parcelable, since the object itself is put
            // into the intent.
            intent.putExtra("news",newsList);
            context.startActivity(intent);
            // Reset after the launch so that rebinding this row, for instance while scrolling,
            // does not open the detail screen a second time.
            selectedposition=-1;
        }
        return convertView;
    }
            public static class ViewHolder
        {
            ImageView tuijian_iv;
            TextView tuijian_title;
            TextView tuijian_type;
        }
}
