/*
 * Shows short toasts through one shared Toast, reusing it so that a new message replaces the text
 * of the current one.
 */
package com.braretix.headline.utils;

import android.widget.Toast;

import com.braretix.headline.HeadLineApp;

public class ToastUtil {
	
	private static Toast toast;
	
	public static void showToast(int textRSId){
		String text = HeadLineApp.getInstance().getResources().getString(textRSId);
		showToast(text);
	}
	
	public static void showToast(String text){
		if(toast == null){
			toast = Toast.makeText(HeadLineApp.getInstance(), text, Toast.LENGTH_SHORT);
		}else{
			toast.setText(text);
		}
		toast.show();
	}
}
