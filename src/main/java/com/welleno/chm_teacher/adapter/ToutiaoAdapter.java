/*
 * Lists news items with a picture, title and type name, and opens the detail screen for one item
 * once a caller marks its position with setPosition. setPosition only records the position and
 * requests a redraw. The launch happens in getView when that position is bound, passing the
 * NewsList under the "news" extra to TopsDetailActivity. The mark is then reset to -1.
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

public class ToutiaoAdapter extends BaseAdapter {

    /**
     * -1 matches no row position, so nothing opens until setPosition supplies a valid index.
     */
    private int selectedposition=-1;
    private List<NewsList> list=new ArrayList<NewsList>();
    private Context        context;
    public ToutiaoAdapter(Context context)
    {
        this.context = context;
    }
    /**
     * The detail screen opens during the bind that the redraw triggers, not here. A position whose
     * row is never bound again opens nothing.
     */
    public void setPosition(int position)
    {
        this.selectedposition=position;
        notifyDataSetChanged();
    }

    public void setData(List<NewsList> list)
    {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return list.size();
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        NewsList newslist=list.get(position);
        final ViewHolder viewHolder;
        // A new row gets its three views looked up once and cached in its tag. A recycled row
        // reads them back from the tag.
        if (convertView==null)
        {
            viewHolder=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.toutiaofragment_lv_item,null);
            viewHolder.topnews_iv=(ImageView)convertView.findViewById(R.id.topnews_iv);
            viewHolder.topnews_title=(TextView)convertView.findViewById(R.id.topnews_title);
            viewHolder.topnews_type=(TextView)convertView.findViewById(R.id.topnews_type);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder=(ViewHolder)convertView.getTag();
        }
        // The picture, title and type are reset on every bind, so a recycled row never keeps the
        // previous item's content.
        ImageLoaderUtils.initImage(context,newslist.getPic(),viewHolder.topnews_iv,R.drawable.mr_icon_03);
        viewHolder.topnews_title.setText(newslist.getTitle());
        viewHolder.topnews_type.setText(newslist.getTypeName());
        if (selectedposition==position){

            Intent intent=new Intent(context,TopsDetailActivity.class);
            // The whole NewsList object travels in the intent, which requires it to be
            // Serializable or Parcelable.
            intent.putExtra("news",newslist);
            context.startActivity(intent);
            // Clearing the mark right after the launch stops later binds of the same row, such as
            // from scrolling, from opening the screen again.
            selectedposition=-1;
        }
        return convertView;
    }
        public static class ViewHolder
        {
            ImageView topnews_iv;
            TextView topnews_title;
            TextView topnews_type;
        }
}
