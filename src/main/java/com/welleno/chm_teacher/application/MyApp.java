/*
 * Process-wide state for the app: onCreate stores the single instance for getInstance and sets up
 * ImageLoader once. The logged-in UserInfo is kept as JSON in the "user" preferences file and
 * cached in the user field, so reads and writes must both go through readLoginUser and
 * saveUserInfo to stay in step. getCommonInterface asks the server whether a session still holds
 * and, if not, clears the login, logs out of chat and opens LoginActivity. createimagefile shrinks
 * a picked image into a JPEG in the cache dir.
 */
package com.welleno.chm_teacher.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMChatManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.welleno.chm_teacher.Constant;
import com.welleno.chm_teacher.activity.LoginActivity;
import com.welleno.chm_teacher.bean.UserInfo;
import com.welleno.chm_teacher.util.ImageUploadUtil;
import com.welleno.chm_teacher.util.StringUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Call;

public class MyApp extends Application {
    /**
     * Set in onCreate; null before the Application object has been created.
     */
    private static MyApp instance;
    /**
     * In-memory copy of the saved login; saveUserInfo updates it together with the preference.
     */
    private UserInfo user;

    public static MyApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The loader is a process singleton, so a second init is skipped.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
    }

    /** The logged-in user (cached), or null. */
    public UserInfo readLoginUser() {
        // Only a call that finds the cache empty reads and parses the preference; later calls
        // return the same cached object.
        if (user == null) {
            String json = getSharedPreferences("user", MODE_PRIVATE).getString("user", null);
            if (json != null) {
                user = JSON.parseObject(json, UserInfo.class);
            }
        }
        return user;
    }

    /** Stores the login; null logs out. */
    public void saveUserInfo(UserInfo userInfo) {
        user = userInfo;
        getSharedPreferences("user", MODE_PRIVATE).edit()
                .putString("user", userInfo == null ? null : JSON.toJSONString(userInfo)).apply();
    }

    /** After a failed request: if the session is no longer valid, log out and open the login. */
    public void getCommonInterface(final Context c, final UserInfo u) {
        // u and its userToken must be non-null; the id is sent as decimal text.
        OkHttpUtils.post().url(Constant.commoninterface)
                .addParams("userId", u.getId() + "")
                .addParams("userToken", u.getUserToken().getSysToken())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(c, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                JSONObject result = JSON.parseObject(response);
                // A true success flag means the session still holds, so the request failed for
                // another reason: show the server's info, or a fallback text when it is blank, and
                // keep the login.
                if (result.getBooleanValue("success")) {
                    String info = result.getString("info");
                    Toast.makeText(c, StringUtils.isBlank(info) ? "操作失败" : info, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Any other reply ends the session: the saved login is cleared first, so
                // LoginActivity starts with no user.
                saveUserInfo(null);
                EMChatManager.getInstance().logout();
                Intent intent = new Intent(c, LoginActivity.class);
                intent.putExtra("phone", u.getPhone());
                // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK,
                // or startActivity throws.
                if (!(c instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                c.startActivity(intent);
                // Sent after the login screen is started, to any receiver registered for the
                // "FINISH" action.
                Intent finish = new Intent("FINISH");
                finish.putExtra("isFinish", true);
                c.sendBroadcast(finish);
            }
        });
    }

    /** The picked image scaled to fit w x h, as a JPEG file; null on failure. */
    public File createimagefile(Uri uri, int w, int h) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass only fills outWidth and outHeight; no pixels are decoded.
            options.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            options.inSampleSize = 1;
            // Doubles the sample size until both sides fit: a 4000x3000 image with w=800, h=600
            // goes 1, 2, 4, 8 and decodes at 500x375.
            while (options.outWidth / options.inSampleSize > w || options.outHeight / options.inSampleSize > h) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            in = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            // decodeStream returns null for data it cannot decode, and that case yields null here
            // too.
            if (bitmap == null) {
                return null;
            }
            File file = new File(getCacheDir(), ImageUploadUtil.createImageName());
            // FileOutputStream truncates any file of the same name already in the cache dir.
            FileOutputStream out = new FileOutputStream(file);
            // JPEG at quality 80 out of 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The chat user name: the user's id, "" when nobody is logged in. */
    public String getUserName() {
        UserInfo u = readLoginUser();
        // The chat user name is the id as decimal text, e.g. 42 becomes "42".
        return u == null ? "" : String.valueOf(u.getId());
    }
}
