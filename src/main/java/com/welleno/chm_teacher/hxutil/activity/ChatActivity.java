/*
 * One-to-one chat screen: it shows the stored message texts of the conversation with userId and
 * sends new text messages. The three extras come from the caller, such as the conversation list.
 * userName is the title, and userName and userPic are attached to every sent message.
 */
package com.welleno.chm_teacher.hxutil.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.welleno.chm_teacher.R;
import com.welleno.chm_teacher.activity.BaseActivity;

/**
 * 单聊界面
 */
public class ChatActivity extends BaseActivity {
    private String userName, userPic, userId;
    private EditText mInput;
    private ListView mListView;
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        userName = getIntent().getStringExtra("userName");
        userPic = getIntent().getStringExtra("userPic");
        userId = getIntent().getStringExtra("userId");
        ((TextView) findViewById(R.id.chat_title)).setText(userName);
        mInput = (EditText) findViewById(R.id.chat_input);
        mListView = (ListView) findViewById(R.id.chat_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        // Fills the adapter with the text of every message already stored for this conversation.
        for (EMMessage message : EMChatManager.getInstance().getConversation(userId).getAllMessages()) {
            adapter.add(message.getText());
        }
        mListView.setAdapter(adapter);
        findViewById(R.id.chat_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    private void send() {
        String text = mInput.getText().toString();
        // isNullInfo comes from BaseActivity and is given the prompt for empty input; a true
        // result stops the send before any message is built.
        if (isNullInfo(text, "消息不能为空")) {
            return;
        }
        EMMessage message = EMMessage.createTxtSendMessage(text, userId);
        // 会话列表用这两项显示对方名字、重新打开聊天
        message.setAttribute("userName", userName);
        message.setAttribute("userPic", userPic);
        EMChatManager.getInstance().sendMessage(message);
        // Local echo: the text is appended, the list jumps to its last row (count - 1), and the
        // input is cleared for the next message.
        adapter.add(text);
        mListView.setSelection(adapter.getCount() - 1);
        mInput.setText("");
    }
}
