/*
 * Screen for posting a notice. onCreate loads the logged-in user and then calls initView, which
 * wires a cancel control that closes the screen and a send button. The send button reads and trims
 * the title and content, turns the two check boxes into 1/0 flags and hands them to sendNotice.
 * sendNotice POSTs them to Constant.PUBLISH_NOTICE together with fields taken from the stored
 * user, and closes the screen once the JSON reply's success field is true. The user must be loaded
 * before any send can happen, which is why onCreate reads it ahead of initView.
 */
package com.welleno.chm_teacher.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.welleno.chm_teacher.Constant;
import com.welleno.chm_teacher.R;
import com.welleno.chm_teacher.application.MyApp;
import com.welleno.chm_teacher.bean.UserInfo;
import com.welleno.chm_teacher.util.ContinuosClick;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class PublishNoticeActivity extends BaseActivity
{
    /**
     * Logged-in user, read once in onCreate; sendNotice takes the school id, real name, class, id
     * and type from it.
     */
    private UserInfo user;
    //title
    private TextView cancel;
    private Button send;

    //content
    private EditText titleInput;
    private EditText contentInput;
    private CheckBox top;
    private CheckBox important;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);
        user = MyApp.getInstance().readLoginUser();
        initView();
    }

    public void initView()
    {
        cancel = (TextView) findViewById(R.id.publish_cancel);
        send = (Button) findViewById(R.id.publish_send);
        titleInput = (EditText) findViewById(R.id.publish_et_titleinput);
        contentInput = (EditText) findViewById(R.id.publish_et_contentinput);
        top = (CheckBox) findViewById(R.id.publish_cb_isstick);
        important = (CheckBox) findViewById(R.id.publish_cb_isimportant);

        cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        send.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The send path runs only when ContinuosClick.isFastDoubleClick() returns false;
                // otherwise the tap is ignored and nothing is read or sent.
                if (!ContinuosClick.isFastDoubleClick()) {
                    String title = titleInput.getText().toString().trim();
                    String content = contentInput.getText().toString().trim();
                    // Each check box becomes the integer 1 or 0, which sendNotice then sends as
                    // the text "1" or "0".
                    int isTop = top.isChecked() ? 1 : 0;
                    int isImportant = important.isChecked() ? 1 : 0;
                    // The test runs on trimmed text, so a title or content made only of spaces
                    // counts as empty and no request is made.
                    if (title.equals("") || content.equals("")) {
                        Toast.makeText(PublishNoticeActivity.this, "标题或内容为空", Toast.LENGTH_SHORT).show();
                    } else {
                        sendNotice(title, content, isTop, isImportant);
                    }
                }
            }
        });
    }

    public void sendNotice(String title, String content, int isTop, int isImport){
        // For a user of type 0, classId is sent as an empty string and type as "1", and
        // getTeacherClass() is never called; any other type sends the teacher class id and type
        // "2". Numbers are turned into text with +"", so isTop 1 becomes "1".
        OkHttpUtils
                .post()
                .url(Constant.PUBLISH_NOTICE)
                .addParams("title",title)
                .addParams("content", content)
                .addParams("isTop", isTop+"")
                .addParams("isImport", isImport+"")
                .addParams("schoolId", user.getSchoolId()+"")
                .addParams("userName", user.getRealName())
                .addParams("classId",user.getType()==0?"":user.getTeacherClass().getId()+"")
                .addParams("userId",user.getId()+"")
                .addParams("type",user.getType()==0?"1":"2")
                .build()
                .execute(new StringCallback()
                {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Network or HTTP failures show the exception message and leave the screen
                        // open.
                        Toast.makeText(PublishNoticeActivity.this,e.getMessage(),Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The success field is unboxed to a boolean; when it is false, nothing is
                        // shown and the screen stays open.
                        boolean success = JSON.parseObject(response)
                                                .getBoolean("success");
                        if(success){
                            Toast.makeText(PublishNoticeActivity.this, "发布成功！", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                });
    }
}
