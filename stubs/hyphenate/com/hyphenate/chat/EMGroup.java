// Stand-in for the chat SDK's EMGroup, written from its callers.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * A chat group held in memory: its owner is the first user who joined it.
 */
public class EMGroup {
    private final String groupId;
    String owner;
    final List<String> members = new ArrayList<>();

    EMGroup(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getOwner() {
        return owner;
    }

    /** A copy of the member usernames, owner first. */
    public List<String> getMembers() {
        return new ArrayList<>(members);
    }
}
