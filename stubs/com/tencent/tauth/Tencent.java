package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Tencent QQ Open SDK's Tencent (not served by any registry). The QQ app cannot
 * be reached here: login reports that QQ is missing, and there is never a session. The answer QQ
 * sends back to onActivityResult is read as the SDK reads it, so a run can play QQ answering.
 */
public class Tencent {

    /** The request code of QQ's sign-in answer (the SDK's Constants.REQUEST_LOGIN). */
    private static final int REQUEST_LOGIN = 11101;
    /** The SDK's error codes for "QQ missing or too old" and for an answer that is not JSON. */
    private static final int ERROR_QQVERSION_LOW = -15;
    private static final int ERROR_JSON = -4;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isSessionValid() {
        return false;
    }

    /** The session's access token: there is never a session here. */
    public String getAccessToken() {
        return null;
    }

    /** Asks QQ to sign the user in for scope: QQ is not installed, so the listener gets an error. */
    public int login(Activity activity, String scope, IUiListener listener) {
        listener.onError(new UiError(ERROR_QQVERSION_LOW, "未安装手Q或手Q版本过低",
                "QQ is not installed (app id " + appId + ")"));
        return ERROR_QQVERSION_LOW;
    }

    /**
     * Hands QQ's sign-in answer to listener: cancelled without data, else the error in
     * key_error_code/key_error_msg/key_error_detail, else the JSON in key_response. Returns false
     * for request codes other than 11101 (sign-in).
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data,
                                               IUiListener listener) {
        if (requestCode != REQUEST_LOGIN) {
            return false;
        }
        if (resultCode == Activity.RESULT_CANCELED || data == null) {
            listener.onCancel();
            return true;
        }
        int errorCode = data.getIntExtra("key_error_code", 0);
        if (errorCode != 0) {
            listener.onError(new UiError(errorCode, data.getStringExtra("key_error_msg"),
                    data.getStringExtra("key_error_detail")));
            return true;
        }
        String response = data.getStringExtra("key_response");
        try {
            listener.onComplete(new JSONObject(response));
        } catch (JSONException e) {
            listener.onError(new UiError(ERROR_JSON, "服务器返回数据格式有误!", response));
        }
        return true;
    }
}
