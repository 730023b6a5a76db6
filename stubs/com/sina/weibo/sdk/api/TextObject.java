package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Weibo Android SDK 3.x's TextObject (not served by any registry): the text of a
 * Weibo share.
 */
public class TextObject {

    public String text;
}
