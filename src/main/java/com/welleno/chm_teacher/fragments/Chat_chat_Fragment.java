/*
 * Lists the chat conversations held by EMChatManager and opens ChatActivity for a tapped row. Each
 * row shows the other side's name and the last message text. The adapter reads the conversations
 * field on every call. onResume runs after onCreateView in the fragment lifecycle, so the adapter
 * already exists when it swaps in the current conversations and refreshes. The list is therefore
 * rebuilt each time the fragment comes back into view.
 */
package com.welleno.chm_teacher.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.welleno.chm_teacher.R;
import com.welleno.chm_teacher.hxutil.activity.ChatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天会话列表
 */
public class Chat_chat_Fragment extends BaseFragment {
    /**
     * Replaced whole in onResume. It starts empty so the adapter has a valid list before the first
     * resume.
     */
    private List<EMConversation> conversations = new ArrayList<>();
    private BaseAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_chat_chat, container, false);
        ListView listView = (ListView) inflate.findViewById(R.id.conversation_list);
        // ListView shows this view whenever the adapter reports zero rows.
        listView.setEmptyView(inflate.findViewById(R.id.conversation_empty));
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return conversations.size();
            }

            @Override
            public Object getItem(int position) {
                return conversations.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows reuse recycled views, and both text fields are rewritten, so nothing from
                // an earlier row stays.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getActivity()).inflate(android.R.layout.simple_list_item_2, parent, false);
                }
                EMConversation conversation = conversations.get(position);
                // The name comes from the userName attribute that ChatActivity attaches to
                // messages it sends. When the last message lacks it, the conversation's user name
                // is used.
                EMMessage last = conversation.getLastMessage();
                ((TextView) convertView.findViewById(android.R.id.text1)).setText(last.getStringAttribute("userName", conversation.getUserName()));
                ((TextView) convertView.findViewById(android.R.id.text2)).setText(last.getText());
                return convertView;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The extras use the keys ChatActivity.onCreate reads. userId is the
                // conversation's user name, which ChatActivity uses to open the same conversation;
                // userPic falls back to an empty string.
                EMConversation conversation = conversations.get(position);
                EMMessage last = conversation.getLastMessage();
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                intent.putExtra("userName", last.getStringAttribute("userName", conversation.getUserName()));
                intent.putExtra("userPic", last.getStringAttribute("userPic", ""));
                intent.putExtra("userId", conversation.getUserName());
                startActivity(intent);
            }
        });
        return inflate;
    }

    @Override
    public void onResume() {
        super.onResume();
        conversations = EMChatManager.getInstance().getAllConversations();
        adapter.notifyDataSetChanged();
    }
}
