/*
 * Renders a short preview of a class discussion's comments. Each row is one line: the author's
 * nickname in a highlight color, followed by the URL-decoded comment text. Replies also name the
 * replied-to user. Every getView call inflates a fresh row view rather than reusing convertView.
 */
package com.welleno.chm_teacher.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welleno.chm_teacher.R;
import com.welleno.chm_teacher.bean.CommentList;
import com.welleno.chm_teacher.util.ShowEmojiTextView;

import java.net.URLDecoder;
import java.util.List;

public class DiscussionClassSubLvAdapter extends BaseAdapter {
    /**
     * Stays null until setData is called, and getCount returns 0 for null. With a list, 7 comments
     * give 4 rows and 2 comments give 2.
     */
    private List<CommentList> mList;
    private Context context;
    public DiscussionClassSubLvAdapter(Context context) {
        this.context=context;
    }
    public void  setData(List<CommentList> data){
        this.mList=data;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // at most four comments are shown
        return mList!=null?(mList.size()<=4?mList.size():4):0;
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
        CommentList comment=mList.get(position);
        // Inflated anew on each call with a null parent, so the row builds no holder and ignores
        // convertView.
        View view = LayoutInflater.from(context).inflate(R.layout.discussion_class_sublv_item, null);

        ShowEmojiTextView  class_sublv_congtent=view.findViewById(R.id.class_sublv_congtent);
        String nickName=comment.getUserNickName();
        String replyNickName=comment.getReplyUserNickName();
        String content=comment.getContent();
        SpannableStringBuilder builder=new SpannableStringBuilder();
        // One span per row, covering the names only; the colon and the content keep the default
        // color.
        ForegroundColorSpan foreground=new ForegroundColorSpan(Color.parseColor("#12bcf0"));
        if (comment.getCommentType()==1){
            builder.append(nickName);
            builder.append("回复");
            builder.append(replyNickName);
            builder.append(":");
            // URLDecoder.decode turns percent escapes back into characters and + into a space,
            // using the platform default charset. content must not be null.
            builder.append(URLDecoder.decode(content));
            // The end index covers both names plus the two characters of 回复. For example, nickname
            // Al and reply name Bo give 2+2+2 = 6, which colors Al回复Bo.
            builder.setSpan(foreground,0, nickName.length()+replyNickName.length()+2, SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
            class_sublv_congtent.setText(builder);
        }else {
            builder.append(nickName);
            builder.append(":");
            builder.append(URLDecoder.decode(content));
            // Only the nickname is colored, so nickname Al colors the first 2 characters.
            builder.setSpan(foreground,0, nickName.length(), SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
            class_sublv_congtent.setText(builder);
        }

        return view;
    }
}
