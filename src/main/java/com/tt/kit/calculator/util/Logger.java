/*
 * Writes Android info-level logs tagged with the calling class, method and line number. log checks
 * logEnabled, finds its caller at a fixed stack depth and builds the tag with formatLocation. It
 * then hands the message to the listener if one is set, otherwise to Log.i.
 */
package com.tt.kit.calculator.util;

import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

public class Logger {

    private static int CALL_STACK_INDEX = 4;

    public static String tagPrefix = "";

    public static boolean traceEnabled = true;
    public static boolean debugEnabled = true;
    public static boolean logEnabled = true;
    public static boolean infoEnabled = true;
    public static boolean warnEnabled = true;
    public static boolean errorEnabled = true;
    public static LogListener listener;

    public interface LogListener{
        void onLog(String tag, String msg);
    }

    public static StackTraceElement getCallerElement() {
        // The fixed index picks the frame that called log; calling getCallerElement from any other
        // depth returns a different frame.
        StackTraceElement caller = Thread.currentThread().getStackTrace()[CALL_STACK_INDEX];
        return caller;
    }

    private static String formatLocation(StackTraceElement caller) {
        String fullClassName = caller.getClassName();
        String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
        String format = String.format(Locale.CHINA, "%s.%s(L:%d)", className, caller.getMethodName(), caller
                .getLineNumber());

        if (!TextUtils.isEmpty(tagPrefix)) {
            format = tagPrefix + ":" + format;
        }
        return format;
    }

    public static void log(String msg) {
        if (logEnabled) {
            StackTraceElement caller = getCallerElement();
            String log = formatLocation(caller);
            if(listener!=null){
                // Appending an empty string turns a null message into the text null.
                listener.onLog(log, msg + "");
            }
            else {
                Log.i(log, msg + "");
            }
        }
    }
}
