/*
 * Receives WeChat SDK callbacks and closes itself after handling a reply. onCreate and onNewIntent
 * pass the intent to the IWXAPI, with this activity as handler. onResp then shows a toast for a
 * send-message reply. For an auth reply it posts the authorization code on EventBus as a
 * KeyValuePair with value "26". Replies of any other type are only logged and leave the activity
 * open.
 */
package com.gardato.ycq.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import com.obdeno.common.log.DebugLog;
import com.gardato.aqq.R;
import com.braretix.headline.event.KeyValuePair;
import com.braretix.headline.utils.Logger;
import com.braretix.headline.utils.share.ShareUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信登录入口
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    /**
     * Maps the reply's error code to a string resource; any code other than OK, user cancel or
     * auth denied shows the unknown-error text.
     */
    private void showResult(BaseResp res){
        DebugLog.log("weixin--"+res.errStr+"--"+res.errCode);
        int result = 0;

        switch (res.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = R.string.send_success;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Logger.info("weixin onCancel");
                result = R.string.send_canceled;
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = R.string.send_deny;
                break;
            default:
                result = R.string.send_error_unknown;
                break;
        }
        Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
        finish();
    }

    private void handleAuthResult(BaseResp res){
        switch (res.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // The cast holds because onResp sends only COMMAND_SENDAUTH replies here.
                String code = ((SendAuth.Resp) res).code;
                KeyValuePair pair = new KeyValuePair();
                pair.setKey(code);
                pair.setValue("26");
                // A plain post, not sticky, so only subscribers registered at this moment, such as
                // an open BindThirdPartActivity, receive the code.
                EventBus.getDefault().post(pair);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                break;
            default:
                break;
        }
        // Finishes on every outcome; cancel and errors post nothing.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = ShareUtil.getWXApi(this);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.debug("WXEntryActivity onDestroy");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current before the new intent is handled.
        setIntent(intent);
        api.handleIntent(intent, this);
        Logger.debug("WXEntryActivity onNewIntent");
    }

    @Override
    public void onReq(BaseReq req) {
        Logger.debug("WXEntryActivity onReq");
    }

    @Override
    public void onResp(BaseResp resp) {
        Logger.debug("WXEntryActivity onResp");
        if(ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX == resp.getType()){
            showResult(resp);
        }else if(ConstantsAPI.COMMAND_SENDAUTH == resp.getType()){
            handleAuthResult(resp);
        }
    }
}
