package com.obdeno.common.log;

import android.util.Log;

/**
 * The app's debug logger. ReleaseHelper switches it off in release builds.
 */
public class DebugLog {
    private static final String TAG = "DebugLog";

    public static boolean enabled = true;

    public static void log(String msg) {
        if (enabled) {
            Log.i(TAG, msg);
        }
    }

    public static void debug(String msg) {
        if (enabled) {
            Log.d(TAG, msg);
        }
    }
}
