/*
 * Shows the logged-in user's profile (avatar, nick name, real name, sex, birthday) and lets each
 * entry be edited. Every edit ends in doEdit, which posts one field/value pair with the user's id
 * and token to the edit endpoint. On success it writes the same value into the cached UserInfo and
 * saves it through MyApp. A new avatar takes a longer path: permission check, a camera or gallery
 * pick, onActivityResult filling imageFile, doSendTread uploading it, and the SAVEIMAGE_SUCCESS
 * message triggering doEdit(0) and the image reload. Nick and real names return from separate edit
 * screens, while sex and birthday come from dialogs here. The pending values live in shared fields
 * (mNickName, mRealName, mSex, saveName, saveFileName), so each must be set before doEdit runs.
 */
package com.welleno.chm_teacher.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welleno.chm_teacher.Constant;
import com.welleno.chm_teacher.R;
import com.welleno.chm_teacher.application.MyApp;
import com.welleno.chm_teacher.bean.AliPhotoInfo;
import com.welleno.chm_teacher.bean.UserInfo;
import com.network.ZsOkHttpCallBack;
import com.network.ZsOkHttpUtils;
import com.welleno.chm_teacher.permission.PermissionsActivity;
import com.welleno.chm_teacher.permission.PermissionsChecker;
import com.welleno.chm_teacher.util.ImageLoaderUtils;
import com.welleno.chm_teacher.util.ImageUploadUtil;
import com.welleno.chm_teacher.util.StringUtils;
import com.welleno.chm_teacher.widget.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * 个人信息页面
 *
 */
public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read once in onCreate. fillData skips every view when it is null, while doEdit reads its id
     * and token on each call.
     */
    private UserInfo user;
    private CircleImageView mUser_headPortrait;
    private TextView mUser_nickName, mUser_realName, mUser_sex, mUser_birthday;

    final String[] items = new String[]{"拍照", "我的相册"};
    final String[] sexItems = new String[]{"男", "女"};

    private Dialog dialog;

    private Uri imageUri;

    private File imageFile;

    /**
     * Reused by every doEdit call; each call puts field, value, userId and userToken again, so one
     * request carries one edited field.
     */
    private HashMap<String, Object> hashMap = new HashMap<String, Object>();
    private String mNickName, mRealName;
    /**
     * 1 is shown as 男 and any other value as 女; the sex dialog only ever sets 1 or 0.
     */
    private int mSex;

    /**
     * Receives SAVEIMAGE_SUCCESS after a successful upload, records the new avatar on the server
     * with doEdit(0), then loads it from saveFileName with logo_03 as placeholder; other message
     * codes are ignored.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SAVEIMAGE_SUCCESS:
                    doEdit(0);
                    ImageLoaderUtils.initImage(PersonalInfoActivity.this, saveFileName, mUser_headPortrait, R.drawable.logo_03);
                    break;

            }
        }
    };
    /**
     * A final int set from a constant is a compile-time constant, which is what lets the handler's
     * switch above use it as a case label although it is declared later.
     */
    private final int SAVEIMAGE_SUCCESS = 3;//提示图片保存成功
    /**
     * Both are set in doSendTread's onSuccess: saveName is the name sent as the head_portrait
     * value, saveFileName is the URL used to show the image and stored in the user.
     */
    private String saveFileName = "", saveName;
    private ArrayList<String> mUrls = new ArrayList<String>();

    public final static int TAKE_PHOTO = 1;
    public final static int IMAGE_SELECT = 2;  //选择系统图片的类型
    private PermissionsChecker mPermissionsChecher;
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
    /**
     * Passed to PermissionsActivity; onActivityResult has no branch for 998, so returning from the
     * permission screen does not open the avatar dialog by itself.
     */
    private final int REQUEST_CODE = 998;//请求权限码
    /**
     * Both camera and storage access must be granted before the avatar dialog opens, for the
     * gallery choice as well as the camera.
     */
    static final String[] PERMISSIONS1 = new String[]{"android.permission.CAMERA",
            "android.permission.READ_EXTERNAL_STORAGE"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
        user = MyApp.getInstance().readLoginUser();
        // init must run before fillData, because fillData writes into the views that init looks
        // up.
        init();
        fillData();
    }

    /**
     * 进入权限配置页面
     */
    private void startPermissionsActivity1() {
        PermissionsActivity.startActivityForResult(this, REQUEST_CODE, PERMISSIONS1);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void updateHead() {
        // Loads the image from saveFileName, the URL of the last upload, with logo_03 as
        // placeholder.
        ImageLoaderUtils.initImage(PersonalInfoActivity.this, saveFileName, mUser_headPortrait, R.drawable.logo_03);
    }

    private void fillData() {
        if (user != null) {
            mSex = user.getSex();
            mNickName = user.getNickName();
            mRealName = user.getRealName();
            // A blank nick name shows the real name instead; mNickName itself keeps the blank
            // value.
            if (StringUtils.isBlank(mNickName)) {
                mUser_nickName.setText(mRealName);
            } else {
                mUser_nickName.setText(mNickName);
            }

            mUser_realName.setText(mRealName);
            String imageurl = user.getHeadPortrait();

            ImageLoaderUtils.initImage(PersonalInfoActivity.this, imageurl, mUser_headPortrait, R.drawable.logo_03);

            mSex = user.getSex();
            // Only 1 shows 男; 0 or any other value shows 女.
            if (mSex == 1) {
                mUser_sex.setText("男");
            } else {
                mUser_sex.setText("女");
            }
            // The birthday view doubles as storage: doEdit(4) reads its text back as the value to
            // send.
            mUser_birthday.setText(user.getBirthday());

        }
    }

    private void init() {
        ImageView personal_back = (ImageView) findViewById(R.id.personal_back);
        personal_back.setOnClickListener(this);

        mUser_headPortrait = (CircleImageView) findViewById(R.id.user_headPortrait);
        mUser_nickName = (TextView) findViewById(R.id.user_nickName);
        mUser_realName = (TextView) findViewById(R.id.user_realName);
        mUser_sex = (TextView) findViewById(R.id.user_sex);
        mUser_birthday = (TextView) findViewById(R.id.user_birthday);

        LinearLayout edit_head = (LinearLayout) findViewById(R.id.edit_head);
        LinearLayout edit_nickname = (LinearLayout) findViewById(R.id.edit_nickname);
        LinearLayout edit_realname = (LinearLayout) findViewById(R.id.edit_realname);
        LinearLayout edit_sex = (LinearLayout) findViewById(R.id.edit_sex);
        LinearLayout edit_birthday = (LinearLayout) findViewById(R.id.edit_birthday);
        edit_head.setOnClickListener(this);
        edit_nickname.setOnClickListener(this);
        edit_realname.setOnClickListener(this);
        edit_sex.setOnClickListener(this);
        edit_birthday.setOnClickListener(this);
    }

    /**
     * source picks the field: 0 avatar, 1 nick name, 2 real name, 3 sex, 4 birthday. Example:
     * choosing 女 sets mSex to 0, so doEdit(3) posts field "sex" with value "0". The cached user
     * changes only when the response has success true; success false hands the user to
     * MyApp.getCommonInterface, and a network error only toasts.
     */
    private void doEdit(final int source) {
        switch (source) {
            case 0://修改头像
                hashMap.put("field", "head_portrait");
                hashMap.put("value", saveName);
                break;
            case 1:
                hashMap.put("field", "nick_name");
                hashMap.put("value", mNickName);
                break;
            case 2:
                hashMap.put("field", "real_name");
                hashMap.put("value", mRealName);
                break;
            case 3:
                hashMap.put("field", "sex");
                // Turns the int into text, e.g. 1 becomes "1".
                hashMap.put("value", mSex + "");
                break;
            case 4:
                hashMap.put("field", "birthday");
                hashMap.put("value", mUser_birthday.getText().toString());
                break;
        }

        // Sent with every edit, so user and its UserToken must be non-null when doEdit runs.
        hashMap.put("userId", user.getId() + "");
        hashMap.put("userToken", user.getUserToken().getSysToken());
        ZsOkHttpUtils.doPost(Constant.editData, hashMap, new ZsOkHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(PersonalInfoActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(JSONObject result) {

                if (!result.getBoolean("success")) {//失败
                    MyApp.getInstance().getCommonInterface(PersonalInfoActivity.this, user);
                } else {
                    Toast.makeText(PersonalInfoActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                    if (result.getBoolean("success")) {

                        switch (source) {
                            case 0:
                                // The server was sent saveName, but the local user keeps the URL,
                                // so the avatar can be shown from the cache directly.
                                user.setHeadPortrait(saveFileName);
                                break;
                            case 1:
                                user.setNickName(mNickName);
                                break;
                            case 2:
                                user.setRealName(mRealName);
                                break;
                            case 3:
                                user.setSex(mSex);
                                break;
                            case 4:
                                user.setBirthday(mUser_birthday.getText().toString());
                                break;
                        }
                        // Persists the changed user through MyApp after the in-memory copy is
                        // updated.
                        MyApp.getInstance().saveUserInfo(user);
                    }

                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 2 is the nick-name screen, which answers with result code 2 and the extra
        // "nickname2"; any other result code leaves the name and server untouched.
        if (requestCode == 2) {
            if (resultCode == 2) {
                mNickName = data.getStringExtra("nickname2");
                mUser_nickName.setText(mNickName);
                doEdit(1);
            }
        } else if (requestCode == 3) {
            if (resultCode == 3) {
                mRealName = data.getStringExtra("realname");
                mUser_realName.setText(mRealName);
                doEdit(2);
            }
        } else if (requestCode == 1001) {//拍照
            // imageFile was created in showHeadDialog before the camera started, and the capture
            // intent was built from it, so the photo is read from that file here.
            if (resultCode == RESULT_OK) {

                ImageUploadUtil.paizhaocreateImagefile(PersonalInfoActivity.this, imageFile);

                if (imageFile == null) {
                    Toast.makeText(PersonalInfoActivity.this, "图片上传失败，请重试！", Toast.LENGTH_SHORT).show();
                } else {
                    doSendTread();
                }
            }
        } else if (requestCode == 1002) {//相册
            if (resultCode == RESULT_OK) {
                // The picked URI is turned into a file by MyApp.createimagefile, sized by
                // getVmWidth and getVmHeight; a null file stops the upload.
                imageUri = data.getData();
                imageFile = MyApp.getInstance().createimagefile(imageUri, getVmWidth(), getVmHeight());

                if (imageFile == null) {
                    Toast.makeText(PersonalInfoActivity.this, "imageFile为空2", Toast.LENGTH_SHORT).show();
                } else {
                    doSendTread();
                }
            }
        }
    }

    /**
     * 上传图片
     */
    public void doSendTread() {
        HashMap<String, File> map = new HashMap<>();
        // The image goes up as the multipart part named "file".
        map.put("file", imageFile);
        ZsOkHttpUtils.upFileLoad(Constant.uploadImageFile, map, new ZsOkHttpCallBack() {
            // On an upload failure the avatar and the saved user stay as they were.
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(PersonalInfoActivity.this, "图片上传失败，请重试！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(JSONObject result) {
                // Only the first entry of the returned "list" array is used; further entries are
                // ignored.
                List<AliPhotoInfo> list = JSONArray.parseArray(result.getString("list"), AliPhotoInfo.class);
                if (list == null || list.isEmpty()) {
                    Toast.makeText(PersonalInfoActivity.this, "图片上传失败，请重试！", Toast.LENGTH_SHORT).show();
                    return;
                }
                saveName = list.get(0).getSaveName();
                saveFileName = list.get(0).getUrl();
                // Rather than calling doEdit here, the handler runs doEdit(0) and the image reload
                // on the thread whose looper it was created on.
                Message msg = new Message();
                msg.what = SAVEIMAGE_SUCCESS;
                mHandler.sendMessage(msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_birthday:
                showBirthday();
                break;
            case R.id.personal_back:
                this.finish();
                break;
            case R.id.edit_head:
                // A new checker is made on each tap, so permissions are checked again every time.
                mPermissionsChecher = new PermissionsChecker(PersonalInfoActivity.this);
                // 缺少权限时, 进入权限配置页面
                if (mPermissionsChecher.lacksPermissions(PERMISSIONS1)) {
                    startPermissionsActivity1();
                } else {
                    showHeadDialog();
                }

                break;
            case R.id.edit_nickname:
                // The displayed text is passed on, which may be the real-name fallback from
                // fillData rather than the stored nick name.
                String nickName = mUser_nickName.getText().toString();
                Intent intent = new Intent(this, EditNickNameActivity.class);
                intent.putExtra("nickName", nickName);
                startActivityForResult(intent, 2);
                break;
            case R.id.edit_realname:
                String realname = mUser_realName.getText().toString();
                Intent intent1 = new Intent(this, EditUserRealnameActivity.class);
                intent1.putExtra("realname", realname);
                startActivityForResult(intent1, 3);
                break;
            case R.id.edit_sex:
                showSexDialog();
                break;

            default:
                break;
        }
    }

    private void showBirthday() {
        Calendar c = Calendar.getInstance();
        // No date listener is given; the positive button below reads the picker itself. The dialog
        // opens on today's date.
        DatePickerDialog mDialog = new DatePickerDialog(this, null, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
        mDialog.setButton(DatePickerDialog.BUTTON_POSITIVE, "完成", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                DatePicker datePicker = mDialog.getDatePicker();
                int year = datePicker.getYear();
                int month = datePicker.getMonth();
                int dayOfMonth = datePicker.getDayOfMonth();
                // DatePicker months start at 0, hence +1; e.g. 5 March 2001 becomes "2001-3-5",
                // with no zero padding, and doEdit(4) sends that text.
                mUser_birthday.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
                doEdit(4);
            }
        });
        // Cancelling only logs; the birthday view and server stay unchanged.
        mDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                System.out.println("BUTTON_NEGATIVE~~");
            }
        });
        mDialog.show();
    }

    private void showSexDialog() {

        CharSequence[] items = new String[]{"男", "女"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(null)
                .setCancelable(true)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Row 0 (男) stores 1 and row 1 (女) stores 0, matching fillData's mSex == 1
                        // test.
                        switch (which) {
                            case 0:
                                // The label changes before the request; the cached user changes
                                // only when the server reports success.
                                mUser_sex.setText("男");
                                mSex = 1;
                                doEdit(3);
                                break;
                            case 1:
                                mUser_sex.setText("女");
                                mSex = 0;
                                doEdit(3);
                                break;
                        }
                    }
                });
        AlertDialog dlg = builder.create();
        dlg.show();

    }

    private void showHeadDialog() {
        CharSequence[] items = new String[]{"拍照上传", "选择图片"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(null)
                .setCancelable(true)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                // The target file is created before the camera starts so
                                // onActivityResult(1001) can find the photo in imageFile.
                                imageFile = ImageUploadUtil.createImageFile(ImageUploadUtil.CAMERA_SAVEDIR, ImageUploadUtil.createImageName());
                                startActivityForResult(ImageUploadUtil.intentImageCapture(imageFile),
                                        1001);
                                break;
                            case 1:
                                // The gallery result arrives under 1002 with the picked image's
                                // URI in the returned intent.
                                startActivityForResult(ImageUploadUtil.intentChooseImg(), 1002);
                                break;
                        }
                    }
                });
        AlertDialog dlg = builder.create();
        dlg.show();
    }

}
