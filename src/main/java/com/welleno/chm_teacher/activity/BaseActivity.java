/*
 * Base for the app's screens. On create it hides the title bar, keeps the soft keyboard hidden
 * without resizing the window, loads the logged-in user, and pushes the activity onto
 * ActivityManager's stack, which onDestroy pops. The user field is reloaded on every resume so
 * subclasses see the current login, and each resume and pause is reported to MobclickAgent for
 * usage-time statistics. Subclasses call super.onCreate first and then their own setContentView,
 * which replaces activity_base. It also offers keyboard, login-check, screen-size and blank-value
 * helpers, plus empty network hooks for subclasses to override.
 */
package com.welleno.chm_teacher.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.welleno.chm_teacher.R;
import com.network.BaseNetworkUtils;
import com.welleno.chm_teacher.application.MyApp;
import com.welleno.chm_teacher.bean.UserInfo;
import com.welleno.chm_teacher.util.ActivityManager;
import com.welleno.chm_teacher.util.StringUtils;
import com.welleno.emoji.FaceConversionUtil;

/**
 * Activity基类
 * 
 *
 */
public class BaseActivity extends FragmentActivity {

    protected UserInfo user;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FaceConversionUtil.getInstace().getFileText(getApplication());
        // Must run before setContentView; Android rejects window features requested after content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);    
        setContentView(R.layout.activity_base);
        user = MyApp.getInstance().readLoginUser();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        ActivityManager.addActivity(this);//将Activity添加至栈
    }
    
    /**
     * 设置键盘
     */
    protected void setSoftInput(boolean isOpen) {
        // Only the hide case is handled; passing true leaves the current mode as it is.
        if (!isOpen) {
            // 设置为键盘隐藏
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }
    
    public void closeSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Without a focused view there is no window token, so nothing is hidden.
        if (getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
    }
   
    @Override
    protected void onResume() {
        super.onResume();
        user = MyApp.getInstance().readLoginUser();
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.removeActivity(this);//将Activity从栈中移除
    }

    /**
     * 隐藏键盘
     */
    public void hideSoftInputView() {
        InputMethodManager manager = ((InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE));
        // Compares the whole mode value, so the combined mode set in onCreate does not equal
        // STATE_HIDDEN, and the keyboard is still hidden.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    
    /**
     * 处理网络连接消息
     * 子类重写
     */
    public  void onConnect(BaseNetworkUtils.NetType type){
        
    }

    /**
     * 处理网络连接消息
     * 子类重写
     */
    public  void onDisconnect(){
        
    }
    
    /**
     * Checks the user passed in, unlike the no-argument form below, which rereads the stored
     * login.
     */
    public boolean hasLoginUser(UserInfo user){
    	boolean hasUser=false;
    	if(user == null){
            Toast.makeText(this, "您还未登陆，请先登录...", Toast.LENGTH_SHORT).show();
    	}else{
    		hasUser = true;
    	}
    	return hasUser;
    }
    
    public boolean hasLoginUser() {
        boolean hasUser = false;
        UserInfo user = MyApp.getInstance().readLoginUser();
        if (user == null) {
            Toast.makeText(this, "您还未登陆，请先登录...", Toast.LENGTH_SHORT).show();
        } else {
            hasUser = true;
        }
        return hasUser;
    }
    
    public int getVmWidth() {
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        return metric.widthPixels;
    }

    public int getVmHeight() {
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        return metric.heightPixels;
    }

    /**
     * 判断值是否为空
     */
    public boolean isNullInfo(String value, String info) {
        boolean isNull = false;
        // Returns true, after a toast showing info, when value is blank; callers stop their work
        // when it returns true.
        if (StringUtils.isBlank(value)) {
            Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
            isNull = true;
        }
        return isNull;
    }
}
