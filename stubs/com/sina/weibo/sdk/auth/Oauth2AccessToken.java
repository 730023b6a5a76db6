package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * Stand-in for the Weibo Android SDK 3.x's Oauth2AccessToken (not served by any registry): the
 * token a Weibo sign-in gives.
 */
public class Oauth2AccessToken {

    private String token = "";
    private long expiresTime;

    /** Reads access_token and expires_in (seconds from now) from a sign-in answer. */
    public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        Oauth2AccessToken accessToken = new Oauth2AccessToken();
        accessToken.token = bundle.getString("access_token", "");
        String expiresIn = bundle.getString("expires_in", "");
        if (!TextUtils.isEmpty(expiresIn) && !expiresIn.equals("0")) {
            accessToken.expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
        }
        return accessToken;
    }

    /** True while there is a token that has not expired. */
    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && expiresTime != 0 && System.currentTimeMillis() < expiresTime;
    }

    public String getToken() {
        return token;
    }
}
