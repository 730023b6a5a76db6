/*
 * Holds app-specific helpers: an event reporter whose body does nothing, and a test that combines
 * a request type with the kind of context.
 */
package com.braretix.headline.utils;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

/**
 * @Description: 项目特有的Activity方法
 */
public class ActivityUtils {

    /**
     * 上报event
     * 空方法，不进行上报
     */
    public static void reportEvent(Context mContext, Map<String, String> params) {
    }

    /**
     * 判断请求类型是否为514并且context是Activity
     */
    public static boolean isActivityRequest(Context context, int requestType) {
        // True only for type 514 with an Activity context.
        return requestType == 514 && context instanceof Activity;
    }
}
