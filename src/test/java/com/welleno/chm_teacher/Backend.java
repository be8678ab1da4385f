/*
 * Test helper that runs one HTTP backend per Robolectric sandbox, points the app's base and media
 * URLs at it, and resets it to its seed data whenever a new test's application appears. Other
 * helpers post forms to it directly, log a user in the way the login screen stores one, and idle
 * the main looper until an asynchronous reply has been handled. server() should be called before
 * an activity is built, so that the URL properties are already set when the app reads them.
 * leaveBeforeRepliesFail combines the outage switch, the server's monitor and the HTTP client's
 * dispatcher to check that replies arriving after a screen is destroyed are handled without a
 * crash.
 */
package com.welleno.chm_teacher;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.welleno.chm_teacher.activity.MainActivity;
import com.welleno.chm_teacher.application.MyApp;
import com.welleno.chm_teacher.bean.UserInfo;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubserver.StubServer;

/** Test helper: one replacement backend for the run, the app (and its media) pointed at it, and waiting for its replies. */
public final class Backend {
    public static final String HEAD = "13800000000", TEACHER = "13800000001", PASSWORD = "123456";
    /**
     * Created once per sandbox and reused across its tests; reset() rather than a restart gives
     * each test fresh data.
     */
    private static StubServer server;

    /**
     * The application the last reset() was made for; a different instance means a new test has
     * started.
     */
    private static Object app;

    /** The backend, back at its seed state for each new test (Robolectric gives each test a new application). */
    public static synchronized StubServer server() {
        try {
            // Port 0 lets the system pick a free port, so baseUrl() is only known after start.
            if (server == null) server = StubServer.start(0);
            // Each Robolectric sandbox has its own server; the settings are the JVM's, so point them at this one.
            System.setProperty("chm.baseurl", server.baseUrl());
            System.setProperty("chm.mediaurl", server.baseUrl() + "upload/");
            // Reference comparison: the reset happens only on the first call in each test, so
            // later calls in the same test keep whatever data it has changed.
            if (app != RuntimeEnvironment.getApplication()) {
                app = RuntimeEnvironment.getApplication();
                server.reset();
            }
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
        return server;
    }

    /** Idles the main looper until the condition holds: replies arrive on other threads. */
    public static void await(BooleanSupplier condition) {
        // Ten-second deadline, measured in wall-clock time because the replies come from real
        // background threads.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs callbacks the network threads have posted to the main thread; without it a
            // reply would never reach the screen.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("no reply in time");
            // A short real pause gives the background threads time to finish before the next
            // check.
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /**
     * In an outage, opens the main screen, takes the steps and closes it before any reply can arrive, then waits
     * until every request made is answered and its failure handled (none may crash a screen that is gone).
     */
    public static void leaveBeforeRepliesFail(Consumer<MainActivity> steps) throws Exception {
        // The outage makes every request fail, so the only thing being tested is the failure path.
        server().setDown(true);
        synchronized (server()) { // no reply until the screen is gone
            ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
            steps.accept(c.get());
            // Idling before destroy lets the steps' posted work run, so their requests are sent
            // while the screen is still alive.
            shadowOf(Looper.getMainLooper()).idle();
            c.pause().stop().destroy();
        }
        // The HTTP library keeps its OkHttpClient in a private static field, read here by
        // reflection to reach its dispatcher.
        java.lang.reflect.Field f = com.zhy.http.okhttp.request.RequestCall.class.getDeclaredField("CLIENT");
        f.setAccessible(true);
        okhttp3.Dispatcher d = ((OkHttpClient) f.get(null)).dispatcher();
        // Zero running calls means every request started by the steps has finished or failed on
        // its own thread.
        await(() -> d.runningCallsCount() == 0);
        // Its failure callback is posted to the main thread, so one more idle is needed to run it.
        shadowOf(Looper.getMainLooper()).idle(); // the last failure's callback
        // Turns replies back on so later requests in the test get answers.
        server().setDown(false);
    }

    /** Posts a form to the backend and returns its JSON reply as text. */
    public static String post(String path, String... params) throws Exception {
        FormBody.Builder b = new FormBody.Builder();
        // params alternate name, value, name, value; an odd count fails with an array index out of
        // bounds on the last name.
        for (int i = 0; i < params.length; i += 2) b.add(params[i], params[i + 1]);
        Request r = new Request.Builder().url(server().baseUrl() + path).post(b.build()).build();
        // A separate client with a blocking execute(), so the reply is already complete on return
        // and the app's own dispatcher is not touched.
        return new OkHttpClient().newCall(r).execute().body().string();
    }

    /** Logs in on the backend and stores the user as LoginActivity does. */
    public static UserInfo login(String phone) throws Exception {
        // The user record is read from the reply's "obj" field.
        UserInfo u = JSON.parseObject(post("api/user/login", "phone", phone, "password", PASSWORD))
                .getObject("obj", UserInfo.class);
        MyApp.getInstance().saveUserInfo(u);
        return u;
    }
}
