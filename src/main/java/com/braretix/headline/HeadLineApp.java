/*
 * Application object that starts the SDKs and shared state and builds request addresses. onCreate
 * first runs an inline Runnable synchronously. It sets the timezone property, creates the activity
 * stack and AppPrefs, reads the version and picks the server in initConfig, sets up crash handling
 * or release mode and push, and initialises the image cache. Only then does replaceBaseUrl fill
 * the server, version and app id into baseUrlTemplate. getBaseParams substitutes the method into
 * that template per request. addActivity and removeActivity maintain a shared stack that
 * backToMain and getTopActivity walk.
 */
package com.braretix.headline;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.obdeno.common.BaseApplication;
import com.obdeno.common.log.DebugLog;
import com.obdeno.common.util.ActivityUtil;
import com.obdeno.common.util.ReleaseHelper;
import com.braretix.headline.cache.CacheInitializer;
import com.braretix.headline.prefs.AppPrefs;
import com.braretix.headline.utils.AppEnums;
import com.braretix.headline.utils.AppInitializer;
import com.braretix.headline.utils.CrashHandler;
import com.braretix.headline.utils.Logger;
import com.braretix.headline.utils.UiUtils;
import com.sdk.core.SdkInit;
import com.tencent.tauth.Tencent;
import com.zxinsight.Session;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class HeadLineApp extends BaseApplication {
    private static HeadLineApp instance;
    public static AppPrefs deviceHelper;

    private Tencent mTencent;

    /**
     * Each placeholder is replaced once and is then gone. replaceBaseUrl fills head_url, version
     * and APPID, and replaceChannel fills CHANNEL. getBaseParams adds the method per call without
     * storing it. With apiVersion 1.2.3 and method Center/Wallet/getCashList, the address becomes
     * the server followed by /1.2.3/Center/Wallet/getCashList?appid=50&channel={CHANNEL}, until
     * replaceChannel runs.
     */
    public String baseUrlTemplate = "{head_url}/{version}/{method}?appid={APPID}&channel={CHANNEL}";
    /**
     * Created in onCreate, so every stack method depends on onCreate having run first.
     */
    private static Stack<Activity> activityStack;
    public static boolean debugEnabled = true;

    public static long lastActionTime = 0;

    /**
     * 读取apk的信息
     */
    private void readVersionInfo(Context context) {
        try {
            PackageInfo packageInfo =
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String temp = packageInfo.versionName.replaceAll("_debug", "");
            temp = temp.replaceAll("_alpha", "");
            String[] strArr = temp.split("\\.");
            if (strArr.length >= 3) {
                AppConfig.ServerConfig.apiVersion = strArr[0] + "." + strArr[1] + "." + strArr[2];
            }
            AppConfig.ServerConfig.appVersion = packageInfo.versionName;
        } catch (Exception ignore) {
        }
    }

    public static HeadLineApp getInstance() {
        return instance;
    }

    private void initCache() {
        CacheInitializer.initialize(this, getCacheDir().getAbsolutePath() + AppConfig.StoragePaths.imgCacheDir);
    }

    private void initConfig() {
        readVersionInfo(instance);
        Logger.info("version = " + AppConfig.ServerConfig.appVersion);

        if (!UiUtils.isReleaseVersion()) {
            // The system property points a run at a replacement server on this machine.
            AppConfig.ServerConfig.baseUrl = System.getProperty("headline.test.server", "http://test.api.news.example");
        } else {
            AppConfig.ServerConfig.baseUrl = "https://api.news.example";//正式线
        }
    }

    public String getUrl(Map<String, String> params) {
        // Returns the address getBaseParams stored under "url"; a map without that key gives null.
        return params.get("url");
    }

    /**
     * 获取基础参数
     */
    public HashMap<String, String> getBaseParams(String httpType, String method) {
        String baseUrl = baseUrlTemplate.replace("{method}", method);
        DebugLog.log("getBaseParams = " + baseUrl);
        HashMap<String, String> params = new HashMap<>();
        params.put("method", method);
        params.put("url", baseUrl);
        params.put("api_version", AppConfig.ServerConfig.apiVersion);
        params.put("deviceid", deviceHelper.getDeviceId());
        params.put("http_type", httpType);
        return params;
    }

    public void addActivity(Activity a) {
        activityStack.add(a);
    }

    /**
     * Walks the stack from the top, finishing and removing each activity until a MainActivity is
     * found. If one is found it stays on the stack and only switches tab, and the method returns
     * false. If the stack empties, position goes into bd and a new MainActivity starts, returning
     * true, so bd must be non-null on that path. Example: for [Main, A, B], B and A are finished
     * and Main selects the tab.
     */
    public boolean backToMain(int position, Bundle bd) {
        boolean flag = false;
        MainActivity last = null;
        boolean isInTabActivity = false;
        int len = activityStack.size();
        for (int i = len - 1; i >= 0; i--) {
            Activity cur = activityStack.get(i);
            if (cur instanceof MainActivity) {
                isInTabActivity = true;
                last = (MainActivity) cur;
                break;
            }
            // Activities already finishing are not finished again but are still removed.
            if (!cur.isFinishing()) {
                cur.finish();
            }
            activityStack.remove(i);
        }
        if (isInTabActivity) {
            last.selectTab(position);
        } else {
            bd.putInt(AppEnums.ExtraKey.KEY.key, position);
            ActivityUtil.startActivity(HeadLineApp.this, MainActivity.class, false, bd);
            flag = true;
        }
        return flag;
    }

    public void replaceBaseUrl() {
        baseUrlTemplate = baseUrlTemplate.replace("{head_url}", AppConfig.ServerConfig.baseUrl);
        baseUrlTemplate = baseUrlTemplate.replace("{version}", AppConfig.ServerConfig.apiVersion);
        baseUrlTemplate = baseUrlTemplate.replace("{APPID}", "50");
        DebugLog.log("baseUrl = " + baseUrlTemplate);
    }

    public void removeActivity(Activity a) {
        if (a != null) {
            activityStack.remove(a);
            a.finish();
        }
    }

    public void replaceChannel() {
        baseUrlTemplate = baseUrlTemplate.replace("{CHANNEL}", AppConfig.ServerConfig.defaultChannel);
    }

    public void gc() {
        System.gc();
    }

    public Tencent getTencent() {
        // Created on first use and reused afterwards.
        if (mTencent == null) {
            mTencent = Tencent.createInstance(AppConfig.ThirdPartyKeys.qqAppId, instance.getApplicationContext());
        }
        return mTencent;
    }

    /**
     * 获取activity堆栈的顶部的activity
     */
    public Activity getTopActivity() {
        Activity a = null;
        int len = activityStack.size();
        // An empty stack gives null.
        if (len > 0) {
            a = activityStack.get(len - 1);
        }
        return a;
    }

    public int getActivityCount() {
        return activityStack.size();
    }

    @TargetApi(Build.VERSION_CODES.M) @Override public void onCreate() {
        super.onCreate();
        instance = this;
        // run() is called directly, so this block runs on the calling thread before AppInitializer
        // and replaceBaseUrl. replaceBaseUrl depends on this order, because it reads the baseUrl
        // and apiVersion set in initConfig.
        new Runnable() {
            @Override public void run() {
                System.setProperty("user.timezone", "Asia/Shanghai");
                SdkInit.init(instance);
                activityStack = new Stack<>();
                // getBaseParams reads the device id from deviceHelper, so it needs this to have
                // run.
                deviceHelper = new AppPrefs(instance);
                initConfig();
                if (!UiUtils.isReleaseVersion()) {
                    DebugLog.log("app is debug or alpha");
                    CrashHandler crashHandler = CrashHandler.getInstance();
                    crashHandler.init(instance);
                    File crashBase = getExternalFilesDir("");
                    if (crashBase != null) {
                        crashHandler.setCrashDir(crashBase.getAbsolutePath() + AppConfig.StoragePaths.crashDir);
                    }
                } else {
                    DebugLog.log("app is release");
                    ReleaseHelper.init();
                }
                // Push debug mode is on for every non-release build.
                JPushInterface.setDebugMode(!UiUtils.isReleaseVersion());
                JPushInterface.init(instance);
                initCache();
            }
        }.run();
        AppInitializer.initialize(this);
        replaceBaseUrl();
        Session.setAutoSession(this);
    }
}
