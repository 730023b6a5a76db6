package com.sdk.core;

import android.content.Context;

/**
 * Stand-in for the SDK bootstrap the app calls first in HeadLineApp.onCreate (its library is not
 * served by any registry): the SDKs it started are stand-ins that need no start, so it does nothing.
 */
public class SdkInit {

    public static void init(Context context) {
    }
}
