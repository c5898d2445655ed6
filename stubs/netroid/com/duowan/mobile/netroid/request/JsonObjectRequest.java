// Stand-in for com.duowan.mobile.netroid, written from the app's callers.
package com.duowan.mobile.netroid.request;

import com.duowan.mobile.netroid.Listener;

import org.json.JSONObject;

import java.io.InputStream;

/**
 * Posts a JSONObject and parses the answer into one.
 */
public class JsonObjectRequest extends JsonRequest<JSONObject> {
    public JsonObjectRequest(int method, String url, JSONObject jsonRequest, Listener<JSONObject> listener) {
        super(method, url, jsonRequest == null ? null : jsonRequest.toString(), listener);
    }

    @Override
    protected JSONObject parse(InputStream in, long length) throws Exception {
        return new JSONObject(readText(in));
    }
}
