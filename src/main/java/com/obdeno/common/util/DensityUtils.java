/*
 * Converts dp to whole pixels using the display's density.
 */
package com.obdeno.common.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * dp to pixel conversion.
 */
public class DensityUtils {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
        // which gives 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
