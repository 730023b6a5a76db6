/*
 * A set of UI helpers with several independent jobs. It measures the screen and status bar through
 * reflection, disables a view for a set time with a timer, and shows the soft keyboard after a
 * delay. It also copies text to the clipboard, runs install and notification checks, requests
 * storage permission, and applies a one-second rate limit kept in static state. The reflective
 * measurements return 0 on failure, and that 0 flows into derived values such as getContentHeight.
 */
package com.braretix.headline.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.NotificationManagerCompat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obdeno.common.log.DebugLog;
import com.braretix.headline.AppConfig;
import com.braretix.headline.BaseActivity;

import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

public class UiUtils {


    public static int getStatusBarHeight(Context context) {
        int height = 0;
        try {
            // Reads the platform's internal status bar dimension by name through reflection. Any
            // failure leaves 0, which callers receive as if it were a real height.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int id = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
            height = context.getResources().getDimensionPixelSize(id);
        } catch (Exception e) {
            e.printStackTrace();
        }

        DebugLog.debug("getStatusBarHeight height = " + height);
        return height;
    }

    /**
     * 给按钮或文本框设置一个临时禁用间隔时间
     *
     * @param context
     * @param view
     * @param millisecond
     */
    public static void disableViewTemporarily(final Context context, final View view, final boolean
            isModifyText, long millisecond) {
        if (null != view) {
            // oldText is captured before the view changes so the timer task can put it back. It is
            // "" when the text is not modified, and in that case the text is never rewritten.
            final String oldText;
            if (view instanceof TextView) {
                TextView tempTextView = (TextView) view;
                view.setEnabled(false);
                if (isModifyText) {
                    oldText = new String(tempTextView.getText().toString());
                    tempTextView.setText("请等待...");
                } else {
                    oldText = "";
                }
            } else if (view instanceof Button) {
                Button tempButton = (Button) view;
                view.setEnabled(false);
                if (isModifyText) {
                    oldText = new String(tempButton.getText().toString());
                    tempButton.setText("请等待...");
                } else {
                    oldText = "";
                }
            } else {
                view.setEnabled(false);
                oldText = "";
            }
            // The Timer fires on its own background thread, so every view change is posted to the
            // context's main looper, because Android views must be touched on the UI thread.
            Timer timer = new Timer();
            TimerTask tt = new TimerTask() {
                public void run() {
                    if (null != view && null != context) {
                        if (view instanceof TextView) {
                            new Handler(context.getMainLooper()).post(new Runnable() {
                                public void run() {
                                    view.setEnabled(true);
                                    if (isModifyText) {
                                        ((TextView) view).setText(oldText);
                                    }
                                }
                            });
                        } else if (view instanceof Button) {
                            new Handler(context.getMainLooper()).post(new Runnable() {
                                public void run() {
                                    view.setEnabled(true);
                                    if (isModifyText) {
                                        ((Button) view).setText(oldText);
                                    }
                                }
                            });
                        } else {
                            new Handler(context.getMainLooper()).post(new Runnable() {
                                public void run() {
                                    view.setEnabled(true);
                                }
                            });
                        }
                    }
                }
            };
            // Re-enabling happens once, millisecond after this call; 2000, for example, restores
            // the view about two seconds later.
            timer.schedule(tt, millisecond);
        }
    }

    /**
     * 调起软件盘*
     */
    public static void showSoftKeyboard(final Context context, final EditText editText) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Sleeping on a new thread keeps the caller's thread free during the 200 ms wait
                // before the keyboard request.
                SystemClock.sleep(200);
                InputMethodManager ims = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                ims.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        }).start();
    }

    /**
     * 是否为最终版本
     *
     * @return
     */
    public static boolean isReleaseVersion() {
        Logger.error("version = " + AppConfig.ServerConfig.appVersion);
        // Returns false when the configured version contains "_debug" or "_alpha", so "3.2_alpha"
        // is not a release and "3.2" is. The version is logged at error level on every call.
        return !AppConfig.ServerConfig.appVersion.contains("_debug") && !AppConfig.ServerConfig.appVersion.contains("_alpha");
    }

    public static boolean checkStoragePermission(Context context, BaseActivity.PermissionCallback callback) {
        boolean result = true;
        // For a BaseActivity, a storage permission request with request code 100 and the given
        // callback is started, and false is returned. Any other context returns true without
        // checking the permission.
        if (context instanceof BaseActivity) {
            BaseActivity mContext = (BaseActivity) context;
            mContext.requestPermission(mContext,
                    AppEnums.PermissionType.EXTRA_STORAGE.permission, "",
                    100, callback);
            result = false;
        }
        return result;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        try {
            // Only NameNotFoundException is caught, so reaching the return means the package
            // manager found the package.
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    /**
     * 获取屏幕内容的高度（不包括状态栏）
     */
    public static int getContentHeight(final Context context) {
        // Real display height minus status bar, for example 2340 − 84 = 2256 pixels. Because each
        // part falls back to 0, a failed status bar lookup returns the full height.
        return getScreenRealHeight(context) - getStatusBarHeight(context);
    }

    /**
     * 复制文本到剪贴板
     *
     * @param context
     * @param text
     */
    public static void copyToClipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText("text", text);
        cm.setPrimaryClip(mClipData);
        ToastUtil.showToast("复制成功");
    }

    /**
     * Static state shared by passRateLimit. It starts at 0, so the first call passes.
     */
    private static long lastActionTime = 0;
    private static long minActionInterval = 1000;

    public static boolean passRateLimit() {
        long now = System.currentTimeMillis();
        if ((now - lastActionTime) >= 0L) {
            // lastActionTime moves only when a call passes, so calls at T, T+600 and T+1100 give
            // true, false, true, with the last measured from T. A clock that moved backwards
            // passes without updating.
            if (now - lastActionTime >= minActionInterval) {
                lastActionTime = now;
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * @param context
     * @return
     * @Method: getScreenRealHeight
     * @Description: 返回当前屏幕的真实高度
     */
    public static int getScreenRealHeight(Context context) {
        int dpi = 0;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display mdisplay = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        Class c;
        try {
            c = Class.forName("android.view.Display");
            // getRealMetrics is looked up by reflection and fills dm with the full display size.
            // The value stored in dpi is a pixel height, and any failure returns 0.
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(mdisplay, dm);
            dpi = dm.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dpi;
    }

    public static boolean isNotificationEnabled(Context context) {

        // Reads the app-level notification setting through NotificationManagerCompat and logs it
        // before returning.
        boolean gifted = NotificationManagerCompat.from(context).areNotificationsEnabled();
        DebugLog.debug("getNotifyOpenStatus = " + gifted);
        return gifted;
    }



}
