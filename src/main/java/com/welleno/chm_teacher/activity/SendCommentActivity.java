/*
 * Reply screen. onCreate builds the view and then reads a CommentList passed as the "comment"
 * intent extra. It prefills the input with a reply prefix plus the replied user's nickname and
 * keeps the discussion and reply-to ids. Tapping send posts the whole input text, those ids and
 * the current user's id and token to Constant.oncomment. The screen closes on success and shows a
 * failure toast otherwise.
 */
package com.welleno.chm_teacher.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.welleno.chm_teacher.Constant;
import com.welleno.chm_teacher.R;
import com.welleno.chm_teacher.bean.CommentList;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class SendCommentActivity extends BaseActivity implements View.OnClickListener {
    private EditText     contentEdit;
    private Button       sendbtn;
    private int          mUserId;
    /**
     * A boxed Integer concatenated into the request, so a null value is sent as the text "null".
     */
    private Integer      mReplyUserId;
    private int          mDiscussionId;
    private String       mContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_comment);
        init();
        // getData must run after init, because it writes into contentEdit.
        getData();
    }

    private void init() {
        contentEdit = (EditText) findViewById(R.id.contentEdit);
        sendbtn = (Button) findViewById(R.id.sendbtn);
        sendbtn.setOnClickListener(this);
    }

    private void getData() {

        // Expects the launching intent to carry a serializable CommentList under the key
        // "comment".
        CommentList comment = (CommentList) getIntent()
                .getSerializableExtra("comment");
        contentEdit.setText("回复" + comment.getReplyUserNickName());
        mUserId = comment.getUserId();
        mDiscussionId = comment.getDiscussionId();
        mContent = comment.getContent();
        mReplyUserId = comment.getReplyUserId();

    }

    @Override
    public void onClick(View v) {
        // Only sendbtn registers this listener, so every click here is a send.
        publishComment();
    }

    private void publishComment() {

        // The content is sent untrimmed and still includes the prefilled reply prefix unless the
        // user deleted it.
        OkHttpUtils.
                post().
                url(Constant.oncomment).
                addParams("userId", ""+user.getId()).
                addParams("userToken", user.getUserToken().getSysToken()).
                addParams("discussionId", "" + mDiscussionId).
                addParams("content", contentEdit.getText().toString()).
                addParams("replyUserId", "" + mReplyUserId).
                build().
                execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(SendCommentActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JSONObject result = JSONObject.parseObject(response);

                        // A server rejection and a transport error show the same failure toast;
                        // only success closes the screen.
                        if (!result.getBoolean("success")) {
                            Toast.makeText(SendCommentActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(SendCommentActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }

                });
    }
}
