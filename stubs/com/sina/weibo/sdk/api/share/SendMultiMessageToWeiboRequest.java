package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

/**
 * Stand-in for the Weibo Android SDK 3.x's SendMultiMessageToWeiboRequest (not served by any
 * registry): a share request for the Weibo app.
 */
public class SendMultiMessageToWeiboRequest {

    /** The request's id, given back in the answer. */
    public String transaction;
    public WeiboMultiMessage multiMessage;
}
