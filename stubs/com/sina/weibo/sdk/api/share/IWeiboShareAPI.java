package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the Weibo Android SDK 3.x's IWeiboShareAPI (not served by any registry): shares
 * through the Weibo app, which is not installed here.
 */
public interface IWeiboShareAPI {

    boolean isWeiboAppInstalled();

    /** The share API level of the installed Weibo app, -1 without one. */
    int getWeiboAppSupportAPI();

    boolean registerApp();

    boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request);

    /** Hands the Weibo app's answer carried by intent to handler; false if intent holds none. */
    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
