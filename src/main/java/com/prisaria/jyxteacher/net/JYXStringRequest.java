/*
 * A string request that carries a form-parameter map supplied at construction. getParams returns
 * that map to the request pipeline; the three-argument constructor leaves it null.
 */
package com.prisaria.jyxteacher.net;

import com.duowan.mobile.netroid.AuthFailureError;
import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.request.StringRequest;

import java.util.Map;

public class JYXStringRequest extends StringRequest {
    private Map<String, String> params;

    public JYXStringRequest(int method, String url, Map<String, String> params,
                            Listener<String> listener) {
        super(method, url, listener);
        this.params = params;
    }

    public JYXStringRequest(int method, String url, Listener<String> listener) {
        super(method, url, listener);
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        return params;
    }

}
