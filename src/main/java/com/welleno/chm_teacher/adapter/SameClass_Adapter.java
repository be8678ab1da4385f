/*
 * Binds each class-forum post to a list row: author, text, date, praise and comment counts, a
 * video cover or photo grid, and the post's comments in a nested list. Praise taps are not sent to
 * the server here; they are posted to the supplied Handler as messages. The row's menu opens a
 * dialog whose actions send POST requests with OkHttpUtils and, on success, update the post list,
 * the post object and the row. The posts and the current user come from setData, which must run
 * before any menu tap, because showWindow and the requests read user. Dialog state (dlg, isClose
 * and the comment label) is shared between showWindow and operateComment.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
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

public class SameClass_Adapter extends BaseAdapter{
	
	/**
	 * Reassigned on every getView call, so it holds the holder of the row bound most recently;
	 * deleteAllComment hides class_chat_bg through it.
	 */
	private ViewHolder viewHolder;
	private List<Discussion_List> mList=new ArrayList<>();
	private Context context;
	private Handler handler;
	private int vmWidth;
	private int vmHeight;
	/**
	 * True when the post shown in the dialog currently accepts comments; set from isCanComment in
	 * showWindow and flipped by operateComment.
	 */
	private boolean isClose = false;
	private TextView dialog_operate_comment;
	private AlertDialog dlg;
	private int isCanComment;
	/**
	 * Set only by setData; showWindow and all three request methods read it.
	 */
	private UserInfo user;
	
	public SameClass_Adapter(Context context,Handler handler,List<Discussion_List> mList,int vmWidth,int vmHeight){
		this.context = context;
		this.handler = handler;
		this.mList = mList;
		this.vmWidth = vmWidth;
		this.vmHeight = vmHeight;
	}
	
	public void setData(List<Discussion_List> list, UserInfo user) {
		this.mList = list;
		this.user = user;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Cleared first so the branch below either creates a new holder, looking its views up
		// once, or reuses the one stored as the recycled view's tag.
		viewHolder=null;
		final Discussion_List list =mList.get(position);
		if(convertView==null){
			viewHolder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.tlq_tongban_lv_item, null);
			viewHolder.firstFrameIm = (ImageView) convertView.findViewById(R.id.firstFrameIm);
			viewHolder.ll_video = (RelativeLayout) convertView.findViewById(R.id.ll_video);
			viewHolder.more_choose_class=(RelativeLayout) convertView.findViewById(R.id.more_choose_class);
			viewHolder.class_head=(CircleImageView) convertView.findViewById(R.id.class_head);
			viewHolder.class_praise_iv=(ImageView) convertView.findViewById(R.id.class_praise_iv);
			viewHolder.class_comment_iv=(ImageView) convertView.findViewById(R.id.class_comment_iv);
			viewHolder.class_name=(TextView) convertView.findViewById(R.id.class_name);
			viewHolder.class_share=(ShowEmojiTextView) convertView.findViewById(R.id.class_share);
			viewHolder.class_date=(TextView) convertView.findViewById(R.id.class_date);
			viewHolder.isPromote=(TextView) convertView.findViewById(R.id.isPromote);
			viewHolder.class_praise_tv=(TextView) convertView.findViewById(R.id.class_praise_tv);
			viewHolder.class_comment_tvcount=(TextView) convertView.findViewById(R.id.class_comment_tvcount);
			viewHolder.class_pic_gv=(NoScrollGridView) convertView.findViewById(R.id.class_pic_gv);
			viewHolder.class_praise=(FrameLayout) convertView.findViewById(R.id.class_praise);
			viewHolder.class_comment=(FrameLayout) convertView.findViewById(R.id.class_comment);
			viewHolder.class_chat_bg=(LinearLayout) convertView.findViewById(R.id.class_chat_bg);
			viewHolder.class_sub_lv=(ListviewSc) convertView.findViewById(R.id.class_sub_lv);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		
		//把逗号","分隔的图片字符截取出来组装成图片list集合。
		List<String> Urls= StringUtils.strToList(list.getPics());
		//判断长度为0，gridView一行都不显示
		if (Urls.size() == 0) {
			viewHolder.class_pic_gv.setVisibility(View.GONE);
		} else {
			viewHolder.class_pic_gv.setVisibility(View.VISIBLE);
		}
		//判断当前消息视频是否为空
		if (!TextUtils.isEmpty(list.getVideo())) {
			// A video wins over pictures: the photo grid is hidden even when the post also has
			// pictures, and only the cover frame loads, with logo2 shown on failure.
			viewHolder.ll_video.setVisibility(View.VISIBLE);
			viewHolder.class_pic_gv.setVisibility(View.GONE);
			Glide.with(context).load(list.getVideoFirstPic()).error(R.drawable.logo2).into(viewHolder.firstFrameIm);
			//根据手机屏幕宽度设置整个条目宽高一样
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(vmWidth * 2 / 3,vmWidth * 2 / 3);
			// Square box two thirds of the screen width; with vmWidth 1080 it is 720 by 720 px.
			viewHolder.ll_video.setLayoutParams(params);
		}else{
			viewHolder.ll_video.setVisibility(View.GONE);
			// Visibility is set again from the photo count because a recycled row may still have
			// the grid hidden from an earlier video post.
			viewHolder.class_pic_gv.setVisibility(Urls.size() == 0 ? View.GONE : View.VISIBLE);
		}
		
		viewHolder.firstFrameIm.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The video field holds only a path fragment; it is appended to the media base URL
				// (the system property "chm.mediaurl").
				String url = System.getProperty("chm.mediaurl","http://img.media.example/caihongmi/images/")+list.getVideo();
				Intent i = new Intent(context, PayVideoActivity.class);
				i.putExtra("videoPath", url);
				i.putExtra("isUri", true);
				context.startActivity(i);
			}});
		
		//根据图片长度改变GridView列数
		if (Urls.size() == 1) {
			// Column count follows the photo count: one photo gives one column, four photos a 2 by
			// 2 grid, and any other count three columns per row.
			viewHolder.class_pic_gv.setNumColumns(1);
		} else if (Urls.size() == 4) {
			viewHolder.class_pic_gv.setNumColumns(2);
		} else {
			viewHolder.class_pic_gv.setNumColumns(3);
		}
		
		//根据图片长度改变GridView显示的宽度
		if (Urls.size() == 4) {
			// For four photos the grid is two thirds of the screen width, so
			// 1080 px gives 720 px for two columns.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(vmWidth*2/3, LinearLayout.LayoutParams.WRAP_CONTENT);
			viewHolder.class_pic_gv.setLayoutParams(params);
		} else if (Urls.size() == 1) {
			
			// A single photo also gets two thirds of the width, written as 4/6: 1080 * 4 / 6 is
			// 720 px.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(vmWidth*4/6, LinearLayout.LayoutParams.WRAP_CONTENT);
			viewHolder.class_pic_gv.setLayoutParams(params);
		}else {
			// Other counts, zero included, let the grid span the row; new params are set on every
			// bind so a recycled row does not keep an earlier width.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			viewHolder.class_pic_gv.setLayoutParams(params);
		}
		
		// Built by splitting the picture string on commas, separately from Urls; this list feeds
		// PhotoAdapter, while Urls only drives visibility, columns and width.
		final ArrayList<String> mUrls = new ArrayList<String>();
		if (StringUtils.isNotBlank(list.getPics())) {
			String[] pics = list.getPics().split(",");
			for (int i=0; i<pics.length; i++) {
				mUrls.add(pics[i]);
			}
		}
		
		// A new PhotoAdapter is made on each bind, so the grid shows this post's pictures even in
		// a recycled row.
		PhotoAdapter photoAdapter=new PhotoAdapter(context, mUrls);
		viewHolder.class_pic_gv.setAdapter(photoAdapter);
		
		// On a cell tap the picture string is split again and the pager opens at the tapped cell;
		// a post with a blank picture string does nothing.
		viewHolder.class_pic_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				if (StringUtils.isNotBlank(list.getPics())) {
					ArrayList<String> urls = new ArrayList<String>();
					if (StringUtils.isNotBlank(list.getPics())) {
						String[] pics = list.getPics().split(",");
						for (int i=0; i<pics.length; i++) {
							urls.add(pics[i]);
						}
					}
					Intent intent = new Intent(context, ImagePagerActivity.class);  
					intent.putExtra("image_urls", urls);  
					intent.putExtra("image_index", position);  
					context.startActivity(intent);  
				}
				
			}
		});
		
		// Only the value 1 shows the promote tag; any other value hides it.
		if(list.getIsPromote()==1){
			viewHolder.isPromote.setVisibility(View.VISIBLE);
		}else{
			viewHolder.isPromote.setVisibility(View.GONE);
		}
		
		ImageLoaderUtils.initImage(context, list.getUserHeadPortrait(), viewHolder.class_head, R.drawable.logo_03);
		viewHolder.class_name.setText(list.getUserNickName());
		viewHolder.class_share.setContent(list.getContent());
		viewHolder.class_date.setText(list.getCreateDateStr());
		// Counts are joined to an empty string to get text, because passing an int to setText
		// would be read as a string resource id.
		viewHolder.class_comment_tvcount.setText(""+list.getCommentCount());
		viewHolder.class_praise_tv.setText(""+list.getPraiseCount());
		//设置点赞图标
		if(list.isHasPraise()){
			viewHolder.class_praise_iv.setImageResource(R.drawable.tlq_zan_icon2_03);
		}else{
			viewHolder.class_praise_iv.setImageResource(R.drawable.tlq_zan_icon_03);
		}
		//点击点赞
		viewHolder.class_praise.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// what 1 marks a praise tap; the handler receives the post in obj and its row
				// index in arg1.
				Message message=new Message();
				message.what=1;
				message.obj=list;
				message.arg1=position;
				handler.sendMessage(message);
			}
		});
		
		
		// Each bind makes a fresh comment adapter and passes it this post's comment list as it is,
		// null included.
		DiscussionClassSubLvAdapter mDiscussionSubLv=new DiscussionClassSubLvAdapter(context);
		viewHolder.class_sub_lv.setAdapter(mDiscussionSubLv);

		//判断是否存在评论
		List<CommentList> commentList = list.getCommentList();
		// The comment area shows only for a non-null, non-empty list.
		if(commentList !=null && commentList.size()>0){
			viewHolder.class_chat_bg.setVisibility(View.VISIBLE);
		}else{
			viewHolder.class_chat_bg.setVisibility(View.GONE);
		}
		
		mDiscussionSubLv.setData(list.getCommentList());
		
		viewHolder.more_choose_class.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// position is the row index at bind time; it is passed on to the request methods.
				showWindow(list,position);
				}
		});
		return convertView;
	}

	//弹出的window弹窗
	private void showWindow(final Discussion_List list, final int position) {
		// Only a user whose type is 0, or the post's own author, gets the menu; anyone else gets a
		// toast.
		if(user.getType()==0 || user.getId().equals(list.getUserId())){
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("");
			View view = LayoutInflater.from(context).inflate(R.layout.classdialog, null);
			builder.setView(view);
			// The dialog is kept in dlg so request callbacks can dismiss it; opening another menu
			// replaces that reference.
			dlg = builder.create();
			dlg.show();
			LinearLayout dialog_delete = (LinearLayout) view.findViewById(R.id.dialog_delete);
			LinearLayout dialog_operate_comment_ll = (LinearLayout) view.findViewById(R.id.dialog_operate_comment_ll);
			LinearLayout dialog_delete_comment = (LinearLayout) view.findViewById(R.id.dialog_delete_comment);
			LinearLayout dialog_cancle = (LinearLayout) view.findViewById(R.id.dialog_cancle);
			dialog_operate_comment = (TextView) view.findViewById(R.id.dialog_operate_comment);
			// Label and isClose start from the post: 1 means comments are open, so the label
			// offers to close them and isClose is true; 0 does the opposite. Any other value
			// leaves both as they were.
			isCanComment = list.getIsCanComment();
			if (isCanComment == 1) {
				dialog_operate_comment.setText("关闭评论");
				isClose = true;
			} else if (isCanComment == 0) {
				dialog_operate_comment.setText("开启评论");
				isClose = false;
			}
			dialog_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteDynamic(list,position);
				}
			});
			dialog_cancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});
			dialog_operate_comment_ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					operateComment(list,position);
				}
			});
			dialog_delete_comment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteAllComment(list,position);
				}
			});
		}else{
			Toast.makeText(context, "您没权限操作该动态", Toast.LENGTH_SHORT).show();
		}
	}

	// 删除全部评论
		private void deleteAllComment(final Discussion_List list, final int position) {
			// Sends userId, the user's system token and the post id, the same three parameters as
			// the other two requests.
			OkHttpUtils
					.post()
					.url(Constant.deleteallcomment)
							.addParams("userId", user.getId() + "")
							.addParams("userToken",
									user.getUserToken().getSysToken())
							.addParams("discussionId", list.getId() + "")
					.build()
					.execute(new StringCallback() {

						@Override
						public void onError(Call call, Exception e, int id) {
							// The dialog closes on both error and response, before the reply is
							// examined.
							dlg.dismiss();
							Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onResponse(String response, int id) {
							dlg.dismiss();
							// Success is read from the boolean success field of the JSON reply.
							JSONObject obj = JSON.parseObject(response);
							boolean success = obj.getBoolean("success");
							if (success) {
								MobclickAgent.onEvent(context, "forum_deleteComments");
								Toast.makeText(context, "操作成功！", Toast.LENGTH_SHORT).show();
								List<CommentList> commentList = list
										.getCommentList();
								// what 2 reports the cleared comments, with the post in obj and
								// its row in arg2 (arg1 is used for praise). obj is the same post
								// object whose comment list is cleared next.
								Message message = new Message();
								message.what = 2;
								message.obj = list;
								message.arg2 = position;
								handler.sendMessage(message);
								if (commentList != null) commentList.clear();
								viewHolder.class_chat_bg
										.setVisibility(View.GONE);
								notifyDataSetChanged();
							} else {

								// An unsuccessful reply is handed to MyApp's getCommonInterface
								// with the context and user; no toast is shown on this path.
								MyApp.getInstance().getCommonInterface(context, user);
							
							}
						}

						
					});
		}
		
		// 开启或关闭评论
		private void operateComment(final Discussion_List list, final int position) {
			// Flips isClose and the label before the request goes out, so the dialog already shows
			// the next action. Example: a post with isCanComment 1 opens with isClose true; a tap
			// makes it false, and the label then offers to open comments.
			isClose = !isClose;
			if (isClose) {
				dialog_operate_comment.setText("关闭评论");
			} else {
				dialog_operate_comment.setText("开启评论");
			}
			// The request carries no open or close value, only the same three parameters as the
			// other requests.
			OkHttpUtils
					.post()
					.url(Constant.operationcomment)
							.addParams("userId", user.getId() + "")
							.addParams("userToken",
									user.getUserToken().getSysToken())
							.addParams("discussionId", list.getId() + "")
					.build()
					.execute(new StringCallback() {

						@Override
						public void onError(Call call, Exception e, int id) {
							// The server state did not change: the flag and label go back.
							isClose = !isClose;
							dialog_operate_comment.setText(isClose ? "关闭评论" : "开启评论");
							Toast.makeText(context, "操作失败！", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onResponse(String response, int id) {
							// Unlike the delete requests, this path leaves the dialog open, so the
							// label can be tapped again.
							JSONObject obj = JSON.parseObject(response);
							boolean success = obj.getBoolean("success");
							if (success) {
								// isClose already holds the new state here, so false means
								// comments were just closed.
								if(!isClose){
									MobclickAgent.onEvent(context, "forum_closeComments");
								}else{
									MobclickAgent.onEvent(context, "forum_comment");
								}
								Toast.makeText(context, "操作成功！", Toast.LENGTH_SHORT).show();
								// Writes the new state back to the post so a reopened menu starts
								// from it: isClose true stores 1, false stores 0.
								list.setIsCanComment(isClose ? 1 : 0);
								notifyDataSetChanged();
							} else {

								MyApp.getInstance().getCommonInterface(context, user);
							
							}
						}

						
					});
		}
		
		//删除动态
		private void deleteDynamic(final Discussion_List list, final int position) {
			OkHttpUtils
					.post()
					.url(Constant.deleteDiscussion)
							.addParams("userId", user.getId() + "")
							.addParams("userToken",
									user.getUserToken().getSysToken())
							.addParams("discussionId", list.getId() + "")
					.build()
					.execute(new StringCallback() {

						@Override
						public void onError(Call call, Exception e, int id) {
							dlg.dismiss();
							Toast.makeText(context, "操作失败！", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onResponse(String response, int id) {
							dlg.dismiss();
							JSONObject obj = JSON.parseObject(response);
							boolean success = obj.getBoolean("success");
							if (success) {
								MobclickAgent.onEvent(context, "forum_deleteDynamic");
								Toast.makeText(context, "删除成功！", Toast.LENGTH_SHORT).show();
								// The post itself is removed, not the position captured at bind time,
								// which an earlier removal may have shifted. The removal also changes the
								// caller's list, because the constructor and setData keep that
								// reference.
								mList.remove(list);
								// Refreshes the list after removal, so later rows move up and are
								// rebound with their new positions.
								notifyDataSetChanged();
							} else {

								MyApp.getInstance().getCommonInterface(context, user);
							
							}
						}

						
					});
		}
	
	/**
	 * Caches one row's child views; it is stored as the row's tag so a recycled row skips
	 * findViewById.
	 */
	public static class ViewHolder{
	    RelativeLayout ll_video;
	    ImageView firstFrameIm;
		CircleImageView class_head;
		RelativeLayout more_choose_class;
		ImageView class_praise_iv;
		ImageView class_comment_iv;
		TextView class_name;
		ShowEmojiTextView class_share;
		TextView class_date;
		TextView isPromote;
		TextView class_praise_tv;
		TextView class_comment_tvcount;
		NoScrollGridView class_pic_gv; 
		FrameLayout class_praise;
		FrameLayout class_comment;
		LinearLayout class_chat_bg;
		ListviewSc class_sub_lv;
	}
		

}
