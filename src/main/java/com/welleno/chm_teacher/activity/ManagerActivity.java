/*
 * Lets a school manager switch commenting and chatting on or off for the school, and open the
 * notice-publishing and sensitive-word screens. Each switch keeps two mirrored values: a boolean
 * for the on-screen state and an int flag of 1 or 0 for the server. getStateFromServer sets both
 * from SchoolInfo on every onResume. A tap flips the switch locally first, then changeCommentState
 * or changeChatState posts the new flag; if that call errors or the server refuses, the state is
 * fetched again so the icon falls back to the server's value.
 */
package com.welleno.chm_teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;
import com.welleno.chm_teacher.Constant;
import com.welleno.chm_teacher.R;
import com.welleno.chm_teacher.application.MyApp;
import com.welleno.chm_teacher.bean.SchoolInfo;
import com.welleno.chm_teacher.bean.UserInfo;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class ManagerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shows release_choose_icon2_10 when commenting is on and release_choose_icon1_10 when it is
     * off; chat uses the same pair.
     */
    private ImageView isCanCommentIv;
    private ImageView isCanChatIv;
    /**
     * Starts true until the first fetch answers; it is flipped on each tap and kept in step with
     * isCanCommentFlag.
     */
    private boolean isCanComment = true;
    private boolean isCanChat = true;
    private UserInfo user;
    /**
     * Value posted as isCanComment: 1 for allowed, 0 for not.
     */
    private int isCanCommentFlag = 1;
    private int isCanChatFlag = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager);
        // init runs here, before onResume starts the fetch, so the icon views exist when the
        // response arrives.
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume and before the fetch, so user is set by the time any toggle tap
        // sends its school id.
        user = MyApp.getInstance().readLoginUser();
        // 从服务器获取状态
        getStateFromServer();
    }

    private void getStateFromServer() {
        OkHttpUtils.post().url(Constant.getschoolinfo).addParams("schoolId", "" + user.getSchoolId()).build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Toast.makeText(ManagerActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        JSONObject result = JSON.parseObject(s);
                        boolean success = result.getBoolean("success");
                        if (!success) {
                            Toast.makeText(ManagerActivity.this, result.getString("info"), Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            SchoolInfo data = result.getObject("data", SchoolInfo.class);
                            // Only the value 1 counts as enabled. Any other number from the server
                            // shows the off icon and sets the boolean false, while the raw number
                            // stays in the flag.
                            isCanCommentFlag = data.getIsCanComment();
                            isCanChatFlag = data.getIsCanChat();
                            if (isCanCommentFlag == 1) {
                                isCanCommentIv.setImageResource(R.drawable.release_choose_icon2_10);
                                isCanComment = true;
                            } else {
                                isCanCommentIv.setImageResource(R.drawable.release_choose_icon1_10);
                                isCanComment = false;
                            }
                            if (isCanChatFlag == 1) {
                                isCanChatIv.setImageResource(R.drawable.release_choose_icon2_10);
                                isCanChat = true;
                            } else {
                                isCanChatIv.setImageResource(R.drawable.release_choose_icon1_10);
                                isCanChat = false;
                            }
                        }
                    }
                });
    }

    private void init() {
        ImageView manager_back = (ImageView) findViewById(R.id.manager_back);
        manager_back.setOnClickListener(this);
        isCanCommentIv = (ImageView) findViewById(R.id.isCanCommentIv);
        isCanCommentIv.setOnClickListener(this);
        isCanChatIv = (ImageView) findViewById(R.id.isCanChatIv);
        isCanChatIv.setOnClickListener(this);
        LinearLayout publish_notice = (LinearLayout) findViewById(R.id.publish_notice);
        publish_notice.setOnClickListener(this);
        LinearLayout keyword_setting = (LinearLayout) findViewById(R.id.keyword_setting);
        keyword_setting.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.isCanCommentIv:
                // Example: with commenting on, a tap sets the boolean false, shows icon1, sets the
                // flag to 0 and posts isCanComment=0. The icon changes before the server has
                // answered.
                isCanComment = !isCanComment;
                if (!isCanComment) {
                    isCanCommentIv.setImageResource(R.drawable.release_choose_icon1_10);
                    isCanCommentFlag = 0;

                } else {
                    isCanCommentIv.setImageResource(R.drawable.release_choose_icon2_10);
                    isCanCommentFlag = 1;
                    // The analytics event is logged only on a tap that turns the switch to 1.
                    MobclickAgent.onEvent(this,"mine_closeCommentsManage");
                }
                changeCommentState(isCanCommentFlag);
                break;
            case R.id.manager_back:
                finish();
                break;
            case R.id.isCanChatIv:
                // Same flow as the comment switch, posting isCanChat instead.
                isCanChat = !isCanChat;
                if (!isCanChat) {
                    isCanChatIv.setImageResource(R.drawable.release_choose_icon1_10);
                    isCanChatFlag = 0;
                } else {
                    isCanChatIv.setImageResource(R.drawable.release_choose_icon2_10);
                    isCanChatFlag = 1;
                    MobclickAgent.onEvent(this,"mine_closeChatManage");
                }
                changeChatState(isCanChatFlag);
                break;
            case R.id.publish_notice:
                startActivity(new Intent(this, PublishNoticeActivity.class));
                // Both navigation taps log their own analytics event right after starting the
                // screen.
                MobclickAgent.onEvent(this,"mine_releaseNoticeManage");
                break;
            case R.id.keyword_setting:
                startActivity(new Intent(this, KeywordSettingActivity.class));
                MobclickAgent.onEvent(this,"mine_sensitiveWordSet");
                break;
        }
    }

    /**
     * Sends the school id and the new chat flag as decimal strings. A success only shows a
     * message, since the screen already shows the new state.
     */
    private void changeChatState(int chatFlag) {
        OkHttpUtils.post().url(Constant.updatechat).addParams("schoolId", "" + user.getSchoolId())
                .addParams("isCanChat", "" + chatFlag).build().execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Toast.makeText(ManagerActivity.this, "更改失败", Toast.LENGTH_SHORT).show();
                        // Refetching restores both switches from the server, undoing the local
                        // flip made in onClick.
                        getStateFromServer();
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        JSONObject result = JSON.parseObject(s);
                        boolean success = result.getBoolean("success");
                        if (!success) {
                            Toast.makeText(ManagerActivity.this, result.getString("info"), Toast.LENGTH_SHORT).show();
                            // A refused change also shows the server's info text before the
                            // refetch resets the switch.
                            getStateFromServer();
                        } else {
                            if (result.getBoolean("success")) {
                                Toast.makeText(ManagerActivity.this, "更改成功", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    /**
     * Mirrors changeChatState for the comment flag; on an error or a refused change it also
     * refetches, so the icon and flags match the server again.
     */
    private void changeCommentState(int commentFlag) {
        OkHttpUtils.post().url(Constant.updatecomment).addParams("schoolId", "" + user.getSchoolId())
                .addParams("isCanComment", "" + commentFlag).build().execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Toast.makeText(ManagerActivity.this, "更改失败", Toast.LENGTH_SHORT).show();
                        getStateFromServer();
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        JSONObject result = JSON.parseObject(s);
                        boolean success = result.getBoolean("success");
                        if (!success) {
                            Toast.makeText(ManagerActivity.this, result.getString("info"), Toast.LENGTH_SHORT).show();
                            getStateFromServer();
                        } else {
                            if (result.getBoolean("success")) {
                                Toast.makeText(ManagerActivity.this, "更改成功", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

}
