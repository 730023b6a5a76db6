/*
 * Static logging front end that builds each tag from the calling class, method and line. It sends
 * the message to android.util.Log, or to the LogPrinter in printer when one is set. Each level's
 * enable flag is checked before any stack trace is taken.
 */
package com.braretix.headline.utils;

import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

public class Logger {
    /**
     * When not empty, this is joined with a colon to the front of every tag.
     */
    public static String tagPrefix = "";// 标签前缀
    public static boolean enableDebug = true;
    public static boolean enableError = true;
    public static boolean enableInfo = true;
    public static boolean enableVerbose = true;
    public static boolean enableWarn = true;
    public static boolean enableAssert = true;

    /**
     * When non-null, this replaces android.util.Log for debug, error, info and warn.
     */
    public static LogPrinter printer;

    // 调用者的堆栈信息
    public static StackTraceElement getCallerElement() {
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        // Index 4 is counted from the top of the trace, so the frame it picks depends on call
        // depth. Every log method here calls this directly, so each reaches the same relative
        // frame; an extra wrapper layer would shift it.
        return stackTrace[4];
    }

    private static String formatTag(StackTraceElement caller) {
        String className = caller.getClassName();
        // lastIndexOf gives -1 for a class with no package, so adding 1 keeps the whole name.
        className = className.substring(className.lastIndexOf(".") + 1);
        String methodName = caller.getMethodName();
        int lineNumber = caller.getLineNumber();
        String tag = String.format(Locale.CHINA, "%s.%s(L:%d)", className, methodName, lineNumber);
        if (!TextUtils.isEmpty(tagPrefix)) {
            tag = tagPrefix + ":" + tag;
        }

        return tag;
    }

    public static void debug(String msg) {
        if (enableDebug) {
            StackTraceElement caller = getCallerElement();
            String tag = formatTag(caller);
            if (printer != null) {
                printer.debug(tag, msg);
            } else {
                Log.d(tag, msg);
            }
        }
    }

    public static void error(String msg) {
        if (enableError) {
            StackTraceElement caller = getCallerElement();
            String tag = formatTag(caller);
            if (printer != null) {
                printer.error(tag, msg);
            } else {
                // Concatenating with "" passes the text "null" for a null message; debug and warn
                // pass msg unchanged.
                Log.e(tag, "" + msg);
            }
        }
    }

    public static void info(String msg) {
        if (enableInfo) {
            StackTraceElement caller = getCallerElement();
            String tag = formatTag(caller);
            if (printer != null) {
                printer.info(tag, "" + msg);
            } else {
                Log.i(tag, "" + msg);
            }
        }
    }

    public static void warn(String msg) {
        if (enableWarn) {
            StackTraceElement caller = getCallerElement();
            String tag = formatTag(caller);
            if (printer != null) {
                printer.warn(tag, msg);
            } else {
                Log.w(tag, msg);
            }
        }
    }

    public interface LogPrinter {
        void debug(String tag, String msg);

        void error(String tag, String msg);

        void info(String tag, String msg);

        void warn(String tag, String msg);
    }
}
