/*
 * Drives third-party sign-in with Weibo, WeChat and QQ and shows one shared loading dialog while a
 * request is pending. loginWeibo and loginQq first scan the installed packages, then hand off to
 * the vendor SDK. A successful Weibo or QQ result is posted on the default EventBus as a
 * KeyValuePair, with the access token as key and a provider tag as value. WeChat only sends its
 * auth request here, and nothing in this class receives the reply. The hosting activity must
 * forward onActivityResult here, because the QQ listener and Weibo handler kept in fields are fed
 * from it.
 */
package com.braretix.headline.utils.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;

import de.greenrobot.event.EventBus;

import com.obdeno.common.log.DebugLog;
import com.gardato.aqq.R;
import com.braretix.headline.AppConfig;
import com.braretix.headline.HeadLineApp;
import com.braretix.headline.event.KeyValuePair;
import com.braretix.headline.utils.Logger;
import com.braretix.headline.utils.ToastUtil;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {
    private SsoHandler weiboHandler;
    private IWXAPI wxApi;
    /**
     * At most one dialog is tracked: showLoadingDialog replaces it only when it is null or no
     * longer showing, and dismissDialog nulls it.
     */
    private LoadingDialog loadingDialog;
    /**
     * Set before the WeChat request is sent and cleared in this class only when WeChat is missing,
     * so later loginWeChat calls return at once while it stays true.
     */
    public boolean wxRegistered = false;
    /**
     * Created on the first getInstance call and shared by every caller after that.
     */
    private static LoginManager instance;
    private Tencent tencent;
    /**
     * Kept so onActivityResult can route QQ results to it; replaced on each loginQq call that
     * finds no valid session.
     */
    private IUiListener qqListener;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * Returns true on the first installed package whose name matches exactly; a null package list
     * gives false.
     */
    public static boolean isWeiboInstalled(Context context) {
        boolean installed = false;
        PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> packageInfos = packageManager
                .getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;
                if (packName.equals("com.sina.weibo")) {
                    return true;
                }
            }
        }
        return installed;
    }

    /**
     * Same scan as isWeiboInstalled, matched against the QQ package name instead.
     */
    public static boolean isQqInstalled(Context context) {
        boolean installed = false;
        PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> packageInfos = packageManager
                .getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;
                if (packName.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return installed;
    }

    /**
     * When both fields are set, the result is passed to both handlers in turn.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (qqListener != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
        }
        if (weiboHandler != null) {
            weiboHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    public void loginWeibo(final Activity activity) {
        // The install check comes before the dialog is shown, so a missing app produces only the
        // toast, and dismissDialog closes any dialog left from an earlier attempt.
        if (!isWeiboInstalled(activity)) {
            ToastUtil.showToast("需要安装微博才能使用该功能");
            dismissDialog();
            return;
        }
        showLoadingDialog(activity);
        AuthInfo info = new AuthInfo(activity, AppConfig.ThirdPartyKeys.weiboAppId,
                AppConfig.ThirdPartyKeys.weiboRedirectUrl,
                AppConfig.ThirdPartyKeys.weiboScope);
        // Stored in a field because onActivityResult must call authorizeCallBack on this same
        // handler.
        weiboHandler = new SsoHandler(activity, info);
        weiboHandler.authorize(new WeiboAuthListener() {
            @Override
            public void onComplete(Bundle values) {
                Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
                // Only a valid session is reported: the token goes in the key and "20" in the
                // value, which differs from the "22" used for QQ.
                if (mAccessToken.isSessionValid()) {
                    KeyValuePair kvp = new KeyValuePair();
                    kvp.setKey(mAccessToken.getToken());
                    kvp.setValue("20");
                    EventBus.getDefault().post(kvp);
                } else {
                    String code = values.getString("code", "");
                }
            }

            @Override
            public void onCancel() {
                Logger.info("hhh---,onCancel");
                // Cancel closes the dialog; the handler field stays set until cancelLogin or the
                // next loginWeibo.
                dismissDialog();
            }

            @Override
            public void onWeiboException(com.sina.weibo.sdk.exception.WeiboException e) {
                ToastUtil.showToast("需要安装微博才能使用该功能");
                dismissDialog();
            }
        });
    }

    /**
     * The dialog is shown before the install check and closed again if WeChat is missing;
     * wxRegistered is then reset so the user can retry.
     */
    public void loginWeChat(Context context) {
        if (!wxRegistered) {
            showLoadingDialog(context);
            wxRegistered = true;
            // The API is created with the application object rather than the passed context.
            wxApi = WXAPIFactory.createWXAPI(HeadLineApp.getInstance(), AppConfig.ThirdPartyKeys.wxAppId);
            wxApi.registerApp(AppConfig.ThirdPartyKeys.wxAppId);
            boolean isInstalled = wxApi.isWXAppInstalled();
            if (isInstalled) {
                final SendAuth.Req req = new SendAuth.Req();
                // Requests the user-info scope; any reply is handled outside this class.
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                wxApi.sendReq(req);
            } else {
                ToastUtil.showToast("需要安装微信才能使用该功能");
                dismissDialog();
                wxRegistered = false;
            }
        }
    }

    /**
     * The field is nulled only after a dialog that is showing is dismissed; a dialog that is
     * already hidden stays referenced until showLoadingDialog replaces it.
     */
    public void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * With a session that is still valid, the stored token is posted at once and no login screen
     * appears; otherwise a listener is built and kept for onActivityResult.
     */
    public void loginQq(final Activity activity) {
        if (!isQqInstalled(activity)) {
            ToastUtil.showToast("需要安装QQ才能使用该功能");
            dismissDialog();
            return;
        }
        showLoadingDialog(activity);
        // The Tencent instance comes from the application object, so its session state carries
        // over between calls.
        tencent = HeadLineApp.getInstance().getTencent();
        final boolean isSessionValid = tencent.isSessionValid();
        if (!isSessionValid) {
            qqListener = new IUiListener() {
                @Override
                public void onComplete(Object o) {
                    DebugLog.log("login qq = " + o.toString());
                    try {
                        // Parses the response's string form; a missing key throws JSONException,
                        // which is only printed, so no event is posted in that case.
                        JSONObject json = new JSONObject(o.toString());
                        String token = json.getString("access_token");
                        String openId = json.getString("openid");
                        String expires = json.getString("expires_in");
                        KeyValuePair kvp = new KeyValuePair();
                        kvp.setKey(token);
                        // Same event shape as the Weibo path, tagged "22".
                        kvp.setValue("22");
                        EventBus.getDefault().post(kvp);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(UiError uiError) {
                    dismissDialog();
                    Logger.info("hhh---,qq...onError..." + uiError.errorDetail.toString());
                }

                @Override
                public void onCancel() {
                    Logger.info("hhh---,qq...onCancel...");
                    dismissDialog();
                }
            };
            tencent.login(activity, AppConfig.ThirdPartyKeys.qqAppKey, qqListener);
        } else {
            KeyValuePair kvp = new KeyValuePair();
            kvp.setKey(tencent.getAccessToken());
            kvp.setValue("22");
            EventBus.getDefault().post(kvp);
        }
    }

    /**
     * Drops the Weibo handler so a later onActivityResult no longer forwards to it, then closes
     * the dialog; the QQ listener is left in place.
     */
    public void cancelLogin() {
        if (weiboHandler != null) {
            weiboHandler = null;
        }
        dismissDialog();
    }

    /**
     * A dialog that is already showing is reused, so repeated calls do not stack dialogs. The back
     * key can cancel it, but touches outside it cannot.
     */
    public void showLoadingDialog(Context context) {
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = new LoadingDialog(context, R.style.CommitCustomDialog);
            loadingDialog.setCancelable(true);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
        }
    }

    /**
     * Replaces the progress dialog's content with a custom layout and sizes the window to wrap
     * that layout.
     */
    private static class LoadingDialog extends ProgressDialog {
        public LoadingDialog(final Context context, final int theme) {
            super(context, theme);
        }

        private void setupWindow(final Context context) {
            setCancelable(true);
            setCanceledOnTouchOutside(false);
            setContentView(R.layout.commit_load_dialog);
            final WindowManager.LayoutParams parms = getWindow().getAttributes();
            parms.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            parms.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            getWindow().setAttributes(parms);
        }

        @Override
        protected void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Runs after super.onCreate, so the custom content view replaces the one
            // ProgressDialog sets up.
            setupWindow(getContext());
        }
    }
}
