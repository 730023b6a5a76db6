package com.sina.weibo.sdk.api.share;

/**
 * Stand-in for the Weibo Android SDK 3.x's IWeiboHandler (not served by any registry).
 */
public interface IWeiboHandler {

    /** Told the Weibo app's answer to a share. */
    interface Response {
        void onResponse(BaseResponse baseResp);
    }
}
