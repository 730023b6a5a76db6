package com.zxinsight;

import android.content.Context;
import android.net.Uri;

/**
 * Stand-in for the MagicWindow SDK's MLink (not served by any registry). There is no deep-link
 * service here and the app registers no MagicWindow routes, so links are left to the app's own
 * handling.
 */
public class MLink {

    private static MLink instance;

    public static MLink getInstance(Context context) {
        if (instance == null) {
            instance = new MLink();
        }
        return instance;
    }

    /** Routes uri to a registered MagicWindow link: none are registered. */
    public void router(Uri uri) {
    }

    /** Checks for a link left by an app-store install: the service that keeps them is absent. */
    public void checkYYB() {
    }
}
