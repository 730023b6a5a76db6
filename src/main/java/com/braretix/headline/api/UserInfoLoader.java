/*
 * Fetches the current user's profile and keeps the local login state in line with it. loadUserInfo
 * builds a GET request from the base parameters and runs it through TaskManager with the host
 * activity and no progress display. It then parses the reply as UserInfoData. A logged-in user
 * whose returned UserId is zero or less is logged out and a sticky LogoutEvent is posted;
 * otherwise a logged-in user's data is saved through LoginChecker.
 */
package com.braretix.headline.api;

import com.obdeno.common.log.DebugLog;
import com.obdeno.common.task.AsyncRequestTask;
import com.obdeno.common.task.HttpJSONData;
import com.obdeno.common.util.JsonUtil;
import com.braretix.headline.BaseActivity;
import com.braretix.headline.HeadLineApp;
import com.braretix.headline.callback.UserInfoListener;
import com.braretix.headline.data.UserInfoData;
import com.braretix.headline.event.LogoutEvent;
import com.braretix.headline.utils.LoginChecker;
import com.braretix.headline.utils.TaskManager;

import java.util.HashMap;

public class UserInfoLoader {

    /**
     * Passed to TaskManager.execute as the host of the request.
     */
    private BaseActivity host;
    private UserInfoListener listener;

    public UserInfoLoader(BaseActivity activity, UserInfoListener listener) {
        this.host = activity;
        this.listener = listener;
    }

    public void loadUserInfo() {
        HashMap<String, String> map = HeadLineApp.getInstance().getBaseParams("get", "Center/User/getUserInfo");
        String url = HeadLineApp.getInstance().getUrl(map);

        AsyncRequestTask task = new AsyncRequestTask().setCallback(new AsyncRequestTask.Callback() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onResult(HttpJSONData d) {
                // Any status other than 200 goes to onUserInfoError with the server's ErrorMsg,
                // and so does a request that got no answer. The progress callbacks do nothing.
                if (d.getStatus() == 200) {
                    String reponseData = d.getResult().toString();
                    UserInfoData data = JsonUtil.fromJson(reponseData, UserInfoData.class);
                    // A null parse result is reported as error 400 with a parse-failure message,
                    // and the listener gets no data.
                    if (data != null) {
                        //如果服务端的userId小于等于0，说明userid错误，则自动登出
                        if (!LoginChecker.isLoggedIn() || data.UserId > 0) {
                            DebugLog.log("getUserInfo data success");
                            // A caller who is not logged in still receives the data, but nothing
                            // is stored.
                            if (LoginChecker.isLoggedIn()) {
                                LoginChecker.saveUserInfo(data);
                            }
                        } else {
                            LoginChecker.logout();
                            // postSticky keeps the event, so subscribers that register later still
                            // receive it.
                            de.greenrobot.event.EventBus.getDefault().postSticky(new LogoutEvent());
                        }
                        // The listener gets the parsed data on both branches, including right
                        // after a logout.
                        listener.onUserInfoLoaded(data);
                    } else {
                        listener.onUserInfoError(400, "json解析失败");
                    }
                } else {
                    listener.onUserInfoError(d.getStatus(), d.getResult().optString("ErrorMsg"));
                }
            }

            @Override
            public void onFailure(HttpJSONData d) {
                // A null HttpJSONData is reported as status 0 with an empty message.
                listener.onUserInfoError(d != null ? d.getStatus() : 0, "");
            }
        });
        task.setShowProgress(false);
        TaskManager.execute(host, null, task, url, map);
    }
}
