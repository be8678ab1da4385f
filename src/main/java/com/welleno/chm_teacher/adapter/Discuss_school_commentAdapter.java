/*
 * Lists the comments under a school discussion, with one placeholder row when there are none, and
 * lets permitted users delete a comment through the server. setData supplies the comments and the
 * discussion creator's id. getView uses that id, with the user's own id and type, to decide
 * whether to show the delete icon and attach the click listener. A successful delete sends what 1
 * to the handler passed in, removes the comment locally and redraws. An unsuccessful reply goes to
 * the application's getCommonInterface and leaves the list as it was.
 */
package com.welleno.chm_teacher.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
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
import com.welleno.chm_teacher.application.MyApp;
import com.welleno.chm_teacher.bean.CommentList;
import com.welleno.chm_teacher.bean.UserInfo;
import com.welleno.chm_teacher.util.ImageLoaderUtils;
import com.welleno.chm_teacher.util.ShowEmojiTextView;
import com.welleno.chm_teacher.widget.CircleImageView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class Discuss_school_commentAdapter extends BaseAdapter {

    private List<CommentList> commentList=new ArrayList<>();
    private Context context;
    private UserInfo mUser;
    /**
     * Supplied by the owner; it receives a message with what 1 after each successful delete.
     */
    private Handler handler;
    /**
     * Creator id of the discussion; it stays null until setData supplies one.
     */
    private Integer disCreator;
    /**
     * Discussion id from the constructor, sent with every delete request.
     */
    private Integer discussId;

    public Discuss_school_commentAdapter(Context context,Handler handler, UserInfo mUser,Integer id) {
            this.context = context;
            this.mUser=mUser;
            this.handler=handler;
            this.discussId=id;
    }

    /**
     * Keeps the caller's list reference, which must not be null because getCount calls size on it.
     */
    public void setData(List<CommentList> commentList, Integer creator) {
            this.commentList = commentList;
            this.disCreator=creator;
            notifyDataSetChanged();
        }


        @Override
        public int getCount() {
                    // An empty list still yields one row, so 0 comments give a count of 1 and
                    // getView can show the empty-state text. For example, 3 comments give 3 rows.
                    return commentList.size()==0?1:commentList.size();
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
                    final ViewHolder viewHolder;
                    if (convertView == null) {
                            viewHolder = new ViewHolder();
                            convertView = LayoutInflater.from(context).inflate(R.layout.tlq_school_detail_lv_item, null);
                            viewHolder.tlq_detail_head = convertView.findViewById(R.id.tlq_detail_head);
                            viewHolder.tlq_detail_name = convertView.findViewById(R.id.tlq_detail_name);
                            viewHolder.tlq_detail_connent = convertView.findViewById(R.id.tlq_detail_connent);
                            viewHolder.tlq_detail_time = convertView.findViewById(R.id.tlq_detail_time);
                            viewHolder.tlq_detial_del = convertView.findViewById(R.id.tlq_detial_del);
                            viewHolder.ll=convertView.findViewById(R.id.ll);
                            viewHolder.school_delete_iv=convertView.findViewById(R.id.school_delete_iv);
                            viewHolder.line=convertView.findViewById(R.id.line);
                            viewHolder.nullDataTv=convertView.findViewById(R.id.nullDataTv);
                            convertView.setTag(viewHolder);
                        } else {
                            viewHolder = (ViewHolder) convertView.getTag();
                        }
                    // For an empty list, position 0 is the placeholder and no comment is read.
                    // Both branches set all three visibilities because a recycled row may have
                    // been the other kind before.
                    if (commentList.size()==0){
                            viewHolder.nullDataTv.setVisibility(View.VISIBLE);
                            viewHolder.ll.setVisibility(View.GONE);
                            viewHolder.line.setVisibility(View.GONE);
                        }else {
                            viewHolder.nullDataTv.setVisibility(View.GONE);
                            viewHolder.ll.setVisibility(View.VISIBLE);
                            viewHolder.line.setVisibility(View.VISIBLE);
                            // Final so that the click listener below deletes this exact object
                            // rather than looking up position later.
                            final CommentList comment = commentList.get(position);
                            ImageLoaderUtils.initImage(context, comment.getUserHeadPortrait(),viewHolder.tlq_detail_head, R.drawable.logo_03);
                            viewHolder.tlq_detail_name.setText(comment.getUserNickName());


                            viewHolder.tlq_detail_time.setText(comment.getCreateDateStr());
                            // Type 1 marks a reply, and its text gets 回复, the replied-to nickname
                            // and a colon in front. For example, nickname A and content ok give
                            // 回复A:ok.
                            if (comment.getCommentType() == 1){
                                    viewHolder.tlq_detail_connent.setContent("回复"+comment.getReplyUserNickName()+":"+comment.getContent());
                                }else {
                                    viewHolder.tlq_detail_connent.setContent(comment.getContent());
                                }

                            // disCreator is checked for null first, but comment.getUserId() is
                            // called with equals and must not be null. Any one of the three
                            // conditions is enough to show the icon.
                            if((disCreator!=null&&disCreator.equals(mUser.getId()))||comment.getUserId().equals(mUser.getId())||mUser.getType()==0){
                                    //是管理员，群主，发评论的本人
                                    viewHolder.school_delete_iv.setVisibility(View.VISIBLE);
                                    // A new listener is set on every bind that passes the check,
                                    // replacing the one a recycled row carried.
                                    viewHolder.tlq_detial_del.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                        delete(comment);
                                                    }
                                        });
                                }else {
                                    viewHolder.school_delete_iv.setVisibility(View.GONE);
                                }
                        }
                    return convertView;
                }

        /**
         * Takes the comment object itself, so the id that is sent and the element removed
         * afterwards are the same.
         */
        private void delete(final CommentList comment){
                OkHttpUtils
                    .post()//
                    .url(Constant.deletecomment)//
                    .addParams("userId", ""+mUser.getId())
                    .addParams("userToken", mUser.getUserToken().getSysToken())
                    .addParams("discussionId", ""+discussId)
                    .addParams("commentId",""+comment.getId() )
                    .build()//
                    .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                    Toast.makeText(context, "删除失败哦", Toast.LENGTH_SHORT).show();
                                }

                            @Override
                            public void onResponse(String response, int id) {
                                    JSONObject object = JSON.parseObject(response);
                                    // success is unboxed straight from the parsed JSON, so the
                                    // reply must contain it.
                                    boolean success = object.getBoolean("success");
                                    if (!success){
                                            MyApp.getInstance().getCommonInterface(context,mUser);
                                            return;
                                        }
                                    Toast.makeText(context, "操作成功！", Toast.LENGTH_SHORT).show();
                                    // The owner's handler is messaged before the comment leaves
                                    // the local list.
                                    Message message = new Message();
                                    message.what = 1;
                                    handler.sendMessage(message);
                                    // remove(Object) drops the first element equal to comment. If
                                    // that was the last one, the redraw shows the placeholder row.
                                    commentList.remove(comment);
                                    notifyDataSetChanged();
                                }
                        });
            }

        public static class ViewHolder {
            CircleImageView tlq_detail_head;
            TextView tlq_detail_name;
            ShowEmojiTextView tlq_detail_connent;
            TextView tlq_detail_time;
            LinearLayout tlq_detial_del;
            LinearLayout ll;
            ImageView school_delete_iv;
            LinearLayout line;
            TextView nullDataTv;
        }
    }
