package com.obdeno.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts an activity by class, with the bundle as extras. finish closes the calling activity
 * after the start.
 */
public class ActivityUtil {

    public static void startActivity(Context context, Class<?> cls, boolean finish, Bundle bundle) {
        startActivity(context, cls, finish, bundle, -1);
    }

    /**
     * A requestCode of 0 or more starts for a result when context is an Activity. A context that
     * is not an Activity starts the activity in a new task.
     */
    public static void startActivity(Context context, Class<?> cls, boolean finish, Bundle bundle, int requestCode) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (requestCode >= 0) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivity(intent);
            }
            if (finish) {
                activity.finish();
            }
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
