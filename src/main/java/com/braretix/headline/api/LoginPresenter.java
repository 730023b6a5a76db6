/*
 * Drives code, password and third-party sign-in for the BaseActivity given at construction. Each
 * method builds base parameters for its endpoint, sends them through the activity's request helper
 * and branches on the status code in the callback. A 200 result goes through handleLoginResult,
 * which parses UserInfoData, saves it with LoginChecker and posts a sticky CountHolder on
 * EventBus. The third-party sign-up and binding flows map the other codes to closing the screen
 * and opening PhoneLoginActivity, a confirm dialog for a forced rebind, or a toast of the server's
 * ErrorMsg. The onFailure callbacks do nothing.
 */
package com.braretix.headline.api;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.obdeno.common.util.JsonUtil;
import com.gardato.aqq.R;
import com.braretix.headline.BaseActivity;
import com.braretix.headline.BindPhoneActivity;
import com.braretix.headline.HeadLineApp;
import com.braretix.headline.PhoneLoginActivity;
import com.braretix.headline.data.ThirdLoginNew;
import com.braretix.headline.data.UserInfoData;
import com.braretix.headline.event.CountHolder;
import com.braretix.headline.utils.LoginChecker;
import com.braretix.headline.utils.Md5Util;
import com.braretix.headline.utils.PreferenceStore;
import com.braretix.headline.utils.ToastUtil;
import com.braretix.headline.view.DialogFactory;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 登录逻辑处理
 */
public class LoginPresenter {

    /**
     * Used for requests, finishing, transitions, dialogs and system services.
     */
    private BaseActivity activity;

    public LoginPresenter(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * 处理登录结果
     */
    private void handleLoginResult(JSONObject jsonObject, boolean isPassword) {
        // A null parse result shows the failure toast and saves nothing.
        UserInfoData data = JsonUtil.fromJson(jsonObject.toString(), UserInfoData.class);
        if (data != null) {
            LoginChecker.saveUserInfo(data);
            CountHolder countHolder = new CountHolder();
            // IsFirstLogin is copied into the event, and postSticky keeps it for subscribers that
            // register later.
            countHolder.setCount(data.IsFirstLogin);
            de.greenrobot.event.EventBus.getDefault().postSticky(countHolder);
            ToastUtil.showToast("登录成功");
            // Code and password logins finish the screen here. The third-party callbacks call
            // finish themselves, so this branch only adds the bound-account toast.
            if (isPassword) {
                activity.finish();
            } else {
                String isBindMobileAccount = data.IsBindMobileAccount;
                // The toast shows only when IsBindMobileAccount is exactly "1".
                if (!TextUtils.isEmpty(isBindMobileAccount) && TextUtils.equals(isBindMobileAccount, "1")) {
                    ToastUtil.showToast("您曾使用过此手机号，即将登录");
                }
            }
        } else {
            ToastUtil.showToast("登录失败， 请重新登录");
        }
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard(View view) {
        // Uses the given view's window token, so the view should belong to the window whose
        // keyboard is to be hidden.
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 保存手机号
     */
    public void savePhone(String phone) {
        LoginChecker.savePhone(phone);
        // The phone is stored in two places, through LoginChecker and in PreferenceStore under
        // PhoneLoginActivity.keyPhone.
        PreferenceStore.getInstance().putString(PhoneLoginActivity.keyPhone, phone);
    }

    /**
     * 根据验证码登录
     */
    public void loginByCode(String code, String mobile) {
        HashMap<String, String> params = HeadLineApp.getInstance().getBaseParams("post", "Passport/User/loginByCode");
        params.put("code", code);
        params.put("mobile", mobile);
        // The URL is built from the parameter map only after the code and mobile entries are in
        // it.
        String url = HeadLineApp.getInstance().getUrl(params);
        activity.commitRequestWithOptions(url, params, new BaseActivity.ResultCallback() {
            @Override
            public void onSuccess(JSONObject response, int statusCode) {
                if (statusCode == 200) {
                    // isPassword is true, so handleLoginResult finishes the activity before the
                    // exit transition is set.
                    handleLoginResult(response, true);
                    activity.overridePendingTransition(R.anim.activity_stay, R.anim.push_bottom_out);
                }
            }

            @Override
            public void onFailure(JSONObject response, int statusCode) {
            }
        }, true, false);
    }

    /*
    上传第三方注册信息
     */
    public void registerThirdParty(String token, final String openid, final String type) {
        HashMap<String, String> params = HeadLineApp.getInstance().getBaseParams("post", "Passport/Connect/reg");
        params.put("token", token);
        params.put("openid", openid);
        params.put("type", type);
        // Mobile, code and pwd are sent empty, so this registration relies only on the third-party
        // token, openid and type.
        params.put("mobile", "");
        params.put("code", "");
        params.put("pwd", "");
        String url = HeadLineApp.getInstance().getUrl(params);
        activity.commitRequestWithFlags(url, params, new BaseActivity.ResultCallback() {
            @Override
            public void onSuccess(JSONObject response, int statusCode) {
                if (statusCode == 200) {
                    handleLoginResult(response, false);
                    activity.finish();
                } else if (statusCode == 204 || statusCode == 201 || statusCode == 202 || statusCode == 205) {
                    activity.finish();
                    PhoneLoginActivity.launch(activity);
                    ToastUtil.showToast(response.optString("ErrorMsg"));
                } else {
                    ToastUtil.showToast(response.optString("ErrorMsg"));
                }
            }

            @Override
            public void onFailure(JSONObject response, int statusCode) {
            }
        }, true, false, true);
    }

    /*
    绑定注册信息(需要2次)
     */
    public void registerThirdPartyWithBind(final String token, final String openid, final String type, final String mobile,
                                           final String code, boolean isForce) {
        HashMap<String, String> params = HeadLineApp.getInstance().getBaseParams("post", "Passport/Connect/reg");
        params.put("token", token);
        params.put("openid", openid);
        params.put("type", type);
        params.put("mobile", mobile);
        params.put("code", code);
        // force_bind is "1" only on the retry the user confirms in the 203 dialog.
        if (isForce) {
            params.put("force_bind", "1");
        } else {
            params.put("force_bind", "0");
        }
        String url = HeadLineApp.getInstance().getUrl(params);
        activity.commitRequestWithFlags(url, params, new BaseActivity.ResultCallback() {
            @Override
            public void onSuccess(JSONObject response, int statusCode) {
                if (statusCode == 200) {
                    handleLoginResult(response, false);
                    activity.finish();
                } else if (statusCode == 203) {
                    String str;
                    if (TextUtils.equals(type, "26")) {
                        str = "微信";
                    } else if (TextUtils.equals(type, "22")) {
                        str = "QQ";
                    } else {
                        str = "微博";
                    }
                    final DialogFactory.ConfirmDialog confirmDialog = DialogFactory.createConfirmDialog(activity, "", "此手机已绑定" + str + "账号，确认将绑定新的" + str + "账号。", "取消", "确定");
                    confirmDialog.setCancelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Resends the same arguments with isForce true, so the retry carries
                            // force_bind "1".
                            registerThirdPartyWithBind(token, openid, type, mobile, code, true);
                            confirmDialog.dismiss();
                        }
                    });
                    // Tapping outside closes the dialog without rebinding, the same as the cancel
                    // button.
                    confirmDialog.setCanceledOnTouchOutside(true);
                    confirmDialog.show();
                } else if (statusCode == 204 || statusCode == 201 || statusCode == 202 || statusCode == 205) {
                    activity.finish();
                    PhoneLoginActivity.launch(activity);
                    ToastUtil.showToast(response.optString("ErrorMsg"));
                } else {
                    ToastUtil.showToast(response.optString("ErrorMsg"));
                }
            }

            @Override
            public void onFailure(JSONObject response, int statusCode) {
            }
        }, true, false, true);
    }

    /**
     * 根据密码登录
     */
    public void loginByPassword(String password, String mobile) {
        HashMap<String, String> params = HeadLineApp.getInstance().getBaseParams("post", "Passport/User/login");
        // The password goes through Md5Util.md5 and is never sent as typed.
        params.put("pwd", Md5Util.md5(password));
        params.put("mobile", mobile);
        String url = HeadLineApp.getInstance().getUrl(params);
        activity.commitRequestWithOptions(url, params, new BaseActivity.ResultCallback() {
            @Override
            public void onSuccess(JSONObject response, int statusCode) {
                if (statusCode == 200) {
                    handleLoginResult(response, true);
                    activity.overridePendingTransition(R.anim.activity_stay, R.anim.push_bottom_out);
                }
            }

            @Override
            public void onFailure(JSONObject response, int statusCode) {
            }
        }, true, false);
    }

    /*
    第三方登录方法
     */
    public void loginThirdParty(String code, final String type) {
        HashMap<String, String> params = HeadLineApp.getInstance().getBaseParams("post", "Passport/Connect/login");
        params.put("code", code);
        params.put("type", type);
        String url = HeadLineApp.getInstance().getUrl(params);
        activity.commitRequestWithFlags(url, params, new BaseActivity.ResultCallback() {
            @Override
            public void onSuccess(JSONObject response, int statusCode) {
                // Unlike the other third-party flows, this callback finishes the activity after
                // every status, whether or not it succeeded.
                if (statusCode == 200) {
                    handleLoginResult(response, false);
                } else if (statusCode == 201) {
                    // On 201 the parsed response and the type go to BindPhoneActivity before this
                    // screen finishes.
                    ThirdLoginNew mThirdLoginNew = JsonUtil.fromJson(response.toString(), ThirdLoginNew.class);
                    BindPhoneActivity.launch(activity, mThirdLoginNew, type);
                } else {
                    ToastUtil.showToast(response.optString("ErrorMsg"));
                }
                activity.finish();
                activity.overridePendingTransition(R.anim.activity_stay, R.anim.push_bottom_out);
            }

            @Override
            public void onFailure(JSONObject response, int statusCode) {
            }
        }, true, false, true);
    }
}
