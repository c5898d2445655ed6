// Stand-in for com.duowan.mobile.netroid, written from the app's callers.
package com.duowan.mobile.netroid.request;

import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.Request;

import java.io.InputStream;

/**
 * Delivers the answer as UTF-8 text.
 */
public class StringRequest extends Request<String> {
    public StringRequest(int method, String url, Listener<String> listener) {
        super(method, url, listener);
    }

    @Override
    protected String parse(InputStream in, long length) throws Exception {
        return readText(in);
    }
}
