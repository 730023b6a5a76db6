package com.sina.weibo.sdk.constant;

/**
 * Stand-in for the Weibo Android SDK 3.x's WBConstants (not served by any registry): the extras
 * of the Weibo app's answer to a share.
 */
public class WBConstants {

    public interface Response {
        String ERRCODE = "_weibo_resp_errcode";
    }
}
