package com.zxinsight;

import android.content.Context;

/**
 * Stand-in for the MagicWindow SDK's MWConfiguration (not served by any registry): holds the
 * application context the SDK was started with.
 */
public class MWConfiguration {

    static Context context;

    /** The application context Session.setAutoSession was given. */
    public static Context getContext() {
        return context;
    }
}
