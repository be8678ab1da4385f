/*
 * Lists the comments under a class discussion and lets a row be deleted through the server.
 * getView binds avatar, name, text and time, shows a delete icon only when the ids match, and
 * wires the row's delete area to delete. delete posts the user id, token, discussion id and
 * comment id to the delete endpoint. A successful reply takes the comment out of the in-memory
 * list and redraws; any other outcome only shows a toast. A flag set from outside hides or shows
 * every row.
 */
package com.welleno.chm_teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welleno.chm_teacher.Constant;
import com.welleno.chm_teacher.R;
import com.welleno.chm_teacher.bean.CommentList;
import com.welleno.chm_teacher.bean.UserInfo;
import com.welleno.chm_teacher.util.ImageLoaderUtils;
import com.welleno.chm_teacher.widget.CircleImageView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class Discuss_class_commentAdapter extends BaseAdapter {

    private Context context;
    private UserInfo mUser;
    /**
     * Discussion id taken from the constructor and sent with each delete request.
     */
    private int discussId;

    /**
     * Kept as given by setData. getCount tolerates null, but getView and delete index the list
     * directly.
     */
    private List<CommentList> commentList = new ArrayList<>();
    /**
     * A value of 1 shows the rows, and any other value hides them. setFlag does not redraw, so a
     * change takes effect when the rows are next bound.
     */
    private int flag=1;

    public Discuss_class_commentAdapter(Context context, UserInfo mUser,int id) {
        this.context = context;
        this.mUser=mUser;
        this.discussId=id;
    }

    public void setData(List<CommentList> commentList) {
        this.commentList = commentList;
        notifyDataSetChanged();
    }

    public void setFlag(int flag){
        this.flag=flag;
    }

    @Override
    public int getCount() {
        return commentList!=null?commentList.size():0;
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
        final CommentList comment = commentList.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.tlq_class_detail_lv_item, null);
            viewHolder.class_tlq_detail_head = convertView.findViewById(R.id.class_tlq_detail_head);
            viewHolder.class_tlq_detail_name = convertView.findViewById(R.id.class_tlq_detail_name);
            viewHolder.class_tlq_detail_connent = convertView.findViewById(R.id.class_tlq_detail_connent);
            viewHolder.class_tlq_detail_time = convertView.findViewById(R.id.class_tlq_detail_time);
            viewHolder.class_tlq_detial_del = convertView.findViewById(R.id.class_tlq_detial_del);
            viewHolder.class_deleteimage = convertView.findViewById(R.id.class_deleteimage);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Hiding sets the row to GONE, but the row still counts in getCount, so the entries stay
        // in the adapter.
        if(flag==1){
            convertView.setVisibility(View.VISIBLE);
        }else {
                convertView.setVisibility(View.GONE);
        }

        // Both checks call equals, so comment.getId() and mUser.getId() must not be null. Only the
        // icon's visibility depends on this.
        if (!comment.getId().equals(mUser.getId())&&!mUser.getId().equals(comment.getUserId())){
            viewHolder.class_deleteimage.setVisibility(View.GONE);
        }else {
            viewHolder.class_deleteimage.setVisibility(View.VISIBLE);
        }
        ImageLoaderUtils.initImage(context, comment.getUserHeadPortrait(),viewHolder.class_tlq_detail_head, R.drawable.tlq_tx_icon_03);

        viewHolder.class_tlq_detail_name.setText(comment.getUserNickName());
        viewHolder.class_tlq_detail_connent.setText(comment.getContent());
        viewHolder.class_tlq_detail_time.setText(comment.getCreateDateStr());

        // A new listener is attached on every bind, replacing the one a recycled row carried, so a
        // click deletes the row's current position.
        viewHolder.class_tlq_detial_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delete(position);
            }
        });
        return convertView;
    }

    /**
     * The position is read once when the request is built; the reply removes that comment itself,
     * so a list that changed in between (another delete) loses the right one.
     */
    private void delete(final int  position){
        // Read synchronously, together with the request built below, so this comment and the
        // commentId that is sent are the same element.
        final CommentList comment = commentList.get(position);

        OkHttpUtils
                .post()//
                .url(Constant.deletecomment)//
                .addParams("userId", ""+mUser.getId())
                .addParams("userToken", mUser.getUserToken().getSysToken())
                .addParams("discussionId", ""+discussId)
                .addParams("commentId",""+commentList.get(position).getId() )
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The reply must be JSON with a boolean success field. The value is
                        // unboxed directly, so a reply without that field throws here.
                        JSONObject object = JSON.parseObject(response);
                        boolean success = object.getBoolean("success");
                        if (!success){
                            Toast.makeText(context, "操作失败！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Toast.makeText(context, "操作成功！", Toast.LENGTH_SHORT).show();
                        // List.remove(Object) drops the first element equal to comment, then the
                        // ListView redraws from the shorter list.
                        commentList.remove(comment);
                        notifyDataSetChanged();
                    }
                });
    }

    /**
     * Caches the row's child views so that recycled rows skip the findViewById calls.
     */
    public static class ViewHolder {
        CircleImageView class_tlq_detail_head;
        TextView class_tlq_detail_name;
        TextView class_tlq_detail_connent;
        TextView class_tlq_detail_time;
        LinearLayout class_tlq_detial_del;
        ImageView  class_deleteimage;
    }

}
