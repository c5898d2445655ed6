// Stand-in for the chat SDK's EMOptions, written from its callers.
package com.hyphenate.chat;

/**
 * Settings the client is initialised with.
 */
public class EMOptions {
    String appKey;
    boolean acceptInvitationAlways = true;

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAcceptInvitationAlways(boolean value) {
        acceptInvitationAlways = value;
    }
}
