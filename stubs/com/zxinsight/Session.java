package com.zxinsight;

import android.app.Application;

/**
 * Stand-in for the MagicWindow SDK's Session (not served by any registry). There is no MagicWindow
 * service here to report sessions to: it only keeps the application for MWConfiguration.
 */
public class Session {

    public static void setAutoSession(Application application) {
        MWConfiguration.context = application.getApplicationContext();
    }
}
