/*
 * Resets a forgotten password by phone: the user requests a verification code, then submits phone,
 * code and new password. getCode validates the phone, locks the code button behind a 60-second
 * CountDownTimer and posts the request. findPs validates the same phone plus the password and code
 * fields before posting the reset. On a successful reset the new password is stored through MyApp
 * and the login screen opens with the phone passed along. The timer is shared between getCode, its
 * error callback and onDestroy, which stop it or restore the button.
 */
package com.welleno.chm_teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welleno.chm_teacher.Constant;
import com.welleno.chm_teacher.R;
import com.welleno.chm_teacher.application.MyApp;
import com.welleno.chm_teacher.bean.UserInfo;
import com.welleno.chm_teacher.util.RegValidateUtil;
import com.welleno.chm_teacher.util.StringUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class ForgetPsActivity extends BaseActivity implements View.OnClickListener {

    private EditText mFp_phoneEdit;
    private EditText mFp_codeEdit;
    private EditText mFp_psEdit;
    private Button mFp_getCode;
    private Button mFindPS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_ps);
        init();
    }

    private void init() {
        ImageView findPS_back = (ImageView) findViewById(R.id.findPS_back);
        findPS_back.setOnClickListener(this);
        mFp_phoneEdit = (EditText) findViewById(R.id.fp_phoneEdit);
        mFp_codeEdit = (EditText) findViewById(R.id.fp_codeEdit);
        mFp_psEdit = (EditText) findViewById(R.id.fp_psEdit);
        mFp_getCode = (Button) findViewById(R.id.fp_getCode);
        mFindPS = (Button) findViewById(R.id.findPS);
        mFp_getCode.setOnClickListener(this);
        mFindPS.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.findPS_back:
                finish();
                break;
            case R.id.fp_getCode:
                getCode();
                break;
            case R.id.findPS:
                findPs();
                break;
        }
    }

    // 找回密码
    private void findPs() {
        // Declared final so the response callback can pass it to the login screen.
        final String phone = mFp_phoneEdit.getText().toString().trim();
        // isValidPhone shows its own message on failure, so a false result just ends the attempt
        // here.
        if (isValidPhone(phone)) {
            final String ps = mFp_psEdit.getText().toString().trim();
            String code = mFp_codeEdit.getText().toString().trim();
            // The request goes out only when both isNullInfo calls return false. The empty
            // branches exist just to stop at the first check that returns true, checking the
            // password before the code.
            if (isNullInfo(ps, "密码不能为空")) {
            } else if (isNullInfo(code, "验证码不能为空")) {
            } else {
                OkHttpUtils.post().url(Constant.refindPs).addParams("phone", phone).addParams("code", code)
                        .addParams("newPassword", ps).build().execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Toast.makeText(ForgetPsActivity.this, "找回密码失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        JSONObject result = JSON.parseObject(s);
                        boolean success = result.getBoolean("success");
                        if (!success) {
                            Toast.makeText(ForgetPsActivity.this, "找回密码失败", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(ForgetPsActivity.this, "找回密码成功", Toast.LENGTH_SHORT).show();
                            // 修改密码
                            UserInfo user = new UserInfo();
                            user.setPassword(ps);
                            MyApp.getInstance().saveUserInfo(user);
                            // 跳转到登录页面
                            Intent intent = new Intent(ForgetPsActivity.this, LoginActivity.class);
                            // The login screen receives the phone under the "phone" extra.
                            intent.putExtra("phone", phone);
                            startActivity(intent);
                            finish();
                        }
                    }
                });
            }
        }
    }

    // 判断信息
    private boolean isNull(String uphoneAndemail, String upwd) {
        if (!StringUtils.isNotBlank(uphoneAndemail)) {
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
            return false;
        } else if (!StringUtils.isNotBlank(upwd)) {
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
            return false;
        } else if (StringUtils.isNotBlank(uphoneAndemail) && !RegValidateUtil.validatePhone(uphoneAndemail)) {
            Toast.makeText(this, "电话号码不正确", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    // 校验手机号
    protected boolean isValidPhone(String phone) {
        if (StringUtils.isBlank(phone)) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            return false;
        } else if (!RegValidateUtil.validatePhone(phone)) {
            Toast.makeText(this, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    // 获取验证码倒计时
    private CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division turns, for example, 42750 ms into 42 seconds in the label.
            mFp_getCode.setText("已发送 " + millisUntilFinished / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            // Re-enables the button that getCode disabled and restores its label.
            mFp_getCode.setEnabled(true);
            mFp_getCode.setText("获取验证码");
        }
    };

    private void getCode() {
        String phone = mFp_phoneEdit.getText().toString().trim();
        if (!StringUtils.isNotBlank(phone)) {
            Toast.makeText(this, "请先输入手机号", Toast.LENGTH_SHORT).show();
        } else if (StringUtils.isNotBlank(phone) && !RegValidateUtil.validatePhone(phone)) {
            Toast.makeText(this, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
        } else {
            // The button is disabled and the countdown started before the request, so repeated
            // taps cannot send a second code within the 60 seconds.
            mFp_getCode.setEnabled(false);
            timer.start();
            OkHttpUtils.post().url(Constant.getCode).addParams("phone", phone).build().execute(new StringCallback() {

                @Override
                public void onError(Call call, Exception e, int i) {
                    Toast.makeText(ForgetPsActivity.this, "找回失败", Toast.LENGTH_SHORT).show();
                    // Stops the countdown and runs onFinish directly, so the button is usable
                    // again at once instead of after the full minute.
                    timer.cancel();
                    timer.onFinish();
                }

                @Override
                public void onResponse(String s, int i) {
                    JSONObject result = JSON.parseObject(s);
                    boolean success = result.getBoolean("success");
                    // A rejected request only shows the server's info text; the countdown keeps
                    // running and the button stays locked until it ends.
                    if (!success) {
                        Toast.makeText(ForgetPsActivity.this, result.getString("info"), Toast.LENGTH_SHORT).show();
                    } else {
                        if (result.getBoolean("success")) {
                            result.getString("code");
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from updating the button after the activity is gone.
        timer.cancel();
    }
}
