/*
 * Drives MainActivity's home tab and the screens it opens, under Robolectric with native graphics,
 * and compares what they show with the same API answers fetched through api. home logs in and
 * waits until the week grid has its seven day cells. open checks the activity the last tap started
 * and launches it, so tests chain taps and opens. rows reads a pull-to-refresh list past its
 * headers, plans gives a class's plans for one weekday cell, and newestNotice gives a class's
 * first notice. Tests that take the backend down turn it back up.
 */
package com.welleno.chm_teacher.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welleno.chm_teacher.Backend;
import com.welleno.chm_teacher.R;
import com.welleno.chm_teacher.activity.*;
import com.welleno.chm_teacher.application.MyApp;
import com.welleno.chm_teacher.util.SharePreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** The home tab: week plans, class choice, ads, headlines and news, the newest-notice popup, notices. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {
    /**
     * getValue runs from 1 to 7, so Wednesday (3) is cell 2 and Sunday (7) is cell 6.
     */
    private static final int TODAY = LocalDate.now().getDayOfWeek().getValue() - 1; // cell 0 = Monday
    private static final int PLAN = R.id.teacher_weekplan_lv_tv;

    @Test
    public void teacherSeesTodaysPlansTapsAnotherDayAndPullsToReload() throws Exception {
        MainActivity main = home(Backend.TEACHER);
        GridView grid = main.findViewById(R.id.home_gv);
        // Today's cell shows white date text, 0xFFFFFFFF.
        assertEquals(0xFFFFFFFF, ((TextView) grid.getChildAt(TODAY).findViewById(R.id.date_tv)).getCurrentTextColor());
        // The plan list matches class 1's plans for today from the same API, and a teacher sees no
        // newll block.
        assertEquals(plans(1, TODAY), rows(main, R.id.list_view, PLAN));
        assertEquals(View.GONE, main.findViewById(R.id.newll).getVisibility());

        // Adds a plan for today at 23:00. A pull-down must bring it in, and the finally block
        // deletes it so later tests see only the fixtures.
        String id = api("api/common/new-day-plan-v2", "classId", "1", "date", LocalDate.now().toString(),
                "content", "t5", "beginTimeStr", "23:00", "endTimeStr", "23:30").getString("id");
        try {
            ((PullToRefreshListView) main.findViewById(R.id.list_view)).setRefreshing(true);
            Backend.await(() -> rows(main, R.id.list_view, PLAN).contains("23:00-23:30 t5"));
        } finally {
            api("api/common/delete-day-plan", "ids", id);
        }
        // The next cell wraps Sunday (6) around to Monday (0).
        int other = (TODAY + 1) % 7;
        grid.performItemClick(grid.getChildAt(other), other, other);
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping that cell switches the list to that day's plans.
        assertEquals(plans(1, other), rows(main, R.id.list_view, PLAN));

        // today's cell from the weekday: Sunday (0) is the last cell, Monday the first
        HomeFragment f = (HomeFragment) main.getSupportFragmentManager().getFragments().get(0);
        for (String[] d : new String[][]{{"2026", "12", "13", "6"}, {"2026", "12", "16", "2"}}) { // the 13th: a Sunday
            for (int i = 0; i < 3; i++) {
                // sys_year, sys_month and sys_day are set as strings by reflection, so
                // getTodayPosition works from them and not from the clock. 16 December 2026 is a
                // Wednesday, cell 2.
                java.lang.reflect.Field field = HomeFragment.class.getDeclaredField(new String[]{"sys_year", "sys_month", "sys_day"}[i]);
                field.setAccessible(true);
                field.set(f, d[i]);
            }
            assertEquals(Integer.parseInt(d[3]), f.getTodayPosition());
        }
    }

    @Test
    public void headSeesFirstClassAndChoosesAnother() throws Exception {
        MainActivity main = home(Backend.HEAD);
        TextView name = main.findViewById(R.id.classname);
        // A head starts on the first class and sees the newll block.
        assertEquals("大班一班", name.getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.newll).getVisibility());
        assertEquals(plans(1, TODAY), rows(main, R.id.list_view, PLAN));

        main.findViewById(R.id.chooseclass).performClick();
        Activity choose = open(main, ChooseClassActivity.class);
        ListView classes = choose.findViewById(R.id.chooseclass_lv);
        // The chooser lists two classes.
        Backend.await(() -> classes.getCount() == 2);
        // Choosing the second class closes the chooser. The home tab then shows class 2's name and
        // its plans for today.
        classes.performItemClick(classes.getChildAt(1), 1, 1);
        assertTrue(choose.isFinishing());
        List<String> class2 = plans(2, TODAY);
        Backend.await(() -> name.getText().toString().equals("中班二班") && rows(main, R.id.list_view, PLAN).equals(class2));
    }

    @Test
    public void adBannerPagesAndOpensTheClickedAdInWeb() throws Exception {
        MainActivity main = home(Backend.TEACHER);
        ViewPager pager = main.findViewById(R.id.image_cycle_pager);
        ViewGroup dots = main.findViewById(R.id.image_cycle_dots);
        // Two ads, and moving to page 1 turns its dot white.
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0xFFFFFFFF, ((GradientDrawable) dots.getChildAt(1).getBackground()).getColor().getDefaultColor());
        for (int i = 0; i < pager.getChildCount(); i++) // the page in view
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) pager.getChildAt(i).performClick();
        // The ad at index 1 from the same API gives the address the web screen must load.
        String url = api("api/commonV2/indexV2", "classId", "1").getJSONArray("adInfoList").getJSONObject(1).getString("url");
        Activity web = open(main, WebActivity.class);
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.web_wv)).getLastLoadedUrl());
    }

    @Test
    public void headlinesOpenNewsTabsAndAnArticle() throws Exception {
        MainActivity main = home(Backend.TEACHER);
        JSONArray heads = api("api/news/list", "isHeadline", "1", "startIndex", "0", "pageSize", "10").getJSONArray("list");
        // The second headline from the API fills the second headline slot.
        assertEquals(heads.getJSONObject(1).getString("title"), ((TextView) main.findViewById(R.id.newsHead2)).getText().toString());

        main.findViewById(R.id.toutiao_ll).performClick();
        Activity top = open(main, TopActivity.class);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) top.findViewById(R.id.tabs)).getChildAt(0);
        // Five news tabs, the third with the label asserted here.
        assertEquals(5, tabs.getChildCount());
        assertEquals("锦囊", ((TextView) tabs.getChildAt(2)).getText().toString());
        // The headline tab lists as many rows as the API's first page of headlines.
        Backend.await(() -> rows(top, R.id.top_lv, R.id.topnews_title).size() == heads.size());

        ((PullToRefreshListView) top.findViewById(R.id.top_lv)).getRefreshableView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        Activity detail = open(top, TopsDetailActivity.class);
        // Item position 1 is the first row after the header, so the first headline's article
        // opens.
        assertEquals(heads.getJSONObject(0).getString("title"), ((TextView) detail.findViewById(R.id.topsdetail_tv_title)).getText().toString());
        TextView body = detail.findViewById(R.id.topsdetail);
        // The body text is the article's HTML rendered as text, and its inline image ends up with
        // loaded bounds.
        assertEquals(Html.fromHtml(heads.getJSONObject(0).getString("content")).toString(), body.getText().toString());
        Backend.await(() -> ((Spanned) body.getText()).getSpans(0, body.length(), ImageSpan.class)[0].getDrawable().getBounds().width() > 0);

        tabs.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the third tab selects page 2 and turns its label blue.
        assertEquals(2, ((ViewPager) top.findViewById(R.id.toutiao_vp)).getCurrentItem());
        assertEquals(top.getResources().getColor(R.color.blue), ((TextView) tabs.getChildAt(2)).getCurrentTextColor());
        List<String> tips = new ArrayList<>();
        // The third tab lists the news for typeId 1 that is neither a headline nor recommended.
        for (Object n : api("api/news/list", "isHeadline", "0", "isRecommend", "0", "typeId", "1", "startIndex", "0",
                "pageSize", "10").getJSONArray("list")) tips.add(((JSONObject) n).getString("title"));
        Backend.await(() -> rows(top, R.id.mirror_lv, R.id.tuijian_title).equals(tips));
        // a tapped article opens once, not again each time the tab's rows are bound
        for (int[] t : new int[][]{{0, R.id.top_lv, R.id.topnews_title}, {2, R.id.mirror_lv, R.id.tuijian_title},
                {3, R.id.teach_lv, R.id.jiaoxue_title}, {4, R.id.lifet_lv, R.id.life_title}}) {
            tabs.getChildAt(t[0]).performClick();
            Backend.await(() -> !rows(top, t[1], t[2]).isEmpty());
            ((PullToRefreshListView) top.findViewById(t[1])).getRefreshableView().performItemClick(null, 1, 1);
            shadowOf(Looper.getMainLooper()).idle();
            // The tap starts exactly one screen. Binding the rows again afterwards must start
            // none.
            assertNotNull(shadowOf(top).getNextStartedActivity());
            rows(top, t[1], t[2]);
            assertNull(shadowOf(top).getNextStartedActivity());
        }
    }

    @Test
    public void newsTabsPullToReloadAndOutliveALeftScreen() throws Exception {
        Backend.server();
        Backend.login(Backend.TEACHER);
        ActivityController<TopActivity> c = Robolectric.buildActivity(TopActivity.class).setup();
        ((ViewPager) c.get().findViewById(R.id.toutiao_vp)).setOffscreenPageLimit(4); // all five tabs at once
        List<PullToRefreshListView> lists = new ArrayList<>();
        for (int id : new int[]{R.id.top_lv, R.id.push_lv, R.id.mirror_lv, R.id.teach_lv, R.id.lifet_lv})
            lists.add(c.get().findViewById(id));
        // Every tab has rows beyond its first position.
        Backend.await(() -> lists.stream().allMatch(l -> l.getRefreshableView().getCount() > 1));
        lists.forEach(l -> l.setRefreshing(true)); // each pull reloads, its reply ends the spinner
        Backend.await(() -> lists.stream().noneMatch(HomeTest::spinning));
        Backend.server().setDown(true);
        lists.forEach(l -> l.setRefreshing(true));
        c.pause().stop().destroy(); // the failing replies come after the user has left
        // The spinners still stop even though the screen was destroyed first.
        Backend.await(() -> lists.stream().noneMatch(HomeTest::spinning));
        Backend.server().setDown(false); // for a next class's tests on this backend
    }

    @Test
    public void newestNoticePopsUpOnlyWhenNew() throws Exception {
        // Fetched before home, so the popup can be checked against it.
        JSONObject newest = newestNotice("1");
        MainActivity main = home(Backend.TEACHER);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView title = pop.getContentView().findViewById(R.id.popnotice_tv_noticetitle);
        Backend.await(() -> title.getText().toString().equals(newest.getString("title")));
        assertEquals(Html.fromHtml(newest.getString("content")).toString(),
                ((TextView) pop.getContentView().findViewById(R.id.popnotice_tv_content)).getText().toString());
        assertTrue(pop.isShowing());
        // The shown notice's id is stored, which is how the next start knows the notice was
        // already seen.
        assertEquals(newest.getInteger("id"), SharePreferenceUtils.readNoticeId(main));
        // Tapping the popup's centre opens that notice's detail.
        pop.getContentView().findViewById(R.id.popnotice_rl_center).performClick();
        Activity detail = open(main, NoticeDetailActivity.class);
        Backend.await(() -> ((TextView) detail.findViewById(R.id.noticedl_tv_title)).getText().toString().equals(newest.getString("title")));

        MainActivity again = home(Backend.TEACHER); // same newest notice: the popup goes away, the dim too
        Backend.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != pop
                && !shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        // Window alpha is back to 1, so the dimming was undone.
        assertEquals(1.0f, again.getWindow().getAttributes().alpha, 0f);
    }

    @Test
    public void noStoredUserShowsNoNoticePopup() throws Exception {
        Backend.server();
        // With no stored user, the latest popup window must not be showing.
        MyApp.getInstance().saveUserInfo(null);
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void homeLeftBeforeItsRequestsFailDoesNotCrash() throws Exception {
        Backend.server();
        for (String phone : new String[]{Backend.TEACHER, Backend.HEAD}) {
            Backend.login(phone);
            // The empty callback leaves MainActivity itself, once as a teacher and once as a head.
            Backend.leaveBeforeRepliesFail(m -> {});
        }
    }

    @Test
    public void noticesPageThroughAllAndOpenDetail() throws Exception {
        MainActivity main = home(Backend.HEAD);
        main.findViewById(R.id.notice).performClick();
        ActivityController<NoticeActivity> nc = Robolectric.buildActivity(NoticeActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        Activity notices = nc.get();
        // All main notices in one list, more than one page of ten.
        JSONArray all = api("api/new-notice/list-new-notice", "isMain", "1", "schoolId", "1", "classId", "").getJSONArray("list");
        assertTrue(all.size() > 10);
        PullToRefreshListView plv = notices.findViewById(R.id.notice_plv_list);
        ListView lv = plv.getRefreshableView();
        Backend.await(() -> lv.getCount() == 1 + 10);
        View first = lv.getAdapter().getView(1, null, lv), last = lv.getAdapter().getView(10, null, lv);
        assertEquals(all.getJSONObject(0).getString("title"), ((TextView) first.findViewById(R.id.itemnotice_tv_title)).getText().toString());
        // The first notice is pinned and shows its top tag. The tenth does not.
        assertEquals(View.VISIBLE, first.findViewById(R.id.itemnotice_tv_top).getVisibility());
        assertEquals(View.GONE, last.findViewById(R.id.itemnotice_tv_top).getVisibility());
        assertEquals(Html.fromHtml(all.getJSONObject(0).getString("content")).toString(),
                ((TextView) first.findViewById(R.id.itemnotice_tv_content)).getText().toString());

        Backend.server().setDown(true); // a failed pull-up first: the next one still loads every notice
        // Calls startRefresh(false) by reflection to begin a pull-up without touch. The wait reads
        // the private mRefreshing flag until the failed load clears it.
        ReflectionHelpers.callInstanceMethod(PullToRefreshBase.class, plv, "startRefresh", ReflectionHelpers.ClassParameter.from(boolean.class, false));
        Backend.await(() -> !(Boolean) ReflectionHelpers.getField(plv, "mRefreshing"));
        Backend.server().setDown(false);
        lv.setSelection(lv.getCount() - 1); // at the end, pull up for the next page
        shadowOf(Looper.getMainLooper()).idle();
        // The touches go from y 300 to y 100 on the list: a 200-pixel pull upward at the end.
        long t = SystemClock.uptimeMillis();
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}})
            plv.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
        // A count of 1 plus every notice means the later pages were appended and nothing was lost
        // after the failed attempt.
        Backend.await(() -> lv.getCount() == 1 + all.size());

        lv.performItemClick(null, 1, 1);
        // The detail screen receives the tapped notice's id as noticeId.
        assertEquals(all.getJSONObject(0).getIntValue("id"), shadowOf(notices).getNextStartedActivity().getIntExtra("noticeId", 0));
        nc.pause().resume(); // back from the detail: the first page again, each notice once
        Backend.await(() -> lv.getCount() == 1 + 10);
    }

    @Test
    public void publishNeedsTitleAndContentAndReachesSchoolOrClass() throws Exception {
        for (String phone : new String[]{Backend.HEAD, Backend.TEACHER}) {
            MainActivity main = home(phone);
            main.findViewById(R.id.notice).performClick();
            Activity notices = open(main, NoticeActivity.class);
            notices.findViewById(R.id.notice_tv_publish).performClick();
            Activity publish = open(notices, PublishNoticeActivity.class);
            ((EditText) publish.findViewById(R.id.publish_et_titleinput)).setText("t5 " + phone);
            // With only a title, the send is refused with the empty-field toast.
            clickSend(publish);
            assertEquals("标题或内容为空", ShadowToast.getTextOfLatestToast());
            ((EditText) publish.findViewById(R.id.publish_et_contentinput)).setText("内容");
            // Marks the notice as pinned, which the isTop 1 check confirms.
            publish.findViewById(R.id.publish_cb_isstick).performClick();
            clickSend(publish);
            Backend.await(publish::isFinishing);
            JSONObject inClass1 = newestNotice("1");
            assertEquals("t5 " + phone, inClass1.getString("title"));
            assertEquals(1, inClass1.getIntValue("isTop"));
            // a head's notice is school-wide, a teacher's only for the class
            assertEquals(phone.equals(Backend.HEAD), newestNotice("2").getString("title").equals("t5 " + phone));
        }
    }

    private static MainActivity home(String phone) throws Exception {
        // Builds a fresh MainActivity after login and waits until the week grid shows seven cells,
        // one per day.
        Backend.server();
        Backend.login(phone);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = main.findViewById(R.id.home_gv);
        Backend.await(() -> grid.getChildCount() == 7);
        return main;
    }

    private static Activity open(Activity from, Class<? extends Activity> type) {
        // Fails unless the last started activity is of the given type. Otherwise it builds and
        // sets up that activity with the intent.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static void clickSend(Activity publish) throws InterruptedException {
        Thread.sleep(1100); // past the send button's one-second double-click guard
        publish.findViewById(R.id.publish_send).performClick();
    }

    private static boolean spinning(PullToRefreshListView l) {
        ListView lv = l.getRefreshableView();
        // A visible first child of position 0 counts as the loading indicator showing.
        return ((ViewGroup) lv.getAdapter().getView(0, null, lv)).getChildAt(0).getVisibility() == View.VISIBLE;
    }

    private static List<String> rows(Activity a, int list, int text) {
        ListView lv = ((PullToRefreshListView) a.findViewById(list)).getRefreshableView();
        List<String> out = new ArrayList<>();
        // Starts after the header views, so the indices follow the API's list order.
        for (int i = lv.getHeaderViewsCount(); i < lv.getCount(); i++)
            out.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(text)).getText().toString());
        return out;
    }

    private static List<String> plans(int classId, int day) throws Exception {
        List<String> out = new ArrayList<>();
        // dayPlanGroupList is indexed by cell, 0 being Monday, the same as TODAY.
        for (Object p : api("api/commonV2/indexV2", "classId", "" + classId).getJSONArray("dayPlanGroupList")
                .getJSONObject(day).getJSONArray("dayPlans")) out.add(((JSONObject) p).getString("timeContentStr"));
        return out;
    }

    private static JSONObject newestNotice(String classId) throws Exception {
        // startIndex 0 with pageSize 1 returns only the newest non-main notice for the class.
        return api("api/new-notice/list-new-notice", "isMain", "0", "schoolId", "1", "startIndex", "0", "pageSize", "1",
                "classId", classId).getJSONArray("list").getJSONObject(0);
    }

    private static JSONObject api(String path, String... kv) throws Exception {
        // Posts the pairs as given, with no user fields added.
        return JSON.parseObject(Backend.post(path, kv));
    }
}
