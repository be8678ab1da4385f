/*
 * Robolectric tests of screens and parts no other screen opens, each started with the extras or
 * setup its code reads. They cover the baby-name editors' result contract, the relative picker's
 * images and labels, invitations, comment replies, the unbind adapter's delete, and the
 * network-state receiver's notifications. Server effects are checked by posting directly to the
 * backend after the screen reports success. The class runs with native graphics so loaded bitmaps
 * have real pixels to compare.
 */
package com.welleno.chm_teacher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.network.BaseNetChangeObserver;
import com.network.BaseNetworkStateReceiver;
import com.network.BaseNetworkUtils;
import com.welleno.chm_teacher.Backend;
import com.welleno.chm_teacher.R;
import com.welleno.chm_teacher.adapter.UnbindAdapter;
import com.welleno.chm_teacher.bean.AllInvitationRecode;
import com.welleno.chm_teacher.bean.CommentList;
import com.welleno.chm_teacher.bean.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

/** Screens and parts nothing else opens (issue 10), each started the way its code expects. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LooseScreensTest {

    @Test
    public void nameEditorsReturnTrimmedNameWithCode2AndBackReturnsNothing() {
        Backend.server();
        // Both editor screens share the same layout ids and result contract, so one loop checks
        // them both.
        for (Class<? extends Activity> c : List.of(BabyNameeditActivity.class, EditBabyNameActivity.class)) {
            // The same intent is reused for the edit and the back case.
            Intent in = new Intent().putExtra("realname", "果果");
            Activity a = Robolectric.buildActivity(c, in).setup().get();
            EditText et = a.findViewById(R.id.editbabaname_et);
            assertEquals("果果", et.getText().toString());
            et.setText("  陈果果 ");
            a.findViewById(R.id.editbabaname_completed).performClick();
            assertTrue(a.isFinishing());
            // A save finishes with result code 2 and the name with its spaces trimmed.
            assertEquals(2, shadowOf(a).getResultCode());
            assertEquals("陈果果", shadowOf(a).getResultIntent().getStringExtra("babyrealname"));

            Activity back = Robolectric.buildActivity(c, in).setup().get();
            back.findViewById(R.id.editbaba_realname_back).performClick();
            assertTrue(back.isFinishing());
            // Back leaves the default cancelled result and no data.
            assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
            assertNull(shadowOf(back).getResultIntent());
        }
    }

    @Test
    public void chooseRelativeShowsEachRelationWithPictureAndName() {
        Backend.server();
        ChooseRelativeActivity a = Robolectric.buildActivity(ChooseRelativeActivity.class).setup().get();
        GridView gv = a.findViewById(R.id.choose_relative_gv);
        // The expected pixel is worked out from the picture's name the same way the backend
        // colours the image; opaque alpha is forced by the high byte.
        int serverPicture = 0xFF000000 | "parent.png".hashCode() | 0x404040; // the stand-in server's colour for it
        // Waiting for the pixel as well as the cell count, so every cell is checked only after its
        // image has really loaded.
        Backend.await(() -> gv.getChildCount() == 6 && IntStream.range(0, 6).allMatch(i -> ((BitmapDrawable) ((ImageView) gv
                .getChildAt(i).findViewById(R.id.choose_relative_iv)).getDrawable()).getBitmap().getPixel(5, 5) == serverPicture));
        String[] names = {"爸爸", "妈妈", "爷爷", "奶奶", "外公", "外婆"};
        for (int i = 0; i < 6; i++)
            assertEquals(names[i], ((TextView) gv.getChildAt(i).findViewById(R.id.choose_relative_tv)).getText().toString());
    }

    @Test
    public void sendInviteRefusesBadPhonesThenInvitesForCurrentBaby() throws Exception {
        Backend.server();
        UserInfo u = Backend.login(Backend.TEACHER);
        SendInviteActivity a = Robolectric.buildActivity(SendInviteActivity.class,
                new Intent().putExtra("id", 2)).setup().get();
        EditText phone = a.findViewById(R.id.phone_cleanedet);
        View send = a.findViewById(R.id.sendInvite);
        // Empty and malformed numbers are refused locally, with the toast shown at once.
        send.performClick();
        assertEquals("请先输入被邀请人的手机号", ShadowToast.getTextOfLatestToast());
        phone.setText("1380000");
        send.performClick();
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        // Spaces around a valid number are trimmed before it is sent.
        phone.setText(" 13900000077 ");
        send.performClick();
        Backend.await(() -> "您已成功发出邀请".equals(ShadowToast.getTextOfLatestToast()));
        String list = Backend.post("api/invitation/list", "userId", "" + u.getId(),
                "userToken", u.getUserToken().getSysToken(), "babyId", "" + u.getCurrentBaby().getId());
        // The invite is stored under the current baby with the trimmed phone and its relationship.
        assertTrue(list, list.contains("\"beenInvitedPhone\":\"13900000077\",\"relationshipName\":\"妈妈\""));
    }

    @Test
    public void sendCommentRepliesAsLoggedInUserWithTypedText() throws Exception {
        Backend.server();
        UserInfo u = Backend.login(Backend.HEAD);
        // The comment being replied to is built by hand; its reply nickname prefills the field and
        // its ids are sent with the reply.
        CommentList c = new CommentList();
        c.setDiscussionId(2);
        c.setUserId(2);
        c.setReplyUserId(3);
        c.setReplyUserNickName("张老师");
        c.setContent("没问题");
        SendCommentActivity a = Robolectric.buildActivity(SendCommentActivity.class,
                new Intent().putExtra("comment", c)).setup().get();
        EditText et = a.findViewById(R.id.contentEdit);
        assertEquals("回复张老师", et.getText().toString());
        // An empty reply is refused with a failure toast, which is awaited.
        et.setText("");
        a.findViewById(R.id.sendbtn).performClick();
        Backend.await(() -> "发布失败".equals(ShadowToast.getTextOfLatestToast()));
        et.setText("回复张老师：一起来学");
        a.findViewById(R.id.sendbtn).performClick();
        Backend.await(a::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // The stored reply points to the replied-to user from the comment.
        assertEquals(3, reply(u).getIntValue("replyUserId"));
    }

    /** The comment on discussion 2 by u carrying the typed text, as the server keeps it. */
    private static JSONObject reply(UserInfo u) {
        try {
            // Returns null when no comment by this user has that text, so the assertion fails
            // instead of matching another user's comment.
            return JSON.parseObject(Backend.post("api/discussion/detail", "discussionId", "2", "userId", "" + u.getId(),
                    "userToken", u.getUserToken().getSysToken())).getJSONObject("obj").getJSONArray("commentList")
                    .toJavaList(JSONObject.class).stream().filter(c -> "回复张老师：一起来学".equals(c.getString("content"))
                            && c.getIntValue("userId") == u.getId()).findFirst().orElse(null);
        } catch (Exception e) {
            // The checked exception from post is wrapped so callers need not declare it.
            throw new RuntimeException(e);
        }
    }

    @Test
    public void unbindAdapterShowsRecordsAndDeletesSelectedOne() throws Exception {
        Backend.server();
        UserInfo u = Backend.login(Backend.TEACHER);
        String[] auth = {"userId", "" + u.getId(), "userToken", u.getUserToken().getSysToken()};
        List<AllInvitationRecode> records = new ArrayList<>(JSON.parseObject(Backend.post("api/invitation/list", auth))
                .getJSONArray("list").toJavaList(AllInvitationRecode.class));
        int n = records.size(), id = records.get(0).getId();
        Context ctx = RuntimeEnvironment.getApplication();
        UnbindAdapter adapter = new UnbindAdapter(ctx);
        adapter.setData(records);
        ListView parent = new ListView(ctx);
        View row = adapter.getView(0, null, parent);
        assertEquals(records.get(0).getBeenInvitedPhone(), ((TextView) row.findViewById(R.id.unbind_phone)).getText().toString());
        // The delete button stays hidden until a row is selected.
        assertEquals(View.GONE, row.findViewById(R.id.unbind_del).getVisibility());
        adapter.setPosition(0);
        // Rebinding the same view after setPosition shows the selected row's delete button.
        row = adapter.getView(0, row, parent);
        assertEquals(View.VISIBLE, row.findViewById(R.id.unbind_del).getVisibility());
        row.findViewById(R.id.unbind_del).performClick();
        // The row disappears once the server has confirmed the unbind.
        Backend.await(() -> adapter.getCount() == n - 1);
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
        // The trailing comma stops a longer id from matching: deleting id 1 must not be confused
        // with an id 12 that remains.
        assertFalse(Backend.post("api/invitation/list", auth).contains("\"id\":" + id + ","));
    }

    @Test
    public void networkReceiverTellsObserversConnectTypeAndDisconnect() {
        Backend.server();
        Context ctx = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        List<Object> seen = new ArrayList<>();
        BaseNetChangeObserver observer = new BaseNetChangeObserver() {
            @Override
            public void onConnect(BaseNetworkUtils.NetType type) {
                seen.add(type);
            }

            @Override
            public void onDisconnect() {
                seen.add("off");
            }
        };
        BaseNetworkStateReceiver.registerNetworkStateReceiver(ctx);
        BaseNetworkStateReceiver.registerObserver(observer);
        try {
            // -1 stands for no network: the active info is set to null, which should give a
            // disconnect.
            for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE, -1}) {
                shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                        NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
                // The system broadcast reaches the registered receiver, which reads the new active
                // network and notifies its observers.
                ctx.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
                // Delivers the broadcast and the observer calls before the next state is set.
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(List.of(BaseNetworkUtils.NetType.WIFI, BaseNetworkUtils.NetType.MOBILE, "off"), seen);
            assertFalse(BaseNetworkStateReceiver.isNetworkAvailable());
        } finally {
            // Registration is done through static methods, so it is undone even when an assertion
            // fails, keeping observers from leaking into later tests.
            BaseNetworkStateReceiver.removeRegisterObserver(observer);
            BaseNetworkStateReceiver.unRegisterNetworkStateReceiver(ctx);
        }
    }
}
