package com.tencent.tauth;

/**
 * Stand-in for the Tencent QQ Open SDK's IUiListener (not served by any registry): told how a QQ
 * request (here the sign-in) ended.
 */
public interface IUiListener {

    /** The answer, a JSONObject for sign-in (access_token, openid, expires_in, ...). */
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
