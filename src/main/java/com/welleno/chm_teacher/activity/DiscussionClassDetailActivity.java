/*
 * Shows one class discussion post with its pictures, likes and a paged list of comments, and lets
 * the teacher like it, comment, close comments, delete all comments or delete the post. Each
 * resume calls getDataFromServer, whose handler merges a comment page into commentList, passes it
 * to the adapter through changeData, then redraws the like names with updatePraise and the post
 * header with putData and setPics. Pull-down reloads from offset 0, and pull-up asks for the next
 * page while isRequestData is set. Likes, comments and the comment switch change the screen
 * locally next to their own POST requests.
 */
package com.welleno.chm_teacher.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welleno.chm_teacher.Constant;
import com.welleno.chm_teacher.R;
import com.welleno.chm_teacher.adapter.Discuss_class_commentAdapter;
import com.welleno.chm_teacher.adapter.PhotoAdapter;
import com.welleno.chm_teacher.application.MyApp;
import com.welleno.chm_teacher.bean.CommentList;
import com.welleno.chm_teacher.bean.DiscussionDetail;
import com.welleno.chm_teacher.bean.Discussion_List;
import com.welleno.chm_teacher.bean.PraiseList;
import com.welleno.chm_teacher.util.ImageLoaderUtils;
import com.welleno.chm_teacher.util.StringUtils;
import com.welleno.chm_teacher.widget.NoScrollGridView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class DiscussionClassDetailActivity extends BaseActivity implements OnClickListener {

	private Context mContext;
	private ImageView mTlq_detial_del;
	private ImageView mSendcomment_iv;
	private TextView mSendcomment_tv;

	private List<String> photolist = new ArrayList<>();
	private List<CommentList> commentList = new ArrayList<>();
	private List<PraiseList> praiseList = new ArrayList<>();
	private TextView mComment_count;
	private Discussion_List mList;
	private Handler mHandler = new Handler();
	/**
	 * Comment gate read by sendComment: 1 lets a comment be sent, 0 blocks it; only closeComment
	 * changes it.
	 */
	private int flag = 1;
	private PullToRefreshListView mTlq_detail_lv;

	private EditText class_sendcomment_et;

	private PopupWindow mWindow;

	private Discuss_class_commentAdapter mDiscuss_commentAdapter;

	private DiscussionDetail obj;
	private Discussion_List list;

	private NoScrollGridView gv;
	/**
	 * Also picks the label of the close-comments button in the popup; a load sets it to true when
	 * the server reports isCanComment as 0.
	 */
	private boolean isClose = false;// 是否关闭评论
	/**
	 * Offset of the first comment asked for in the next detail request; 0 means the reply replaces
	 * commentList instead of extending it.
	 */
	private int startIndex = 0;
	/**
	 * Whether the last reply was a full page, so pull-up may fetch another; starts true.
	 */
	private boolean isRequestData = true;
	private TextView class_praise_name;
	/**
	 * Whether the login user has liked the post; doPraise reads it to choose between adding and
	 * removing the user's like.
	 */
	private boolean isPraise = false;
	private ImageView praiseImv;
	/**
	 * Only read, never assigned, so it stays 0 and is the fallback discussion id when the Intent
	 * has no "id" extra.
	 */
	private int id;
	private int discussionid;

	private ImageView touxiang_iv;
	private TextView name_tv;
	private TextView time;
	private TextView detail_tv;
	/**
	 * Set only when showPopWindow builds the popup; closeComment() is reached from that popup's
	 * button, so the field is filled by then.
	 */
	private Button closeComment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Pans the window instead of resizing it, so the comment box stays in view when the
		// keyboard opens.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		setContentView(R.layout.activity_class__detail_);

		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads each time the screen comes to the front, including the first time after
		// onCreate, from the first page so no page is added twice.
		startIndex = 0;
		getDataFromServer();
	}

	private void init() {
		discussionid = getIntent().getIntExtra("id", this.id);
		FrameLayout doPraise = (FrameLayout) findViewById(R.id.class_doPraise);
		doPraise.setOnClickListener(this);
		class_sendcomment_et = (EditText) findViewById(R.id.class_sendcomment_et);
		// 进行发送评论的监听
		class_sendcomment_et
				.setOnEditorActionListener(new OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean handled = false;
						if (actionId == EditorInfo.IME_ACTION_SEND) {
							sendComment();
							handled = true;
						}
						return handled;
					}
				});
		mSendcomment_iv = (ImageView) findViewById(R.id.sendcomment_iv);

		// The header row holds the post itself (author, text, pictures, likes, comment count); it
		// is added before the adapter is set, which older ListView versions require.
		View view = getLayoutInflater().inflate(
				R.layout.tlqdetail_class_lv_header, null);
		touxiang_iv = (ImageView) view.findViewById(R.id.class_touxiang);
		praiseImv = (ImageView) view.findViewById(R.id.praiseImv);
		gv = (NoScrollGridView) view.findViewById(R.id.class_detail_gv);
		LinearLayout more_choose = (LinearLayout) view
				.findViewById(R.id.class_more_choose);
		more_choose.setOnClickListener(this);
		name_tv = (TextView) view.findViewById(R.id.class_name);
		time = (TextView) view.findViewById(R.id.class_time);
		detail_tv = (TextView) view.findViewById(R.id.class_detailtv);
		mComment_count = (TextView) view.findViewById(R.id.class_comment_count);
		class_praise_name = (TextView) view
				.findViewById(R.id.class_praise_name);

		ImageView tlq_class_back = (ImageView) findViewById(R.id.tlq_class_back);
		tlq_class_back.setOnClickListener(this);

		mTlq_detail_lv = (PullToRefreshListView) findViewById(R.id.class_detail_lv);

		// BOTH enables pull-down to reload and pull-up to fetch the next page.
		mTlq_detail_lv.setMode(Mode.BOTH);

		ListView actualListView = mTlq_detail_lv.getRefreshableView();
		actualListView.addHeaderView(view);
		mDiscuss_commentAdapter = new Discuss_class_commentAdapter(this, user,
				discussionid);
		mTlq_detail_lv.setAdapter(mDiscuss_commentAdapter);
		// Tapping a comment row only prepares a reply hint through sendReply.
		mTlq_detail_lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				sendReply(position);
			}
		});

		mTlq_detail_lv
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Offset 0 makes the response handler clear commentList instead of
						// appending to it.
						startIndex = 0;
						mDiscuss_commentAdapter.notifyDataSetChanged();
						mTlq_detail_lv.setRefreshing(true);
						getDataFromServer();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (isRequestData) {
							// A full page loses its last item in onResponse, so the offset grows
							// by one less than the page size. With a page size of 11, startIndex
							// goes 0, 10, 20.
							startIndex += Constant.COMMON_PAGESIZE - 1;
							mDiscuss_commentAdapter.notifyDataSetChanged();
							mTlq_detail_lv.setRefreshing(true);
							getDataFromServer();
						} else {
							Toast.makeText(DiscussionClassDetailActivity.this,
									"木有数据了~", Toast.LENGTH_SHORT).show();
							// With no more pages the refresh indicator is still closed, one second
							// later, so the pull gesture ends.
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									mTlq_detail_lv.onRefreshComplete();
								}
							}, 1000);
						}
					}
				});
	}

	/**
	 * Sizes the picture grid from photolist: none hides it, one photo uses one column, four use a
	 * 2 by 2 grid two thirds of getVmWidth() wide, and any other count uses three full-width
	 * columns; for example 5 photos fill two rows of three.
	 */
	private void setPics() {
		if (photolist.size() == 0) {
			gv.setVisibility(View.GONE);
		} else {
			gv.setVisibility(View.VISIBLE);
		}

		if (photolist.size() == 1) {
			gv.setNumColumns(1);
		} else if (photolist.size() == 4) {
			gv.setNumColumns(2);
		} else {
			gv.setNumColumns(3);
		}

		if (photolist.size() == 4) {

			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
					getVmWidth() * 2 / 3, LayoutParams.WRAP_CONTENT);
			gv.setLayoutParams(ll);
		} else {
			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			gv.setLayoutParams(ll);
		}
		// A new adapter is built on each call, so the grid shows the list putData just parsed.
		PhotoAdapter photoAdapter = new PhotoAdapter(this, photolist);
		gv.setAdapter(photoAdapter);
	}

	// 评论回复
	private void sendReply(int position) {
		// Item position 2 maps to commentList index 0. The user cannot reply to a comment whose
		// reply user id is their own.
		if (position < 2) {// the loading row or the post
			return;
		}
		if (commentList.get(position - 2).getReplyUserId()
				.equals(MyApp.getInstance().readLoginUser().getId())) {
			Toast.makeText(this, "不能对自己回复！", Toast.LENGTH_LONG).show();
			return;
		} else {
			// Only the input hint changes; the typed text still goes out through sendComment.
			if (commentList != null && commentList.size() > 0) {
				CommentList comment = commentList.get(position - 2);
				class_sendcomment_et.setHint("回复" + comment.getReplyUserNickName());
			}
		}
	}

	/**
	 * 动态详情
	 */
	private void getDataFromServer() {
		// Posts the login user's id and token, the discussion id, startIndex and the page size;
		// first load, pull-down and pull-up all use this call and differ only in startIndex.
		OkHttpUtils
				.post()
				.url(Constant.discussion_detail)
				.addParams(
						"userId",
						MyApp.getInstance().readLoginUser().getId() + "")
				.addParams(
						"userToken",
						MyApp.getInstance().readLoginUser().getUserToken()
								.getSysToken()).addParams("discussionId", discussionid + "")
				.addParams("startIndex", startIndex + "")
				.addParams("pageSize", Constant.COMMON_PAGESIZE + "")
				.build().execute(new StringCallback() {

					@Override
					public void onError(Call call, Exception e, int id) {
						Toast.makeText(DiscussionClassDetailActivity.this,
								"加载失败", Toast.LENGTH_SHORT).show();
						// Closing the refresh indicator on failure keeps the list from staying in
						// its loading state.
						mTlq_detail_lv.onRefreshComplete();
					}

					@Override
					public void onResponse(String json, int id) {
						JSONObject object = JSON.parseObject(json);
						boolean success = object.getBoolean("success");
						if (success) {
							obj = object.getObject("obj",
									DiscussionDetail.class);
							List<CommentList> oLists = obj.getCommentList();
							// Clearing only after a successful reply keeps the old comments on
							// screen if a reload fails.
							if (startIndex == 0) {
								commentList.clear();
							}
							// An empty page ends paging; the "no more" toast is skipped at offset
							// 0, so a post without comments shows no message.
							if (oLists == null || oLists.size() == 0) {
								if (startIndex != 0) {
									Toast.makeText(
											DiscussionClassDetailActivity.this,
											"木有数据了~", Toast.LENGTH_SHORT).show();
								}
								isRequestData = false;
							} else {
								// A short page is the last one. A full page keeps paging: with
								// page size 11 the first reply holds comments 0 to 10, comment 10
								// is dropped, and the next request at offset 10 returns it again
								// as its first item.
								if (oLists.size() < Constant.COMMON_PAGESIZE) {
									commentList.addAll(oLists);
									isRequestData = false;
								} else {
									oLists.remove(oLists.size() - 1);
									commentList.addAll(oLists);
									isRequestData = true;
								}
							}

							// changeData both hands commentList to the adapter and ends the
							// refresh indicator.
							changeData();
							if (obj.getIsCanComment() == 0) {
								isClose = true;
							}
							// The like list is replaced with the server's on each load; a missing
							// list becomes empty so updatePraise and later local adds can work on
							// it.
							praiseList = obj.getPraiseList();
							if (praiseList == null) {
								praiseList = new ArrayList<>();
							}
							updatePraise(0);
							putData();
						} else {
							mTlq_detail_lv.onRefreshComplete();
						}
					}
				});
	}

	/**
	 * Keeps the like names text and the like icon in step with praiseList: mode 0 rebuilds both
	 * from the server list, mode 1 adds the login user, mode 2 removes them. Modes 1 and 2 change
	 * only local state and text.
	 */
	public void updatePraise(int mode) {
		String name = "";
		switch (mode) {
		case 0:
			if (praiseList != null && praiseList.size() > 0) {
				for (PraiseList praise : praiseList) {
					// Finding the login user among the likers sets the filled icon and isPraise,
					// so the next tap takes the remove path.
					if (praise.getUserId().equals(user.getId())) {
						mSendcomment_iv.setImageResource(R.drawable.tlq_zan_icon2_03);
						isPraise = true;
					}
					// Every name is followed by a comma, so likes from A and B show as "A,B,";
					// modes 1 and 2 append and cut text on that pattern.
					name += praise.getUserNickName() + ",";
				}
				class_praise_name.setText(name);
			} else {
				mSendcomment_iv.setImageResource(R.drawable.tlq_zan_icon_03);
				praiseImv.setVisibility(View.INVISIBLE);
			}
			break;
		case 1:
			isPraise = true;
			PraiseList praise = new PraiseList();
			praise.setUserId(user.getId());
			praise.setUserNickName(user.getNickName());
			praiseList.add(praise);
			// A first like also shows the like icon, which mode 0 hides when the list is empty.
			if (praiseList.size() == 1) {
				praiseImv.setVisibility(View.VISIBLE);
				class_praise_name.setText(user.getNickName() + ",");
			} else {
				// 已有的名字都以","结尾
				String praiseName = class_praise_name.getText()
						+ user.getNickName() + ",";
				class_praise_name.setText(praiseName);
			}
			mSendcomment_iv.setImageResource(R.drawable.tlq_zan_icon2_03);
			break;
		case 2:
			isPraise = false;
			mSendcomment_iv.setImageResource(R.drawable.tlq_zan_icon_03);
			// Checked before removal: a size of 1 means the login user's like is the last one, so
			// the icon is hidden.
			if (praiseList.size() == 1) {
				praiseImv.setVisibility(View.INVISIBLE);
			}
			// The break right after remove stops the for-each before its iterator sees the changed
			// list. The name is cut by replacing "nickname," with nothing, so "A,B," becomes "B,"
			// when A unlikes.
			for (PraiseList praise1 : praiseList) {
				if (praise1.getUserId().equals(user.getId())) {
					praiseList.remove(praise1);
					String result = class_praise_name.getText().toString()
							.replace(praise1.getUserNickName() + ",", "");
					class_praise_name.setText(result);
					break;
				}
			}
		}
	}

	/**
	 * Passes commentList to the adapter and ends any pull-to-refresh in progress; runs after each
	 * page merge and after a new comment is added.
	 */
	private void changeData() {

		mDiscuss_commentAdapter.setData(commentList);
		mTlq_detail_lv.onRefreshComplete();
	}

	/**
	 * 综述内容
	 */
	private void putData() {

		// Reads everything from obj, so it must run after a successful response has set obj.
		String userHeadPortrait = obj.getUserHeadPortrait();
		ImageLoaderUtils.initImage(this, userHeadPortrait, touxiang_iv,
				R.drawable.ic_launcher);
		name_tv.setText(obj.getUserNickName());
		time.setText(obj.getCreateDateStr());
		detail_tv.setText(obj.getContent());
		mComment_count.setText("共" + obj.getCommentCount() + "条评论");

		String pics = obj.getPics();
		// photolist is replaced by the parsed pics string before setPics reads it, so the grid
		// matches this response.
		photolist = StringUtils.strToList(pics);

		setPics();

	}

	/**
	 * Builds a new bottom popup on each tap of the more button, dims the screen to half alpha
	 * while it shows and restores full alpha on dismiss. Its delete, close-comments and delete-all
	 * buttons route to this activity's onClick.
	 */
	private void showPopWindow() {
		View view = this.getLayoutInflater().inflate(
				R.layout.tlq_class_detail_popup, null);
		View root_view = findViewById(R.id.class_root_main);
		mWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);

		setBackgroundAlpha(0.5f);
		mWindow.setOutsideTouchable(true);
		mWindow.setFocusable(true);
		// Setting a background is what lets PopupWindow react to outside touches on older platform
		// versions.
		mWindow.setBackgroundDrawable(new BitmapDrawable());
		mWindow.showAtLocation(root_view, Gravity.BOTTOM, 0, 0);
		mWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				setBackgroundAlpha(1.0f);
			}
		});

		// cancle
		view.findViewById(R.id.class_tlq_detail_cancle)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mWindow.dismiss();
					}
				});
		Button delete_dynamic = (Button) view
				.findViewById(R.id.class_delete_dynamic);
		closeComment = (Button) view.findViewById(R.id.class_closeComment);
		// The label names the action a tap performs: closing while comments are open, opening
		// while they are closed.
		if (!isClose) {
			closeComment.setText("关闭评论");
		} else {
			closeComment.setText("开启评论");
		}
		Button deleteAllComment = (Button) view
				.findViewById(R.id.class_deleteAllComment);
		delete_dynamic.setOnClickListener(this);
		closeComment.setOnClickListener(this);
		deleteAllComment.setOnClickListener(this);
	}

	/**
	 * Changes the alpha of the whole activity window, so 0.5 dims everything behind the popup and
	 * 1.0 restores it.
	 */
	public void setBackgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	@Override
	public void onClick(View v) {
		// Handles both the screen's own buttons and the popup buttons, which register this
		// activity as their listener.
		switch (v.getId()) {
		case R.id.tlq_class_back:
			finish();
			break;
		case R.id.class_doPraise:
			doPraise();
			break;
		case R.id.class_delete_dynamic:
			delete_dynamic();
			break;
		case R.id.class_closeComment:
			closeComment();
			break;
		case R.id.class_deleteAllComment:
			deleteAllComment();
			break;
		case R.id.class_more_choose:
			showPopWindow();
			break;
		}
	}

	/**
	 * Sends the like request and updates the screen at once without waiting: isPraise picks
	 * removal (mode 2) or addition (mode 1). The same request goes out in both cases, and a failed
	 * request only shows a toast, leaving the local change in place.
	 */
	private void doPraise() {
		goPraise(discussionid);
		if (isPraise) {
			updatePraise(2);
		} else {
			updatePraise(1);
		}
	}

	/**
	 * Posts the user's credentials and the discussion id to the like endpoint; only failures are
	 * reported, since doPraise has already updated the screen.
	 */
	private void goPraise(final int discussionId) {
		OkHttpUtils
				.post()
				.url(Constant.onpraise)
				.addParams(
						"userId",
						MyApp.getInstance().readLoginUser().getId() + "")
				.addParams(
						"userToken",
						MyApp.getInstance().readLoginUser().getUserToken()
								.getSysToken())
				.addParams("discussionId", discussionId + "").build()
				.execute(new StringCallback() {

					@Override
					public void onError(Call call, Exception e, int id) {
						Toast.makeText(DiscussionClassDetailActivity.this,
								"操作失败了" + e.getMessage(), Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(String json, int id) {
						JSONObject object = JSONObject.parseObject(json);
						boolean success = object.getBoolean("success");
						if (!success) {
							String info = object.getString("info");
							Toast.makeText(DiscussionClassDetailActivity.this,
									"点赞失败" + info, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * Blocked while flag is 0, which closeComment sets when comments are closed. The trimmed text
	 * is posted; on success the returned comment is copied into a new CommentList, given the login
	 * user's head portrait, appended to the end of commentList and shown through changeData.
	 */
	private void sendComment() {
		if (flag == 0) {
			Toast.makeText(this, "该动态不能发表评论", Toast.LENGTH_SHORT).show();
			return;
		} else {
			String content = class_sendcomment_et.getText().toString().trim();
			OkHttpUtils
					.post()
					.url(Constant.oncomment)
					.addParams("userId", user.getId() + "")
					.addParams("userToken", user.getUserToken().getSysToken())
					.addParams("discussionId", discussionid + "")
					.addParams("content", content).build()
					.execute(new StringCallback() {

						@Override
						public void onError(Call call, Exception e, int id) {
							Toast.makeText(DiscussionClassDetailActivity.this,
									"评论失败", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onResponse(String json, int id) {
							JSONObject object = JSON.parseObject(json);
							boolean success = object.getBoolean("success");
							if (!success) {
								Toast.makeText(DiscussionClassDetailActivity.this,
										"评论失败，" +  object.getString("info") ,
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(DiscussionClassDetailActivity.this,
										"发布成功", Toast.LENGTH_SHORT).show();
								CommentList obj = object.getObject("obj", CommentList.class);
								CommentList comments = new CommentList();
								comments.setId(obj.getId());
								comments.setUserId(obj.getUserId());
								comments.setReplyUserId(obj.getReplyUserId());
								comments.setReplyUserNickName(obj.getReplyUserNickName());
								comments.setContent(obj.getContent());
								comments.setCreateDateStr(obj.getCreateDateStr());
								comments.setUserNickName(obj.getUserNickName());
								comments.setUserHeadPortrait(user.getHeadPortrait());
								commentList.add(comments);
								changeData();
								// The input is cleared only on success, so text that failed to
								// send stays for another try.
								class_sendcomment_et.setText("");
							}

						}
					});

		}

	}

	/**
	 * On success empties commentList and tells the adapter to redraw.
	 */
	private void deleteAllComment() {
		OkHttpUtils
				.post()
				.url(Constant.deleteallcomment)
				.addParams(
						"userId",
						MyApp.getInstance().readLoginUser().getId() + "")
				.addParams(
						"userToken",
						MyApp.getInstance().readLoginUser().getUserToken()
								.getSysToken())
				.addParams("discussionId", discussionid + "").build()
				.execute(new StringCallback() {

					@Override
					public void onError(Call call, Exception e, int id) {
						Toast.makeText(DiscussionClassDetailActivity.this,
								"删除失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(String json, int id) {
						JSONObject object = JSON.parseObject(json);
						boolean success = object.getBoolean("success");
						if (success) {
							Toast.makeText(DiscussionClassDetailActivity.this,
									"操作成功！", Toast.LENGTH_SHORT).show();
							commentList.clear();
							mDiscuss_commentAdapter.notifyDataSetChanged();
						}
					}
				});
	}

	/**
	 * Flips the comment switch locally before the request: isClose, flag and the popup button
	 * label change together. The request carries only credentials and the discussion id, and a
	 * failed request leaves the local flip in place.
	 */
	private void closeComment() {
		isClose = !isClose;

		if (isClose) {
			flag = 0;
			closeComment.setText("开启评论");
		} else {
			flag = 1;
			closeComment.setText("关闭评论");
		}

		OkHttpUtils
				.post()
				.url(Constant.operationcomment)
				.addParams(
						"userId",
						MyApp.getInstance().readLoginUser().getId() + "")
				.addParams(
						"userToken",
						MyApp.getInstance().readLoginUser().getUserToken()
								.getSysToken())
				.addParams("discussionId", discussionid + "").build()
				.execute(new StringCallback() {

					@Override
					public void onError(Call call, Exception e, int id) {
						Toast.makeText(DiscussionClassDetailActivity.this,
								"操作失败！", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(String json, int id) {
						JSONObject object = JSON.parseObject(json);
						boolean success = object.getBoolean("success");
						if (success) {
							Toast.makeText(DiscussionClassDetailActivity.this,
									"操作成功！", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * Deletes the whole post and closes the screen only when the server reports success.
	 */
	private void delete_dynamic() {
		OkHttpUtils
				.post()
				.url(Constant.deleteDiscussion)
				.addParams(
						"userId",
						MyApp.getInstance().readLoginUser().getId() + "")
				.addParams(
						"userToken",
						MyApp.getInstance().readLoginUser().getUserToken()
								.getSysToken())
				.addParams("discussionId", discussionid + "").build()
				.execute(new StringCallback() {

					@Override
					public void onError(Call call, Exception e, int id) {
						Toast.makeText(DiscussionClassDetailActivity.this,
								"操作失败！", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(String json, int id) {
						JSONObject object = JSON.parseObject(json);
						boolean success = object.getBoolean("success");
						if (success) {
							Toast.makeText(DiscussionClassDetailActivity.this,
									"删除成功！", Toast.LENGTH_SHORT).show();
							finish();
						}
					}
				});
	}
}
