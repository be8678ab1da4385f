/*
 * Drives the discussion tab of MainActivity and the screens it starts, under Robolectric and
 * against the backend reached through Backend: the feeds and their paging, praise, the post menu,
 * the detail screen, publishing, and the media chooser. Each test logs in, posts its own fixtures
 * through release and api, opens the tab with board, and reads rows through feed, row, texts and
 * text, which all skip the list's first adapter position. The fields main and user are shared:
 * login replaces user and board replaces main, so calls go login, then board, then list reads.
 * Media serves the device media store from a fixed file list, and removeNewPosts deletes the
 * teacher's newer posts after each test.
 */
package com.welleno.chm_teacher.fragments;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.database.*;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.view.inputmethod.EditorInfo;
import android.widget.*;

import com.alibaba.fastjson.*;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.photoselector.ui.PhotoSelectorActivity;
import com.views.*;
import com.welleno.chm_teacher.*;
import com.welleno.chm_teacher.activity.*;
import com.welleno.chm_teacher.application.MyApp;
import com.welleno.chm_teacher.bean.UserInfo;
import com.welleno.chm_teacher.permission.PermissionsActivity;
import com.welleno.chm_teacher.util.ImageUploadUtil;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.util.*;

import okhttp3.*;

/** The discussion tab: feeds, praise, post menu and detail, publishing pictures or a video, viewing pictures. */
@RunWith(RobolectricTestRunner.class)
public class DiscussionTest {
    /**
     * Set by board. Every helper that looks up views in the activity reads this field, so a new
     * board call moves all later lookups to the new screen.
     */
    private MainActivity main;
    /**
     * Set by login. api signs every request with this user's id and token, so login must run
     * before any api, release or detail call.
     */
    private UserInfo user;

    @Test
    public void feedsListClassAndSchoolPostsTenAtATime() throws Exception {
        login(Backend.TEACHER);
        // A video post in class 1 is the newest one, so the class feed's first row must show its
        // video block.
        release("classId", "1", "content", "视频", "video", "v.mp4", "videoFirstPic", "pic1.png");
        board();
        ViewPager vp = main.findViewById(R.id.vp);
        // rows 0 only waits until at least one post shows beyond the list's first position.
        ListView cls = feed(R.id.class_lv, 0);
        List<String> c = texts(cls, R.id.class_share);
        // The class feed holds class 1's posts and leaves out a post from another class.
        assertTrue(c.contains("一班午睡很安静，点赞！") && !c.contains("二班户外活动"));
        assertEquals(View.VISIBLE, row(cls, 0).findViewById(R.id.ll_video).getVisibility());
        View row = row(cls, c.indexOf("今天一班的小朋友学会了折纸飞机"));
        // The row's nested list shows that fixture post's three comments, and its praise count
        // reads 2.
        assertEquals(3, ((ListView) row.findViewById(R.id.class_sub_lv)).getCount());
        assertEquals("2", text(row, R.id.class_praise_tv));
        GridView pics = row.findViewById(R.id.class_pic_gv);
        assertEquals(2, pics.getCount());
        // Tapping the second picture opens the pager on it, at item 1 of 2.
        pics.performItemClick(null, 1, 0);
        ViewPager pager = start(ImagePagerActivity.class, shadowOf(main).getNextStartedActivity()).findViewById(R.id.image_vp);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        vp.setCurrentItem(1);
        // The school tab starts with ten posts. feed waits for a count of 11 because of the list's
        // extra position.
        ListView school = feed(R.id.tlq_lv, 10);
        // A pull-up at the end asks for the next page. A count above 11 means more posts were
        // appended.
        pullUp(school);
        Backend.await(() -> school.getCount() > 11);
        List<String> all = texts(school, R.id.share_tv);
        // No post text appears twice across the two pages, and no class-only post appears on the
        // school feed.
        assertEquals(all.size(), new HashSet<>(all).size());
        assertFalse(all.contains("一班午睡很安静，点赞！"));
        ((PullToRefreshListView) school.getParent()).setRefreshing(true); // pull down
        // After a pull-down the list is back to its first page: ten posts plus the extra position.
        Backend.await(() -> school.getCount() == 11);
    }

    @Test
    public void feedsRetryAFailedPullUpAndStartOverOnReturn() throws Exception {
        login(Backend.TEACHER);
        for (int i = 0; i < 5; i++) release("classId", "1", "content", "新" + i); // 11 class posts, 13 school ones
        // The same steps run on the class tab (page 0) and on the school tab (page 1), each on a
        // fresh MainActivity.
        for (int page = 0; page < 2; page++) {
            board();
            ViewPager vp = main.findViewById(R.id.vp);
            // Both lists are kept so the final check can count them after the tab switches. The
            // school list is taken as it is, without waiting for it to load.
            ListView[] lvs = {feed(R.id.class_lv, 10), ((PullToRefreshListView) main.findViewById(R.id.tlq_lv)).getRefreshableView()};
            vp.setCurrentItem(page);
            ListView lv = feed(page == 0 ? R.id.class_lv : R.id.tlq_lv, 10);
            // While the backend is down the pull-up fails with the failure toast. The toast
            // history is reset first, so an older toast cannot satisfy the wait.
            Backend.server().setDown(true);
            ShadowToast.reset();
            pullUp(lv);
            Backend.await(() -> "获取失败哦".equals(ShadowToast.getTextOfLatestToast()));
            Backend.server().setDown(false);
            pullUp(lv); // the same page again
            Backend.await(() -> lv.getCount() > 11);
            vp.setCurrentItem(1 - page);
            vp.setCurrentItem(page); // back on the tab: the first page, once
            // Both counts back at 11 means the pages loaded earlier were dropped, not kept
            // alongside the reload.
            Backend.await(() -> lvs[0].getCount() == 11 && lvs[1].getCount() == 11);
        }
    }

    @Test
    public void feedsLeftBeforeTheirRequestsFailDoNotCrash() throws Exception {
        login(Backend.TEACHER);
        // The tab and its school page open inside leaveBeforeRepliesFail. The test passes when
        // nothing throws.
        Backend.leaveBeforeRepliesFail(m -> {
            m.findViewById(R.id.main_tab_discussion).performClick();
            idle();
            ((ViewPager) m.findViewById(R.id.vp)).setCurrentItem(1);
        });
    }

    @Test
    public void headSeesSchoolFeedOnlyAndEveryMenuEmptyFeedShowsItsView() throws Exception {
        login(Backend.HEAD);
        board();
        // A head's pager has a single page, the school feed.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.vp)).getAdapter().getCount());
        ListView school = feed(R.id.tlq_lv, 10);
        // Toggling comments from a post's menu first shows a dialog, then the success toast.
        menu(school, "二班的小厨师").findViewById(R.id.dialog_operate_comment_ll).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        Backend.await(() -> "操作成功！".equals(ShadowToast.getTextOfLatestToast()));
        // Opened again, the menu offers to open the comments it just closed.
        assertEquals("开启评论", ((TextView) menu(school, "二班的小厨师").findViewById(R.id.dialog_operate_comment)).getText().toString());
        List<String> s = texts(school, R.id.share_tv);
        // The two deletes are sent back to back. Ten posts less two leaves 8, plus the first
        // position gives the count of 9.
        menu(school, s.get(0)).findViewById(R.id.dialog_delete).performClick();
        menu(school, s.get(1)).findViewById(R.id.dialog_delete).performClick(); // before the first reply
        Backend.await(() -> school.getCount() == 9);
        // The remaining posts keep their order: the third to the tenth of the old list.
        assertEquals(s.subList(2, 10), texts(school, R.id.share_tv));

        login(Backend.TEACHER);
        // Class 99 has no posts, so the class page must show its empty view. The user is saved so
        // that the next board reads the changed class.
        user.getTeacherClass().setId(99); // a class with no posts yet
        MyApp.getInstance().saveUserInfo(user);
        board();
        View page = (View) main.findViewById(R.id.class_lv).getParent();
        Backend.await(() -> page.findViewById(R.id.empty_iv).getVisibility() == View.VISIBLE);
    }

    @Test
    public void praiseFromFeedTogglesItsCount() throws Exception {
        login(Backend.TEACHER);
        board();
        ListView cls = feed(R.id.class_lv, 0);
        // The row is found by its text, so the index does not depend on feed order.
        int i = texts(cls, R.id.class_share).indexOf("科学小实验：会跳舞的葡萄干");
        row(cls, i).findViewById(R.id.class_praise).performClick();
        // That fixture post starts with one praise. The first tap makes it 2, and the second tap
        // takes it back to 1.
        Backend.await(() -> text(row(cls, i), R.id.class_praise_tv).equals("2"));
        Thread.sleep(1000); // ContinuosClick ignores taps less than a second apart
        row(cls, i).findViewById(R.id.class_praise).performClick();
        Backend.await(() -> text(row(cls, i), R.id.class_praise_tv).equals("1"));
    }

    @Test
    public void postMenuClosesClearsAndDeletesForItsAuthorOnly() throws Exception {
        login(Backend.TEACHER);
        // Released in this order, 菜单 is the newer post and so the feed's first row, the row whose
        // comment count is checked below.
        int id2 = release("classId", "1", "content", "菜单2"), id = release("classId", "1", "content", "菜单");
        // One comment gives the clear-comments choice something to remove.
        api("oncomment", "discussionId", "" + id, "content", "好");
        board();
        ListView cls = feed(R.id.class_lv, 0);
        Dialog menu = menu(cls, "菜单");
        menu.findViewById(R.id.dialog_operate_comment_ll).performClick();
        // detail reads the server's copy, so the close is checked on the backend, not only on the
        // screen.
        Backend.await(() -> detail(id).getIntValue("isCanComment") == 0);
        menu.findViewById(R.id.dialog_delete_comment).performClick();
        Backend.await(() -> text(row(cls, 0), R.id.class_comment_tvcount).equals("0") && detail(id).getIntValue("commentCount") == 0);
        menu = menu(cls, "菜单"); // opened again: offers to open the comments it closed
        assertEquals("开启评论", ((TextView) menu.findViewById(R.id.dialog_operate_comment)).getText().toString());
        menu.findViewById(R.id.dialog_delete).performClick();
        int n = cls.getCount();
        menu(cls, "菜单2").findViewById(R.id.dialog_delete).performClick(); // before the first reply
        // Both deletes land: the list loses two rows and detail returns null for both ids, since
        // the reply's obj is gone.
        Backend.await(() -> cls.getCount() == n - 2 && detail(id) == null && detail(id2) == null);
        assertFalse(texts(cls, R.id.class_share).contains("菜单2"));

        ((ViewPager) main.findViewById(R.id.vp)).setCurrentItem(1);
        // On the school tab, another class's post is not this teacher's, so tapping its menu only
        // shows the no-permission toast.
        menu(feed(R.id.tlq_lv, 10), "二班的小厨师");
        assertEquals("您没权限操作该动态", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailPagesCommentsTakesCommentPraiseAndMenu() throws Exception {
        login(Backend.TEACHER);
        // Two pictures, so the header grid shows two tiles.
        int id = release("classId", "1", "content", "详情", "pics", "pic1.png,pic2.png");
        // Twelve comments: the first page shows ten, and the pull-up brings the last two.
        for (int i = 0; i < 12; i++) api("oncomment", "discussionId", "" + id, "content", "评论" + i);
        board();
        feed(R.id.class_lv, 0).performItemClick(null, 1, 0);
        var dc = Robolectric.buildActivity(DiscussionClassDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        DiscussionClassDetailActivity d = dc.get();
        PullToRefreshListView plv = d.findViewById(R.id.class_detail_lv);
        ListView lv = plv.getRefreshableView();
        Backend.await(() -> lv.getCount() == 12); // loading row, the post, 10 comments
        View head = row(lv, 0);
        assertEquals("详情", text(head, R.id.class_detailtv));
        assertEquals(2, ((GridView) head.findViewById(R.id.class_detail_gv)).getCount());
        lv.performItemClick(null, 1, 0); // the post itself
        pullUp(lv);
        // 12 rows plus the two remaining comments gives 14.
        Backend.await(() -> lv.getCount() == 14);

        EditText edit = d.findViewById(R.id.class_sendcomment_et);
        edit.setText("新评论");
        // Sending through the keyboard's send action adds one row, making 15.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        Backend.await(() -> lv.getCount() == 15);
        // row shifts by one, so row 13 is adapter position 14, the last one. The new comment is
        // appended at the end.
        assertEquals("新评论", text(row(lv, 13), R.id.class_tlq_detail_connent));
        // Tapping a comment row switches the input to a reply, which shows in its hint.
        lv.performItemClick(null, 14, 0);
        assertEquals("回复", edit.getHint().toString());
        dc.pause().resume(); // back from another screen: the first page again
        // Back to 12: the appended rows are dropped on resume rather than duplicated.
        Backend.await(() -> lv.getCount() == 12);
        // A failed pull-down must still hide the loading indicator in the first position.
        Backend.server().setDown(true);
        plv.setRefreshing(true); // pull down
        Backend.await(() -> !spinning(lv));
        Backend.server().setDown(false);
        // The praiser's name appears in the header at once, before the server's answer is checked.
        d.findViewById(R.id.class_doPraise).performClick();
        assertEquals("李老师,", text(head, R.id.class_praise_name));
        Backend.await(() -> detail(id).getBooleanValue("hasPraise"));
        row(lv, 1).findViewById(R.id.class_tlq_detial_del).performClick(); // 评论0, then 评论1 before its reply
        row(lv, 2).findViewById(R.id.class_tlq_detial_del).performClick();
        // Twelve rows less the two deleted comments leaves 10, and the third comment moves up to
        // the first comment row.
        Backend.await(() -> lv.getCount() == 10);
        assertEquals("评论2", text(row(lv, 1), R.id.class_tlq_detail_connent));

        head.findViewById(R.id.class_more_choose).performClick();
        // The more button opens a popup window whose content holds the close, clear and delete
        // choices.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.findViewById(R.id.class_closeComment).performClick();
        // With comments closed, the screen refuses a send and only shows a toast.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("该动态不能发表评论", ShadowToast.getTextOfLatestToast());
        Backend.await(() -> detail(id).getIntValue("isCanComment") == 0);
        menu.findViewById(R.id.class_deleteAllComment).performClick();
        // After all comments are cleared, only the loading row and the post row remain.
        Backend.await(() -> lv.getCount() == 2);
        menu.findViewById(R.id.class_delete_dynamic).performClick();
        // Deleting the post finishes the screen and removes the post on the server.
        Backend.await(() -> d.isFinishing() && detail(id) == null);
        plv.setRefreshing(true); // the post is gone
        Backend.await(() -> !spinning(lv));
    }

    @Test
    public void publishPicturesAtMostNineWithoutKeywords() throws Exception {
        login(Backend.TEACHER);
        board();
        // Ten images in the media store, one more than the nine the screen allows.
        media(10);
        // The publish popup's picture entry opens ReleaseActivity.
        ReleaseActivity r = start(ReleaseActivity.class, popup(R.id.pop_jubao));
        GridView gv = r.findViewById(R.id.picgv);
        gv.performItemClick(null, 0, 0); // the add tile, permissions missing
        PermissionsActivity p = start(PermissionsActivity.class, shadowOf(r).getNextStartedActivityForResult().intent);
        String[] wanted = {CAMERA, READ_EXTERNAL_STORAGE};
        assertArrayEquals(wanted, shadowOf(p).getLastRequestedPermission().requestedPermissions);
        // Granting the rights now lets the next tile tap go straight to the choice dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(wanted);

        // Tile 0 with dialog item 1 leads to the photo selector. Item 0 leads to the camera, as
        // the capture intent below shows.
        Intent pick = choose(r, 0, 1);
        PhotoSelectorActivity s = start(PhotoSelectorActivity.class, pick);
        // Ten taps. The tenth is refused with the nine-picture toast.
        for (int i = 0; i < 10; i++) ((GridView) s.findViewById(R.id.photo_gv)).performItemClick(null, i, 0);
        assertEquals("最多选择9张图片", ShadowToast.getTextOfLatestToast());
        s.findViewById(R.id.photo_done).performClick();
        // The selector's OK result is delivered to ReleaseActivity for the request it made.
        shadowOf(r).receiveResult(pick, Activity.RESULT_OK, null);
        idle();
        assertEquals(9, gv.getCount()); // no add tile
        // A long press and then confirm removes picture 0. That frees a slot, so tile 8 becomes
        // the add tile again.
        gv.getOnItemLongClickListener().onItemLongClick(gv, null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent shot = choose(r, 8, 0);
        Uri out = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera intent names its output file. A PNG is written under that name in
        // CAMERA_SAVEDIR as the taken photo.
        File taken = png(new File(ImageUploadUtil.CAMERA_SAVEDIR, out.getLastPathSegment()));
        shadowOf(r).receiveResult(shot, Activity.RESULT_OK, null);
        idle();
        // Nine pictures again, with the add tile gone.
        assertEquals(9, gv.getCount());
        gv.performItemClick(null, 8, 0);
        View shown = start(ShowImageActivity.class, shadowOf(r).getNextStartedActivity()).findViewById(android.R.id.content);
        assertNotNull(((ImageView) ((ViewGroup) shown).getChildAt(0)).getDrawable());

        EditText text = r.findViewById(R.id.release_edit);
        text.setText("代购奶粉");
        Backend.await(() -> !r.canSendComment(text.getText().toString())); // the school's keywords arrived
        r.findViewById(R.id.release).performClick();
        Backend.await(() -> "您的动态带有敏感词".equals(ShadowToast.getTextOfLatestToast()));
        Thread.sleep(1000); // ContinuosClick ignores taps less than a second apart
        text.setText("春游");
        taken.delete(); // a picture gone, then the backend down: the upload fails, says so and stops
        // First pass: the photo file is missing. Second pass: the file is back but the backend is
        // down. Each pass must show the upload-failure toast and close the progress dialog.
        for (int i = 0; i < 2; i++) {
            r.findViewById(R.id.release).performClick();
            Backend.await(() -> "图片上传失败，请重试！".equals(ShadowToast.getTextOfLatestToast()) && !ShadowDialog.getLatestDialog().isShowing());
            ShadowToast.reset();
            png(taken);
            Backend.server().setDown(i == 0);
            // Waits a second between publish taps because of the click guard.
            Thread.sleep(1000);
        }
        r.findViewById(R.id.release).performClick();
        Backend.await(r::isFinishing);
        // The new post leads the class feed, and the server has it with all nine pictures saved as
        // one comma-separated list.
        assertEquals("春游", text(row(feed(R.id.class_lv, 0), 0), R.id.class_share));
        JSONObject mine = api("self").getJSONArray("list").getJSONObject(0);
        assertEquals("春游", mine.getString("content"));
        assertEquals(9, mine.getString("pics").split(",").length);
    }

    @Test
    public void publishVideoPlayedOrRecorded() throws Exception {
        login(Backend.TEACHER);
        board();
        // All four rights are granted up front, so neither the chooser nor the recorder asks for
        // them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, RECORD_AUDIO);
        // One file in the store, which the chooser lists as its only video.
        String clip = media(1).get(0);
        ChooseActivity c = start(ChooseActivity.class, popup(R.id.pop_share));
        GridView videos = c.findViewById(R.id.videoGv);
        Backend.await(() -> videos.getCount() == 1);
        videos.performItemClick(null, 0, 0);
        VideoView player = start(PayVideoActivity.class, shadowOf(c).getNextStartedActivity()).findViewById(R.id.video_vv);
        // The player receives the store's path for the clip unchanged.
        assertEquals(clip, shadowOf(player).getVideoURIString());

        // No stream is registered for this URI, so CameraActivity answers 103 and shows the
        // camera-permission toast.
        assertEquals(103, record(c, Uri.parse("content://media/none")));
        assertEquals("请检查相机权限~", ShadowToast.getTextOfLatestToast());
        Uri taken = Uri.parse("content://media/external/video/media/7");
        Bitmap frame = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // While the copy of the recording is being read, every file in the app's external files
        // folder gets a first frame. This lets the thumbnail step find one.
        shadowOf(c.getContentResolver()).registerInputStream(taken, new ByteArrayInputStream(new byte[64]) {
            @Override
            public synchronized int read(byte[] b, int off, int len) { // a first frame for the copy being written
                for (File f : c.getExternalFilesDir(null).listFiles()) ShadowMediaMetadataRetriever.addFrame(f.getPath(), 1, frame);
                return super.read(b, off, len);
            }
        });
        // Code 101 means success, and the chooser then starts ReleaseActivity with the recording.
        assertEquals(101, record(c, taken));
        ReleaseActivity r = start(ReleaseActivity.class, shadowOf(c).getNextStartedActivity());
        Backend.server().setDown(true); // both uploads fail: each says so and the dialog goes
        ShadowToast.reset();
        r.findViewById(R.id.release).performClick();
        // Two toasts, counted from the reset: one for each failed upload.
        Backend.await(() -> ShadowToast.shownToastCount() == 2 && !ShadowDialog.getLatestDialog().isShowing());
        Backend.server().setDown(false);
        r.findViewById(R.id.release).performClick();
        Backend.await(r::isFinishing);
        JSONObject mine = api("self").getJSONArray("list").getJSONObject(0);
        // The saved post carries the uploaded .mp4 and a .jpg first frame.
        assertTrue(mine.getString("video").endsWith(".mp4") && mine.getString("videoFirstPic").endsWith(".jpg"));
    }

    @Test
    public void feedVideosPlayFromTheBackend() throws Exception {
        login(Backend.TEACHER);
        byte[] clip = "a short clip".getBytes();
        // The clip is uploaded straight to the backend's batch upload endpoint, and the saved name
        // it returns is kept as the post's video.
        RequestBody file = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", "clip.mp4", RequestBody.create(MediaType.parse("video/mp4"), clip)).build();
        String video = JSON.parseObject(new OkHttpClient().newCall(new Request.Builder().url(Backend.server().baseUrl()
                + "ajaxfileupload/batch").post(file).build()).execute().body().string()).getJSONArray("list").getJSONObject(0).getString("saveName");
        // isSchoolView 1 also puts this class post on the school feed, so both tabs can play it.
        release("classId", "1", "isSchoolView", "1", "content", "视频", "video", video, "videoFirstPic", "pic1.png");
        board();
        // The bytes served at the player's address must equal the uploaded clip, on each tab.
        assertArrayEquals(clip, played(feed(R.id.class_lv, 0)));
        ((ViewPager) main.findViewById(R.id.vp)).setCurrentItem(1);
        assertArrayEquals(clip, played(feed(R.id.tlq_lv, 10)));
    }

    @Test
    public void chooserSaysWhenNoMediaAndListsEachVideoOnceAllowedWithItsOwnThumb() throws Exception {
        login(Backend.TEACHER);
        board();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.grantPermissions(CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, RECORD_AUDIO);
        // A store whose queries return null. media(0) later replaces it with the list-backed
        // store.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Media() {
            @Override
            public Cursor query(Uri u, String[] c, String w, String[] a, String o) { return null; } // the store can't be read
        });
        start(ChooseActivity.class, popup(R.id.pop_share));
        // The no-video toast and a cleared LoadingDialog.pdDialog show that loading ended despite
        // the null cursor.
        Backend.await(() -> "没有找到可播放视频文件".equals(ShadowToast.getTextOfLatestToast()) && LoadingDialog.pdDialog == null);

        // The read right is withdrawn, so the loader has to ask for it.
        app.denyPermissions(READ_EXTERNAL_STORAGE);
        File dir = java.nio.file.Files.createTempDirectory("v.d").toFile(); // a dot in the folder's name
        // media(0) registers an empty list, and two .mp4 paths are then added to it. Their content
        // is PNG bytes, in a folder whose name has a dot.
        media(0).addAll(Arrays.asList(png(new File(dir, "a.mp4")).getPath(), png(new File(dir, "b.mp4")).getPath()));
        ChooseActivity c = start(ChooseActivity.class, popup(R.id.pop_share));
        Backend.await(() -> shadowOf(c).peekNextStartedActivity() != null && LoadingDialog.pdDialog == null); // the loader asks for rights
        // The started activity is taken off the queue, so the null check below only sees what the
        // grant starts.
        shadowOf(c).getNextStartedActivity();
        app.grantPermissions(READ_EXTERNAL_STORAGE);
        ShadowActivity.PermissionsRequest asked = shadowOf(c).getLastRequestedPermission();
        // new int[3] is three zeros, and zero is PERMISSION_GRANTED for each requested right.
        c.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[3]); // all granted
        // After the grant nothing more is started, and the grid lists both videos once.
        assertNull(shadowOf(c).getNextStartedActivity());
        Backend.await(() -> ((GridView) c.findViewById(R.id.videoGv)).getCount() == 2 && LoadingDialog.pdDialog == null);
        // videoList is read by reflection. The two videos must get different thumbnails even
        // though the store has none for .mp4 files.
        java.lang.reflect.Field f = ChooseActivity.class.getDeclaredField("videoList");
        f.setAccessible(true);
        List<VideoForSDInfo> videos = (List<VideoForSDInfo>) f.get(c);
        assertNotEquals(videos.get(0).getThumbPath(), videos.get(1).getThumbPath());
        // Makes the metadata read of the first video throw.
        ShadowMediaMetadataRetriever.addException(org.robolectric.shadows.util.DataSource.toDataSource(videos.get(0).getPath()),
                new IllegalArgumentException()); // a file it can't read, e.g. an empty recording
        // Choosing that unreadable video and completing must still finish the chooser.
        videos.get(0).setSelect(true);
        c.findViewById(R.id.completeBtn).performClick();
        assertTrue(c.isFinishing());
    }

    /** Taps the newest post's first frame; returns what the player's address serves. */
    private byte[] played(ListView feed) throws Exception {
        // The video path extra is opened as a URL, so it has to be a full address that the backend
        // serves.
        row(feed, 0).findViewById(R.id.firstFrameIm).performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(PayVideoActivity.class.getName(), play.getComponent().getClassName());
        try (InputStream in = new java.net.URL(play.getStringExtra("videoPath")).openStream()) {
            return in.readAllBytes();
        }
    }

    /** The device's media store: the same files for every query the screens make; no stored thumbnail for an .mp4. */
    public static class Media extends ContentProvider {
        /**
         * Static because Robolectric creates the provider itself. media sets the list before
         * registering the provider, and query reads it on every call.
         */
        static List<String> files;

        @Override
        public Cursor query(Uri uri, String[] cols, String where, String[] args, String order) {
            // Every requested column gets the file's path, except _id, which gets the index. For
            // example, file 3 asked for _id and _data yields the row (3, path).
            MatrixCursor c = new MatrixCursor(cols);
            for (int i = 0; i < files.size(); i++) {
                // The test looks at the URI path, so any query on a thumbnails table leaves out
                // .mp4 files.
                if (uri.getPath().contains("thumbnails") && files.get(i).endsWith(".mp4")) continue;
                MatrixCursor.RowBuilder row = c.newRow();
                for (String col : cols) row.add(col.equals("_id") ? i : files.get(i));
            }
            return c;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Runs after every test as the teacher. Posts up to id 14 are left alone as fixtures, and
     * every newer post of this user is deleted.
     */
    @After
    public void removeNewPosts() throws Exception {
        login(Backend.TEACHER);
        for (Object o : api("self").getJSONArray("list"))
            if (((JSONObject) o).getIntValue("id") > 14) api("delete", "discussionId", ((JSONObject) o).getString("id"));
    }

    /**
     * Backend.server() is called before Backend.login, and the returned user is kept for api.
     */
    private void login(String phone) throws Exception {
        Backend.server();
        user = Backend.login(phone);
    }

    /**
     * Appends userId and the sys token from user to the given pairs, then posts to api/discussion/
     * plus op and parses the reply as JSON.
     */
    private JSONObject api(String op, String... kv) {
        List<String> p = new ArrayList<>(Arrays.asList(kv));
        Collections.addAll(p, "userId", "" + user.getId(), "userToken", user.getUserToken().getSysToken());
        try {
            return JSON.parseObject(Backend.post("api/discussion/" + op, p.toArray(new String[0])));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the new post's id, taken from obj.
     */
    private int release(String... kv) {
        return api("release", kv).getJSONObject("obj").getIntValue("id");
    }

    /**
     * obj is null once the post is gone, which the delete checks rely on.
     */
    private JSONObject detail(int id) {
        return api("detail", "discussionId", "" + id).getJSONObject("obj");
    }

    /**
     * Each call builds a new MainActivity, taps the discussion tab and idles the main looper so
     * the tab's views exist.
     */
    private void board() {
        main = start(MainActivity.class, new Intent());
        main.findViewById(R.id.main_tab_discussion).performClick();
        idle();
    }

    /** rows > 0: waits for exactly that many posts. */
    private ListView feed(int id, int rows) {
        ListView lv = ((PullToRefreshListView) main.findViewById(id)).getRefreshableView();
        // The expected count is one more than rows because the list has a first position that is
        // not a post. For example, rows 10 waits for a count of 11, and rows 0 waits for any post.
        Backend.await(() -> rows == 0 ? lv.getCount() > 1 : lv.getCount() == rows + 1);
        return lv;
    }

    private static Dialog menu(ListView feed, String post) {
        // Class and school rows use different ids. Which one applies is read from the id of the
        // PullToRefreshListView that holds the list.
        boolean cls = ((View) feed.getParent()).getId() == R.id.class_lv;
        View row = row(feed, texts(feed, cls ? R.id.class_share : R.id.share_tv).indexOf(post));
        row.findViewById(cls ? R.id.more_choose_class : R.id.more_choose_school).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Taps the publish button on main, taps the chosen entry in the popup, and returns the intent
     * that entry started.
     */
    private Intent popup(int choice) {
        main.findViewById(R.id.toFaBu).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(choice).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Scrolls to the last row and idles so the list is laid out. It then sends a down, a move and
     * an up to the parent, with the move and up 300 pixels above the centre. For a 600-high view
     * that means down at 300 and move and up at 0.
     */
    private static void pullUp(ListView lv) {
        View p = (View) lv.getParent();
        lv.setSelection(lv.getCount() - 1);
        idle();
        float x = p.getWidth() / 2f, y = p.getHeight() / 2f;
        for (int a : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP})
            p.dispatchTouchEvent(MotionEvent.obtain(0, 0, a, x, a == MotionEvent.ACTION_DOWN ? y : y - 300, 0));
    }

    /** Taps a tile of the picture grid and a choice of the upload dialog; returns the request made. */
    private static Intent choose(ReleaseActivity r, int tile, int item) {
        // Idles first so the grid reflects the last result delivered.
        idle();
        ((GridView) r.findViewById(R.id.picgv)).performItemClick(null, tile, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        return shadowOf(r).getNextStartedActivityForResult().intent;
    }

    /** Records through CameraActivity, the system's capture answering with the video at uri; returns its result code. */
    private static int record(ChooseActivity c, Uri video) {
        // rl_video starts CameraActivity for a result. Its capture request gets back the given
        // URI, and CameraActivity's own result is then passed on to the chooser.
        c.findViewById(R.id.rl_video).performClick();
        Intent camera = shadowOf(c).getNextStartedActivityForResult().intent;
        CameraActivity cam = start(CameraActivity.class, camera);
        Intent capture = shadowOf(cam).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
        shadowOf(cam).receiveResult(capture, Activity.RESULT_OK, new Intent().setData(video));
        shadowOf(c).receiveResult(camera, shadowOf(cam).getResultCode(), shadowOf(cam).getResultIntent());
        return shadowOf(cam).getResultCode();
    }

    private static <T extends Activity> T start(Class<T> c, Intent i) {
        // Builds, creates, starts and resumes the activity with the intent, and returns it.
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /**
     * Creates n temporary 16x16 PNG files, points Media.files at them and registers Media as the
     * media store. It returns the live list, so callers can add more paths.
     */
    private static List<String> media(int n) throws Exception {
        Media.files = new ArrayList<>();
        for (int i = 0; i < n; i++) Media.files.add(png(File.createTempFile("media", ".png")).getPath());
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        return Media.files;
    }

    /**
     * Overwrites f with a 16x16 PNG. This is also how a deleted file is put back.
     */
    private static File png(File f) throws Exception {
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /**
     * Asks for adapter position i + 1 because position 0 is not a post, so row(lv, 0) is the first
     * post. Each call builds a fresh view from the adapter's current data.
     */
    private static View row(ListView lv, int i) {
        return lv.getAdapter().getView(i + 1, null, lv);
    }

    private static boolean spinning(ListView lv) {
        // A visible first child of position 0 counts as the loading indicator showing.
        return ((ViewGroup) lv.getAdapter().getView(0, null, lv)).getChildAt(0).getVisibility() == View.VISIBLE;
    }

    private static List<String> texts(ListView lv, int id) {
        List<String> l = new ArrayList<>();
        // One entry per post (count minus 1), in feed order.
        for (int i = 0; i + 1 < lv.getCount(); i++) l.add(text(row(lv, i), id));
        return l;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
