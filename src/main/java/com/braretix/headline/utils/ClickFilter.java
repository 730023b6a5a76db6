/*
 * Reports whether a call comes within 500 ms of the previous one, using a single static timestamp
 * shared by all callers.
 */
package com.braretix.headline.utils;

public class ClickFilter {


    private static long lastClickTime = 0;

    public static boolean isDoubleClick() {
        long now = System.currentTimeMillis();
        boolean result = false;

        if ((now - lastClickTime) >= 0L) {
            // The timestamp moves on both branches, so calls at T, T+300 and T+700 give false,
            // true and true. A clock that moved backwards gives false and keeps the old timestamp.
            if (0 == lastClickTime || now - lastClickTime >= 500) {
                lastClickTime = now;
            } else {
                lastClickTime = now;
                result = true;
            }
        }

        return result;
    }


}
