// Stand-in for the chat SDK's chat manager, written from its callers.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Group conversations: text messages kept in memory per group id, shared by the whole process.
 */
public class EMChatManager {
    private static final Map<String, List<Message>> CONVERSATIONS = new HashMap<>();

    /** A text sent by a user. */
    public static class Message {
        public final String from;
        public final String text;

        Message(String from, String text) {
            this.from = from;
            this.text = text;
        }
    }

    /** Conversations are kept in memory, so there is nothing to load. */
    public void loadAllConversations() {
    }

    /** Appends text from the logged-in user to the group's conversation. */
    public synchronized void sendTextMessage(String groupId, String text) {
        getMessages(groupId).add(new Message(EMClient.getInstance().getCurrentUser(), text));
    }

    /** The group's messages, oldest first (the live list). */
    public synchronized List<Message> getMessages(String groupId) {
        List<Message> list = CONVERSATIONS.get(groupId);
        if (list == null) {
            list = new ArrayList<>();
            CONVERSATIONS.put(groupId, list);
        }
        return list;
    }
}
