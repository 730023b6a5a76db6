/*
 * Throttles repeated user actions in two ways. lockViewFor disables a view for a given time and
 * can show a waiting label meanwhile. isClickAllowed rejects calls that arrive within one second
 * of the last accepted one. Its timestamp lives in static fields shared by every caller in the
 * process, so all guarded clicks share one window.
 */
package com.tt.kit.calculator.util;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 点击限制频率类
 * 避免对一些操作重复点击数据紊乱
 */
public class ClickGuard {
	
	/**
	 * Time of the last accepted click; rejected clicks do not update it, so rapid repeated taps
	 * cannot push the window forward.
	 */
	private static long lastClickTime = 0L;
	private static long clickIntervalMillis = 1000L;
	
	/**
	 * 
	 * @param context ：activity
	 * @param view ： 想要控制的view
	 * @param isRestoreText ： 是否修改恢复按钮显示文字 
	 * @param millis ： 延迟恢复时间 単位/ms
	 */
	public static void lockViewFor(final Context context, final View view, final boolean isRestoreText, final long millis){
        if(view != null){
        	String restoredText = "";
            if(view instanceof TextView) {
                view.setEnabled(false);
                if(isRestoreText){
                	// The original label is saved before it is replaced so the timer can restore
                	// it; without isRestoreText it stays empty and is never written back.
                	restoredText = new String(((TextView) view).getText().toString());
                	((TextView) view).setText("请等待...");
                }            	
            } else if(view instanceof Button){
                view.setEnabled(false);
                if(isRestoreText){
                	restoredText = new String(((Button) view).getText().toString());
                	((Button) view).setText("请等待...");
                } 
            } else{
            	view.setEnabled(false);
            }
            
            final String tempText = restoredText;
            final boolean changeText = isRestoreText;
            // The TimerTask runs on the Timer's own background thread, so each re-enable is posted
            // to the context's main looper before it touches the view.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                	if(view==null || context==null){
                		return;
                	}
                	
                    if(view instanceof TextView){
                        new Handler(context.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                view.setEnabled(true);
                                if(changeText)
                                	((TextView) view).setText(tempText);
                            }
                        });
                    } else if(view instanceof Button){
                        new Handler(context.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                view.setEnabled(true);
                                if(changeText)
                                	((Button) view).setText(tempText);
                            }
                        });
                    } else{
                    	new Handler(context.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                view.setEnabled(true);
                            }
                        });
                    }
                }
            }, millis);
        }
    }
	
	
	public static boolean isClickAllowed() {
		long curClickTime = System.currentTimeMillis();
		// If the clock has moved backwards, the click is allowed without resetting the timestamp.
		// Example: after a click accepted at 0 ms, a call at 600 ms returns false, and one at 1000
		// ms returns true and becomes the new reference.
		if (curClickTime - lastClickTime < 0) {
			return true;
		} else {
			if (curClickTime - lastClickTime < clickIntervalMillis) {
				return false;
			} else {
				lastClickTime = curClickTime;
				return true;
			}
		}
	}
}
