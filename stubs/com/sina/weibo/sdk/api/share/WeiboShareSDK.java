package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sina.weibo.sdk.constant.WBConstants;

/**
 * Stand-in for the Weibo Android SDK 3.x's WeiboShareSDK (not served by any registry). The API it
 * makes finds no Weibo app: it registers and sends nothing. It reads the Weibo app's answer from
 * an intent as the SDK does, so a run can play the Weibo app answering.
 */
public class WeiboShareSDK {

    public static IWeiboShareAPI createWeiboAPI(Context context, final String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean isWeiboAppInstalled() {
                return false;
            }

            @Override
            public int getWeiboAppSupportAPI() {
                return -1;
            }

            @Override
            public boolean registerApp() {
                Log.i("WeiboShareSDK", "registerApp " + appKey + ": Weibo is not installed");
                return false;
            }

            @Override
            public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
                return false;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                if (!intent.hasExtra(WBConstants.Response.ERRCODE)) {
                    return false;
                }
                BaseResponse response = new BaseResponse();
                response.errCode = intent.getIntExtra(WBConstants.Response.ERRCODE, 0);
                handler.onResponse(response);
                return true;
            }
        };
    }
}
