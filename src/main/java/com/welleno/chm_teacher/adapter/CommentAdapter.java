/*
 * Feeds a ListView with comment rows. setData swaps in a new list and redraws, and getView binds
 * one comment per row, reusing recycled rows through a ViewHolder kept in the view's tag. Each row
 * shows the author's avatar, name and time, the comment text, the text of the discussion it
 * belongs to, and that discussion's first picture. Both images fall back to a bundled drawable.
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
import com.welleno.chm_teacher.bean.CommentList;
import com.welleno.chm_teacher.util.ImageLoaderUtils;
import com.welleno.chm_teacher.util.ShowEmojiTextView;
import com.welleno.chm_teacher.util.StringUtils;
import com.welleno.chm_teacher.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseAdapter {

    /**
     * Starts empty so getCount works before setData. setData stores the caller's list reference,
     * not a copy, so that list must not be null.
     */
    private List<CommentList> comments = new ArrayList<>();
    private Context context;
    /**
     * Scratch list overwritten by every getView call; it carries no state from one row to the
     * next.
     */
    private List<String> photolist = new ArrayList<>();

    public CommentAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<CommentList> comments) {
        this.comments = comments;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return comments.size();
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
        // position comes from the ListView and stays below getCount, so this lookup stays in range
        // as long as the list only changes through setData.
        CommentList comment = comments.get(position);
        ViewHolder viewHolder;
        // A fresh row is inflated and its child views are looked up once. A recycled row takes the
        // holder cached in its tag, so every field below is rebound on each call.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflating with a null parent means the layout params of the XML root are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.comment_lv_item, null);
            viewHolder.mycomment_head = convertView.findViewById(R.id.mycomment_head);
            viewHolder.mycomment_nickname = convertView.findViewById(R.id.mycomment_nickname);
            viewHolder.mycomment_time = convertView.findViewById(R.id.mycomment_time);
            viewHolder.discussioncontent = convertView.findViewById(R.id.discussioncontent);
            viewHolder.mycomment_image= convertView.findViewById(R.id.mycomment_image);
            viewHolder.content = convertView.findViewById(R.id.content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ImageLoaderUtils.initImage(context, comment.getUserHeadPortrait(), viewHolder.mycomment_head, R.drawable.logo2);
        final String discussionPics = comment.getDiscussionPics();
        photolist = StringUtils.strToList(discussionPics);
        // Only the first discussion picture is shown. With none, the image view is reset to the
        // default drawable so a recycled row does not keep the previous row's picture.
        if (photolist.size()==0){
            viewHolder.mycomment_image.setImageResource(R.drawable.logo2);
        }else if (photolist.size()>0){
            // Stored picture names are relative and are appended to the media base (the system
            // property "chm.mediaurl", by default ".../app/images/"), so "a.jpg" becomes ".../app/images/a.jpg".
            ImageLoaderUtils.initImage(context,System.getProperty("chm.mediaurl","http://img.school-media.example/app/images/")+photolist.get(0),viewHolder.mycomment_image,R.drawable.logo2);
        }
        viewHolder.mycomment_nickname.setText(comment.getUserNickName());
        viewHolder.mycomment_time.setText(comment.getCreateDate());
        viewHolder.content.setContent(comment.getContent());
        viewHolder.discussioncontent.setContent(comment.getDiscussionContent());
        return convertView;
    }

    public static class ViewHolder {
        CircleImageView mycomment_head;
        TextView mycomment_nickname;
        TextView mycomment_time;
        ImageView mycomment_image;
        ShowEmojiTextView content;
        ShowEmojiTextView  discussioncontent;
    }
}
