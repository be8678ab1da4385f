package com.welleno.chm_teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welleno.chm_teacher.Constant;
import com.welleno.chm_teacher.R;
import com.welleno.chm_teacher.application.MyApp;
import com.welleno.chm_teacher.bean.MessageCount;
import com.welleno.chm_teacher.bean.SystemMessage;
import com.welleno.chm_teacher.bean.UserInfo;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

/**
 * Shows unread badges for three kinds of message, plus the latest system message. Type 0 is
 * comments, type 1 is praise and type 2 is system messages.
 */
public class MessageActivity extends BaseActivity implements View.OnClickListener {

    private TextView praisecount;
    private TextView system_message_count;
    private TextView message_connent;
    private UserInfo user;
    private TextView systemtime;
    private TextView commentcount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiao_xi);
        // The user is read once here. Every request dereferences it, so a logged-in user must
        // exist when this screen opens.
        user = MyApp.getInstance().readLoginUser();
        init();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every resume, including the first one after onCreate. Badges are therefore
        // re-read after returning from CommentActivity, PraiseActivity or SystemActivity.
        getDataFromServer();
    }

    //获取服务器端的数据
    private void getDataFromServer() {
        OkHttpUtils.post().url(Constant.message)
                .addParams("userId", user.getId() + "")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On a network error all badges and the system message keep what they last showed.
                Toast.makeText(MessageActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                // Logs the whole raw response at error level.
                Log.e("::::", "s===" + response);
                JSONObject result = JSON.parseObject(response);
                // The response must contain "success". getBoolean yields a Boolean, and unboxing a
                // missing value throws NullPointerException.
                boolean success = result.getBoolean("success");
                if (!success) {
                    Toast.makeText(MessageActivity.this, result.getString("info"), Toast.LENGTH_SHORT).show();
                } else {
                    // A badge is shown only when its entry has isRead 0, with noReadCount as its
                    // text. With isRead set to anything else the badge is hidden.
                    List<MessageCount> countsList = JSONArray.parseArray(result.getString("counts"), MessageCount.class);
                    // A list longer than three matches none of the size branches below, so every
                    // badge keeps its previous state.
                    if (countsList != null && countsList.size() > 0) {
                        // With one entry, the two badges whose type is absent are hidden.
                        if (countsList.size() == 1) {
                            if (countsList.get(0).getType() == 0) {
                                praisecount.setVisibility(View.GONE);
                                system_message_count.setVisibility(View.GONE);
                                if (countsList.get(0).getIsRead() == 0) {
                                    commentcount.setVisibility(View.VISIBLE);
                                    commentcount.setText(countsList.get(0).getNoReadCount() + "");
                                } else {
                                    commentcount.setVisibility(View.GONE);
                                }
                            } else if (countsList.get(0).getType() == 1) {
                                commentcount.setVisibility(View.GONE);
                                system_message_count.setVisibility(View.GONE);
                                if (countsList.get(0).getIsRead() == 0) {
                                    praisecount.setVisibility(View.VISIBLE);
                                    praisecount.setText(countsList.get(0).getNoReadCount() + "");
                                } else {
                                    praisecount.setVisibility(View.GONE);
                                }
                            } else if (countsList.get(0).getType() == 2) {
                                commentcount.setVisibility(View.GONE);
                                praisecount.setVisibility(View.GONE);
                                if (countsList.get(0).getIsRead() == 0) {
                                    system_message_count.setVisibility(View.VISIBLE);
                                    system_message_count.setText(countsList.get(0).getNoReadCount() + "");
                                } else {
                                    system_message_count.setVisibility(View.GONE);
                                }
                            }

                        }

                        // With two entries, only the ordered pairs (0,1), (0,2) and (1,2) are
                        // matched, and the badge of the missing type is hidden. Any other pair,
                        // such as (1,0), leaves all badges unchanged.
                        if (countsList.size() == 2) {
                            if (countsList.get(0).getType() == 0 && countsList.get(1).getType() == 1) {
                                system_message_count.setVisibility(View.GONE);
                                if (countsList.get(0).getIsRead() == 0) {
                                    commentcount.setVisibility(View.VISIBLE);
                                    commentcount.setText(countsList.get(0).getNoReadCount() + "");
                                } else {
                                    commentcount.setVisibility(View.GONE);
                                }
                                if (countsList.get(1).getIsRead() == 0) {
                                    praisecount.setVisibility(View.VISIBLE);
                                    praisecount.setText(countsList.get(1).getNoReadCount() + "");
                                } else {
                                    praisecount.setVisibility(View.GONE);
                                }
                            } else if (countsList.get(0).getType() == 0 && countsList.get(1).getType() == 2) {
                                praisecount.setVisibility(View.GONE);
                                if (countsList.get(0).getIsRead() == 0) {
                                    commentcount.setVisibility(View.VISIBLE);
                                    commentcount.setText(countsList.get(0).getNoReadCount() + "");
                                } else {
                                    commentcount.setVisibility(View.GONE);
                                }
                                if (countsList.get(1).getIsRead() == 0) {
                                    system_message_count.setVisibility(View.VISIBLE);
                                    system_message_count.setText(countsList.get(1).getNoReadCount() + "");
                                } else {
                                    system_message_count.setVisibility(View.GONE);
                                }
                            } else if (countsList.get(0).getType() == 1 && countsList.get(1).getType() == 2) {
                                commentcount.setVisibility(View.GONE);
                                if (countsList.get(0).getIsRead() == 0) {
                                    praisecount.setVisibility(View.VISIBLE);
                                    praisecount.setText(countsList.get(0).getNoReadCount() + "");
                                } else {
                                    praisecount.setVisibility(View.GONE);
                                }
                                if (countsList.get(1).getIsRead() == 0) {
                                    system_message_count.setVisibility(View.VISIBLE);
                                    system_message_count.setText(countsList.get(1).getNoReadCount() + "");
                                } else {
                                    system_message_count.setVisibility(View.GONE);
                                }
                            }

                        }

                        // With three entries, each position must hold its own type: 0, then 1,
                        // then 2. A position holding another type leaves its badge unchanged, and
                        // no badge is hidden here for being absent.
                        if (countsList.size() == 3) {
                            if (countsList.get(0).getType() == 0) {
                                if (countsList.get(0).getIsRead() == 0) {
                                    commentcount.setVisibility(View.VISIBLE);
                                    commentcount.setText(countsList.get(0).getNoReadCount() + "");
                                } else {
                                    commentcount.setVisibility(View.GONE);
                                }
                            }
                            if (countsList.get(1).getType() == 1) {
                                if (countsList.get(1).getIsRead() == 0) {
                                    praisecount.setVisibility(View.VISIBLE);
                                    praisecount.setText(countsList.get(1).getNoReadCount() + "");
                                } else {
                                    praisecount.setVisibility(View.GONE);
                                }
                            }
                            if (countsList.get(2).getType() == 2) {
                                if (countsList.get(2).getIsRead() == 0) {
                                    system_message_count.setVisibility(View.VISIBLE);
                                    system_message_count.setText(countsList.get(2).getNoReadCount() + "");
                                } else {
                                    system_message_count.setVisibility(View.GONE);
                                }
                            }

                        }
                    } else {
                        // A missing or empty "counts" hides all three badges.
                        praisecount.setVisibility(View.GONE);
                        commentcount.setVisibility(View.GONE);
                        system_message_count.setVisibility(View.GONE);
                    }
                    // 小喇叭 系统消息
                    SystemMessage message = result.getObject("message", SystemMessage.class);
                    if (message != null) {
                        message_connent.setText(message.getContent());
                        systemtime.setText(message.getTimeStr());
                    }
                }
            }
        });

    }

    /**
     * The views must be looked up here, in onCreate, because the response from the first onResume
     * request writes to them.
     */
    private void init() {
        ImageView xiaoxi_back = (ImageView) findViewById(R.id.xiaoxi_back);
        xiaoxi_back.setOnClickListener(this);
        LinearLayout xiao_comment = (LinearLayout) findViewById(R.id.xiao_comment);
        xiao_comment.setOnClickListener(this);
        LinearLayout xiao_zan = (LinearLayout) findViewById(R.id.xiao_zan);
        xiao_zan.setOnClickListener(this);
        LinearLayout system = (LinearLayout) findViewById(R.id.system);
        system.setOnClickListener(this);
        commentcount = (TextView) findViewById(R.id.commentcount);
        praisecount = (TextView) findViewById(R.id.praisecount);
        message_connent = (TextView) findViewById(R.id.message_connent);
        system_message_count = (TextView) findViewById(R.id.system_message_count);
        systemtime = (TextView) findViewById(R.id.systemtime);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xiaoxi_back:
                finish();
                break;
            case R.id.xiao_comment:
                Intent intent = new Intent(this, CommentActivity.class);
                startActivity(intent);
                break;
            case R.id.xiao_zan:
                Intent intent1 = new Intent(this, PraiseActivity.class);
                startActivity(intent1);
                break;
            case R.id.system:
                Intent intent2 = new Intent(this, SystemActivity.class);
                startActivity(intent2);
                break;
        }
    }
}
