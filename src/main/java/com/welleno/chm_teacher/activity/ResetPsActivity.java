/*
 * Password change screen. The fields for the old password, the new password and the repeated new
 * password each get a PasswordTextWatcher. The complete control calls sure, which validates the
 * input and POSTs the change to Constant.modifypassword with the id and token of the user read in
 * onCreate. Validation stops at the first failing rule and shows a single toast, and the screen
 * closes only after a reply whose success field is true.
 */
package com.welleno.chm_teacher.activity;

import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welleno.chm_teacher.Constant;
import com.welleno.chm_teacher.R;
import com.welleno.chm_teacher.application.MyApp;
import com.welleno.chm_teacher.bean.UserInfo;
import com.welleno.chm_teacher.util.PasswordTextWatcher;
import com.welleno.chm_teacher.util.StringUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class ResetPsActivity extends BaseActivity implements View.OnClickListener {
    private EditText old_ps, new_ps, modify_new_ps;
    private TextView modyfy_ps_completed;
    /**
     * Read in onCreate before init; sure() needs its id and its sysToken.
     */
    private UserInfo user;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_ps);
        user = MyApp.getInstance().readLoginUser();
        init();
    }

    private void init() {
        ImageView modify_ps_back = (ImageView) findViewById(R.id.modify_ps_back);
        modify_ps_back.setOnClickListener(this);

        old_ps = (EditText) findViewById(R.id.old_ps);
        // The overrides in this anonymous subclass only call super, so the field behaves exactly
        // as a plain PasswordTextWatcher would. The same holds for the two watchers below.
        old_ps.addTextChangedListener(new PasswordTextWatcher(old_ps) {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                super.beforeTextChanged(s, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
            }
        });

        // Same pass-through watcher as on old_ps.
        new_ps = (EditText) findViewById(R.id.new_ps);
        new_ps.addTextChangedListener(new PasswordTextWatcher(new_ps){

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                super.beforeTextChanged(s, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
            }
        });

        modify_new_ps = (EditText) findViewById(R.id.modify_new_ps);
        modify_new_ps.addTextChangedListener(new PasswordTextWatcher(modify_new_ps){

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                super.beforeTextChanged(s, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
            }
        });

        modyfy_ps_completed = (TextView) findViewById(R.id.modyfy_ps_completed);
        modyfy_ps_completed.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both clickable views share this listener; the back control closes the screen without
        // sending anything.
        switch (v.getId()) {
            case R.id.modyfy_ps_completed://设定密码
                sure();
                break;
            case R.id.modify_ps_back://返回
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * The checks run in this order: blank old password, blank new password, blank confirmation,
     * mismatch, then length. For example, "abc" typed in both new fields passes the match check
     * but fails the length check, since 3 < 6.
     */
    private void sure() {
        String oldps = old_ps.getText().toString().trim();
        String newps = new_ps.getText().toString().trim();
        String modifyNewPs = modify_new_ps.getText().toString().trim();
        if (StringUtils.isBlank(oldps)) {
            Toast.makeText(this, "原密码不能为空哦", Toast.LENGTH_SHORT).show();
        } else if (StringUtils.isBlank(newps)) {
            Toast.makeText(this, "新密码不能为空哦", Toast.LENGTH_SHORT).show();
        } else if (StringUtils.isBlank(modifyNewPs)) {
            Toast.makeText(this, "确认新密码不能为空哦", Toast.LENGTH_SHORT).show();
        } else if (!newps.equals(modifyNewPs)) {
            Toast.makeText(this, "两次输入的密码不一样哦", Toast.LENGTH_SHORT).show();
        } else if(newps.length() < 6){
            Toast.makeText(this,"密码最低6位",Toast.LENGTH_SHORT).show();
        } else {
            // Only the trimmed new password is sent; the confirmation copy serves only for the
            // equality check.
            OkHttpUtils
                    .post()
                    .url(Constant.modifypassword)
                    .addParams("userId",user.getId() + "")
                    .addParams("token",user.getUserToken().getSysToken())
                    .addParams("oldpassword",oldps)
                    .addParams("newpassword",newps)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // Transport failures show the exception message and leave the screen
                            // open.
                            Toast.makeText(ResetPsActivity.this,e.getMessage(),Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            JSONObject result = JSON.parseObject(response);
                            // On failure, the server's info text is both shown and logged at error
                            // level, and the screen stays open.
                            if(!result.getBoolean("success")){
                                Toast.makeText(ResetPsActivity.this, result.getString("info"), Toast.LENGTH_SHORT).show();
                                Log.e(":::","sss===" + result.getString("info"));
                            }else{
                                Toast.makeText(ResetPsActivity.this, "修改密码成功！", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        }
                    });
        }
    }
}
