/*
 * Invitation screen. onCreate sets the soft keyboard to pan the window, builds the view, and reads
 * from the intent a relationship id (default 0) and a "pic" string. Tapping send validates the
 * phone number and POSTs it to Constant.sendInvitation with the relationship id, the current
 * baby's id and the login user's id and token. A successful reply shows a confirmation while the
 * screen stays open.
 */
package com.welleno.chm_teacher.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welleno.chm_teacher.Constant;
import com.welleno.chm_teacher.R;
import com.welleno.chm_teacher.application.MyApp;
import com.welleno.chm_teacher.util.RegValidateUtil;
import com.welleno.chm_teacher.util.StringUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class SendInviteActivity extends BaseActivity implements
        View.OnClickListener {
    private EditText mPhone;
    private String   pic;
    /**
     * Relationship id taken from the "id" extra; it is 0 when the extra is absent and is sent as
     * it is.
     */
    private int      relationshipid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pan mode shifts the window rather than resizing it, so the focused phone field stays
        // visible when the keyboard opens.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_send_invite2);
        init();
        relationshipid = getIntent().getIntExtra("id", 0);
        pic = getIntent().getStringExtra("pic");
    }

    private void init() {
        ImageView sendinvite_back = (ImageView) findViewById(R.id.sendinvite_back);
        sendinvite_back.setOnClickListener(this);
        mPhone = (EditText) findViewById(R.id.phone_cleanedet);
        Button sendInvite = (Button) findViewById(R.id.sendInvite);
        sendInvite.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.sendinvite_back:
            finish();
            break;

        case R.id.sendInvite:
            sendInvite();
            break;

        default:
            break;
        }
    }

    private void sendInvite() {
        String phone = mPhone.getText().toString().trim();
        // Looked up before validation, so getCurrentBaby() is called even when the phone is then
        // rejected.
        int babyid = MyApp.getInstance().readLoginUser().getCurrentBaby()
                .getId();
        // A blank phone gets one message and a malformed phone gets another; a request is made
        // only when both checks pass.
        if (!StringUtils.isNotBlank(phone)) {
            Toast.makeText(this, "请先输入被邀请人的手机号", Toast.LENGTH_SHORT)
                    .show();
        } else if (StringUtils.isNotBlank(phone)
                && !RegValidateUtil.validatePhone(phone)) {
            Toast.makeText(this, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
        } else {
            // readLoginUser() is called separately for the user id and for the token, in addition
            // to the babyid lookup above.
            OkHttpUtils
                    .post()
                    .url(Constant.sendInvitation)
                    .addParams(
                            "userId",
                            ""
                                    + MyApp.getInstance().readLoginUser()
                                            .getId())
                    .addParams("phone", phone)
                    .addParams("relationShipId", "" + relationshipid)
                    .addParams(
                            "userToken",
                            MyApp.getInstance().readLoginUser().getUserToken()
                                    .getSysToken())
                    .addParams("babyId", "" + babyid)
                    .build()
                    .execute(new StringCallback() {

                        @Override
                        public void onError(Call call, Exception e, int id) {

                            Toast.makeText(SendInviteActivity.this, "发送失败",
                                    Toast.LENGTH_SHORT).show();

                        }

                        @Override
                        public void onResponse(String response, int id) {
                            JSONObject result = JSON.parseObject(response);
                            // Only success gives feedback; a false success shows nothing, and the
                            // screen stays open in every case.
                            if (result.getBoolean("success")) {
                                Toast.makeText(SendInviteActivity.this,
                                        "您已成功发出邀请", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

        }
    }

}
