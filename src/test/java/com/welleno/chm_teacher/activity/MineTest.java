/*
 * Drives the Mine tab of the home screen under Robolectric: messages and their badges, praises,
 * comments, system messages, own posts, weekly plans, the head's management switches and keywords,
 * and profile settings. Each check compares a screen with the server's own answer, fetched through
 * ask. The helpers chain together: mine logs in and opens the tab, started clicks a view and takes
 * the intent it fired, control builds and sets up that intent's activity, and open returns the
 * activity. Loads are asynchronous, so assertions wait through Backend.await. The tests share one
 * server's data, so every test that changes it restores it before it ends, and an outage set with
 * setDown is always switched back.
 */
package com.welleno.chm_teacher.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.*;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welleno.chm_teacher.Backend;
import com.welleno.chm_teacher.R;
import com.welleno.chm_teacher.application.MyApp;
import com.welleno.chm_teacher.bean.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.List;

/** The "Mine" tab (issue 9), each job from the tab through its screens against the replacement server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineTest {
    /**
     * Used as the login phone by the week-plan and settings tests. Its class 2 is the class whose
     * plans plans() reads.
     */
    static final String OTHER = "13800000002"; // 张明, user 3, class 2: nobody else's tests change him

    @Test
    public void messagesShowUnreadBadgesAndOpenTheirLists() throws Exception {
        Backend.server();
        // Fresh unread items for 李晓 (user 2): a comment and ten praises on her posts 4 and 6 (taken back at the end).
        String comment = ask("api/discussion/oncomment", "userId", "3", "discussionId", "2", "content", "好").getJSONObject("obj").getString("id");
        // Posts ten new praises, which gives the praise list more than one page. The same call
        // near the end takes them back.
        togglePraises();
        ActivityController<MessageActivity> c = control(mine(Backend.TEACHER).get(), R.id.mine_xiaoxi);
        MessageActivity m = c.get();
        TextView comments = m.findViewById(R.id.commentcount), praises = m.findViewById(R.id.praisecount);
        // The comment badge becoming visible shows that the counts have loaded.
        Backend.await(() -> comments.getVisibility() == View.VISIBLE);
        JSONArray counts = ask("api/message/latest", "userId", "2").getJSONArray("counts");
        // The praise badge must match the second entry of the server's counts.
        assertEquals(counts.getJSONObject(1).getString("noReadCount"), praises.getText().toString());
        assertEquals("新版本已上线，快去体验吧", text(m, R.id.message_connent));

        // Praises fill more than a page: pulling up loads the rest (the page-size gap); a row opens its post.
        ActivityController<PraiseActivity> pc = control(m, R.id.xiao_zan);
        PraiseActivity p = pc.get();
        ListView list = list(p, R.id.dianzan_lv);
        // 11 is one page of ten rows plus the list's header row. Every count in these tests
        // includes that header, as in own.size() + 1 below.
        Backend.await(() -> list.getCount() == 11);
        Backend.server().setDown(true); // a failed pull-up first: the next one still loads the rest
        pullUp(p.findViewById(R.id.dianzan_lv));
        // The pull-to-refresh list keeps its refreshing state in a private field, read by
        // reflection. When the field is false, the failed load has ended.
        Backend.await(() -> !(Boolean) ReflectionHelpers.getField(p.findViewById(R.id.dianzan_lv), "mRefreshing"));
        Backend.server().setDown(false);
        pullUp(p.findViewById(R.id.dianzan_lv));
        int all = ask("api/praise/receive", "userId", "2").getJSONArray("list").size();
        // More than 11 proves that the extra praises did not fit on the first page.
        assertTrue(all > 11);
        // After a good pull-up, the list holds every praise the server returns plus the header, so
        // none is dropped or repeated after the failed try.
        Backend.await(() -> list.getCount() == all + 1);
        // Position 1 is the first data row, because position 0 is the header. Its post is 6.
        list.performItemClick(null, 1, 0);
        assertEquals(6, shadowOf(p).getNextStartedActivity().getIntExtra("id", 0));
        pc.pause().resume(); // back from the post: the first page again, each praise once
        Backend.await(() -> list.getCount() == 11);

        // Back on the messages screen only the praises are read.
        c.pause().resume();
        // Opening the praise list marked the praises read, so their badge disappears after the
        // resume. The comment badge stays until its own list has been opened.
        Backend.await(() -> praises.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, comments.getVisibility());

        CommentActivity ca = open(m, R.id.xiao_comment);
        ListView cl = list(ca, R.id.comment_lv);
        Backend.await(() -> cl.getCount() > 1);
        // The row's thumbnail is its post's first picture, the backend's file.
        shadowOf(Looper.getMainLooper()).idle();
        // getChildAt counts only laid-out rows, so the adapter position is offset by the first
        // visible position.
        ImageView thumb = cl.getChildAt(1 - cl.getFirstVisiblePosition()).findViewById(R.id.mycomment_image);
        Bitmap pic = BitmapFactory.decodeStream(new URL(Backend.server().baseUrl() + "upload/pic2.png").openStream());
        // The thumbnail loads asynchronously. Comparing one pixel with the image fetched straight
        // from the server shows the right file was shown.
        Backend.await(() -> thumb.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) thumb.getDrawable()).getBitmap().getPixel(0, 0) == pic.getPixel(0, 0));
        cl.performItemClick(null, 1, 0);
        // The row opens discussion 2, the post the new comment was made on.
        assertEquals(2, shadowOf(ca).getNextStartedActivity().getIntExtra("id", 0));
        SystemActivity sa = open(m, R.id.system);
        // Four rows are three system messages plus the header.
        Backend.await(() -> list(sa, R.id.system_lv).getCount() == 4);
        c.pause().resume();
        Backend.await(() -> comments.getVisibility() == View.GONE);
        assertEquals(View.GONE, m.findViewById(R.id.system_message_count).getVisibility());
        // Restores the server: the second toggle removes the praises, then the comment posted at
        // the start is deleted by its id.
        togglePraises();
        Backend.post("api/discussion/deletecomment", "userId", "3", "discussionId", "2", "commentId", comment);
    }

    @Test
    public void praisesAndSystemMessagesEndAFailedPull() throws Exception {
        Backend.server();
        Backend.login(Backend.TEACHER);
        // Runs the same failed-pull check on the praise screen and on the system-message screen.
        // Each entry pairs an activity class with the id of its list.
        for (Object[] s : new Object[][]{{PraiseActivity.class, R.id.dianzan_lv}, {SystemActivity.class, R.id.system_lv}}) {
            PullToRefreshListView plv = Robolectric.buildActivity((Class<Activity>) s[0]).setup().get().findViewById((Integer) s[1]);
            Backend.await(() -> plv.getRefreshableView().getCount() > 1);
            Backend.server().setDown(true);
            // Starting a refresh by hand sends a request to the downed server. The list must still
            // leave its refreshing state and show the failure toast.
            plv.setRefreshing(true); // the server is down: the pull ends with the failure toast
            Backend.await(() -> !(Boolean) ReflectionHelpers.getField(plv, "mRefreshing"));
            assertEquals("获取失败", ShadowToast.getTextOfLatestToast());
            Backend.server().setDown(false);
        }
    }

    /**
     * Sends five users × two posts = ten praise requests. Each request toggles, so a second call
     * takes them back.
     */
    static void togglePraises() throws Exception {
        for (int u = 101; u <= 105; u++)
            for (String d : new String[]{"4", "6"}) Backend.post("api/discussion/onpraise", "userId", "" + u, "discussionId", d);
    }

    @Test
    public void myPostsListOwnPostsAndOpenThem() throws Exception {
        Backend.server();
        MyPublishActivity a = open(mine(Backend.HEAD).get(), R.id.publish);
        JSONArray own = ask("api/discussion/self", "userId", "1").getJSONArray("list");
        ListView l = list(a, R.id.mypublish_lv);
        // The head's own posts, as the server lists them for user 1, plus the header row.
        Backend.await(() -> l.getCount() == own.size() + 1);
        l.performItemClick(null, 1, 0);
        // The first row opens the first post in the server's list, so the screen keeps the
        // server's order.
        assertEquals(own.getJSONObject(0).getIntValue("id"), shadowOf(a).getNextStartedActivity().getIntExtra("id", 0));
    }

    @Test
    public void weekPlanAddsEditsAndDeletesPlans() throws Exception {
        Backend.server();
        Activity main = mine(OTHER).get();
        // With the server down no days load. A click on add then starts nothing, which started
        // shows as null.
        Backend.server().setDown(true); // no days loaded: adding does nothing
        ActivityController<WeekPlanActivity> c = control(main, R.id.weekplan);
        WeekPlanActivity w = c.get();
        assertNull(started(w, R.id.addPlan));
        Backend.server().setDown(false);
        // The resume reloads the days now that the server is back.
        c.pause().resume();
        GridView grid = w.findViewById(R.id.teacher_gv);
        Backend.await(() -> grid.getCount() == 7);
        // Days before today are refused (the screen's today moved past this week: the clock can't be set).
        ReflectionHelpers.setField(w, "currentDate", "2999-01-01");
        assertToast(w, R.id.addPlan, "只能添加今天及之后的计划哦");
        assertNull(shadowOf(w).getNextStartedActivity());
        ReflectionHelpers.setField(w, "currentDate", LocalDate.now().toString());

        // Sunday is never past, and class 2 has no plans then.
        String sunday = LocalDate.now().with(DayOfWeek.SUNDAY).toString();
        // Grid position 6 is the last of the seven days, Sunday.
        grid.performItemClick(null, 6, 6);
        AddWeekplanActivity a = open(w, R.id.addPlan);
        assertEquals(sunday, text(a, R.id.addweekplan_date));
        pick(a, R.id.begintime, 23, 0);
        pick(a, R.id.endtime, 22, 0);
        EditText content = a.findViewById(R.id.addweekplan_et);
        content.setText("做手工");
        // An end of 22:00 before a begin of 23:00 is refused.
        assertToast(a, R.id.completed, "结束时间不能小于开始时间哦");
        pick(a, R.id.endtime, 23, 30);
        content.setText(" ");
        // Content of only a space counts as empty.
        assertToast(a, R.id.completed, "内容不能为空");
        content.setText("做手工");
        a.findViewById(R.id.completed).performClick();
        Backend.await(a::isFinishing);

        c.pause().resume();
        ListView rows = list(w, R.id.weekplan_lv);
        Backend.await(() -> rows.getCount() == 3);
        rows.performItemClick(null, 2, 0);
        Intent edit = shadowOf(w).getNextStartedActivity();
        EditWeekPlanContentActivity e = Robolectric.buildActivity(EditWeekPlanContentActivity.class,
                new Intent(edit).putExtra("BEGINTIME", "")).setup().get(); // a plan without a begin time
        type(e, R.id.edit, "画画");
        assertToast(e, R.id.btn_complete, "开始时间不能为空");
        // Built with the real intent, the editor shows the begin time chosen above.
        e = Robolectric.buildActivity(EditWeekPlanContentActivity.class, edit).setup().get();
        assertEquals("23:00", text(e, R.id.showbegintime_edit));
        type(e, R.id.edit, "画画");
        e.findViewById(R.id.btn_complete).performClick();
        Backend.await(e::isFinishing);
        // Saving replaced the plan's content rather than adding a second plan.
        assertEquals(List.of("画画"), plans(sunday));

        // 编辑: delete the checked plan, then, confirmed, all of the day's plans.
        Backend.post("api/common/new-day-plan-v2", "classId", "2", "date", sunday, "content", "唱歌", "beginTimeStr", "08:00", "endTimeStr", "09:00");
        EditWeekPlanActivity d = open(w, R.id.edit_weekplan);
        GridView days = d.findViewById(R.id.teacher_gv);
        Backend.await(() -> days.getCount() == 7);
        days.performItemClick(null, 6, 6);
        ListView checks = list(d, R.id.edit_weekplan_lv);
        shadowOf(Looper.getMainLooper()).idle();
        // A row drawn anew keeps its check (unchecked there, its plan stays); a check stays with its day and its delete.
        ((CheckBox) checks.getChildAt(2 - checks.getFirstVisiblePosition()).findViewById(R.id.isChecked)).setChecked(true);
        CheckBox again = checks.getAdapter().getView(2, null, checks).findViewById(R.id.isChecked);
        assertTrue(again.isChecked());
        again.setChecked(false);
        ((CheckBox) checks.getChildAt(3 - checks.getFirstVisiblePosition()).findViewById(R.id.isChecked)).setChecked(true);
        // A check made on Sunday does not count on Saturday, so delete there finds nothing chosen.
        days.performItemClick(null, 5, 5);
        assertToast(d, R.id.delete, "您还未选择计划哦");
        days.performItemClick(null, 6, 6);
        shadowOf(Looper.getMainLooper()).idle();
        ((CheckBox) checks.getChildAt(3 - checks.getFirstVisiblePosition()).findViewById(R.id.isChecked)).setChecked(true);
        // Row 3 holds the 23:00 plan, so after the delete only the 08:00 plan remains.
        d.findViewById(R.id.delete).performClick();
        Backend.await(() -> plans(sunday).equals(List.of("唱歌")) && "刪除成功".equals(ShadowToast.getTextOfLatestToast()));
        // After a delete no check is left, so a second delete is refused.
        assertToast(d, R.id.delete, "您还未选择计划哦");
        d.findViewById(R.id.deleteall).performClick();
        // Delete-all only goes ahead once its dialog is confirmed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.await(() -> plans(sunday).isEmpty());
    }

    @Test
    public void managementSwitchesNoticeAndKeywords() throws Exception {
        Backend.server();
        // For the head, the same Mine-tab view opens the management screen.
        ManagerActivity g = open(mine(Backend.HEAD).get(), R.id.weekplan);
        // Both switches are on at the school: shown so, turned off and on again, each written to the server.
        for (Object[] sw : new Object[][]{{R.id.isCanCommentIv, "isCanComment"}, {R.id.isCanChatIv, "isCanChat"}}) {
            ImageView iv = g.findViewById((Integer) sw[0]);
            // This icon is how the screen shows a switch that is on.
            Backend.await(() -> icon(iv) == R.drawable.release_choose_icon2_10);
            // The first click writes 0 and the second writes 1, so each switch ends on, as it
            // began. want is a copy, because the lambda needs an effectively final value.
            for (int on = 0; on < 2; on++) {
                int want = on;
                iv.performClick();
                Backend.await(() -> ask("api/school/get-school-info", "schoolId", "1").getJSONObject("data").getIntValue((String) sw[1]) == want);
            }
        }
        assertEquals(PublishNoticeActivity.class.getName(), started(g, R.id.publish_notice).getComponent().getClassName());

        ActivityController<KeywordSettingActivity> kc = control(g, R.id.keyword_setting);
        ListView words = list(kc.get(), R.id.keyword_setting_lv);
        int n = keywords().size();
        // The keyword rows match the server's list, plus the header.
        Backend.await(() -> words.getCount() == n + 1);
        AddKeywordActivity add = open(kc.get(), R.id.addkeyword);
        type(add, R.id.addkeyword_edit, "传销");
        add.findViewById(R.id.addkeyword_submit).performClick();
        Backend.await(add::isFinishing);
        kc.pause().resume();
        // The resume reloads the list, which now holds one more keyword.
        Backend.await(() -> words.getCount() == n + 2);
        shadowOf(Looper.getMainLooper()).idle();
        // The new keyword is the last row, at position n + 1 after the header.
        View row = words.getChildAt(n + 1 - words.getFirstVisiblePosition());
        assertEquals("传销", ((TextView) row.findViewById(R.id.keyword_tv)).getText().toString());
        row.findViewById(R.id.keyword_delete).performClick();
        Backend.await(() -> words.getCount() == n + 1);
        // Deleting the row removes the keyword on the server too, which leaves the school's list
        // as it was.
        assertFalse(keywords().contains("传销"));
    }

    @Test
    public void settingsEditProfileSendFeedbackAndShowAbout() throws Exception {
        Backend.server();
        ActivityController<MainActivity> mc = mine(OTHER);
        Activity main = mc.get();
        // The tab shows user 3's stored name, birthday and sex icon.
        assertEquals("张明", text(main, R.id.mine_babyname));
        assertEquals("1988-11-2", text(main, R.id.mine_babybirthday));
        assertEquals(R.drawable.my_boy_icon_11, icon(main.findViewById(R.id.mine_babysex)));
        // Tapping the head picture starts an image viewer whose first URL is the user's head file.
        assertTrue(started(main, R.id.mine_babyhead).getStringArrayListExtra("image_urls").get(0).endsWith("/head3.png"));
        SettingActivity s = open(main, R.id.mine_setting);
        PersonalInfoActivity p = open(s, R.id.personal);
        edit(p, R.id.edit_nickname, R.id.nickname_et, R.id.completed_tv, "明明");
        edit(p, R.id.edit_realname, R.id.name_et, R.id.name_completed, "张小明");
        p.findViewById(R.id.edit_sex).performClick();
        // Item 1 of the sex dialog stores sex 0, as the expected list below shows.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        p.findViewById(R.id.edit_birthday).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so (2000, 0, 2) is stored as "2000-1-2", with no zero
        // padding.
        date.updateDate(2000, 0, 2);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Head portrait from the gallery: uploaded, then saved.
        shadowOf(p.getApplication()).grantPermissions(PersonalInfoActivity.PERMISSIONS1);
        p.findViewById(R.id.edit_head).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        File picked = new File(p.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A blank 40×40 PNG in the cache stands for the image picked in the gallery.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answers the gallery request with the picked file's URI, which starts the upload.
        shadowOf(p).receiveResult(shadowOf(p).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        // Each edit is saved in the stored user once the server took it.
        UserInfo u = MyApp.getInstance().readLoginUser();
        List<Object> want = List.of("明明", "张小明", 0, "2000-1-2");
        // The waiting check requires both the uploaded head path and all four edited fields before
        // the test goes on.
        Backend.await(() -> u.getHeadPortrait().contains("/upload/up")
                && want.equals(List.of(u.getNickName(), u.getRealName(), u.getSex(), u.getBirthday())));
        // Logging in again reads the server's copy of the user, which must match the stored one.
        JSONObject me = ask("api/user/login", "phone", OTHER, "password", Backend.PASSWORD).getJSONObject("obj");
        assertEquals(want, List.of(me.getString("nickName"), me.getString("realName"), me.getIntValue("sex"), me.getString("birthday")));
        assertEquals(u.getHeadPortrait(), me.getString("headPortrait"));
        Backend.server().setDown(true); // a network error reaches the screen: an edit and an upload say they failed
        edit(p, R.id.edit_nickname, R.id.nickname_et, R.id.completed_tv, "小明");
        Backend.await(() -> "修改失败".equals(ShadowToast.getTextOfLatestToast()));
        p.findViewById(R.id.edit_head).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(p).receiveResult(shadowOf(p).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        Backend.await(() -> "图片上传失败，请重试！".equals(ShadowToast.getTextOfLatestToast()));
        Backend.server().setDown(false);
        // The resumed Mine tab shows the new real name, and the girl icon for sex 0.
        mc.pause().resume();
        assertEquals("张小明", text(main, R.id.mine_babyname));
        assertEquals(R.drawable.my_girl_icon_11, icon(main.findViewById(R.id.mine_babysex)));
        // Puts each edited field back to user 3's original value through the edit endpoint, using
        // the stored token.
        for (String[] f : new String[][]{{"nick_name", "张老师"}, {"real_name", "张明"}, {"sex", "1"}, {"birthday", "1988-11-2"}, {"head_portrait", "head3.png"}})
            Backend.post("api/user/edit", "userId", "3", "userToken", u.getUserToken().getSysToken(), "field", f[0], "value", f[1]);

        ProblemFeedbackActivity f = open(s, R.id.question);
        // An empty feedback is refused before anything is sent.
        assertToast(f, R.id.qf_submit, "忘记填写反馈信息啦");
        type(f, R.id.qf_edit, "希望能看到更多照片");
        f.findViewById(R.id.qf_submit).performClick();
        Backend.await(f::isFinishing);
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        AboutUsActivity about = open(s, R.id.aboutus);
        assertEquals("幼儿园老师", text(about, R.id.about_name));
        assertEquals("版本 1.0", text(about, R.id.about_version));
    }

    /** Logs in and shows the Mine tab of the home screen. */
    static ActivityController<MainActivity> mine(String phone) throws Exception {
        Backend.login(phone);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        c.get().findViewById(R.id.main_tab_mine).performClick();
        return c;
    }

    /**
     * Clicks the view and returns the intent it started, or null if none was started.
     */
    static Intent started(Activity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    /** The activity the view's click started, set up with its intent. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> control(Activity a, int id) throws Exception {
        Intent i = started(a, id);
        // The activity class is resolved by name from the intent's component, so one helper serves
        // any screen the click leads to.
        return Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup();
    }

    static <T extends Activity> T open(Activity a, int id) throws Exception {
        // T is inferred from the variable the result is assigned to.
        return MineTest.<T>control(a, id).get();
    }

    /** Edits one value in its editor screen and hands the result back. */
    static void edit(Activity p, int row, int field, int done, String value) throws Exception {
        Activity e = open(p, row);
        type(e, field, value);
        e.findViewById(done).performClick();
        // The result is handed to the profile screen by hand, which triggers its result handling
        // as the system would.
        shadowOf(p).receiveResult(e.getIntent(), shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
    }

    static void pick(Activity a, int id, int hour, int minute) {
        a.findViewById(id).performClick();
        // Idling before picking shows the dialog, and idling after delivers the chosen time to the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
        d.updateTime(hour, minute);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void pullUp(PullToRefreshListView lv) {
        // Selecting the last item scrolls the list to its bottom, where an upward drag loads more.
        lv.getRefreshableView().setSelection(lv.getRefreshableView().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        float y = lv.getHeight() / 2f;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP})
            lv.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, action == MotionEvent.ACTION_DOWN ? y : y - 200, 0));
    }

    static void assertToast(Activity a, int id, String text) {
        a.findViewById(id).performClick();
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static ListView list(Activity a, int id) {
        // The returned inner list counts the pull-to-refresh header as position 0.
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static int icon(ImageView iv) {
        // Returns the resource id the view's drawable was created from, so icons compare by
        // resource.
        return shadowOf(iv.getDrawable()).getCreatedFromResId();
    }

    static JSONObject ask(String path, String... params) {
        try {
            return JSON.parseObject(Backend.post(path, params));
        } catch (Exception e) {
            // Checked failures are rethrown unchecked, so ask can run inside the await lambdas.
            throw new RuntimeException(e);
        }
    }

    static List<String> plans(String day) { // class 2's, from the server
        for (Object g : ask("api/commonV2/indexV2", "classId", "2").getJSONArray("dayPlanGroupList"))
            if (day.equals(((JSONObject) g).getString("dateStr")))
                return ((JSONObject) g).getJSONArray("dayPlans").stream().map(x -> ((JSONObject) x).getString("content")).toList();
        // Null when the server returns no group for that day.
        return null;
    }

    static List<String> keywords() {
        return ask("api/keyword/get-list-keyword", "schoolId", "1").getJSONArray("list").stream()
                .map(k -> ((JSONObject) k).getString("keyword")).toList();
    }
}
