package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Weibo Android SDK 3.x's WeiboMultiMessage (not served by any registry): a share
 * of text and an image together.
 */
public class WeiboMultiMessage {

    public TextObject textObject;
    public ImageObject imageObject;
}
