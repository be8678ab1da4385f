/*
 * Lists praise entries. Each row shows the praising user's avatar, name and time, plus the praised
 * discussion's text and its first picture. setData replaces the list and redraws, and getView
 * reuses recycled rows through a ViewHolder kept in the view's tag, rebinding every field each
 * time.
 */
package com.welleno.chm_teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welleno.chm_teacher.R;
import com.welleno.chm_teacher.bean.PraiseList;
import com.welleno.chm_teacher.util.ImageLoaderUtils;
import com.welleno.chm_teacher.util.ShowEmojiTextView;
import com.welleno.chm_teacher.util.StringUtils;
import com.welleno.chm_teacher.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class DianZanAdapter extends BaseAdapter {

    /**
     * Package-private and held by reference. setData swaps in the caller's list, which must not be
     * null because getCount reads its size.
     */
    List<PraiseList> praises = new ArrayList<>();
    private Context context;

    /**
     * Overwritten on each getView call; only its first element is ever used.
     */
    private List<String> photolist = new ArrayList<>();

    public DianZanAdapter(Context context) {
        this.context = context;
    }


    public void setData(List<PraiseList> praises) {
        this.praises = praises;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return praises.size();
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
        PraiseList praise = praises.get(position);
        ViewHolder viewHolder;
        // Child views are found once per inflated row and cached; recycled rows take the cached
        // holder instead.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.dianzan_lv_item, null);
            viewHolder.mypraise_head = convertView.findViewById(R.id.mypraise_head);
            viewHolder.mypraise_name = convertView.findViewById(R.id.mypraise_name);
            viewHolder.mypraise_time = convertView.findViewById(R.id.mypraise_time);
            viewHolder.default_iv = convertView.findViewById(R.id.default_iv);
            viewHolder.mypraise_connent = convertView.findViewById(R.id.mypraise_connent);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ImageLoaderUtils.initImage(context, praise.getUserHeadPortrait(),viewHolder.mypraise_head, R.drawable.logo2);
        viewHolder.mypraise_name.setText(praise.getUserNickName());
        viewHolder.mypraise_time.setText(praise.getCreatetime());

        final String discussionPics = praise.getDiscussionPics();
        photolist = StringUtils.strToList(discussionPics);
        // An empty picture list resets the view to the default drawable, so a recycled row never
        // keeps an earlier row's picture.
        if (photolist.size()==0){
            viewHolder.default_iv.setImageResource(R.drawable.logo2);
        }else if (photolist.size()>0){
            // The relative picture name is appended to the media base (the system property
            // "chm.mediaurl", by default ".../app/images/"), e.g. "a.jpg" becomes ".../app/images/a.jpg".
            ImageLoaderUtils.initImage(context,System.getProperty("chm.mediaurl","http://img.school-media.example/app/images/")+photolist.get(0),viewHolder.default_iv,R.drawable.logo2);
        }
        // Only the discussion text is bound here, through the emoji-aware view; the praise entry
        // has no text of its own in the row.
        viewHolder.mypraise_connent.setContent(praise.getDiscussionContent());

        return convertView;
    }

    public static class ViewHolder {
        CircleImageView mypraise_head;
        TextView mypraise_name;
        TextView mypraise_time;
        ShowEmojiTextView  mypraise_connent;
        ImageView default_iv;
    }
}
