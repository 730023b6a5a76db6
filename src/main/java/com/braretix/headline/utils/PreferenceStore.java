/*
 * Reads and writes typed values in one private SharedPreferences file named after the app's
 * package name. A single instance, created on the first getInstance call, caches that name. Each
 * getter and setter then opens the file through the application object, and setters write with
 * commit, which saves before returning. Older methods build the SharedPreferences inline, newer
 * ones use the prefs helper, and both reach the same file.
 */
package com.braretix.headline.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.braretix.headline.HeadLineApp;

public class PreferenceStore {
	
	private String packageName;
	
	private static PreferenceStore mInstance;
	
	private PreferenceStore() {
		// Needs the application instance to exist already, since the file name is read from it at
		// construction.
		packageName = HeadLineApp.getInstance().getPackageName();
	}
	
	public static PreferenceStore getInstance() {
		if ( mInstance == null) {
			mInstance = new PreferenceStore();
		}
		
		return mInstance;
	}
	
	/**
	 * 获取int配置的值
	 * @param key 名称
	 */
	public int getInt(String key) {
		SharedPreferences sharedPrefs = HeadLineApp.getInstance().getSharedPreferences(packageName,
                Context.MODE_PRIVATE);
		
		// A missing key yields 0, so a stored 0 and an absent key look the same; getInt(key,
		// defValue) can tell them apart.
		return sharedPrefs.getInt(key, 0);
	}
	
	/**
	 * 保存配置
	 * @param key 名称
	 * @param value 值
	 */
	public void putInt(String key, int value) {
		SharedPreferences sharedPrefs = HeadLineApp.getInstance().getSharedPreferences(packageName,
                Context.MODE_PRIVATE);
		Editor editor = sharedPrefs.edit();
		editor.putInt(key, value);
		// commit writes synchronously on the calling thread and returns whether it succeeded; that
		// result is ignored here.
		editor.commit();
	}


    /**
     * 保存配置
     * @param key 名称
     * @param value 值
     */
    public void putString(String key, String value) {
        SharedPreferences sharedPrefs = HeadLineApp.getInstance().getSharedPreferences(packageName,
                Context.MODE_PRIVATE);
        Editor editor = sharedPrefs.edit();
        editor.putString(key, value);
        editor.commit();
    }


    /**
     * 保存配置
     * @param key 名称
     * @param value 值
     */
    public void putBoolean(String key, boolean value) {
        SharedPreferences sharedPrefs = HeadLineApp.getInstance().getSharedPreferences(packageName,
                Context.MODE_PRIVATE);
        Editor editor = sharedPrefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

	/**
	 * 获取包名
	 */
	public String getPackageName() {
		return packageName;
	}

    /**
     * 获取pref配置的值
     * @param key 名称
     */
    public String getString(String key){
        SharedPreferences sharedPrefs = HeadLineApp.getInstance().getSharedPreferences(packageName,
                Context.MODE_PRIVATE);

        // A missing key yields the empty string.
        return sharedPrefs.getString(key,"");
    }

    /**
     * 获取pref配置的值
     * @param key 名称
     * @param defValue 默认值
     */
    public boolean getBoolean(String key,boolean defValue){
        SharedPreferences sharedPrefs = HeadLineApp.getInstance().getSharedPreferences(packageName,
                Context.MODE_PRIVATE);

        return sharedPrefs.getBoolean(key,defValue);
    }

    /**
     * Uses the same file and mode as the inline lookups above, so values written by either style
     * are visible to both.
     */
    private SharedPreferences prefs() {
        return HeadLineApp.getInstance().getSharedPreferences(packageName, Context.MODE_PRIVATE);
    }

    /**
     * The getters below return defValue for a missing key.
     */
    public float getFloat(String key, float defValue) {
        return prefs().getFloat(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public void putFloat(String key, float value) {
        prefs().edit().putFloat(key, value).commit();
    }

    public void putLong(String key, long value) {
        prefs().edit().putLong(key, value).commit();
    }

    public void remove(String key) {
        prefs().edit().remove(key).commit();
    }

}
