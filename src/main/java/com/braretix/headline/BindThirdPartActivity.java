/*
 * Shows which social accounts (the qq, weixin and weibo entries of the stored connect list) are
 * bound to the user, and lets the user change them. onCreate sets the layout, registers on
 * EventBus and finds the rows and nickname labels. It then either loads user info or draws the
 * labels from LoginChecker's stored list. A row click first requires a valid stored phone number,
 * then starts a third-party login to bind or shows a dialog to unbind. The authorization code
 * arrives as a KeyValuePair event and triggers the bind request; a 201 reply leads to a force-bind
 * dialog. Each success saves the list, posts a sticky BindWeiXinEvent and redraws the labels.
 */
package com.braretix.headline;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import com.obdeno.common.util.JsonUtil;
import com.gardato.aqq.R;
import com.braretix.headline.api.UserInfoLoader;
import com.braretix.headline.callback.UserInfoListener;
import com.braretix.headline.data.UserInfoData;
import com.braretix.headline.event.BindWeiXinEvent;
import com.braretix.headline.event.KeyValuePair;
import com.braretix.headline.utils.InputValidator;
import com.braretix.headline.utils.LoginChecker;
import com.braretix.headline.utils.ToastUtil;
import com.braretix.headline.utils.login.LoginManager;
import com.braretix.headline.view.DialogFactory;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 绑定第三方社交账号
 */
public class BindThirdPartActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Clickable rows, one per account kind; onClick tells them apart by view id.
     */
    private RelativeLayout wxLayout;
    private RelativeLayout qqLayout;
    private RelativeLayout weiboLayout;
    /**
     * Labels that show the bound nickname in gray, or the unbound text with the red selector, as
     * set by refreshBindStatus.
     */
    private TextView qqNickname;
    private TextView wxNickname;
    private TextView weiboNickname;

    /**
     * Created in initViews; its success callback redraws the labels by re-reading
     * LoginChecker.getConnectList().
     */
    private UserInfoLoader userInfoLoader;
    /**
     * Local copy of LoginChecker's stored list, replaced on each refreshBindStatus and null when
     * nothing is stored; onClick reads it to choose between bind and unbind.
     */
    private UserInfoData.ConnectList connectList;

    /**
     * Must run after initToolbar, because both branches can reach refreshBindStatus, which writes
     * to the nickname labels.
     */
    private void initViews(){
        userInfoLoader = new UserInfoLoader(this, new UserInfoListener() {
            @Override
            public void onUserInfoLoaded(UserInfoData data) {
                refreshBindStatus();
            }

            @Override
            public void onUserInfoError(int code, String msg) {

            }
        });

        // When user info is already loaded, the stored list is drawn right away with no network
        // call; otherwise the labels keep their layout text until the loader's success callback.
        if(!LoginChecker.isUserInfoLoaded()){
            userInfoLoader.loadUserInfo();
        }else{
            refreshBindStatus();
        }
    }

    /**
     * Looks up the three rows and labels in the content view, so setContentView must have run
     * first; it also registers this activity as the click handler for every row.
     */
    private void initToolbar(){
        qqLayout = (RelativeLayout)findViewById(R.id.rl_qq);
        wxLayout = (RelativeLayout)findViewById(R.id.rl_wx);
        weiboLayout = (RelativeLayout)findViewById(R.id.rl_wb);
        qqLayout.setOnClickListener(this);
        wxLayout.setOnClickListener(this);
        weiboLayout.setOnClickListener(this);

        qqNickname = (TextView)findViewById(R.id.tv_qq_nickname);
        wxNickname = (TextView)findViewById(R.id.tv_wx_nickname);
        weiboNickname = (TextView)findViewById(R.id.tv_wb_nickname);
    }

    /**
     * Launches with no extras; the screen reads all of its state from LoginChecker.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, BindThirdPartActivity.class);
        context.startActivity(intent);
    }

    /**
     * A null list marks all three kinds as unbound and returns early. Otherwise each entry is
     * drawn on its own: a null entry shows the unbound text in red, and a present one shows its
     * NickName in gray.
     */
    private void refreshBindStatus(){
        // Re-reads the stored list each time, so after saveConnectList the labels show the saved
        // state.
        connectList = LoginChecker.getConnectList();
        if(connectList == null){
            qqNickname.setText("未绑定");
            qqNickname.setTextColor(getResources().getColorStateList(R.color.selector_text_red));
            wxNickname.setText("未绑定");
            wxNickname.setTextColor(getResources().getColorStateList(R.color.selector_text_red));
            weiboNickname.setText("未绑定");
            weiboNickname.setTextColor(getResources().getColorStateList(R.color.selector_text_red));
            return;
        }

        if(connectList.weibo == null){
            weiboNickname.setText("未绑定");
            weiboNickname.setTextColor(getResources().getColorStateList(R.color.selector_text_red));
        }else{
            weiboNickname.setText(connectList.weibo.NickName);
            weiboNickname.setTextColor(getResources().getColor(R.color.gray));
        }

        if(connectList.weixin == null){
            wxNickname.setText("未绑定");
            wxNickname.setTextColor(getResources().getColorStateList(R.color.selector_text_red));
        }else{
            wxNickname.setTextColor(getResources().getColor(R.color.gray));
            wxNickname.setText(connectList.weixin.NickName);
        }

        if(connectList.qq == null){
            qqNickname.setText("未绑定");
            qqNickname.setTextColor(getResources().getColorStateList(R.color.selector_text_red));
        }else{
            qqNickname.setTextColor(getResources().getColor(R.color.gray));
            qqNickname.setText(connectList.qq.NickName);
        }
    }

    /**
     * The unbind request is sent from the listener given to setCancelListener; the listener given
     * to setConfirmListener only dismisses the dialog.
     */
    private void showUnbindDialog(final UserInfoData.Connect connect){
        final int type = connect.Type;
        String appName;
        // Type 22 is named QQ and 20 is named 微博; every other type, including 26, falls to 微信.
        if(type == 22){
            appName = "QQ";
        }else if(type == 20){
            appName = "微博";
        }else{
            appName = "微信";
        }

        StringBuilder message = new StringBuilder();
        message.append("解绑").append(appName).append("后，您将无法使用")
                .append(appName).append("登录，确定要解绑吗？");
        final DialogFactory.ConfirmDialog dialog = DialogFactory.createConfirmDialog(this, null, message.toString(), "解绑", "取消");

        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Parameters start from the app's base set for this endpoint; type and openid
                // identify which binding to remove.
                HashMap<String, String> params = HeadLineApp.getInstance().getBaseParams("post", "Passport/Connect/unbindConnect");
                params.put("type", type+"");
                params.put("openid", connect.OpenId+"");
                String url = HeadLineApp.getInstance().getUrl(params);

                commitRequestWithOptions(url, params, new ResultCallback() {
                    @Override
                    public void onSuccess(JSONObject object, int code) {
                        // Only code 200 counts as success. The matching entry is cleared with the
                        // same 22/20/other mapping as above, then the list is saved through
                        // LoginChecker and the labels are redrawn.
                        if(code == 200){
                            ToastUtil.showToast("解绑成功");
                            if(type == 22){
                                connectList.qq = null;
                            }else if(type == 20){
                                connectList.weibo = null;
                            }else{
                                connectList.weixin = null;
                            }
                            LoginChecker.saveConnectList(connectList);
                            refreshBindStatus();
                        }
                    }

                    @Override
                    public void onFailure(JSONObject object, int code) {

                    }
                }, true, false);
                // Closes the dialog as soon as the request is handed off, before any reply; the
                // callback does not use the dialog.
                dialog.dismiss();
            }
        });

        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Sends the authorization code for a type to bind that account. Code 200 stores the returned
     * connect, 201 passes the reply to the force-bind dialog, and any other code inside onSuccess
     * does nothing.
     */
    private void bindConnect(final String type, String token){
        HashMap<String, String> params = HeadLineApp.getInstance().getBaseParams("post", "Passport/Connect/bindConnect");
        params.put("type", type+"");
        // The token argument is sent as the "code" parameter; string concatenation turns a null
        // token into the text "null".
        params.put("code", token+"");
        String url = HeadLineApp.getInstance().getUrl(params);

        commitRequestWithFlags(url, params, new ResultCallback() {
            @Override
            public void onSuccess(JSONObject object, int code) {
                if (code == 200) {
                    saveConnect(type, object);
                    ToastUtil.showToast("绑定成功");
                } else if (code == 201) {
                    showForceBindDialog(object);
                }
            }

            @Override
            public void onFailure(JSONObject object, int code) {

            }
        }, true, false, true);
    }

    /**
     * Creates the list on the first bind, parses the whole reply into a Connect and stores it
     * under the slot for "22", "20" or "26". Any other type string stores nothing, but the list is
     * still saved, the event posted and the labels refreshed.
     */
    private void saveConnect(String type, JSONObject object){
        if(connectList == null) {
            connectList = new UserInfoData.ConnectList();
        }

        UserInfoData.Connect c = JsonUtil.fromJson(object.toString(), UserInfoData.Connect.class);
        switch (type) {
            case "22":
                connectList.qq = c;
                break;
            case "20":
                connectList.weibo = c;
                break;
            case "26":
                connectList.weixin = c;
                break;
        }
        LoginChecker.saveConnectList(connectList);
        BindWeiXinEvent event = new BindWeiXinEvent();
        event.setType(type);
        // Posted sticky, so a subscriber that registers later still receives the most recent bind
        // type.
        EventBus.getDefault().postSticky(event);
        refreshBindStatus();
    }

    /**
     * Shows nothing when the reply lacks a Data object or a non-empty ErrorMsg; otherwise the
     * server's ErrorMsg becomes the dialog text.
     */
    private void showForceBindDialog(JSONObject object){
        final JSONObject data = object.optJSONObject("Data");
        if(data == null){
            return;
        }
        String msg = object.optString("ErrorMsg");
        if(TextUtils.isEmpty(msg)){
            return;
        }
        final DialogFactory.ConfirmDialog dialog = DialogFactory.createConfirmDialog(this, null, msg, "确定", "取消");

        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The force request reuses Type, Token, OpenId and UnionId from the Data of the
                // 201 reply; optString gives an empty string for any missing key.
                HashMap<String, String> params = HeadLineApp.getInstance().getBaseParams("post", "Passport/Connect/bindConnectForce");
                params.put("type", data.optString("Type"));
                params.put("token", data.optString("Token"));
                params.put("openid", data.optString("OpenId"));
                params.put("unionid", data.optString("UnionId"));
                String url = HeadLineApp.getInstance().getUrl(params);

                commitRequestWithOptions(url, params, new ResultCallback() {
                    @Override
                    public void onSuccess(JSONObject object, int code) {
                        if(code == 200){
                            // Stores under the Type from the first reply's Data, not from this
                            // reply.
                            saveConnect(data.optString("Type"), object);
                            ToastUtil.showToast("绑定成功");
                        }
                    }

                    @Override
                    public void onFailure(JSONObject object, int code) {

                    }
                }, true, false);
                dialog.dismiss();
            }
        });

        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to LoginManager, so it can complete the login flows that
        // onClick starts through it.
        LoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindthirdpart);
        // Lets onEventMainThread receive the authorization code; onDestroy undoes it.
        EventBus.getDefault().register(this);

        setTitle2("社交账号");
        // initToolbar must come before initViews, which may draw the labels immediately.
        initToolbar();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Also cancels any login still in progress through LoginManager.
        LoginManager.getInstance().cancelLogin();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen comes back to the foreground, LoginManager's wxRegistered flag is
        // cleared and its dialog dismissed.
        LoginManager.getInstance().wxRegistered = false;
        LoginManager.getInstance().dismissDialog();
    }

    /**
     * Returns true at once when the stored mobile passes InputValidator.isPhoneNumber. Otherwise
     * it shows a dialog offering to bind a phone and returns false, so the caller skips the bind
     * or unbind. The bind flag only changes the wording, and an unknown type leaves the app name
     * empty.
     */
    public boolean checkPhoneBound(boolean bind, int type){
        String msg = LoginChecker.getMobile();
        if(InputValidator.isPhoneNumber(msg)){
            return true;
        }
        String appName = "";
        switch (type){
            case 22:
                appName = "QQ";
                break;
            case 20:
                appName = "微博";
                break;
            case 26:
                appName = "微信";
                break;
        }
        String m = bind? "绑定手机后方可绑定" + appName : "绑定手机后方可解绑" + appName;
        final DialogFactory.ConfirmDialog dialog = DialogFactory.createConfirmDialog(this, null, m, "绑定手机", "取消");

        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone-binding screen opens from the setCancelListener callback; the
                // setConfirmListener callback only dismisses.
                PhoneBindActivity.start(BindThirdPartActivity.this);
                dialog.dismiss();
            }
        });

        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        return false;
    }

    @Override
    public void onClick(View v) {
        // Every row follows the same rule: with no list, or no entry of its kind, it starts that
        // kind's login to bind; otherwise it offers to unbind that entry. Both paths first pass
        // checkPhoneBound.
        switch (v.getId()){
            case R.id.rl_wx:
                if(connectList == null || connectList.weixin == null){
                    if(checkPhoneBound(true, 26)){
                        LoginManager.getInstance().loginWeChat(this);
                    }
                }else{
                    if(checkPhoneBound(false, 26)) {
                        showUnbindDialog(connectList.weixin);
                    }
                }
                break;
            case R.id.rl_qq:
                if(connectList == null || connectList.qq == null){
                    if(checkPhoneBound(true, 22)){
                        LoginManager.getInstance().loginQq(this);
                    }
                }else{
                    if(checkPhoneBound(false, 22)) {
                        showUnbindDialog(connectList.qq);
                    }
                }
                break;
            case R.id.rl_wb:
                if(connectList == null || connectList.weibo == null){
                    if(checkPhoneBound(true, 20)){
                        LoginManager.getInstance().loginWeibo(this);
                    }
                }else{
                    if(checkPhoneBound(false, 20)) {
                        showUnbindDialog(connectList.weibo);
                    }
                }
                break;
        }
    }

    /**
     * 接收微信授权登录code及第三方绑定后的信息
     */
    public void onEventMainThread(KeyValuePair pair){
        Log.e("BindThirdPartActivity", "onEventMainThread: " + pair.toString());
        // The pair's value is passed as the type and its key as the token; for example,
        // WXEntryActivity posts the auth code as key and "26" as value.
        bindConnect(pair.getValue(), pair.getKey());
    }
}
