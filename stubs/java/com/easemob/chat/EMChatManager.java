// Stand-in for the Easemob chat SDK (com.easemob.chat): in-process, in-memory conversations; sending appends locally.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {

    private static final EMChatManager INSTANCE = new EMChatManager();

    // In order of the last message sent, oldest first (sendMessage moves a conversation to the end).
    private final Map<String, EMConversation> conversations = new LinkedHashMap<>();

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    /**
     * Logout here only empties the in-memory conversations, while the SDK's logout also ends the
     * session with the chat server.
     */
    public synchronized void logout() {
        conversations.clear();
    }

    public synchronized EMConversation getConversation(String username) {
        EMConversation conversation = conversations.get(username);
        if (conversation == null) {
            conversation = new EMConversation(username);
            conversations.put(username, conversation);
        }
        return conversation;
    }

    public synchronized List<EMConversation> getAllConversations() {
        List<EMConversation> list = new ArrayList<>();
        for (EMConversation conversation : conversations.values()) {
            if (conversation.getLastMessage() != null) {
                list.add(0, conversation);
            }
        }
        return list;
    }

    public synchronized void sendMessage(EMMessage msg) {
        EMConversation conversation = getConversation(msg.getTo());
        conversations.remove(msg.getTo());
        conversations.put(msg.getTo(), conversation);
        conversation.getAllMessages().add(msg);
    }
}
