package com.obdeno.common.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.tt.kit.calculator.util.ScreenMetrics;

import java.util.UUID;

/**
 * Device-level settings kept in one SharedPreferences file; the app's prefs class adds its own.
 */
public class BasePrefs {
    private static final String DEVICE_ID = "device_id";
    private static final String PUSH_TOKEN = "push_token";
    private static final String FIRST_IN = "first_in";
    private static final String GUIDE_SHOWN = "guide_shown";
    private static final String LOGIN_TIP_CLOSED = "login_tip_closed";
    private static final String READ_NOTICE_ENABLED = "read_notice_enabled";
    private static final String REWARD_STATE = "reward_state";
    private static final String SERVER_TIME_OFFSET = "server_time_offset";

    private final Context context;
    private final SharedPreferences prefs;

    public BasePrefs(Context context, String fileName) {
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /**
     * A random id made on first use and kept from then on.
     */
    public synchronized String getDeviceId() {
        String id = prefs.getString(DEVICE_ID, "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(DEVICE_ID, id).apply();
        }
        return id;
    }

    /** Push registration token. */
    public String getToken() {
        return prefs.getString(PUSH_TOKEN, "");
    }

    public void saveToken(String token) {
        prefs.edit().putString(PUSH_TOKEN, token).apply();
    }

    /** Screen height in pixels. */
    public int getScreenHeight() {
        return ScreenMetrics.getInstance(context).getScreenHeight();
    }

    /** Pixels per dp, the factor from web page units to view pixels. */
    public float getScale() {
        return context.getResources().getDisplayMetrics().density;
    }

    /** Stored server time offset in seconds; nothing writes this key, so it reads 0. */
    public long getServerTimeOffset() {
        return prefs.getLong(SERVER_TIME_OFFSET, 0L);
    }

    public int getRewardState() {
        return prefs.getInt(REWARD_STATE, 0);
    }

    public boolean isFirstIn() {
        return prefs.getBoolean(FIRST_IN, true);
    }

    public void setFirstIn(boolean firstIn) {
        prefs.edit().putBoolean(FIRST_IN, firstIn).apply();
    }

    public void setGuideShown(boolean shown) {
        prefs.edit().putBoolean(GUIDE_SHOWN, shown).apply();
    }

    public boolean isLoginTipClosed() {
        return prefs.getBoolean(LOGIN_TIP_CLOSED, false);
    }

    public void setLoginTipClosed(boolean closed) {
        prefs.edit().putBoolean(LOGIN_TIP_CLOSED, closed).apply();
    }

    public boolean isReadNoticeEnabled() {
        return prefs.getBoolean(READ_NOTICE_ENABLED, true);
    }

    public void setReadNoticeEnabled(boolean enabled) {
        prefs.edit().putBoolean(READ_NOTICE_ENABLED, enabled).apply();
    }
}
