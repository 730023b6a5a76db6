/*
 * Receives the Weibo app's reply after a share, shows a toast for the success, cancel or failure
 * code, and posts the raw code as a sticky ShareEvent before finishing. onCreate and onNewIntent
 * both rebuild and register the share API and pass the current intent to it, so a reply delivered
 * to an instance that already exists is handled too.
 */
package com.braretix.headline.utils.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.gardato.aqq.R;
import com.braretix.headline.AppConfig;
import com.braretix.headline.utils.Logger;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

public class SinaWeiboCallbackActivity extends Activity implements IWeiboHandler.Response {
    private IWeiboShareAPI weiboHandler;

    @Override
    public void onResponse(BaseResponse baseResponse) {
        // Codes other than 0, 1 and 2 show no toast but are still posted.
        switch (baseResponse.errCode) {
            case 0: {
                Toast.makeText(this, R.string.send_success, Toast.LENGTH_SHORT).show();
                break;
            }
            case 1: {
                Logger.info("weibo onCancel");
                Toast.makeText(this, R.string.send_canceled, Toast.LENGTH_SHORT).show();
                break;
            }
            case 2: {
                Toast.makeText(this, R.string.send_failed, Toast.LENGTH_SHORT).show();
                break;
            }
        }
        ShareEvent event = new ShareEvent();
        event.setResultCode(baseResponse.errCode);
        // Sticky, so a subscriber that registers after this activity finishes still gets the
        // result.
        de.greenrobot.event.EventBus.getDefault().postSticky(event);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        weiboHandler = WeiboShareSDK.createWeiboAPI(this, AppConfig.ThirdPartyKeys.weiboAppId);
        weiboHandler.registerApp();
        weiboHandler.handleWeiboResponse(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent below return the new reply.
        setIntent(intent);
        weiboHandler = WeiboShareSDK.createWeiboAPI(this, AppConfig.ThirdPartyKeys.weiboAppId);
        weiboHandler.registerApp();
        weiboHandler.handleWeiboResponse(getIntent(), this);
    }
}
