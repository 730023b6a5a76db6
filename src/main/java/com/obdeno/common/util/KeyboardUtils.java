/*
 * Both methods act on the view that currently has focus in an Activity context. Any other context,
 * or an activity with nothing focused, makes them do nothing. The focused view is the target for
 * showSoftInput and supplies the window token for hideSoftInputFromWindow.
 */
package com.obdeno.common.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows or hides the soft keyboard for the focused view of an activity.
 */
public class KeyboardUtils {

    private static View focusedView(Context context) {
        // Only an Activity has a current focus, so an application context yields null here.
        return context instanceof Activity ? ((Activity) context).getCurrentFocus() : null;
    }

    private static InputMethodManager inputManager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static void showKeyboard(Context context) {
        View view = focusedView(context);
        if (view != null) {
            inputManager(context).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboard(Context context) {
        View view = focusedView(context);
        if (view != null) {
            inputManager(context).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
