// Stand-in for the Easemob chat SDK (com.easemob.chat): an in-memory text message with string attributes.
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;

public class EMMessage {

    private final String text;
    private final String to;
    private final long msgTime = System.currentTimeMillis();
    /**
     * Attributes hold strings only here; the Easemob SDK also stores int, boolean and JSON
     * attribute values.
     */
    private final Map<String, String> attributes = new HashMap<>();

    private EMMessage(String text, String to) {
        this.text = text;
        this.to = to;
    }

    public static EMMessage createTxtSendMessage(String text, String to) {
        return new EMMessage(text, to);
    }

    public String getTo() {
        return to;
    }

    public String getText() {
        return text;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public synchronized void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public synchronized String getStringAttribute(String key, String def) {
        String value = attributes.get(key);
        return value != null ? value : def;
    }
}
