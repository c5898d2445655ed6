// Stand-in for com.duowan.mobile.netroid, written from the app's callers.
package com.duowan.mobile.netroid;

/**
 * May be thrown by Request.getParams().
 */
public class AuthFailureError extends NetroidError {
    public AuthFailureError(String message) {
        super(message);
    }
}
