package com.sina.weibo.sdk.auth;

import android.content.Context;

/**
 * Stand-in for the Weibo Android SDK 3.x's AuthInfo (not served by any registry): the app's key,
 * redirect URL and scope for a Weibo sign-in.
 */
public class AuthInfo {

    private final String appKey;

    /** With no Weibo app to ask, only the key is kept. */
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }
}
