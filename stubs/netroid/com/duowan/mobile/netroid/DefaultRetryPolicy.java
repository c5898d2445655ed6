// Stand-in for com.duowan.mobile.netroid, written from the app's callers.
package com.duowan.mobile.netroid;

/**
 * Connect and read timeout of each attempt, and how many times an I/O failure is retried.
 */
public class DefaultRetryPolicy {
    final int timeoutMs;
    final int maxRetries;

    public DefaultRetryPolicy(int timeoutMs, int maxRetries, float backoffMultiplier) {
        this.timeoutMs = timeoutMs;
        this.maxRetries = maxRetries;
    }
}
