/*
 * Reports loaded UserInfoData, or an error given as code then message.
 */
package com.braretix.headline.callback;

import com.braretix.headline.data.UserInfoData;

public interface UserInfoListener {

    void onUserInfoLoaded(UserInfoData data);

    void onUserInfoError(int code, String msg);
}
