/*
 * Lazily created single instance that keeps the application context, not the caller's, and reads
 * pixel width and height from its display metrics on each call.
 */
package com.tt.kit.calculator.util;

import android.content.Context;

public class ScreenMetrics {
	
	private static ScreenMetrics instance; 
	
	private Context appContext;
	
	private ScreenMetrics(Context context) {
		this.appContext=context.getApplicationContext();
	}
	
	public static ScreenMetrics getInstance(Context context){
		if(instance==null){
			instance=new ScreenMetrics(context);
		}
		return instance;	
	}
	
	 public int getScreenHeight(){
		 return appContext.getResources().getDisplayMetrics().heightPixels;
	 }
	
	 public int getScreenWidth(){
		 return appContext.getResources().getDisplayMetrics().widthPixels;
	 }
}
