/*
 * Checks an app-op for the calling uid through AppOpsManager, but only on one manufacturer and
 * only from API 19 up. On every other device or level, and on any exception, the op counts as
 * allowed.
 */
package com.braretix.headline.utils;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;

public class PermissionUtils {

    /**
     * 小米的权限需要单独处理
     *
     * @return
     */
    public static boolean isXiaomiDevice() {
        String deviceName = Build.MANUFACTURER;
        System.out.println("Build.MANUFACTURER = " + deviceName);
        // An exact, case-sensitive comparison with a single manufacturer name; each call also
        // prints the value to standard output.
        if (deviceName.equals("Xiaomi")) {
            System.out.println("this is a xiaomi device");
            return true;
        } else {
            return false;
        }
    }

    /**
     * 返回授权结果
     *
     * @param context
     * @param op      AppOpsManager 的操作名
     * @return
     */
    public static boolean isOpAllowed(Context context, String op) {
        boolean res = true;
        try {
            // 非小米或4.4以下版本暂时还不处理
            if (!isXiaomiDevice() || android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                return res;
            }

            AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            // Binder.getCallingUid returns this process's own uid when it is not handling an
            // incoming IPC call.
            int checkOp = ops.checkOp(op, Binder.getCallingUid(), context.getPackageName());
            Logger.info("hhh---,requestPermissionIfNeed...checkOp = " + checkOp);
            // Only MODE_IGNORED counts as denied; MODE_ERRORED, MODE_DEFAULT and MODE_ALLOWED all
            // leave the result true.
            if (checkOp == AppOpsManager.MODE_IGNORED) {
                res = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

}
