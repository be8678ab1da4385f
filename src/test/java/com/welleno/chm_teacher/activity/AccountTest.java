/*
 * Robolectric tests that drive the account screens against the seeded backend: login,
 * registration, forgotten password, change password, logout and handling of an expired session.
 * Each test types into the screen's fields, clicks, and then either checks the toast straight
 * away, when the refusal happens inside the app, or waits with Backend.await when the answer comes
 * from the server. Outcomes are checked three ways: the next started intent, the user stored in
 * MyApp, and direct posts to the backend (canLogin, sessionLive) that confirm the server-side
 * effect. Helpers at the bottom fill fields by id and take the next started intent.
 */
package com.welleno.chm_teacher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.welleno.chm_teacher.Backend;
import com.welleno.chm_teacher.R;
import com.welleno.chm_teacher.application.MyApp;
import com.welleno.chm_teacher.bean.UserInfo;
import com.welleno.chm_teacher.util.SharePreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Account jobs: login, register, forgotten password, change password, logout, expired login, the launcher. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Test
    public void loginChecksFieldsThenShowsRefusalThenOpensMain() {
        // Resets the backend and sets its URLs before the screen is created.
        Backend.server();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The local checks run in order: empty phone, a number with a wrong prefix, a ten-digit
        // number, then an empty password; each toast is shown synchronously, so no await is
        // needed.
        assertToastAfter(login, "", "", "请输入手机号");
        assertToastAfter(login, "12800000001", "", "手机号码格式不正确");
        assertToastAfter(login, "1380000000", "", "手机号码格式不正确");
        assertToastAfter(login, Backend.TEACHER, "", "密码不能为空");
        // A well-formed but wrong password passes the local checks, so the refusal comes from the
        // server and has to be awaited.
        submit(login, Backend.TEACHER, "wrong1");
        Backend.await(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));

        submit(login, Backend.TEACHER, Backend.PASSWORD);
        // Success shows up as the login screen finishing, after which the main screen and the
        // stored phone are checked.
        Backend.await(login::isFinishing);
        assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
        assertEquals(Backend.TEACHER, MyApp.getInstance().readLoginUser().getPhone());
    }

    @Test
    public void registerSendsCodeCountsDownRefusesWrongCodeAndSavesUser() {
        Backend.server();
        String phone = "15904000001";
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        Button getCode = reg.findViewById(R.id.getCode);
        text(reg, R.id.phoneEdit, phone);
        getCode.performClick();
        // The countdown state is checked only once the server has recorded a code for this phone,
        // meaning the request has been answered.
        Backend.await(() -> Backend.server().lastCode(phone) != null);
        assertFalse(getCode.isEnabled());
        assertEquals("已发送 60秒", getCode.getText().toString());
        // Moving the looper clock 60 seconds forward runs the whole countdown, after which the
        // button returns to its first label and is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(getCode.isEnabled());
        assertEquals("获取验证码", getCode.getText().toString());

        String code = Backend.server().lastCode(phone);
        text(reg, R.id.psEdit, Backend.PASSWORD);
        // Adding a digit makes the code differ from the real one for sure, so the server refuses
        // it.
        text(reg, R.id.codeEdit, code + "0");
        reg.findViewById(R.id.register).performClick();
        Backend.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused registration stores no user.
        assertNull(MyApp.getInstance().readLoginUser());

        text(reg, R.id.codeEdit, code);
        reg.findViewById(R.id.register).performClick();
        Backend.await(reg::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertEquals(phone, MyApp.getInstance().readLoginUser().getPhone());
    }

    @Test
    public void forgottenPasswordSetsNewPasswordAndOpensLoginWithPhone() throws Exception {
        // The account is made by direct posts, so the test starts with only the forgotten-password
        // screen.
        String phone = account("15904000002");
        ForgetPsActivity fp = Robolectric.buildActivity(ForgetPsActivity.class).setup().get();
        text(fp, R.id.fp_phoneEdit, phone);
        fp.findViewById(R.id.fp_getCode).performClick();
        Backend.await(() -> Backend.server().lastCode(phone) != null);
        assertFalse(fp.findViewById(R.id.fp_getCode).isEnabled());
        // The code is read from the backend, since no message is really sent.
        text(fp, R.id.fp_codeEdit, Backend.server().lastCode(phone));
        text(fp, R.id.fp_psEdit, "654321");
        fp.findViewById(R.id.findPS).performClick();
        Backend.await(fp::isFinishing);

        // next() takes the started intent out of the queue; the same intent is then used to build
        // the login screen, which fills the phone field from it.
        Intent intent = next(fp);
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        assertEquals(phone, ((EditText) login.findViewById(R.id.login_phone)).getText().toString());
        // The server accepts the new password and no longer accepts the old one.
        assertFalse(canLogin(phone, Backend.PASSWORD));
        assertTrue(canLogin(phone, "654321"));

        // Marks the guide as seen; with no user stored in this test, the launcher goes straight to
        // the login screen.
        SharePreferenceUtils.saveFirstTime(login, false); // past the guide
        StartActivity relaunch = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), next(relaunch).getComponent().getClassName());
    }

    @Test
    public void changePasswordAppliesRulesInOrderThenServerTakesOnlyNewOne() throws Exception {
        String phone = account("15904000003");
        // The settings screen needs a stored user with a token.
        Backend.login(phone);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.resetPs).performClick();
        ResetPsActivity reset = Robolectric.buildActivity(ResetPsActivity.class, next(setting)).setup().get();
        // Each row fixes the previous rule's field so the next rule fires: empty old, empty new,
        // empty confirmation, mismatch, then a five-character password under the six-character
        // minimum.
        String[][] steps = {{"", "", "", "原密码不能为空哦"}, {Backend.PASSWORD, "", "", "新密码不能为空哦"},
                {Backend.PASSWORD, "12345", "", "确认新密码不能为空哦"}, {Backend.PASSWORD, "12345", "12346", "两次输入的密码不一样哦"},
                {Backend.PASSWORD, "12345", "12345", "密码最低6位"}};
        for (String[] s : steps) {
            changePassword(reset, s[0], s[1], s[2]);
            // No await: every one of these refusals must be local and immediate.
            assertEquals(s[3], ShadowToast.getTextOfLatestToast());
        }
        // Only this valid input reaches the server, which afterwards accepts just the new
        // password.
        changePassword(reset, Backend.PASSWORD, "abcdef", "abcdef");
        Backend.await(reset::isFinishing);
        assertEquals("修改密码成功！", ShadowToast.getTextOfLatestToast());
        assertFalse(canLogin(phone, Backend.PASSWORD));
        assertTrue(canLogin(phone, "abcdef"));
    }

    @Test
    public void logoutClearsUserAndChatAndClosesMain() throws Exception {
        UserInfo user = Backend.login(Backend.TEACHER);
        // A sent message creates a conversation, so the test can check that logout clears the chat
        // data.
        EMChatManager.getInstance().sendMessage(EMMessage.createTxtSendMessage("hi", "5"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The settings screen is reached the way a user reaches it, through the mine tab.
        main.findViewById(R.id.main_tab_mine).performClick();
        main.findViewById(R.id.mine_setting).performClick();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, next(main)).setup().get();
        setting.findViewById(R.id.logout).performClick();
        Backend.await(setting::isFinishing);
        // Runs the callbacks posted after the settings screen finishes, such as closing the main
        // screen.
        shadowOf(Looper.getMainLooper()).idle();

        Intent intent = next(setting);
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // The login screen gets the logged-out phone so it can fill it in again.
        assertEquals(Backend.TEACHER, intent.getStringExtra("phone"));
        assertNull(MyApp.getInstance().readLoginUser());
        assertTrue(EMChatManager.getInstance().getAllConversations().isEmpty());
        assertTrue(main.isFinishing());
        // The server no longer accepts the old token.
        assertFalse(sessionLive(user));
    }

    @Test
    public void expiredLoginOpensLoginElseShowsInfo() throws Exception {
        UserInfo user = Backend.login(Backend.TEACHER);
        EMChatManager.getInstance().sendMessage(EMMessage.createTxtSendMessage("hi", "5"));
        // Logging out on the server behind the app's back leaves it holding a stale token, which
        // is what an expired login looks like.
        Backend.post("api/user/logout", "userId", user.getId() + "", "userToken", user.getUserToken().getSysToken());
        ProblemFeedbackActivity fb = Robolectric.buildActivity(ProblemFeedbackActivity.class).setup().get();
        text(fb, R.id.qf_edit, "希望增加请假功能");
        fb.findViewById(R.id.qf_submit).performClick();
        // Peek rather than take, so next() below still gets the intent.
        Backend.await(() -> shadowOf(fb).peekNextStartedActivity() != null);
        Intent intent = next(fb);
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Backend.TEACHER, intent.getStringExtra("phone"));
        // The expired user is removed from storage as well as being sent to login.
        assertNull(MyApp.getInstance().readLoginUser());
        // Another user sees no conversations, so the expired user's chat was cleared too.
        Backend.login(MineTest.OTHER);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_chat).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((ListView) main.findViewById(R.id.conversation_list)).getCount());

        UserInfo live = Backend.login(Backend.TEACHER);
        // With a session that is still valid, the same handler only shows a failure toast; the
        // user stays stored and no screen is started.
        MyApp.getInstance().getCommonInterface(fb, live);
        Backend.await(() -> "操作失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(live.getId(), MyApp.getInstance().readLoginUser().getId());
        assertNull(shadowOf(fb).peekNextStartedActivity());
    }

    /**
     * Registers an account directly through the backend's send-code and register endpoints, using
     * the standard password.
     */
    private static String account(String phone) throws Exception {
        Backend.post("api/user/sendCode", "phone", phone);
        Backend.post("api/user/register", "phone", phone, "code", Backend.server().lastCode(phone), "password", Backend.PASSWORD);
        return phone;
    }

    private static boolean canLogin(String phone, String password) throws Exception {
        // Reads the login reply's success flag, leaving the app's stored user untouched.
        return JSON.parseObject(Backend.post("api/user/login", "phone", phone, "password", password)).getBooleanValue("success");
    }

    private static boolean sessionLive(UserInfo u) throws Exception {
        // Asks the backend whether this user's token is still accepted.
        return JSON.parseObject(Backend.post("api/user/requestfailvalidate", "userId", u.getId() + "",
                "userToken", u.getUserToken().getSysToken())).getBooleanValue("success");
    }

    private static void assertToastAfter(LoginActivity login, String phone, String password, String toast) {
        submit(login, phone, password);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private static void submit(LoginActivity login, String phone, String password) {
        text(login, R.id.login_phone, phone);
        text(login, R.id.login_ps, password);
        login.findViewById(R.id.login).performClick();
    }

    private static void changePassword(ResetPsActivity reset, String old, String now, String again) {
        text(reset, R.id.old_ps, old);
        text(reset, R.id.new_ps, now);
        text(reset, R.id.modify_new_ps, again);
        reset.findViewById(R.id.modyfy_ps_completed).performClick();
    }

    private static void text(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static Intent next(Activity a) {
        // Robolectric removes the intent it returns, so a second call gives the next one or null.
        return shadowOf(a).getNextStartedActivity();
    }
}
