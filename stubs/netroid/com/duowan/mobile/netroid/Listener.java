// Stand-in for com.duowan.mobile.netroid, written from the app's callers.
package com.duowan.mobile.netroid;

/**
 * Callbacks of one request, all delivered on the main thread: onPreExecute, then onSuccess or
 * onError, then onFinish. Downloads also report onProgressChange.
 */
public abstract class Listener<T> {
    public void onPreExecute() {
    }

    public abstract void onSuccess(T response);

    public void onError(NetroidError error) {
    }

    public void onFinish() {
    }

    public void onProgressChange(long fileSize, long downloadedSize) {
    }
}
