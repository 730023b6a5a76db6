/*
 * Callback taking a ScrollView's new and previous scroll offsets plus one extra int.
 */
package com.tt.kit.calculator;

import android.widget.ScrollView;

public interface ScrollListener {
    void onScrollChanged(ScrollView scrollView, int x, int y, int oldX, int oldY, int extra);
}
