/*
 * Robolectric tests of the attendance screens as a class teacher and as a head sees them, against
 * the seeded backend. fromHome resets the server, logs in, taps the home attendance button and
 * returns the intent, which each test then uses to build the attendance screen. Lists load
 * asynchronously, so tests wait on row counts and cell text before reading rows through the
 * adapter's getView. Detail screens are started from the intent produced by a list tap, and state
 * icons are compared by the drawable resource id Robolectric remembers.
 */
package com.welleno.chm_teacher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welleno.chm_teacher.Backend;
import com.welleno.chm_teacher.R;
import com.welleno.chm_teacher.bean.UserInfo;
import stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/** Attendance (issue 6): a teacher's class today, a head's teachers and students tabs, the detail screens. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {

    /** Logs in, opens the home tab and taps its attendance button; returns the screen it starts. */
    private static Intent fromHome(String phone) throws Exception {
        Backend.server();
        Backend.login(phone);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.teacher_daka).performClick();
        // Returns the intent without starting it; the caller builds the screen from it.
        return shadowOf(main).getNextStartedActivity();
    }

    private static Intent tap(Activity a, AbsListView list, int position) {
        // A null view is enough here because only the position and the list's item-click handler
        // matter.
        list.performItemClick(null, position, 0);
        return shadowOf(a).getNextStartedActivity();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int icon(Activity a, int id) {
        // Robolectric records which resource id a drawable was loaded from, so icons can be
        // compared with R.drawable ids.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void teacherSeesClassTodayAndOpensDetailAndPhoto() throws Exception {
        Intent intent = fromHome(Backend.TEACHER);
        StudentAttendanceActivity grid = Robolectric.buildActivity(StudentAttendanceActivity.class, intent).setup().get();
        // The screen shows today's date in the same yyyy-MM-dd format.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(grid, R.id.attendance_date));
        AbsListView gv = grid.findViewById(R.id.xskaoqin_gv);
        // The class has three students; rows are read only once all of them have loaded.
        Backend.await(() -> gv.getAdapter().getCount() == 3);
        View first = gv.getAdapter().getView(0, null, gv);
        assertEquals("08:05", text(first, R.id.xs_tv_01));
        assertEquals("17:10", text(first, R.id.xs_tv_02));

        // 刘乐乐 came in the morning only: morning tick, afternoon cross, only the morning photo opens.
        StudentAttendanceDetailActivity detail = Robolectric.buildActivity(StudentAttendanceDetailActivity.class,
                tap(grid, gv, 1)).setup().get();
        assertEquals("刘乐乐", text(detail, R.id.attendance_detail_babyname));
        assertEquals("08:20", text(detail, R.id.reachtime_am));
        // Resource ids for the arrival and missing states, one for the morning and one for the
        // afternoon.
        assertEquals(R.drawable.check_time_icon1_03, icon(detail, R.id.isReach_am));
        assertEquals(R.drawable.check_time_icon2_06, icon(detail, R.id.isReach_pm));
        // A slot without a photo starts nothing when tapped.
        detail.findViewById(R.id.leavetime_am_pic).performClick();
        assertNull(shadowOf(detail).getNextStartedActivity());
        detail.findViewById(R.id.reachtime_am_pic).performClick();
        Intent photo = shadowOf(detail).getNextStartedActivity();
        // The photo URL is built from the media URL the backend helper set, which ends in
        // "upload/".
        assertEquals(Arrays.asList(Backend.server().baseUrl() + "upload/att.png"), photo.getStringArrayListExtra("image_urls"));
        assertEquals(0, photo.getIntExtra("image_index", -1));

        // The viewer pages through all the urls, starting at the given index.
        photo.putExtra("image_urls", new ArrayList<>(Arrays.asList("a.png", "b.png", "c.png"))).putExtra("image_index", 1);
        ViewPager pager = Robolectric.buildActivity(ImagePagerActivity.class, photo).setup().get().findViewById(R.id.image_vp);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void headSeesTeachersMarkedLateOrEarlyAndOpensDetail() throws Exception {
        Intent intent = fromHome(Backend.HEAD);
        // The flag travels as the string "true", not as a boolean.
        assertEquals("true", intent.getStringExtra("isFirst"));
        MasterCheckAttendanceActivity a = Robolectric.buildActivity(MasterCheckAttendanceActivity.class, intent).setup().get();
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.teacher_check_lv)).getRefreshableView();
        // Rows: the pull frame, the column titles, then 李晓 and 张明 (on-work 08:00:00, off-work 17:00:00).
        Backend.await(() -> lv.getCount() == 4 && text(lv.getAdapter().getView(3, null, lv), R.id.teacher_check_am).equals("迟到"));
        // Positions 2 and 3 because the pull frame and the title row come first.
        View li = lv.getAdapter().getView(2, null, lv), zhang = lv.getAdapter().getView(3, null, lv);
        assertEquals("08:00:00", text(li, R.id.teacher_check_am));   // on time exactly: not late
        assertEquals("早退", text(li, R.id.teacher_check_pm));        // 16:30:00
        assertEquals("17:00:00", text(zhang, R.id.teacher_check_pm)); // off time exactly: not early

        TeacherAttendanceDetailActivity detail = Robolectric.buildActivity(TeacherAttendanceDetailActivity.class,
                tap(a, lv, 3)).setup().get();
        assertEquals("张明", text(detail, R.id.attendance_detail_teachername));
        assertEquals("08:12:40", text(detail, R.id.reachtime_am_teacher));
        assertEquals(R.drawable.check_time_icon2_06, icon(detail, R.id.isReach_pm));
    }

    @Test
    public void headSeesAnOddTimeAsItIsAndTheClassAgainAfterARecreate() throws Exception {
        Intent intent = fromHome(Backend.HEAD);
        // The backend's private data is changed through reflection so the next load returns an odd
        // time format.
        Field db = StubServer.class.getDeclaredField("db");
        db.setAccessible(true); // 李晓's check-in given in hours and minutes only
        ((JSONObject) db.get(Backend.server())).getJSONArray("teacherAttendance").getJSONObject(0).put("onWorkTime", "07:55");
        ActivityController<MasterCheckAttendanceActivity> c = Robolectric.buildActivity(MasterCheckAttendanceActivity.class, intent).setup();
        ListView lv = ((PullToRefreshListView) c.get().findViewById(R.id.teacher_check_lv)).getRefreshableView();
        Backend.await(() -> lv.getCount() == 4 && text(lv.getAdapter().getView(3, null, lv), R.id.teacher_check_am).equals("迟到"));
        // A time with no seconds is shown unchanged rather than marked late or early.
        assertEquals("07:55", text(lv.getAdapter().getView(2, null, lv), R.id.teacher_check_am));

        // recreate() builds a new instance; its student grid loads on its own, so the wait
        // repeats.
        AbsListView gv = c.recreate().get().findViewById(R.id.student_attendance_gv); // e.g. after a rotation
        Backend.await(() -> gv.getAdapter().getCount() == 3);
        Backend.server().setDown(true);
        // With the outage on, the lifecycle is cycled and the screen destroyed; a failing reply
        // that comes afterwards must not crash it.
        c.pause().resume().pause().stop().destroy(); // left before the reload's failing reply
        Robolectric.buildActivity(MasterCheckAttendanceActivity.class, intent).setup(); // whose failure comes after it
        // The failure is reported on the new screen as a toast.
        Backend.await(() -> "解析错误".equals(ShadowToast.getTextOfLatestToast()));
        Backend.server().setDown(false); // for a next class's tests on this backend
    }

    @Test
    public void headSeesFirstClassThenChosenClass() throws Exception {
        MasterCheckAttendanceActivity a = Robolectric.buildActivity(MasterCheckAttendanceActivity.class,
                fromHome(Backend.HEAD)).setup().get();
        ((ViewPager) a.findViewById(R.id.mastercheck_vp)).setCurrentItem(1);
        AbsListView gv = a.findViewById(R.id.student_attendance_gv);
        Backend.await(() -> gv.getAdapter().getCount() == 3);

        a.findViewById(R.id.toChooseClass).performClick();
        ChooseClassActivity choose = Robolectric.buildActivity(ChooseClassActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        ListView classes = choose.findViewById(R.id.chooseclass_lv);
        Backend.await(() -> classes.getCount() == 2);
        // Position 1 chooses the second class; the attendance screen then reloads its grid with
        // that class's two students.
        classes.performItemClick(null, 1, 1);
        Backend.await(() -> gv.getAdapter().getCount() == 2);

        StudentAttendanceDetailActivity detail = Robolectric.buildActivity(StudentAttendanceDetailActivity.class,
                tap(a, gv, 0)).setup().get();
        assertEquals("孙豆豆", text(detail, R.id.attendance_detail_babyname));
        assertEquals("11:35", text(detail, R.id.leavetime_am));
    }

    @Test
    public void teacherCheckListsOwnClassTeachers() throws Exception {
        Backend.server();
        UserInfo u = Backend.login(Backend.TEACHER);
        TeacherCheckActivity a = Robolectric.buildActivity(TeacherCheckActivity.class).setup().get();
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.teacher_check_lv)).getRefreshableView();
        // The title row, then a row for every record of the class.
        int records = JSON.parseObject(Backend.post("api/attendance/teacher", "userId", "" + u.getId(),
                "userToken", u.getUserToken().getSysToken(), "classId", "1")).getJSONArray("list").size();
        // Two extra rows come before the records: the pull frame and the title row.
        Backend.await(() -> lv.getCount() == 2 + records);
        assertEquals("上班考勤", text(lv.getAdapter().getView(1, null, lv), R.id.shangban_check_tv1));
        // Every row after the title is a teacher record row, recognised by its head image view.
        for (int i = 2; i < lv.getCount(); i++)
            assertNotNull(lv.getAdapter().getView(i, null, lv).findViewById(R.id.teacher_attendance_head));
    }
}
