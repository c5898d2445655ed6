// Stand-in for the chat UI kit's EaseUI, written from its callers.
package com.hyphenate.easeui.controller;

import android.content.Context;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;

/**
 * Entry point of the chat UI kit: initialises the chat client.
 */
public class EaseUI {
    private static final EaseUI INSTANCE = new EaseUI();

    public static EaseUI getInstance() {
        return INSTANCE;
    }

    /** Initialises the chat client with options; returns whether an app key was given. */
    public boolean init(Context context, EMOptions options) {
        return EMClient.getInstance().init(context, options);
    }
}
