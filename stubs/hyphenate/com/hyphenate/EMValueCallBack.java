// Stand-in for the chat SDK's EMValueCallBack, written from its callers.
package com.hyphenate;

/**
 * Result of a chat operation that returns a value.
 */
public interface EMValueCallBack<T> {
    void onSuccess(T value);

    void onError(int code, String error);
}
