/*
 * Registration screen with fields for a phone number, an SMS code and a password. getCode
 * validates the phone, disables its own button, starts a 60 s countdown and requests a code from
 * Constant.getCode. register checks the phone and password through isValid, then requires a
 * non-empty code and POSTs all three to Constant.register while a progress dialog is shown. A
 * successful reply stores the returned user object through MyApp and closes the screen. The
 * countdown timer is the only place that re-enables the get-code button.
 */
package com.welleno.chm_teacher.activity;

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
import com.welleno.chm_teacher.widget.CustomProgressDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 注册界面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mRegister_back;
    private EditText mPhoneEdit;
    private EditText mCodeEdit;
    private EditText mPsEdit;
    private Button mRegister,mGetCode;
    /**
     * Created in init; it is shown just before the register request and dismissed in both
     * callbacks.
     */
    private CustomProgressDialog mDialog;
    private Object mCode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        init();
    }

    private void init() {
        mDialog = new CustomProgressDialog(this,"注册中",R.anim.frame3);
        mRegister_back = (ImageView) findViewById(R.id.register_back);
        mRegister_back.setOnClickListener(this);

        mPhoneEdit = (EditText) findViewById(R.id.phoneEdit);
        mCodeEdit = (EditText) findViewById(R.id.codeEdit);

        mPsEdit = (EditText) findViewById(R.id.psEdit);

        mRegister = (Button) findViewById(R.id.register);
        mRegister.setOnClickListener(this);
        mGetCode = (Button) findViewById(R.id.getCode);
        mGetCode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; all three clickable views registered in init share this one
        // listener.
        switch (v.getId()) {
            case R.id.register_back:// 返回按钮
                finish();
                break;

            case R.id.register://注册
                register();
                break;

            case R.id.getCode://获取验证码
                getCode();
                break;

            default:
                break;
        }
    }

    /*
     * 注册
     */
    private void register() {
        // All three inputs are trimmed, so input made only of spaces is treated as empty.
        String phone = mPhoneEdit.getText().toString().trim();
        String code = mCodeEdit.getText().toString().trim();
        String ps = mPsEdit.getText().toString().trim();
        // isValid returns true when the phone and password are usable. The verification code is
        // checked only after that, so each tap shows at most one message.
        if(isValid(phone,ps)) {
            if (code.equals(""))
                Toast.makeText(RegisterActivity.this, "请输入验证码",
                        Toast.LENGTH_SHORT).show();
            else{
                // Each callback below dismisses this dialog before doing anything else, so it
                // never outlives the reply.
                mDialog.show();
                OkHttpUtils
                        .post()
                        .url(Constant.register)
                        .addParams("phone", phone)
                        .addParams("code", code)
                        .addParams("password", ps)
                        .build()
                        .execute(new StringCallback()
                        {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                mDialog.dismiss();
                                Toast.makeText(RegisterActivity.this,"注册失败",Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                mDialog.dismiss();
                                // On failure, the reply's info field is shown as the message. On
                                // success, the obj field is bound to UserInfo and saved before the
                                // screen closes.
                                JSONObject result = JSON.parseObject(response);
                                if (!result.getBoolean("success")) {
                                    Toast.makeText(RegisterActivity.this, result.getString("info"), Toast.LENGTH_SHORT).show();
                                }
                                else {
                                    if (result.getBoolean("success")){
                                        Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
                                        UserInfo user = result.getObject("obj", UserInfo.class);
                                        MyApp.getInstance().saveUserInfo(user);

                                        finish();
                                    }
                                }
                            }
                        });
            }
        }

    }


    /**
     * Returns true only when the phone and password are both non-blank and the phone passes
     * RegValidateUtil.validatePhone. The checks run in that order and only the first failure shows
     * a toast; for example, a blank phone with a blank password shows only the phone message.
     */
    private boolean isValid(String phone, String password) {
        boolean valid = false;
        if (!StringUtils.isNotBlank(phone)) {
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
        } else if (!StringUtils.isNotBlank(password)) {
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
        }else if(StringUtils.isNotBlank(phone)&&  !RegValidateUtil.validatePhone(phone)){
            Toast.makeText(this, "电话号码不正确", Toast.LENGTH_SHORT).show();
        }
        else {
            valid = true;
        }
        return valid;
    }

    /**
     * The phone format is checked first, so an invalid number neither disables the button nor
     * starts the countdown.
     */
    private void getCode() {
        String phone = mPhoneEdit.getText().toString().trim();
        if (!RegValidateUtil.validatePhone(phone)) {
            Toast.makeText(this, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
            return;
        }
        // The button is disabled and the countdown started before the request goes out, so both
        // happen even if the request later fails; only onFinish enables the button again.
        mGetCode.setEnabled(false);
        timer.start();
        OkHttpUtils.post().url(Constant.getCode).addParams("phone", phone).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                Toast.makeText(RegisterActivity.this, "获取验证码失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String s, int i) {
                JSONObject result = JSON.parseObject(s);
                // Only failures are reported; a successful send shows nothing beyond the running
                // countdown.
                if (!result.getBoolean("success"))
                    Toast.makeText(RegisterActivity.this, result.getString("info"), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Counts down 60 000 ms with 1 000 ms ticks. Each tick writes the remaining whole seconds into
     * the button, so 59 500 ms left shows 59.
     */
    private CountDownTimer timer = new CountDownTimer( 60000,1000) {
        @Override
        public void onTick(long millisUntilFinished) {

            mGetCode.setText("已发送 "+millisUntilFinished / 1000 + "秒");
        }

        @Override
        public void onFinish() {



            // Restores the button and its label after the full 60 s, so another code can be
            // requested.
            mGetCode.setEnabled(true);
            mGetCode.setText("获取验证码");

        }
    };
}
