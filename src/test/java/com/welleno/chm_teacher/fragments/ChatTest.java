/*
 * Drives the chat tab of the home screen under Robolectric. It covers the address book for a
 * teacher and for the head (with the head's class choice), opening a chat from a contact, sending
 * a message, the conversation list, and the head's switch that turns chat off. chatTab opens the
 * tab and finds its fragment, and contacts waits until the address book holds a given number of
 * rows. Changes to the school's chat switch are undone in a finally block, so later tests find
 * chat on.
 */
package com.welleno.chm_teacher.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.welleno.chm_teacher.Backend;
import com.welleno.chm_teacher.R;
import com.welleno.chm_teacher.activity.ChooseClassActivity;
import com.welleno.chm_teacher.activity.MainActivity;
import com.welleno.chm_teacher.activity.ManagerActivity;
import com.welleno.chm_teacher.hxutil.activity.ChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The chat tab: address book, chatting with a contact, the conversation list, the head's chat switch. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /** Opens the home screen's chat tab and returns it. */
    private static ChatFragment chatTab(MainActivity main) {
        main.findViewById(R.id.main_tab_chat).performClick();
        // Idling lets the fragment transaction commit before the fragments are searched.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof ChatFragment) return (ChatFragment) f;
        throw new AssertionError("no chat tab");
    }

    /** The address book's list once it holds n rows. */
    private static ListView contacts(ChatFragment chat, int n) {
        ListView list = chat.getView().findViewById(R.id.list);
        Backend.await(() -> list.getAdapter().getCount() == n);
        return list;
    }

    private static String text(ListView list, int position, int id) {
        // Builds a fresh row from the adapter, so rows off the screen can be read as well.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void addressBookShowsTeachersAndParentsOrOneClassForTheHead() throws Exception {
        Backend.server();
        Backend.login(Backend.TEACHER);
        ListView list = contacts(chatTab(Robolectric.buildActivity(MainActivity.class).setup().get()), 5);
        assertEquals("王园长", text(list, 0, R.id.headmaster_name));
        assertEquals("张明", text(list, 1, R.id.headmaster_name));
        assertEquals("班主任", text(list, 1, R.id.isHead));
        assertEquals("陈芳", text(list, 2, R.id.parentName));
        assertEquals("陈果果的妈妈", text(list, 2, R.id.relationship));

        Backend.login(Backend.HEAD);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ChatFragment chat = chatTab(main);
        // The head's address book shows one row, the teacher of the current class.
        ListView heads = contacts(chat, 1);
        assertEquals("李晓", text(heads, 0, R.id.TeacherName));
        ((ViewPager) chat.getView().findViewById(R.id.chat_vp)).setCurrentItem(1);
        assertEquals(View.VISIBLE, chat.getView().findViewById(R.id.chooseclass_teacher).getVisibility());
        chat.getView().findViewById(R.id.toChooseClass_teacher).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ChooseClassActivity.class.getName(), next.getComponent().getClassName());
        ChooseClassActivity choose = Robolectric.buildActivity(ChooseClassActivity.class, next).setup().get();
        ListView classes = choose.findViewById(R.id.chooseclass_lv);
        // The class chooser lists two classes.
        Backend.await(() -> classes.getAdapter().getCount() == 2);
        classes.performItemClick(null, 1, 1);
        // Picking the second class sends the teacher list to that class's teacher and closes the
        // chooser.
        Backend.await(() -> "张明".equals(text(heads, 0, R.id.TeacherName)));
        assertTrue(choose.isFinishing());
    }

    @Test
    public void addressBookLeftBeforeItsRequestsFailDoesNotCrash() throws Exception {
        Backend.server();
        for (String phone : new String[]{Backend.TEACHER, Backend.HEAD}) {
            Backend.login(phone);
            // The callback sends the class-chosen broadcast, which starts more requests before the
            // screen is left. The test passes when nothing crashes for either user.
            Backend.leaveBeforeRepliesFail(m -> chatTab(m).getActivity().sendBroadcast(new Intent("dd").putExtra("ID", 1))); // a class chosen
        }
    }

    @Test
    public void tappingAContactOpensItsChatAndSendingLandsInTheConversation() throws Exception {
        Backend.server();
        // Logging out of chat first lets the one-message counts below start from an empty
        // conversation.
        EMChatManager.getInstance().logout();
        Backend.login(Backend.TEACHER);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = contacts(chatTab(main), 5);
        // Position 2 is the parent's row, user 101.
        list.performItemClick(null, 2, 2);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("陈芳", intent.getStringExtra("userName"));
        assertEquals("101", intent.getStringExtra("userId"));
        assertTrue(intent.getStringExtra("userPic").endsWith("parent.png"));

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        assertEquals("陈芳", ((TextView) chat.findViewById(R.id.chat_title)).getText().toString());
        ((TextView) chat.findViewById(R.id.chat_input)).setText("明天带水杯");
        chat.findViewById(R.id.chat_send).performClick();
        ListView messages = chat.findViewById(R.id.chat_list);
        // The sent text shows in the chat's list and is stored in the conversation for user 101.
        assertEquals(1, messages.getAdapter().getCount());
        assertEquals("明天带水杯", messages.getAdapter().getItem(0));
        List<EMMessage> sent = EMChatManager.getInstance().getConversation("101").getAllMessages();
        assertEquals(1, sent.size());
        assertEquals("明天带水杯", sent.get(0).getText());
    }

    @Test
    public void conversationListShowsLastMessageAndReopensTheChat() throws Exception {
        Backend.server();
        EMChatManager.getInstance().logout();
        Backend.login(Backend.TEACHER);
        // The chat is opened with a hand-built intent, as a contact tap would build it.
        Intent open = new Intent().putExtra("userName", "张明").putExtra("userPic", "p.png").putExtra("userId", "3");
        ChatActivity first = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        ((TextView) first.findViewById(R.id.chat_input)).setText("下午开会");
        first.findViewById(R.id.chat_send).performClick();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ChatFragment chat = chatTab(main);
        ListView list = chat.getView().findViewById(R.id.conversation_list);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // The row shows the contact's name and the last message.
        assertEquals("张明", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        assertEquals("下午开会", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
        list.performItemClick(row, 0, 0);
        Intent again = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), again.getComponent().getClassName());
        for (String k : new String[]{"userName", "userPic", "userId"})
            assertEquals(open.getStringExtra(k), again.getStringExtra(k));
        ChatActivity reopened = Robolectric.buildActivity(ChatActivity.class, again).setup().get();
        // The reopened chat shows the message sent earlier.
        assertEquals("下午开会", ((ListView) reopened.findViewById(R.id.chat_list)).getAdapter().getItem(0));
    }

    @Test
    public void headTurnsChatOffThenTappingAContactIsRefused() throws Exception {
        Backend.server();
        Backend.login(Backend.HEAD);
        ManagerActivity manager = Robolectric.buildActivity(ManagerActivity.class).setup().get();
        manager.findViewById(R.id.isCanChatIv).performClick();
        // The success toast shows the switch change was sent to the server.
        Backend.await(() -> "更改成功".equals(ShadowToast.getTextOfLatestToast()));
        try {
            assertTrue(Backend.post("api/school/get-school-info", "schoolId", "1").contains("\"isCanChat\":0"));
            Backend.login(Backend.TEACHER);
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ListView list = contacts(chatTab(main), 5);
            // Tapping is repeated inside the wait until the loaded switch makes the tap give the
            // refusal toast.
            Backend.await(() -> {
                list.performItemClick(null, 0, 0);
                return "聊天功能已被关闭".equals(ShadowToast.getTextOfLatestToast());
            });
            shadowOf(main).clearNextStartedActivities();
            list.performItemClick(null, 0, 0);
            // With chat off, a tap starts no chat screen.
            assertNull(shadowOf(main).getNextStartedActivity());
        } finally {
            // Turns chat back on for the school whatever happened above.
            Backend.post("api/school/update-chat", "schoolId", "1", "isCanChat", "1");
        }
    }
}
