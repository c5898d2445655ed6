/*
 * Static checks for a connected active network and for mounted external storage, callable from any
 * context.
 */
package com.prisaria.jyxteacher.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

/**
 * Network and storage checks.
 */
public class Utils {

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // There is no active network info without a default network, and that case counts as
        // offline.
        return info != null && info.isConnected();
    }

    /**
     * Whether external storage is mounted.
     */
    public static boolean sdacrdExist() {
        // Only the read-write mounted state counts, so a read-only mount gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
