package com.prisaria.jyxteacher.net;

import android.content.Context;

import com.duowan.mobile.netroid.RequestQueue;

/**
 * Builds the request queues of the app.
 */
public class Netroid {

    /**
     * A started queue with 4 worker threads, so a one-at-a-time FileDownloader leaves room for
     * ordinary requests.
     */
    public static RequestQueue newRequestQueue(Context context) {
        return new RequestQueue(4);
    }
}
