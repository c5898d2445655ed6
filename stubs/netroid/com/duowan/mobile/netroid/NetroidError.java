// Stand-in for com.duowan.mobile.netroid, written from the app's callers.
package com.duowan.mobile.netroid;

/**
 * A failed request: non-2xx status, I/O failure or an answer that could not be parsed.
 */
public class NetroidError extends Exception {
    public NetroidError(String message) {
        super(message);
    }

    public NetroidError(Throwable cause) {
        super(cause);
    }
}
