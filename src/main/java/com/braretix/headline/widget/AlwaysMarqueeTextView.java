/*
 * Keeps marquee text scrolling by having the text view report itself as focused at all times,
 * without ever taking real input focus.
 */
package com.braretix.headline.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * Title: TextView始终滚动的TextView
 */
public class AlwaysMarqueeTextView extends AppCompatTextView {

	public AlwaysMarqueeTextView(Context context) {
		super(context);
	}

	public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AlwaysMarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Returning true unconditionally makes every focus-dependent TextView behaviour, such as a
	 * marquee ellipsize, act as if focused.
	 */
	@Override
	public boolean isFocused() {
		return true;
	}
}
