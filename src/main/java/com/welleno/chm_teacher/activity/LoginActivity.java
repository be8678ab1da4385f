/*
 * Login screen that validates the phone and password fields locally, then posts them to
 * Constant.login with OkHttpUtils. On a successful JSON reply it stores the returned user through
 * MyApp and opens MainActivity. The other buttons open registration and password reset. The phone
 * field can be prefilled from the "phone" extra.
 */
package com.welleno.chm_teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welleno.chm_teacher.Constant;
import com.welleno.chm_teacher.R;
import com.welleno.chm_teacher.application.MyApp;
import com.welleno.chm_teacher.bean.UserInfo;
import com.welleno.chm_teacher.util.RegValidateUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText mPhoneEdit;
    private EditText mPsEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mPhoneEdit = (EditText) findViewById(R.id.login_phone);
        mPsEdit = (EditText) findViewById(R.id.login_ps);
        // A missing extra gives null, which leaves the field empty.
        mPhoneEdit.setText(getIntent().getStringExtra("phone"));
        findViewById(R.id.login).setOnClickListener(this);
        findViewById(R.id.login_register).setOnClickListener(this);
        findViewById(R.id.login_forget).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login:
                login();
                break;
            case R.id.login_register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.login_forget:
                startActivity(new Intent(this, ForgetPsActivity.class));
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure, so only one problem is reported: empty
     * phone, then bad phone format, then empty password.
     */
    private void login() {
        String phone = mPhoneEdit.getText().toString().trim();
        // Both values are trimmed. A password made only of spaces therefore counts as empty, and
        // leading or trailing spaces are never sent.
        String ps = mPsEdit.getText().toString().trim();
        // When isNullInfo returns true the chain ends, and nothing more happens in this method.
        if (isNullInfo(phone, "请输入手机号")) {
        } else if (!RegValidateUtil.validatePhone(phone)) {
            Toast.makeText(this, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
        } else if (isNullInfo(ps, "密码不能为空")) {
        } else {
            OkHttpUtils.post().url(Constant.login).addParams("phone", phone).addParams("password", ps)
                    .build().execute(new StringCallback() {

                @Override
                public void onError(Call call, Exception e, int i) {
                    // Network or HTTP failures show a fixed message; no reply body is read.
                    Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(String s, int i) {
                    JSONObject result = JSON.parseObject(s);
                    // The reply must be a JSON object with a boolean "success" field. When it is
                    // false, the "info" text is shown.
                    if (!result.getBoolean("success")) {
                        Toast.makeText(LoginActivity.this, result.getString("info"), Toast.LENGTH_SHORT).show();
                    } else {
                        // The "obj" field is mapped onto UserInfo and saved before MainActivity
                        // starts. The login screen then finishes, so Back does not return to it.
                        MyApp.getInstance().saveUserInfo(result.getObject("obj", UserInfo.class));
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        finish();
                    }
                }
            });
        }
    }
}
