package com.braretix.headline.layout;

import android.content.Context;
import android.graphics.Color;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Caption box of the picture viewer: white text on the layout's own background, wrapping to as
 * many lines as the caption needs and scrolling when the box is not tall enough.
 */
public class WrapRelativeLayout extends RelativeLayout {

    private final TextView textView;

    public WrapRelativeLayout(Context context) {
        this(context, null);
    }

    public WrapRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(14);
        textView.setLineSpacing(0, 1.2f);
        textView.setMovementMethod(new ScrollingMovementMethod());
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }
}
