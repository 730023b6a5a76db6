/*
 * A FrameLayout subclass with no behaviour of its own. Each of its constructors passes its
 * arguments unchanged to the matching FrameLayout constructor, so it can be inflated from XML or
 * created in code.
 */
package com.braretix.headline.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MyFramLayout extends FrameLayout {


    public MyFramLayout(Context context) {
        super(context);
    }

    public MyFramLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyFramLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
