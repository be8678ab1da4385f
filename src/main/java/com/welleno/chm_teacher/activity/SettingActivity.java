/*
 * Settings menu. init wires the back, password, personal info, feedback, about and logout entries
 * to one click listener that opens the matching screen. onResume re-reads the login user each time
 * the screen comes to the foreground, and logout reads its values from that copy. logout POSTs the
 * user's id and token to Constant.louout. On success it logs out of the EMChatManager session,
 * clears the stored user, opens LoginActivity with the phone prefilled, finishes this screen and
 * broadcasts a FINISH action.
 */
package com.welleno.chm_teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.easemob.chat.EMChatManager;
import com.welleno.chm_teacher.Constant;
import com.welleno.chm_teacher.R;
import com.welleno.chm_teacher.application.MyApp;
import com.welleno.chm_teacher.bean.UserInfo;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private String           headPortrait;
    private ImageView        default_baby_head;
    /**
     * Refreshed in every onResume rather than once in onCreate; logout reads the id, token and
     * phone from it.
     */
    private UserInfo user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        user = MyApp.getInstance().readLoginUser();
    }

    private void init() {
        ImageView setting_back = (ImageView) findViewById(R.id.setting_back);
        setting_back.setOnClickListener(this);


        LinearLayout resetPs = (LinearLayout) findViewById(R.id.resetPs);
        resetPs.setOnClickListener(this);

        LinearLayout personal = (LinearLayout) findViewById(R.id.personal);
        personal.setOnClickListener(this);

        LinearLayout question = (LinearLayout) findViewById(R.id.question);
        question.setOnClickListener(this);

        LinearLayout aboutus = (LinearLayout) findViewById(R.id.aboutus);
        aboutus.setOnClickListener(this);

        Button logout = (Button) findViewById(R.id.logout);
        logout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Entries other than back and logout open a new screen on top of this one and leave it in
        // place.
        switch (v.getId()) {
        case R.id.personal:
            Intent ip = new Intent(SettingActivity.this,
                    PersonalInfoActivity.class);
            startActivity(ip);
            break;
        case R.id.setting_back:
                finish();
            break;

        case R.id.resetPs:
            Intent ir = new Intent(SettingActivity.this, ResetPsActivity.class);
            startActivity(ir);
            break;

        case R.id.question:
            Intent is = new Intent(SettingActivity.this,
                    ProblemFeedbackActivity.class);
            startActivity(is);
            break;

        case R.id.aboutus:
            Intent ia = new Intent(SettingActivity.this, AboutUsActivity.class);
            startActivity(ia);
            break;
        case R.id.logout:
            logout();
            break;

        default:
            break;
        }
    }

    private void logout() {
        OkHttpUtils
                .post()
                .url(Constant.louout)
                .addParams("userId", user.getId() + "")
                .addParams("userToken", user.getUserToken().getSysToken())
                .build()
                .execute(new StringCallback()
                {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A transport failure shows the exception message and leaves the stored
                        // user untouched.
                        Toast.makeText(SettingActivity.this,e.getMessage(),Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        boolean success = JSON.parseObject(response).getBoolean("success");
                        // A false success hands this context and the user to
                        // MyApp.getCommonInterface and leaves the stored user in place.
                        if(!success){
                            MyApp.getInstance().getCommonInterface(SettingActivity.this, user);
                        }else{
                            Toast.makeText(SettingActivity.this, "退出成功", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                            // The phone is read from the user object before the stored user is
                            // cleared, so the login screen receives it as an extra.
                            intent.putExtra("phone", user.getPhone());
                            EMChatManager.getInstance().logout();
                            // Clears the stored login user by saving null.
                            MyApp.getInstance().saveUserInfo(null);
                            startActivity(intent);
                            finish();

                            // Sends a broadcast with the action "FINISH" and isFinish=true, after
                            // the login screen has been started and this screen finished.
                            Intent loginReset=new Intent("FINISH");
                            loginReset.putExtra("isFinish",true);
                            sendBroadcast(loginReset);
                        }
                    }
                });
    }
}
