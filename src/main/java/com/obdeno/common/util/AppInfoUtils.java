/*
 * Reads the running app's own package record from the PackageManager, looked up by the context's
 * package name. The two version getters share packageInfo, which turns the checked name-not-found
 * exception into an unchecked one. getMetaData handles that same failure by answering null, and
 * also answers null when the manifest entry has no meta-data bundle.
 */
package com.obdeno.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The app's own package information.
 */
public class AppInfoUtils {

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Wrapping lets the getters declare no checked exception; a failure surfaces as
            // IllegalStateException with the lookup error as its cause.
            throw new IllegalStateException(e);
        }
    }

    public static String getVersionName(Context context) {
        return packageInfo(context).versionName;
    }

    public static int getVersionCode(Context context) {
        return packageInfo(context).versionCode;
    }

    /**
     * A string meta-data value of the application entry in the manifest, or null.
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData == null ? null : metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
