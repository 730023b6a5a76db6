/*
 * Installs itself as the process-wide handler for uncaught exceptions. For each crash it sends the
 * throwable to CrashReporter, gathers app and Build details, writes them with the stack trace to a
 * log file, and then ends the process. init must run first, because it stores the Context used by
 * every later step and keeps the previous default handler. setCrashDir can replace the directory
 * chosen at class load, as long as it is called before a crash.
 */
package com.braretix.headline.utils;

import android.content.Context;
import android.os.Build;

import com.analytics.agent.CrashReporter;
import com.obdeno.common.log.DebugLog;
import com.obdeno.common.util.AppInfoUtils;
import com.obdeno.common.util.Utility;
import com.braretix.headline.HeadLineApp;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {


    private Context context;
    // 程序的Context对象
    private Thread.UncaughtExceptionHandler defaultHandler; // 系统默认的UncaughtException处理类

    /**
     * Created when the class loads. The crashDir initializer then calls
     * HeadLineApp.getInstance().getExternalCacheDir(), so the app instance must already exist. The
     * internal cache dir is used when the external one is unavailable.
     */
    private static CrashHandler instance = new CrashHandler(); // CrashHandler实例
    /**
     * Shared by collectDeviceInfo and saveCrashLog. Entries are overwritten by key, so a repeated
     * crash reuses the same keys.
     */
    private Map<String, String> deviceInfo = new HashMap<String, String>(); // 用来存储设备信息
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss",
            Locale.US); // 用于格式化日期,作为日志文件名的一部分
    private String crashDir = defaultCrashDir();

    private CrashHandler() {
    }

    private static String defaultCrashDir() {
        File dir = HeadLineApp.getInstance().getExternalCacheDir();
        return dir != null ? dir.getPath() : HeadLineApp.getInstance().getCacheDir().getPath();
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    private boolean handleCrash(Throwable throwable) {
        // A null throwable is the only case that returns false, which lets uncaughtException hand
        // it to the previous handler.
        if (throwable == null) {
            return false;
        }
        // Uses the Context saved by init; before init has run, it is null.
        CrashReporter.reportError(context, throwable);
        this.collectDeviceInfo(context);
        // 保存文件
        String crashMsg = this.saveCrashLog(throwable);
        try {
            Map<String, String> params = new HashMap<>();
            params.put("crash", crashMsg);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return true;
    }

    private String saveCrashLog(Throwable throwable) {
        StringBuffer sb = new StringBuffer();
        // Lines are written as key=value in HashMap iteration order, which is not sorted, followed
        // by the full stack trace.
        for (Map.Entry<String, String> entry : this.deviceInfo.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key).append("=").append(value).append("\n");
        }
        String errormsg = Utility.getStackTrace(throwable);
        DebugLog.debug("errormsg = " + errormsg);
        sb.append(errormsg);
        FileOutputStream fos = null;
        try {
            long timestamp = System.currentTimeMillis();
            String time = this.dateFormat.format(new Date());
            // The name joins the time formatted to the second with the epoch milliseconds. Two
            // crashes in the same second still get different files unless they also share the
            // millisecond.
            String fileName = "crash-" + time + "-" + timestamp + ".log";
            String parentDir = this.crashDir;
            File fileDir = new File(parentDir);
            // The directory is created on demand, which covers a path set through setCrashDir that
            // does not exist yet.
            if (!fileDir.exists()) {
                FileUtils.createDirectory(fileDir);
            }
            fos = new FileOutputStream(new File(fileDir, fileName));
            fos.write(sb.toString().getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Utility.closeQuietly(fos);
        }
        return sb.toString();
    }

    /**
     * 收集设备参数信息
     *
     * @param ctx
     */
    private void collectDeviceInfo(Context ctx) {
        String versionCode = Integer.toString(AppInfoUtils.getVersionCode(ctx));
        String versionName = AppInfoUtils.getVersionName(ctx);
        String channel = AppInfoUtils.getMetaData(ctx, "UMENG_CHANNEL");

        // Prefixing with "" turns a null version name or channel into the text "null" instead of
        // storing a null value.
        this.deviceInfo.put("versionCode", "" + versionCode);
        this.deviceInfo.put("versionName", "" + versionName);
        this.deviceInfo.put("channel", "" + channel);
        // Reads every declared field of android.os.Build with get(null). A field whose read or
        // toString throws is logged and skipped, and the remaining fields are still collected.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                this.deviceInfo.put(field.getName(), field.get(null).toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void init(Context context) {
        this.context = context;
        // The handler in place before this call is kept so that uncaughtException can delegate to
        // it.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public void setCrashDir(String crashDir) {
        this.crashDir = crashDir;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // handleCrash returns true for any non-null throwable, so normal crashes always take this
        // branch: a three-second pause, the reporter's kill notice, then killProcess and exit(1).
        // Only a null throwable with a saved previous handler reaches the else branch.
        if (this.handleCrash(e) || this.defaultHandler == null) {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            CrashReporter.onKillProcess(this.context);
            // 退出程序
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        } else {
            this.defaultHandler.uncaughtException(t, e);
        }
    }

}
