/*
 * Binds a list of discussion posts to feed rows, each showing the author, text, date, praise and
 * comment counts, either a video thumbnail or a picture grid, and a nested list of comments. Taps
 * leave the adapter in three ways. Praise taps go to the owner's Handler, media taps start viewer
 * activities, and the row menu opens a dialog whose actions post requests through OkHttpUtils. The
 * request callbacks change the shared Discussion_List objects in place and call
 * notifyDataSetChanged, so getView redraws from the changed data. The constructor leaves the
 * UserInfo unset; setData supplies it, and the menu and every request read it.
 */
package com.welleno.chm_teacher.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.views.PayVideoActivity;
import com.welleno.chm_teacher.Constant;
import com.welleno.chm_teacher.R;
import com.welleno.chm_teacher.activity.ImagePagerActivity;
import com.welleno.chm_teacher.application.MyApp;
import com.welleno.chm_teacher.bean.CommentList;
import com.welleno.chm_teacher.bean.Discussion_List;
import com.welleno.chm_teacher.bean.UserInfo;
import com.welleno.chm_teacher.util.ImageLoaderUtils;
import com.welleno.chm_teacher.util.ListviewSc;
import com.welleno.chm_teacher.util.ShowEmojiTextView;
import com.welleno.chm_teacher.util.StringUtils;
import com.welleno.chm_teacher.widget.CircleImageView;
import com.welleno.chm_teacher.widget.NoScrollGridView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class SameSchool_Adapter extends BaseAdapter {
	private Context context;
	private Handler handler;
	/**
	 * Reference width for sizing media; with 900 the video box becomes 600 by 600, and a one- or
	 * four-picture grid becomes 600 wide.
	 */
	private int vmWidth;
	
	/**
	 * The list passed here is kept by reference, and setData can swap it later; the handler
	 * receives praise taps.
	 */
	public SameSchool_Adapter(Context context,Handler handler,List<Discussion_List> mList,int vmWidth) {
		this.context=context;
		this.handler=handler;
		this.mList=mList;
		this.vmWidth = vmWidth;
	}
	
	/**
	 * Field initialisers run before the constructor body, so this empty list is replaced by the
	 * constructor argument, which may be null.
	 */
	private List<Discussion_List> mList=new ArrayList<Discussion_List>();
	/**
	 * Set only through setData; showWindow and the three request methods read its id, type and
	 * token.
	 */
	private UserInfo user;
	/**
	 * Replaces the list reference without copying it, so later removals in deleteDynamic act on
	 * the caller's list too.
	 */
	public void setData(List<Discussion_List> list,UserInfo user){
		this.mList=list;
		this.user=user;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// A null list is shown as an empty feed.
		return mList!=null?mList.size():0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	/**
	 * Holds the holder of whichever row getView bound last; the success path of deleteAllComment
	 * hides chat_bg through it.
	 */
	private ViewHolder viewHolder;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		viewHolder=null;
		final Discussion_List list=mList.get(position);
		// Views are inflated and looked up only for a new row; a recycled row gets its holder back
		// from the tag, so every field below must be reset on each bind.
		if(convertView==null){
			viewHolder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.tlq_tongxiao_lv_item, null);
			viewHolder.firstFrameIm = (ImageView) convertView.findViewById(R.id.firstFrameIm);
			viewHolder.ll_video = (RelativeLayout) convertView.findViewById(R.id.ll_video);
			viewHolder.more_choose_school=(RelativeLayout)convertView.findViewById(R.id.more_choose_school);
			viewHolder.touxiang_iv=(CircleImageView)convertView.findViewById(R.id.touxiang_iv);
			viewHolder.praise_iv=(ImageView)convertView.findViewById(R.id.praise_iv);
			viewHolder.comment_iv=(ImageView)convertView.findViewById(R.id.comment_iv);
			viewHolder.name_tv=(TextView)convertView.findViewById(R.id.name_tv);
			viewHolder.share_tv=(ShowEmojiTextView)convertView.findViewById(R.id.share_tv);
			viewHolder.release_date=(TextView)convertView.findViewById(R.id.release_date);
			viewHolder.isPromote=(TextView)convertView.findViewById(R.id.isPromote);
			viewHolder.praise_tv=(TextView)convertView.findViewById(R.id.praise_tv);
			viewHolder.commentCount=(TextView)convertView.findViewById(R.id.commentCount);
			viewHolder.tlq_gv=(NoScrollGridView)convertView.findViewById(R.id.tlq_gv);
			viewHolder.praise_ll=(FrameLayout)convertView.findViewById(R.id.praise_ll);
			viewHolder.comment_ll=(FrameLayout)convertView.findViewById(R.id.comment_ll);
			viewHolder.chat_bg=(LinearLayout)convertView.findViewById(R.id.chat_bg);
			viewHolder.sub_lv=(ListviewSc)convertView.findViewById(R.id.sub_lv);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		// Used only for counts: no pictures hides the grid, and the count picks the columns and
		// width further down.
		List<String> Urls = StringUtils.strToList(list.getPics());
		if(Urls.size()==0){
			viewHolder.tlq_gv.setVisibility(View.GONE);
		}else{
			viewHolder.tlq_gv.setVisibility(View.VISIBLE);
		}
		// A video wins over pictures; a post with both shows only the thumbnail, and the grid
		// stays hidden.
		if(!(TextUtils.isEmpty(list.getVideo()))){
			viewHolder.ll_video.setVisibility(View.VISIBLE);
			viewHolder.tlq_gv.setVisibility(View.GONE);
			Glide.with(context).load(list.getVideoFirstPic())
			.error(R.drawable.logo2)
			.into(viewHolder.firstFrameIm);
			// The video box is a square of two thirds of vmWidth, so 900 gives 600 by 600.
			LayoutParams params=new LayoutParams(vmWidth*2/3,vmWidth*2/3);
			viewHolder.ll_video.setLayoutParams(params);
		}else{
			viewHolder.ll_video.setVisibility(View.GONE);
			// Visibility is set again here because a recycled row may still carry the state of an
			// earlier video post.
			viewHolder.tlq_gv.setVisibility(Urls.size()==0?View.GONE:View.VISIBLE);
		}
		// The listener is rebound on every bind, so a recycled row plays the current item's video.
		// The URL is the media base (the system property "chm.mediaurl") followed by getVideo().
		viewHolder.firstFrameIm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String url =System.getProperty("chm.mediaurl","http://img.media.example/images/")+list.getVideo();
		 		Intent i =  new Intent(context,PayVideoActivity.class);
				i.putExtra("videoPath", url);
				i.putExtra("isUri", true);
				context.startActivity(i);
			}
		});
		// One picture uses one column and four use a two-by-two layout; any other count uses three
		// columns, so five pictures fill one row of three and one of two.
		if(Urls.size()==1){
			viewHolder.tlq_gv.setNumColumns(1);
		}else if(Urls.size()==4){
			viewHolder.tlq_gv.setNumColumns(2);
		}else{
			viewHolder.tlq_gv.setNumColumns(3);
		}
		// Four pictures and one picture both get two thirds of vmWidth (4/6 equals 2/3), so 900
		// gives a 600-wide grid; other counts fill the parent's width.
		if(Urls.size()==4){
			LayoutParams params=new LayoutParams(vmWidth*2/3,LayoutParams.WRAP_CONTENT);
			viewHolder.tlq_gv.setLayoutParams(params);
		}else if(Urls.size()==1){
			LayoutParams params=new LayoutParams(vmWidth*4/6,LayoutParams.WRAP_CONTENT);
			viewHolder.tlq_gv.setLayoutParams(params);
		}else{
			LayoutParams params=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			viewHolder.tlq_gv.setLayoutParams(params);
		}
		
		
		// A separate list built by splitting pics on commas; a blank pics string gives an empty
		// list and an empty grid.
		final ArrayList<String> mUrls = new ArrayList<String>();
		if(StringUtils.isNotBlank(list.getPics())){
			String[] pics = list.getPics().split(",");
			for (int j = 0; j < pics.length; j++) {
				mUrls.add(pics[j]);
			}
		}
		// A new PhotoAdapter is set on each bind so a recycled grid shows the current post's
		// pictures.
		PhotoAdapter photoAdapter = new PhotoAdapter(context, mUrls);
		viewHolder.tlq_gv.setAdapter(photoAdapter);
		viewHolder.tlq_gv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int pos, long id) {
				// The list is rebuilt from the post at tap time, and the tapped cell becomes the
				// start index; tapping the third picture passes 2.
				if(StringUtils.isNotBlank(list.getPics())){
					ArrayList<String> Urls = new ArrayList<String>();
					if(StringUtils.isNotBlank(list.getPics())){
						String[] pics = list.getPics().split(",");
						for (int j = 0; j < pics.length; j++) {
							Urls.add(pics[j]);
						}
					}
					Intent intent = new Intent(context, ImagePagerActivity.class);
					intent.putExtra("image_urls", Urls);
					intent.putExtra("image_index", pos);
					context.startActivity(intent);
				}
			
			}
		});
		
		if (list.getIsPromote()==1) {// 是否推广
			viewHolder.isPromote.setVisibility(View.VISIBLE);
		} else {
			viewHolder.isPromote.setVisibility(View.GONE);
		}
		ImageLoaderUtils.initImage(context, list.getUserHeadPortrait(), viewHolder.touxiang_iv, R.drawable.logo_03);
		viewHolder.name_tv.setText(list.getUserNickName());
		viewHolder.share_tv.setContent(list.getContent());
		viewHolder.release_date.setText(list.getCreateDateStr());
		// The empty-string prefix turns the count into text; passing a bare int to setText would
		// look it up as a string resource id.
		viewHolder.commentCount.setText(""+list.getCommentCount());
		viewHolder.praise_tv.setText(""+list.getPraiseCount());
		if(list.isHasPraise()){
			viewHolder.praise_iv.setImageResource(R.drawable.tlq_zan_icon2_03);
		}else{
			viewHolder.praise_iv.setImageResource(R.drawable.tlq_zan_icon_03);
		}
		// The adapter does not change praise state itself; the handler's owner gets message what 1
		// with the post in obj and the row index in arg1.
		viewHolder.praise_ll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Message message=new Message();
				message.what=1;
				message.obj=list;
				message.arg1=position;
				handler.sendMessage(message);
			}
		});
		// A fresh comment adapter per bind; the comment area shows only when the post has at least
		// one comment.
		final DiscussionClassSubLvAdapter mDiscussionSubLv=new DiscussionClassSubLvAdapter(context);
		viewHolder.sub_lv.setAdapter(mDiscussionSubLv);
		List<CommentList> commentList = list.getCommentList();
		if(commentList!=null&&commentList.size()>0){
			viewHolder.chat_bg.setVisibility(View.VISIBLE);
		}else{
			viewHolder.chat_bg.setVisibility(View.GONE);
		}
		mDiscussionSubLv.setData(list.getCommentList());

		viewHolder.more_choose_school.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showWindow(list,position);
			}
		});
		return convertView;
	}
	/**
	 * This label and dlg belong to the dialog opened most recently; the request callbacks update
	 * and dismiss through them.
	 */
	private TextView dialog_operate_comment;
	private AlertDialog dlg;
	/**
	 * True while the label offers to close comments, which matches isCanComment 1.
	 */
	private boolean isClose=false;
	/**
	 * Opens the menu with delete, comment toggle, delete-all-comments and cancel actions. The
	 * toggle label follows isCanComment: 1 gives the close label and 0 the open label. Any other
	 * value keeps the layout's own text and leaves isClose as the previous dialog left it.
	 */
	private void showWindow(final Discussion_List list, final int position) {
		if(user.getType()==0||user.getId().equals(list.getUserId())){// 类型为0的用户或发布者本人才可操作
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("");
		View view = LayoutInflater.from(context).inflate(R.layout.classdialog, null);
		builder.setView(view);
		// Kept in a field so the request callbacks can dismiss it after the server answers.
		dlg = builder.create();
		dlg.show();
		LinearLayout dialog_delete=(LinearLayout)view.findViewById(R.id.dialog_delete);
		LinearLayout dialog_operate_comment_ll=(LinearLayout)view.findViewById(R.id.dialog_operate_comment_ll);
		LinearLayout dialog_delete_comment=(LinearLayout)view.findViewById(R.id.dialog_delete_comment);
		LinearLayout dialog_cancle=(LinearLayout)view.findViewById(R.id.dialog_cancle);
		dialog_operate_comment=(TextView)view.findViewById(R.id.dialog_operate_comment);
		isCanComment = list.getIsCanComment();
		if(isCanComment==1){
			dialog_operate_comment.setText("关闭评论");
			isClose=true;
		}else if(isCanComment==0){
			dialog_operate_comment.setText("开启评论");
			isClose=false;
		}
		dialog_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteDynamic(list, position);
			}
		});
		dialog_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		dialog_operate_comment_ll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				operateComment(list,position);
			}
		});
		dialog_delete_comment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteAllComment(list,position);
			}
		});
		}else{
			// Users who are neither type 0 nor the post's author get only this message, and no
			// dialog.
			Toast.makeText(context, "您没权限操作该动态", Toast.LENGTH_SHORT).show();
		}
			
	}
	/**
	 * Sends the user id, the session token and the post id. A failed call dismisses the dialog and
	 * shows a failure message. A reply with success false goes to MyApp's getCommonInterface with
	 * the context and user; on success the post's comments are cleared locally.
	 */
	private void deleteAllComment(final Discussion_List list,final int position) {
		OkHttpUtils.post()
		.url(Constant.deleteallcomment)
		.addParams("userId",""+user.getId())
		.addParams("userToken",user.getUserToken().getSysToken())
		.addParams("discussionId",""+list.getId())
		.build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				dlg.dismiss();
				Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onResponse(String response, int id) {
				dlg.dismiss();
				JSONObject result = JSON.parseObject(response);
				boolean success = result.getBoolean("success");
				if(!success){
					MyApp.getInstance().getCommonInterface(context,user);
				}else{
					Toast.makeText(context, "操作成功！", Toast.LENGTH_SHORT).show();
					List<CommentList> commentList = list.getCommentList();
					// Clearing in place empties the same list that getView hands to the comment
					// adapter, so the redraw shows no comments.
					if(commentList!=null) commentList.clear();
					viewHolder.chat_bg.setVisibility(View.GONE);
					// The count is zeroed by hand, since the list object is not reloaded from the
					// server.
					list.setCommentCount(0);
					notifyDataSetChanged();
				}
			}
		});
		
	}	
	private int isCanComment;
	/**
	 * Flips isClose and the label before the request is sent, and the request carries no target
	 * state. Starting from isCanComment 1, a tap sets isClose false and shows the open label, and
	 * success stores 0. This action leaves the dialog open, so the label can be tapped again.
	 */
	private void operateComment(final Discussion_List list,final int position) {
		isClose =!isClose;
		if(isClose){
			dialog_operate_comment.setText("关闭评论");
		}else{
			dialog_operate_comment.setText("开启评论");
		}
		OkHttpUtils.post()
		.url(Constant.operationcomment)
		.addParams("userId",""+user.getId())
		.addParams("userToken",user.getUserToken().getSysToken())
		.addParams("discussionId",""+list.getId())
		.build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				// The server state did not change: the flag and label go back.
				isClose =!isClose;
				dialog_operate_comment.setText(isClose?"关闭评论":"开启评论");
				Toast.makeText(context, "操作失败！", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onResponse(String response, int id) {
				JSONObject result = JSON.parseObject(response);
				boolean success = result.getBoolean("success");
				if(!success){
					MyApp.getInstance().getCommonInterface(context,user);
				}else{
					Toast.makeText(context, "操作成功！", Toast.LENGTH_SHORT).show();
					// Stored as 1 or 0 so the next showWindow for this post picks the matching
					// label.
					list.setIsCanComment(isClose?1:0);
					notifyDataSetChanged();
				}
			}
		});
		
	}
	/**
	 * If the server reports success, the post whose menu was opened is removed locally (not by the
	 * position captured then, which an earlier removal may have shifted) and the feed refreshes.
	 */
	private void deleteDynamic(Discussion_List list, final int position) {
		// Same parameters as the other requests; on failure the dialog closes and nothing local
		// changes.
		OkHttpUtils.post()
		.url(Constant.deleteDiscussion)
		.addParams("userId",""+user.getId())
		.addParams("userToken",user.getUserToken().getSysToken())
		.addParams("discussionId",""+list.getId())
		.build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				dlg.dismiss();
				Toast.makeText(context, "操作失败！", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onResponse(String response, final int id) {
				dlg.dismiss();
				JSONObject result = JSON.parseObject(response);
				boolean success = result.getBoolean("success");
				if(!success){
					MyApp.getInstance().getCommonInterface(context,user);
				}else{
					Toast.makeText(context, "删除成功！", Toast.LENGTH_SHORT).show();
					mList.remove(list);
					notifyDataSetChanged();
				}
			}
		});
		
	}
	
	/**
	 * Views of one row, stored as the row's tag so recycling skips the lookups.
	 */
	public static class ViewHolder{
		LinearLayout chat_bg;
		ImageView praise_iv,comment_iv,firstFrameIm;
		CircleImageView touxiang_iv;
		TextView name_tv,release_date,isPromote,praise_tv,commentCount;
		ShowEmojiTextView share_tv;
		NoScrollGridView tlq_gv;
		FrameLayout praise_ll,comment_ll;
		ListviewSc sub_lv;
		RelativeLayout more_choose_school,ll_video;
	}
	
}
