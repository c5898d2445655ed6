// Stand-in for the chat SDK's EMCallBack, written from its callers.
package com.hyphenate;

/**
 * Result of a chat operation that returns no value.
 */
public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
