// Stand-in for the chat SDK's group manager, written from its callers.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMValueCallBack;

import java.util.HashMap;
import java.util.Map;

/**
 * Groups by id, shared by every login in the process.
 */
public class EMGroupManager {
    private static final Map<String, EMGroup> GROUPS = new HashMap<>();

    /** Groups are kept in memory, so there is nothing to load. */
    public void loadAllGroups() {
    }

    /**
     * Adds the logged-in user to the group, creating the group with that user as owner on first
     * use. Does nothing when nobody is logged in.
     */
    public synchronized void joinGroup(String groupId) {
        String user = EMClient.getInstance().getCurrentUser();
        if (user == null) {
            return;
        }
        EMGroup group = GROUPS.get(groupId);
        if (group == null) {
            group = new EMGroup(groupId);
            group.owner = user;
            GROUPS.put(groupId, group);
        }
        if (!group.members.contains(user)) {
            group.members.add(user);
        }
    }

    /** Fails with code 2 when no one has opened the group yet. */
    public void asyncGetGroupFromServer(String groupId, EMValueCallBack<EMGroup> callBack) {
        EMGroup group;
        synchronized (this) {
            group = GROUPS.get(groupId);
        }
        if (group == null) {
            callBack.onError(2, "group not found");
        } else {
            callBack.onSuccess(group);
        }
    }

    /** Only the group's owner may remove a member; anyone else gets code 3. */
    public void asyncRemoveUserFromGroup(String groupId, String user, EMCallBack callBack) {
        boolean removed = false;
        synchronized (this) {
            EMGroup group = GROUPS.get(groupId);
            if (group != null && group.owner.equals(EMClient.getInstance().getCurrentUser())) {
                group.members.remove(user);
                removed = true;
            }
        }
        if (removed) {
            callBack.onSuccess();
        } else {
            callBack.onError(3, "only the group owner may remove members");
        }
    }
}
