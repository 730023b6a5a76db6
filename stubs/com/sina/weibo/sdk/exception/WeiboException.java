package com.sina.weibo.sdk.exception;

/**
 * Stand-in for the Weibo Android SDK 3.x's WeiboException (not served by any registry): why a
 * Weibo request failed.
 */
public class WeiboException extends RuntimeException {

    public WeiboException(String message) {
        super(message);
    }
}
