package com.analytics.agent;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics SDK's agent (Umeng MobclickAgent-like, not served by any registry):
 * it logs the errors, events and page sessions it is given and sends nothing.
 */
public class CrashReporter {

    private static final String TAG = "CrashReporter";

    public static void reportError(Context context, Throwable error) {
        Log.e(TAG, "error", error);
    }

    /** Called before the app kills its process. */
    public static void onKillProcess(Context context) {
        Log.i(TAG, "kill process");
    }

    public static void onPause(Context context) {
        Log.i(TAG, "pause " + context.getClass().getSimpleName());
    }

    public static void onResume(Context context) {
        Log.i(TAG, "resume " + context.getClass().getSimpleName());
    }

    public static void reportEvent(Context context, String eventId) {
        Log.i(TAG, "event " + eventId);
    }
}
