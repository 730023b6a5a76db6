package com.sina.weibo.sdk.api.share;

/**
 * Stand-in for the Weibo Android SDK 3.x's BaseResponse (not served by any registry): the Weibo
 * app's answer to a share: errCode 0 sent, 1 cancelled, 2 failed.
 */
public class BaseResponse {

    public int errCode;
}
