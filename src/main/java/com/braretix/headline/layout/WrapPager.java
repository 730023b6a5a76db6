/*
 * Makes a ViewPager let its parents intercept for a single dispatch when the touch has two or more
 * pointers and interception has been disallowed, then disallow it again. mIsDisallowIntercept
 * records the latest request through the requestDisallowInterceptTouchEvent override, which also
 * passes it on to the superclass.
 */
package com.braretix.headline.layout;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * desc：对ViewPager的封装，多指触摸时在分发期间暂时允许父布局拦截
 */
public class WrapPager extends ViewPager {

    private boolean mIsDisallowIntercept = false;

    public WrapPager(Context context) {
        super(context);
    }

    public WrapPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if(event.getPointerCount() > 1 && mIsDisallowIntercept){
            //两指以上时，分发期间暂时允许拦截，之后恢复
            requestDisallowInterceptTouchEvent(false);
            boolean handled =  super.dispatchTouchEvent(event);
            // Sets the flag back to true whatever was requested during the dispatch.
            requestDisallowInterceptTouchEvent(true);
            return handled;
        }else{
            return super.dispatchTouchEvent(event);
        }
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        mIsDisallowIntercept = disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }
}
