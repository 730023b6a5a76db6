package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Stand-in for the Weibo Android SDK 3.x's SsoHandler (not served by any registry): signs in
 * through the Weibo app, which is not installed here, so authorize reports that. The Weibo app's
 * answer to onActivityResult is read as the SDK reads it, so a run can play the Weibo app.
 */
public class SsoHandler {

    /** The request code of the Weibo app's sign-in answer. */
    private static final int REQUEST_CODE_SSO_AUTH = 32973;

    private final AuthInfo authInfo;
    private WeiboAuthListener authListener;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.authInfo = authInfo;
    }

    public void authorize(WeiboAuthListener listener) {
        authListener = listener;
        listener.onWeiboException(new WeiboException("Weibo is not installed (app key "
                + authInfo.getAppKey() + ")"));
    }

    /**
     * Hands the Weibo app's answer (request code 32973) to the listener of authorize: with
     * RESULT_OK its extras (or its "error"), else a cancel.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_SSO_AUTH || authListener == null) {
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            authListener.onCancel();
        } else if (data.getStringExtra("error") != null) {
            authListener.onWeiboException(new WeiboException(data.getStringExtra("error")));
        } else {
            authListener.onComplete(data.getExtras());
        }
    }
}
