/*
 * Composes and submits a post made of text plus either a set of images or one video, for the
 * logged-in user. In image mode, pictures come from the camera or a photo selector into the shared
 * Bimp.drr list, which updateGv mirrors into mUrls for the grid. On publish, the images go up in
 * one multipart request, and the returned save names reach backGroupRelease. backGroupRelease
 * checks the text against the keyword list fetched in onResume, then posts it. In video mode, init
 * saves the video's first frame as a JPEG; publish uploads the frame and the video separately, and
 * handler counts the two completions before backGroupReleaseVideo posts. A successful post
 * broadcasts "updateShare" with a Discussion_List and closes the screen.
 */
package com.welleno.chm_teacher.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.photoselector.ui.PhotoSelectorActivity;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;
import com.views.PayVideoActivity;
import com.welleno.chm_teacher.bean.AliPhotoInfo;
import com.welleno.chm_teacher.Constant;
import com.welleno.chm_teacher.R;
import com.welleno.chm_teacher.adapter.PhotoPublishAdapter;
import com.welleno.chm_teacher.application.MyApp;
import com.welleno.chm_teacher.bean.Discussion_List;
import com.welleno.chm_teacher.bean.Keyword;
import com.welleno.chm_teacher.bean.UserInfo;
import com.network.ZsOkHttpCallBack;
import com.welleno.chm_teacher.permission.PermissionsActivity;
import com.welleno.chm_teacher.permission.PermissionsChecker;
import com.welleno.chm_teacher.util.Bimp;
import com.welleno.chm_teacher.util.ContinuosClick;
import com.welleno.chm_teacher.util.EmojiEditText;
import com.welleno.chm_teacher.util.ImageUploadUtil;
import com.welleno.chm_teacher.util.StringUtils;
import com.welleno.chm_teacher.widget.CustomProgressDialog;
import com.welleno.chm_teacher.widget.NoScrollGridView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;

/**
 * 发表
 */
public class ReleaseActivity extends BaseActivity implements OnClickListener {
    ProgressDialog progressDialog;
    private NoScrollGridView mPicgv;
    /**
     * isCanComment and isCanCommentFlag move together: false pairs with 1 (comments allowed), and
     * each tap flips both. The flag is what goes to the server.
     */
    private boolean isCanComment;
    /**
     * isCanSchoolView and isCanSchoolViewFlag also move together, starting off (false, 0). The
     * flag is sent only for users whose type is not 0.
     */
    private boolean isCanSchoolView = false;
    private ImageView isCanCommentIv;
    private ImageView isCanSchoolViewIv;
    private EmojiEditText mRelease_edit;
    private int isCanCommentFlag = 1;
    private int isCanSchoolViewFlag = 0;
    /**
     * Local image paths shown in the grid, rebuilt from Bimp.drr by updateGv. The adapter shares
     * this list, so a grid position equal to its size is the trailing add cell.
     */
    private List<String> mUrls = new ArrayList<>();
    private PhotoPublishAdapter mPhotoPublishAdapter;
    /**
     * Message code for mHandler that asks for a grid refresh.
     */
    private final int update_gv = 0X001;
    private UserInfo user;
    private CustomProgressDialog mDialog;
    /**
     * Replaced in init by the "isFirst" intent extra. When it is "1", the next onResume clears
     * Bimp.drr and resets it to "0", so images from an earlier session are dropped only once.
     */
    private String isFirst = "0";
    /**
     * Set in onCreate: 1 for user type 0 and 0 for type 1; any other type keeps 0. When it is 1,
     * init hides the school-view option and its divider.
     */
    private int flag = 0;
    /**
     * Set by release(): 1 when the post has no images, 0 when images are uploaded first.
     */
    private int noPicsFlag = 0;
    /**
     * Sensitive words used by canSendComment; replaced on each successful getKeywords response.
     */
    private List<Keyword> keywordsList = new ArrayList<>();
    /**
     * Upload results for the video file (picInfoList) and for its first frame (picInfoList1). Only
     * element 0 of each is used.
     */
    List<AliPhotoInfo> picInfoList = new ArrayList<>();
    List<AliPhotoInfo> picInfoList1 = new ArrayList<>();
    String videoSaveName;
    /**
     * Number of finished uploads in the current video publish; reset to 0 on each publish tap and
     * checked for 2 in handler.
     */
    private int index = 0;
    /**
     * Intent extra that selects video mode when it equals the video-publish title string; any
     * other value, including null, gives image mode.
     */
    private String ttype;
    private String url;
    /**
     * Local path of the saved first-frame JPEG, or empty when no frame could be read.
     */
    private String firstPic;
    private LinearLayout release_ll;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fa_bu2);
        // The stored login user drives the request parameters throughout; every network method
        // dereferences it.
        user = MyApp.getInstance().readLoginUser();
        if (user != null) {
            if (user.getType() == 0) {
                flag = 1;
            } else if (user.getType() == 1) {
                flag = 0;
            }
        }
        // init runs after flag is set, because init uses flag to choose the visibility of the
        // school-view row.
        init();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetched on every resume, so a list changed on the server applies the next time the
        // screen is shown.
        getKeywords();//获取敏感词
        // Clearing here, and not in onCreate, also drops stale Bimp.drr entries when the activity
        // comes back into view.
        if (isFirst.equals("1")) {
            isFirst = "0";
            Bimp.drr.clear();
        }
    }


    //===============================================动态===============================================

    //获取敏感词
    private void getKeywords() {
        // Posts the user's school id. On success the server's "list" array replaces keywordsList;
        // on error or success=false only a toast shows and the previous list stays in use.
        OkHttpUtils.post()
                .url(Constant.getkeyword)
                .addParams("schoolId", user.getSchoolId() + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Toast.makeText(ReleaseActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        JSONObject result = JSON.parseObject(s);
                        if (result.getBoolean("success") == false) {
                            Toast.makeText(ReleaseActivity.this, result.getString("info"), Toast.LENGTH_SHORT).show();
                        } else {
                            if (result.getBoolean("success")) {
                                keywordsList = JSONArray.parseArray(result.getString("list"), Keyword.class);
                            }
                        }
                    }

                });

    }

    //==============================================图片上传=============================================


    private void doSendTreadBatch() {
        // Uploads every path in Bimp.drr in one multipart POST, then hands the server's save names
        // to backGroupRelease. The progress dialog stays up until backGroupRelease or a failure
        // dismisses it.
        mDialog.show();
        // A fresh client is built per publish with 30 s read/write and 60 s connect timeouts, so
        // these limits apply only to this upload.
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setWriteTimeout(30, TimeUnit.SECONDS);
        okHttpClient.setReadTimeout(30, TimeUnit.SECONDS);
        okHttpClient.setConnectTimeout(60, TimeUnit.SECONDS);
        MultipartBuilder builder = new MultipartBuilder();
        builder.type(MultipartBuilder.FORM);
        // Each image becomes a "file" part named after the text following the last slash, for
        // example "/sdcard/DCIM/a.jpg" gives "a.jpg". Every part is labelled image/png whatever
        // the real format.
        for (String s : Bimp.drr) {
            MediaType contentType = MediaType.parse("image/png");
            RequestBody fileBody = RequestBody.create(contentType, new File(s));
            Log.e("photoUpload", "fileBody----photo==" + fileBody);
            builder.addFormDataPart("file", s.substring(s.lastIndexOf("/") + 1), fileBody);
        }
        RequestBody body = builder.build();
        Request request = new Request.Builder()
                .url(Constant.uploadImageFile)
                .post(body)
                .build();
        com.squareup.okhttp.Call call = okHttpClient.newCall(request);
        //把请求添加到队列中
        call.enqueue(new com.squareup.okhttp.Callback() {

            @Override
            public void onFailure(Request request, IOException e) {
                // 打印请求失败的信息
                Log.e("test", "error," + e.getMessage());
                ReleaseActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDialog.dismiss();
                        Toast.makeText(ReleaseActivity.this, "图片上传失败，请重试！", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // 打印请求到的信息
                String result = response.body().string();
                Log.e("result", result);
                JSONObject jsonObject = JSONObject.parseObject(result);
                // A body that is not a JSON object, or that has no "list" array, is routed to
                // onFailure with the raw body as the message. The user then sees the same retry
                // toast as for a network error.
                if (jsonObject == null || jsonObject.getJSONArray("list") == null) {
                    onFailure(response.request(), new IOException(result));
                    return;
                }
                JSONArray array = jsonObject.getJSONArray("list");
                List<String> saveNameList = new ArrayList<>();
                // Save names are collected in the server's array order, so the "pics" parameter
                // lists them in that order.
                for (int i = 0; i < array.size(); i++) {
                    JSONObject element = (JSONObject) array.get(i);
                    String saveName = element.getString("saveName");
                    saveNameList.add(saveName);

                }
                // Called on the network thread, so backGroupRelease has to post its toasts and
                // dialog calls to the UI thread.
                backGroupRelease(saveNameList);
            }
        });
    }

    /**
     * Reads the launch extras, wires the buttons, and picks the video preview or the image grid
     * from ttype.
     */
    private void init() {
        ttype = getIntent().getStringExtra("ttype");
        url = getIntent().getStringExtra("videoPath");
        isFirst = getIntent().getStringExtra("isFirst");
        mDialog = new CustomProgressDialog(ReleaseActivity.this, "发布中", R.anim.frame3);
        mPicgv = (NoScrollGridView) findViewById(R.id.picgv);
        ImageView firstFrameIm = (ImageView) findViewById(R.id.firstFrameIm);
        RelativeLayout ll_video = (RelativeLayout) findViewById(R.id.ll_video);
        //取消
        LinearLayout cancle = (LinearLayout) findViewById(R.id.release_cancle);
        cancle.setOnClickListener(this);
        //是否可评论
        isCanCommentIv = (ImageView) findViewById(R.id.isCanCommentIv);
        isCanCommentIv.setOnClickListener(this);
        //是否可在园友圈查看
        isCanSchoolViewIv = (ImageView) findViewById(R.id.isCanSchoolViewIv);
        isCanSchoolViewIv.setOnClickListener(this);
        //发布
        release_ll = (LinearLayout) findViewById(R.id.release);
        release_ll.setOnClickListener(this);
        //按用户类型决定是否显示校内查看选项
        LinearLayout school_view = (LinearLayout) findViewById(R.id.school_view);
        TextView line = (TextView) findViewById(R.id.line);

        // Video mode hides the grid and extracts the first frame synchronously while the screen is
        // being created.
        if ("发布视频".equals(ttype)) {
            ll_video.setVisibility(View.VISIBLE);
            mPicgv.setVisibility(View.GONE);
            firstPic = getFirstFrame(url);
            // An empty path means the video file was missing or had no frame, and the preview
            // stays blank.
            if (!TextUtils.isEmpty(firstPic)) {
                firstFrameIm.setImageURI(Uri.parse(firstPic));
            }
            // Tapping the preview opens PayVideoActivity with the same video path and isUri=true.
            firstFrameIm.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(ReleaseActivity.this, PayVideoActivity.class);
                    i.putExtra("videoPath", url);
                    i.putExtra("isUri", true);
                    startActivity(i);
                }
            });

        } else {
            ll_video.setVisibility(View.GONE);
            mPicgv.setVisibility(View.VISIBLE);
        }
        if (flag == 1) {
            school_view.setVisibility(View.INVISIBLE);
            line.setVisibility(View.INVISIBLE);
        } else {
            school_view.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        }

        mRelease_edit = (EmojiEditText) findViewById(R.id.release_edit);

        // The adapter receives mUrls itself, so updateGv changes the data the adapter already
        // holds before notifying it.
        mPhotoPublishAdapter = new PhotoPublishAdapter(this, mUrls);
        mPicgv.setAdapter(mPhotoPublishAdapter);
        onclick();

    }

    private void onclick() {
        mPicgv.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Camera and storage permissions are checked on every tap. If any is missing, the
                // permission screen opens and the tap does nothing else.
                mPermissionsChecher = new PermissionsChecker(ReleaseActivity.this);
                if (mPermissionsChecher.lacksPermissions(PERMISSIONS1)) {
                    startPermissionsActivity1();
                } else {
                    // The cell after the last image is the add button; for example, with 3 images,
                    // position 3 opens the chooser.
                    if (position == mUrls.size()) {//加号
                        chooseUploadImg();
                    } else {
                        // The copy holds the same items as mUrls, so url.get(position) is the
                        // tapped image's path.
                        ArrayList<String> url = new ArrayList<String>();
                        for (int i = 0; i < mUrls.size(); i++) {
                            url.add(mUrls.get(i));
                        }
                        Intent intent = new Intent(ReleaseActivity.this, ShowImageActivity.class);
                        intent.putExtra("ImageUrl", url.get(position));
                        startActivity(intent);
                    }
                }
            }
        });
        // A long press on an image asks to delete it; a long press on the add cell is consumed
        // without action.
        mPicgv.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long l) {
                if (position < mUrls.size()) {
                    deletePhoto(position);
                    return true;
                }
                return true;
            }
        });
    }

    // 需要进行检测的权限数组
    static final String[] PERMISSIONS1 = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    private static final int REQUEST_DELETE_PHOTO = 1;

    private PermissionsChecker mPermissionsChecher;

    /**
     * Launches the permission request with REQUEST_CODE; its result reaches onActivityResult and
     * only causes a grid refresh.
     */
    private void startPermissionsActivity1() {
        PermissionsActivity.startActivityForResult(this, REQUEST_CODE, PERMISSIONS1);
    }

    /**
     * Offers camera, gallery or cancel. The cancel item matches no case, so the dialog simply
     * closes.
     */
    private void chooseUploadImg() {
        String mItems[] = {"拍照上传", "选择图片", "取消"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("上传图片")
                .setCancelable(true)
                .setItems(mItems, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        switch (i) {
                            case 0:
                                // The target file is kept in the imageFile field because
                                // onActivityResult needs the same path after the camera returns.
                                imageFile = ImageUploadUtil.createImageFile(
                                        ImageUploadUtil.CAMERA_SAVEDIR,
                                        ImageUploadUtil.createImageName());
                                startActivityForResult(
                                        ImageUploadUtil
                                                .intentImageCapture(imageFile),
                                        REQUEST_PAIZHAO);
                                break;
                            // 打开相册
                            case 1:
                                Intent selectIntent = new Intent(
                                        ReleaseActivity.this, PhotoSelectorActivity.class);
                                // The selector is limited to the remaining slots, for example
                                // MAX_PIC_NUM 9 with 4 images already chosen allows 5 more.
                                selectIntent.putExtra("num", Constant.MAX_PIC_NUM - mUrls.size());
                                startActivityForResult(selectIntent,
                                        REQUEST_SELECT_PHOTO);
                        }
                    }
                });

        AlertDialog localAlertDialog = builder.create();
        localAlertDialog.show(); // 显示出来
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.release_cancle://点击取消
                finish();
                break;
            case R.id.release://点击发布
                // Video publish uploads the frame and the video as two independent requests;
                // handler counts their completions.
                if ("发布视频".equals(ttype)) {
                    //发布视频
                    index = 0;
                    getFirstPic();
                    try {
                        // Pauses the calling thread for 500 ms between starting the frame upload
                        // and starting the video upload.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    releaseClubDynamic();
                } else {
                    //发布图片
                    release();
                }
                break;
            case R.id.isCanCommentIv://点击是否可评论
                isCanComment = !isCanComment;
                // true here means comments are disabled, so the flag sent is 0.
                if (isCanComment) {//不可评论
                    isCanCommentIv.setImageResource(R.drawable.release_choose_icon2_10);
                    isCanCommentFlag = 0;
                } else {//可评论
                    isCanCommentIv.setImageResource(R.drawable.release_choose_icon1_10);
                    isCanCommentFlag = 1;
                }
                break;
            case R.id.isCanSchoolViewIv://点击是否可在校内查看
                isCanSchoolView = !isCanSchoolView;
                // true here means school viewing is on, so the flag sent is 1.
                if (isCanSchoolView) {//可查看
                    isCanSchoolViewIv.setImageResource(R.drawable.release_choose_icon1_10);
                    isCanSchoolViewFlag = 1;
                } else {//不可查看
                    isCanSchoolViewIv.setImageResource(R.drawable.release_choose_icon2_10);
                    isCanSchoolViewFlag = 0;
                }
                break;
        }
    }

    private static final int REQUEST_PAIZHAO = 1001;
    private static final int REQUEST_SELECT_PHOTO = 1002;
    private static final int REQUEST_CODE = 998;
    private File imageFile;

    /**
     * Only the camera result is processed. Every other request code, including the photo selector
     * and permission screens, falls through to the grid refresh from Bimp.drr.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_PAIZHAO:        //拍照,将图片保存到gridview里面。
                if (resultCode == RESULT_OK) {
                    // With the list already full, the shot is discarded and the grid is not
                    // refreshed.
                    if (Bimp.drr.size() == Constant.MAX_PIC_NUM) {//拍照超过最大数为9张
                        Toast.makeText(this, "最多只能发布9张图片哦", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    ImageUploadUtil.paizhaocreateImagefile(this, imageFile);
                    // The photo path added to Bimp.drr is the file created before the camera was
                    // launched.
                    String path = imageFile.getPath();
                    Log.e("paizhao", "onActivityResult: " + path);
                    Bimp.drr.add(path);
                    if (Bimp.drr.size() > Constant.MAX_PIC_NUM) {
                        Toast.makeText(this, "最多拍九张哦", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    // A cancelled camera returns before the refresh, so the grid is unchanged.
                    return;
                }
                break;
            default:
                break;
        }
        // The refresh goes through mHandler, whose handler calls updateGv.
        Message msg = new Message();
        msg.what = update_gv;
        mHandler.sendMessage(msg);
    }

    private void deletePhoto(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("是否删除该图片？");
        builder.setTitle("提示");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The path is looked up in mUrls before mUrls.remove shifts the indices. Bimp.drr
                // drops the first equal path, and updateGv then rebuilds mUrls from Bimp.drr.
                Bimp.drr.remove(mUrls.get(position));
                mUrls.remove(position);
                updateGv();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Copies Bimp.drr into mUrls in order and tells the adapter to redraw; an empty Bimp.drr
     * leaves an empty grid with only the add cell.
     */
    private void updateGv() {
        this.mUrls.clear();
        if (Bimp.drr.size() > 0) {
            for (String s : Bimp.drr) {
                this.mUrls.add(s);
            }
        }
        mPhotoPublishAdapter.setUrls(mUrls);
        mPhotoPublishAdapter.notifyDataSetChanged();
    }

    //==============================================发表===============================================

    /**
     * 点击发布时
     */
    private void release() {
        // Taps that ContinuosClick counts as a fast double click are ignored, so one press does
        // not publish twice.
        if (!ContinuosClick.isFastDoubleClick()) {
            //没有图片时直接发布
            if ((Bimp.drr).size() == 0) {
                // noPicsFlag = 1 marks a post with no images. Only then is blank text rejected in
                // backGroupRelease; a post with images may have empty text.
                noPicsFlag = 1;
                backGroupRelease(new ArrayList<String>());
            } else {
                noPicsFlag = 0;
                //先将图片上传，再发布动态内容。
                doSendTreadBatch();
            }
        }
    }

    /**
     * Rejects text that contains any keyword as a substring; for example, the keyword "ab" blocks
     * "xaby". A null or empty keyword list lets everything through.
     */
    public boolean canSendComment(String comment) {
        boolean flag = true;
        if (keywordsList != null) {
            for (Keyword keyword : keywordsList) {
                if (comment.contains(keyword.getKeyword())) {
                    flag = false;
                    break;
                }
            }
        }
        return flag;
    }

    /**
     * 做帖子发表
     */
    public void backGroupRelease(final List<String> saveNameList) {
        // Reached from the UI thread when there are no images, or from the upload thread after
        // images are uploaded. Every UI call is therefore posted with runOnUiThread.
        final String content = mRelease_edit.getEmojiContent();
        if (noPicsFlag == 1 && StringUtils.isBlank(content)) {
            ReleaseActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ReleaseActivity.this, "发布内容不能为空哦", Toast.LENGTH_SHORT).show();
                }
            });
        } else if (!canSendComment(content)) {
            ReleaseActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ReleaseActivity.this, "您的动态带有敏感词", Toast.LENGTH_SHORT).show();
                    mDialog.dismiss();
                }
            });
        } else {
            ReleaseActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mDialog.show();
                }
            });
            //发布
            OkHttpUtils.post()
                    .url(Constant.release)
                    .addParams("userId", user.getId() + "")
                    .addParams("userToken", user.getUserToken().getSysToken())
                    .addParams(user.getType() == 0 ? "schoolId" : "classId", user.getType() == 0 ? "0" : MyApp.getInstance().readLoginUser().getTeacherClass().getId() + "")
                    .addParams("content", content)
                    .addParams("isCanComment", isCanCommentFlag + "")
                    .addParams("pics", StringUtils.join(saveNameList, ","))
                    .addParams("isSchoolView", user.getType() == 0 ? "1" : isCanSchoolViewFlag + "")
                    .build()
                    .execute(new StringCallback() {
                        // Request failures dismiss the dialog and show the exception message; the
                        // post text stays in the editor for another try.
                        @Override
                        public void onError(Call call, Exception e, int i) {
                            mDialog.dismiss();
                            Toast.makeText(ReleaseActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();

                        }

                        // User type 0 posts with schoolId "0" and isSchoolView "1". Other users
                        // post with their teacher class id as classId and the toggle's flag. pics
                        // carries the save names joined by commas, for example "a.jpg,b.jpg".
                        @Override
                        public void onResponse(String s, int i) {
                            mDialog.dismiss();
                            JSONObject result = JSON.parseObject(s);
                            // A false or missing success both take this branch, which calls
                            // getCommonInterface and shows the emoji toast.
                            if (result.getBoolean("success") != true) {
                                MyApp.getInstance().getCommonInterface(ReleaseActivity.this, user);
                                Toast.makeText(ReleaseActivity.this, "暂不支持Emoji表情哦", Toast.LENGTH_SHORT).show();
                            } else {
                                MobclickAgent.onEvent(ReleaseActivity.this, "forum_releaseDynamic");//友盟统计发布的量
                                Toast.makeText(ReleaseActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
                                Discussion_List discussion = new Discussion_List();
                                discussion.setContent(content);
                                // The broadcast item gets the local image paths, not the server
                                // save names. Brackets and all spaces are removed from the list
                                // text, so [/x/1.jpg, /x/2.jpg] becomes "/x/1.jpg,/x/2.jpg".
                                if (mUrls != null && mUrls.size() != 0) {
                                    String mPic = mUrls.toString().replace("[", "").replace("]", "").replace(" ", "");
                                    discussion.setPics(mPic);
                                }
                                UserInfo user = MyApp.getInstance().readLoginUser();
                                discussion.setUserHeadPortrait(user.getHeadPortrait());
                                discussion.setUserNickName(user.getNickName());
                                discussion.setCommentCount(0);
                                discussion.setPraiseCount(0);
                                //动态界面刷新，发广播
                                Intent intent = new Intent();
                                intent.setAction("updateShare");
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("release", discussion);
                                intent.putExtras(bundle);
                                sendBroadcast(intent);
                                ReleaseActivity.this.finish();
                            }
                        }
                    });
        }
    }

    /**
     * 获取视频的第一帧
     */
    private String getFirstFrame(String videoPath) {
        // Returns the saved frame's path, or "" when the file does not exist or no frame can be
        // decoded.
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        File file = new File(videoPath);
        if (file.exists()) {
            media.setDataSource(file.getAbsolutePath());
            //获得第一帧 也可以指定某帧
            Bitmap bitmap = media.getFrameAtTime();
            if (bitmap != null) {
                return saveImage(bitmap);
            }
        }
        return "";
    }

    /**
     * 保存视频第一帧图片
     */
    private String saveImage(Bitmap bmp) {

        // Writes to one fixed file in a folder under external storage, creating that folder one
        // level deep if needed. Each call overwrites the previous frame.
        File appDir = new File(Environment.getExternalStorageDirectory(), "caihongmi");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        String fileName = "caihongmi.jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Environment.getExternalStorageDirectory() + "/caihongmi/" + fileName;
    }

    /**
     * 园友圈视频上传
     */
    private void releaseClubDynamic() {
        // mDialog is normally created in init; this check re-creates it only if it is missing.
        if (mDialog == null) {
            mDialog = new CustomProgressDialog(ReleaseActivity.this, "发布中", R.anim.frame3);
        }
        if (mDialog != null) {
            mDialog.show();
        }
        // The map key is not used by upFileLoad; only the File value becomes a part.
        HashMap<String, File> fileList = new HashMap<>();
        File file1 = new File(url);
        fileList.put("file", file1);
        upFileLoad(Constant.uploadImageFile, fileList, new ZsOkHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                Log.e("list", result.toString());
                // An empty or missing "list" dismisses the dialog and shows the server's "info".
                // No message 3 is sent, so the video post never goes out.
                picInfoList = JSONArray.parseArray(result.getString("list"), AliPhotoInfo.class);
                if (picInfoList == null || picInfoList.isEmpty()) {
                    mDialog.dismiss();
                    Toast.makeText(ReleaseActivity.this, result.getString("info"), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Stored in the field so handler can pass it on once the frame upload has also
                // finished.
                videoSaveName = picInfoList.get(0).getSaveName();
                Bundle bd = new Bundle();
                // handler reads "result" from the message data and parses it, so an empty string
                // is supplied.
                bd.putString("result", "");
                Message msg = new Message();
                msg.what = 3;
                msg.setData(bd);
                handler.sendMessage(msg);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("上传错误", e.toString() + "==id：" + id + "==" + call.request());
                mDialog.dismiss();
                Toast.makeText(ReleaseActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    //上传视频第一帧
    private void getFirstPic() {
        // Same sequence as releaseClubDynamic, but for the first-frame JPEG, storing its save name
        // in firstPicSaveName.
        HashMap<String, File> fileList = new HashMap<>();
        File file1 = new File(firstPic);
        fileList.put("file", file1);
        upFileLoad(Constant.uploadImageFile, fileList, new ZsOkHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                Log.e("list", result.toString());
                picInfoList1 = JSONArray.parseArray(result.getString("list"), AliPhotoInfo.class);
                if (picInfoList1 == null || picInfoList1.isEmpty()) {
                    mDialog.dismiss();
                    Toast.makeText(ReleaseActivity.this, result.getString("info"), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Must be set before message 3 is sent, because the second completion reads this
                // field right away.
                firstPicSaveName = picInfoList1.get(0).getSaveName();
                Bundle bd = new Bundle();
                bd.putString("result", "");
                Message msg = new Message();
                msg.what = 3;
                msg.setData(bd);
                handler.sendMessage(msg);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("上传错误", e.toString() + "==id：" + id + "==" + call.request());
                mDialog.dismiss();
                Toast.makeText(ReleaseActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Stays "" until the frame upload succeeds.
     */
    String firstPicSaveName = "";
    private String videoContent;

    /**
     * 做帖子的发表，上传视频文件时用
     */
    public void backGroupReleaseVideo(final String videoSaveName, final String firstPicSaveName) {

        // For video posts the text is optional: empty text becomes "" and only the keyword check
        // applies.
        videoContent = mRelease_edit.getEmojiContent();
        if (TextUtils.isEmpty(videoContent)) {
            videoContent = "";
        }
        // Runs on the main thread from handler; the runOnUiThread wrappers keep it usable from
        // other threads too.
        if (!canSendComment(videoContent)) {
            ReleaseActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ReleaseActivity.this, "您的动态带有敏感词", Toast.LENGTH_SHORT).show();
                    mDialog.dismiss();
                }
            });
        } else {
            ReleaseActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mDialog.show();
                }
            });
            //发布
            OkHttpUtils.post()
                    .url(Constant.release)
                    .addParams("userId", user.getId() + "")
                    .addParams("userToken", user.getUserToken().getSysToken())
                    .addParams(user.getType() == 0 ? "schoolId" : "classId", user.getType() == 0 ? "0" : MyApp.getInstance().readLoginUser().getTeacherClass().getId() + "")
                    .addParams("content", videoContent)
                    .addParams("isCanComment", isCanCommentFlag + "")
                    .addParams("video", videoSaveName)
                    .addParams("videoFirstPic", firstPicSaveName)
                    .addParams("isSchoolView", user.getType() == 0 ? "1" : isCanSchoolViewFlag + "")
                    .build()
                    .execute(new StringCallback() {
                        // The same parameters as backGroupRelease, but with "video" and
                        // "videoFirstPic" in place of "pics".
                        @Override
                        public void onError(Call call, Exception e, int i) {
                            mDialog.dismiss();
                            Toast.makeText(ReleaseActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();

                        }

                        @Override
                        public void onResponse(String s, int i) {
                            mDialog.dismiss();
                            JSONObject result = JSON.parseObject(s);
                            if (result.getBoolean("success") != true) {
                                MyApp.getInstance().getCommonInterface(ReleaseActivity.this, user);
                                Toast.makeText(ReleaseActivity.this, "暂不支持Emoji表情哦", Toast.LENGTH_SHORT).show();
                            } else {
                                MobclickAgent.onEvent(ReleaseActivity.this, "forum_releaseDynamic");//友盟统计发布的量
                                Toast.makeText(ReleaseActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
                                Discussion_List discussion = new Discussion_List();
                                discussion.setContent(videoContent);
                                // Carries the grid's local paths when there are any, exactly as in
                                // backGroupRelease.
                                if (mUrls != null && mUrls.size() != 0) {
                                    String mPic = mUrls.toString().replace("[", "").replace("]", "").replace(" ", "");
                                    discussion.setPics(mPic);
                                }
                                UserInfo user = MyApp.getInstance().readLoginUser();
                                discussion.setUserHeadPortrait(user.getHeadPortrait());
                                discussion.setUserNickName(user.getNickName());
                                discussion.setCommentCount(0);
                                discussion.setPraiseCount(0);
                                //动态界面刷新，发广播
                                Intent intent = new Intent();
                                intent.setAction("updateShare");
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("release", discussion);
                                intent.putExtras(bundle);
                                sendBroadcast(intent);
                                ReleaseActivity.this.finish();
                            }
                        }
                    });
        }
    }

    /**
     * Created during activity construction, so it is bound to the main looper and updateGv runs on
     * the UI thread.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            int flag = msg.what;
            switch (flag) {
                // 更新gv
                case update_gv:
                    updateGv();
                    break;
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Counts upload completions for video publish; every message first has its "result" string
     * parsed and logged.
     */
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            String result = msg.getData().getString("result");
            JSON.parseObject(result);
            Log.e("TAGGG=====", result);
            switch (msg.what) {

                case 3:
                    index++;
                    // Both uploads of a video post send message 3 here, and they may finish in
                    // either order. The post is sent only when the count reaches 2, so both
                    // videoSaveName and firstPicSaveName are set by then. If either upload reports an error,
                    // the count stays below 2 and nothing is posted.
                    if (index == 2) {
                        backGroupReleaseVideo(videoSaveName, firstPicSaveName);
                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Sends every file in the map as a "file" part, using the file's full path string as the
     * part's file name. For example, /sdcard/v.mp4 is sent with the name "/sdcard/v.mp4".
     */
    private void upFileLoad(String url, HashMap<String, File> fileHashMap, final ZsOkHttpCallBack zsOkHttpCallBack) {

        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(url);

        for (Map.Entry<String, File> entry : fileHashMap.entrySet()) {
            postFormBuilder.addFile("file", entry.getValue() + "", entry.getValue());
        }

        postFormBuilder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                zsOkHttpCallBack.onError(call, e, id);
            }

            @Override
            public void onResponse(String response, int id) {

                // The body is parsed into a JSONObject before onSuccess, so callers read "list"
                // and "info" from it directly.
                zsOkHttpCallBack.onSuccess(JSON.parseObject(response));
            }
        });
    }
}
