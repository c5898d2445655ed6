// Stand-in for com.duowan.mobile.netroid, written from the app's callers.
package com.duowan.mobile.netroid.request;

import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.Request;

/**
 * Sends a JSON text as the body.
 */
public abstract class JsonRequest<T> extends Request<T> {
    private final String mRequestBody;

    public JsonRequest(int method, String url, String requestBody, Listener<T> listener) {
        super(method, url, listener);
        mRequestBody = requestBody;
    }

    @Override
    protected String getBodyContentType() {
        return "application/json; charset=UTF-8";
    }

    @Override
    protected byte[] getBody() throws Exception {
        return mRequestBody == null ? null : mRequestBody.getBytes("UTF-8");
    }
}
