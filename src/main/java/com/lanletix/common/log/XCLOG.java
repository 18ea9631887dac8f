package com.lanletix.common.log;

import android.util.Log;

/**
 * Debug log under one tag.
 */
public class XCLOG {
    private static final String TAG = "XCLOG";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
