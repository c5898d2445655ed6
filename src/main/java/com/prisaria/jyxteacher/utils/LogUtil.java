package com.prisaria.jyxteacher.utils;

import android.util.Log;

/**
 * Debug log under the tag "jyxteacher".
 */
public class LogUtil {

    public static void d(String msg) {
        Log.d("jyxteacher", msg);
    }
}
