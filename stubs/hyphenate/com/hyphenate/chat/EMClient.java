// Stand-in for the chat SDK's EMClient, written from its callers.
package com.hyphenate.chat;

import android.content.Context;
import android.util.Log;

import com.hyphenate.EMCallBack;
import com.hyphenate.util.PathUtil;

/**
 * Process-wide chat client. Users, groups and messages live in memory; callbacks are called
 * directly on the caller's thread.
 */
public class EMClient {
    private static final EMClient INSTANCE = new EMClient();
    private final EMGroupManager groupManager = new EMGroupManager();
    private final EMChatManager chatManager = new EMChatManager();
    private String appKey;
    private String currentUser;
    private boolean debugMode;

    public static EMClient getInstance() {
        return INSTANCE;
    }

    /**
     * Takes the app key from options and creates the media folders. Returns whether a key was given.
     */
    public boolean init(Context context, EMOptions options) {
        appKey = options.appKey;
        PathUtil.getInstance().initDirs(context);
        return appKey != null && !appKey.isEmpty();
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    /** Fails with code 1 until the client was initialised with an app key. */
    public void login(String user, String password, EMCallBack callBack) {
        if (debugMode) {
            Log.d("EMClient", "login " + user + " appKey " + appKey);
        }
        if (appKey == null || appKey.isEmpty()) {
            callBack.onError(1, "client not initialised with an app key");
            return;
        }
        currentUser = user;
        callBack.onSuccess();
    }

    public void logout(boolean unbindToken) {
        currentUser = null;
    }

    /** The logged-in username, or null. */
    public String getCurrentUser() {
        return currentUser;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }
}
