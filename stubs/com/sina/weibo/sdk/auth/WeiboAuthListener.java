package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Stand-in for the Weibo Android SDK 3.x's WeiboAuthListener (not served by any registry): told how
 * a Weibo sign-in ended.
 */
public interface WeiboAuthListener {

    /** values holds the token fields (access_token, expires_in, uid, ...) or a code. */
    void onComplete(Bundle values);

    void onWeiboException(WeiboException e);

    void onCancel();
}
