package com.obdeno.common.util;

import com.obdeno.common.log.DebugLog;

/**
 * Release-build set-up, the counterpart of the crash handler that debug builds install.
 */
public class ReleaseHelper {

    /**
     * Turns debug logging off.
     */
    public static void init() {
        DebugLog.enabled = false;
    }
}
