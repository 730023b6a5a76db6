package com.braretix.headline.utils;

import com.obdeno.common.util.JsonUtil;
import com.braretix.headline.data.UserInfoData;

/**
 * The signed-in user's session: the UserInfoData fields that screens read back, kept in
 * PreferenceStore.
 */
public class LoginChecker {
    private static final String KEY_USER_ID = "login_user_id";
    private static final String KEY_AUTH = "login_auth";
    private static final String KEY_NICK = "login_user_nick";
    private static final String KEY_AVATAR = "login_avatar_url";
    private static final String KEY_MOBILE = "login_mobile";
    private static final String KEY_BIRTHDAY = "login_birthday";
    private static final String KEY_SET_PASSWORD = "login_is_set_password";
    private static final String KEY_BIND_MOBILE = "login_is_bind_mobile";
    private static final String KEY_CONNECT_LIST = "login_connect_list";
    /**
     * UserType (an AppEnums.PregnancyStatus code) and its date, day count ("data") and period.
     */
    private static final String KEY_USER_TYPE = "login_user_type";
    private static final String KEY_USER_TYPE_DATE = "login_user_type_date";
    private static final String KEY_USER_TYPE_DAY = "login_user_type_day";
    private static final String KEY_USER_TYPE_PERIOD = "login_user_type_period";
    /**
     * The phone number last used to sign in. It outlives the session, so the login screens can
     * fill it in again.
     */
    private static final String KEY_SAVED_PHONE = "login_saved_phone";

    private static final String[] SESSION_KEYS = {KEY_USER_ID, KEY_AUTH, KEY_NICK, KEY_AVATAR, KEY_MOBILE,
            KEY_BIRTHDAY, KEY_SET_PASSWORD, KEY_BIND_MOBILE, KEY_CONNECT_LIST, KEY_USER_TYPE, KEY_USER_TYPE_DATE,
            KEY_USER_TYPE_DAY, KEY_USER_TYPE_PERIOD};

    /**
     * Set once user info has been saved in this process.
     */
    private static boolean userInfoLoaded;

    private static PreferenceStore store() {
        return PreferenceStore.getInstance();
    }

    /**
     * Stores the fields of a login or user-info reply. A reply without Auth keeps the stored token.
     */
    public static void saveUserInfo(UserInfoData data) {
        store().putInt(KEY_USER_ID, data.UserId);
        if (data.Auth != null && data.Auth.length() > 0) {
            setAuth(data.Auth);
        }
        saveUserNick(data.UserNick);
        setAvatarUrl(data.AvatarUrl);
        setMobile(data.Mobile);
        setBirthday(data.Birthday);
        setPasswordStatus(data.IsSetPassword);
        store().putString(KEY_BIND_MOBILE, data.IsBindMobileAccount);
        saveConnectList(data.ConnectList);
        setUserStatus(data.UserType);
        setStatusDate(data.UserTypeDate);
        setStatusData(data.UserTypeDay);
        setPeriod(data.UserTypePeriod);
        userInfoLoaded = true;
    }

    public static boolean isUserInfoLoaded() {
        return userInfoLoaded;
    }

    public static boolean isLoggedIn() {
        return getUserId() > 0;
    }

    /**
     * Ends the session. The saved login phone is kept.
     */
    public static void logout() {
        for (String key : SESSION_KEYS) {
            store().remove(key);
        }
        userInfoLoaded = false;
    }

    public static int getUserId() {
        return store().getInt(KEY_USER_ID, 0);
    }

    public static String getAuthToken() {
        return store().getString(KEY_AUTH);
    }

    public static void setAuth(String auth) {
        store().putString(KEY_AUTH, auth);
    }

    public static String getNickName() {
        return store().getString(KEY_NICK);
    }

    public static void saveUserNick(String nick) {
        store().putString(KEY_NICK, nick);
    }

    public static String getAvatarUrl() {
        return store().getString(KEY_AVATAR);
    }

    public static void setAvatarUrl(String avatarUrl) {
        store().putString(KEY_AVATAR, avatarUrl);
    }

    public static String getMobile() {
        return store().getString(KEY_MOBILE);
    }

    public static void setMobile(String mobile) {
        store().putString(KEY_MOBILE, mobile);
    }

    public static String getBirthday() {
        return store().getString(KEY_BIRTHDAY);
    }

    public static void setBirthday(String birthday) {
        store().putString(KEY_BIRTHDAY, birthday);
    }

    /**
     * 1 once the user has a password (IsSetPassword).
     */
    public static void setPasswordStatus(int status) {
        store().putInt(KEY_SET_PASSWORD, status);
    }

    public static boolean hasPassword() {
        return store().getInt(KEY_SET_PASSWORD, 0) == 1;
    }

    /**
     * 1 once a phone is bound (IsBindMobileAccount).
     */
    public static void setBindState(int state) {
        store().putString(KEY_BIND_MOBILE, String.valueOf(state));
    }

    public static UserInfoData.ConnectList getConnectList() {
        return JsonUtil.fromJson(store().getString(KEY_CONNECT_LIST), UserInfoData.ConnectList.class);
    }

    public static void saveConnectList(UserInfoData.ConnectList connectList) {
        store().putString(KEY_CONNECT_LIST, connectList == null ? "" : JsonUtil.toJson(connectList, UserInfoData.ConnectList.class));
    }

    /**
     * The login screens save the phone they sign in with here.
     */
    public static void savePhone(String phone) {
        store().putString(KEY_SAVED_PHONE, phone);
    }

    public static String getSavedPhone() {
        return store().getString(KEY_SAVED_PHONE);
    }

    public static int getUserStatus() {
        return store().getInt(KEY_USER_TYPE, 0);
    }

    public static void setUserStatus(int type) {
        store().putInt(KEY_USER_TYPE, type);
    }

    /**
     * The user type's date as yyyy-MM-dd: period start, pregnancy date or baby's birthday.
     */
    public static String getStatusDate() {
        return store().getString(KEY_USER_TYPE_DATE);
    }

    public static void setStatusDate(String date) {
        store().putString(KEY_USER_TYPE_DATE, date);
    }

    /**
     * The user type's "data": period length in days, or the baby's gender. -1 when none is stored.
     */
    public static int getStatusData() {
        return store().getInt(KEY_USER_TYPE_DAY, -1);
    }

    public static void setStatusData(int data) {
        store().putInt(KEY_USER_TYPE_DAY, data);
    }

    /**
     * The cycle length in days, 0 when none is stored.
     */
    public static int getPeriod() {
        return store().getInt(KEY_USER_TYPE_PERIOD, 0);
    }

    public static void setPeriod(int period) {
        store().putInt(KEY_USER_TYPE_PERIOD, period);
    }
}
