/*
 * Stores app settings as single values in PreferenceStore, with one constant key per setting; each
 * getter reads the key its matching setter writes. Two settings are kept per channel by appending
 * the channel id to a key prefix. The first-open flag is kept per app version by appending the
 * version name to its key. The constructor hands a file name to BasePrefs, but every accessor here
 * goes through the PreferenceStore singleton instead.
 */
package com.braretix.headline.prefs;

import android.content.Context;

import com.obdeno.common.core.BasePrefs;
import com.obdeno.common.util.AppInfoUtils;
import com.braretix.headline.utils.PreferenceStore;
import com.braretix.headline.utils.AppEnums;

public class AppPrefs extends BasePrefs {

	/**
	 * Changing any of these key strings leaves values already saved under the old key unread, and
	 * the getters then fall back to their defaults.
	 */
	private static final String FIRST_OPEN_KEY = "first_open_key_v";
	private static final String DEVICE_WIDTH = "device_width";
	private static final String DEVICE_HEIGHT = "device_height";
	private static final String DEVICE_DENSITY = "device_density";
	private static final String ARTICLE_POSITIONS = "article_positions";
	private static final String ARTICLE_READ_IDS = "article_read_ids";
	private static final String ARTICLE_LIKE_IDS = "article_like_ids";
	private static final String COMMENT_LIKE_IDS = "comment_like_ids";
	private static final String NIGHT_MODE = "night_mode";
	private static final String ALERT_TIPS = "alert_tips";
	private static final String FONT_SIZE = "font_size_key";
	private static final String ID_APPSCREEN = "AppScreen";
	private static final String ID_STOPSERVER = "stopserver_info";
	private static final String ID_UPDATE = "update_info";
	private static final String KITSTART_TIME = "kit_start_time";
	//键盘高度
	private static final String KEYBOARD_HEIGHT = "keybord_height_key";
	/**
	 * 频道信息初始化时间
	 * */
	private static final String APP_RECOMMEND_INIT_TIME = "recommend_init_time_key_";
	/**
	 * 频道信息的偏移量
	 * */
	private static final String APP_RECOMMEND_OFFSET = "recommend_offset_key_";
	private static final String APP_INDEX_GUIDE_FIRST = "index_guide_first";
	private static final String APP_READ_COIN_FIRST = "read_coin_first";
	private static final String APP_INDEX_NOLOGIN = "index_no_login";
	/**
	 * Holds the application context, so this object does not keep a caller's Activity alive; it is
	 * used only to look up the version name.
	 */
	private Context appContext;

	public AppPrefs(Context context) {
		super(context, "BaseAppPrefsFile");
		appContext = context.getApplicationContext();
	}

	/**
	 * 获取频道信息的的初始化时间
	 */
	public long getRecommendInitTime(int id){
		// The key is the prefix plus the id, e.g. channel 7 reads recommend_init_time_key_7; 0
		// means no time was ever stored.
		return PreferenceStore.getInstance().getLong(APP_RECOMMEND_INIT_TIME+id,0L);
	}

	/**
	 *获取频道信息的偏移量
	 */
	public int getRecommendOffset(int id){
		// Uses the same per-channel scheme: channel 7 uses recommend_offset_key_7, and an unset
		// channel starts at offset 0.
		return PreferenceStore.getInstance().getInt(APP_RECOMMEND_OFFSET+id,0);
	}


	/**
	 * 设置设备密度
	 */
	public synchronized void setDeviceDensity(float density) {
		// synchronized locks this AppPrefs instance, which orders this write only against the
		// other synchronized device-size methods.
		PreferenceStore.getInstance().putFloat(DEVICE_DENSITY, density);
	}

	/**
	 * 设置频道信息的偏移量
	 */
	public void setRecommendOffset(int id, int offset){
		PreferenceStore.getInstance().putInt(APP_RECOMMEND_OFFSET + id, offset);
	}

	/**
	 * 设置频道信息的初始化时间
	 */
	public void setRecommendInitTime(int id, long time){
		PreferenceStore.getInstance().putLong(APP_RECOMMEND_INIT_TIME + id, time);
	}

	/**
	 * 设置是否第一次打开应用
	 */
	public void setFirstOpen(Boolean first) {
		// The key embeds the current version name, so after an upgrade the new key is unset and
		// isFirstOpen returns true again until this is called.
		PreferenceStore.getInstance().putBoolean(FIRST_OPEN_KEY + AppInfoUtils.getVersionName(appContext), first);
	}

	/**
	 * 是否需要显示首次阅读赚彩币弹窗
	 */
	public void setReadCoinFirst(boolean bool){
		PreferenceStore.getInstance().putBoolean(APP_READ_COIN_FIRST, bool);
	}

	/**
	 * 首页引导是否首次显示
	 */
	public void setIndexGuideFirst(boolean bool){
		PreferenceStore.getInstance().putBoolean(APP_INDEX_GUIDE_FIRST, bool);
	}

	/**
	 * 游客身份是否显示引导登录
	 */
	public void setIndexNoLogin(boolean bool){
		PreferenceStore.getInstance().putBoolean(APP_INDEX_NOLOGIN, bool);
	}

	/**
	 * 键盘高度
	 */
	public void setKeyboardHeight(int h){
		PreferenceStore.getInstance().putInt(KEYBOARD_HEIGHT, h);
	}

	/**
	 * 字号
	 */
	public void setFontSize(int s){
		PreferenceStore.getInstance().putInt(FONT_SIZE, s);
	}
	/**
	 * 文章位置索引
	 */
	public void setArticlePositions(String s){
		PreferenceStore.getInstance().putString(ARTICLE_POSITIONS, s);
	}
	/**
	 * 夜间模式
	 */
	public void setNightMode(boolean b){
		PreferenceStore.getInstance().putBoolean(NIGHT_MODE, b);
	}
	/**
	 * 启动时间
	 */
	public void setKitStartTime(int ms){
		PreferenceStore.getInstance().putInt(KITSTART_TIME,ms);
	}
	/**
	 * 喜欢的文章id，格式为：,id1,id2,
	 */
	public void setArticleLikeIds(String s){
		PreferenceStore.getInstance().putString(ARTICLE_LIKE_IDS, s);
	}
	/**
	 * 已阅读文章id，格式为：,id1,id2,
	 */
	public void setArticleReadIds(String s){
		PreferenceStore.getInstance().putString(ARTICLE_READ_IDS, s);
	}
	/**
	 * 游客首次阅读赚彩币弹窗
	 */
	public boolean isReadCoinFirst() {
		// Defaults to true, so the popup counts as pending until setReadCoinFirst(false) is
		// stored.
		return PreferenceStore.getInstance().getBoolean(APP_READ_COIN_FIRST, true);
	}
	/**
	 * 键盘高度
	 */
	public int getKeyboardHeight(){
		return PreferenceStore.getInstance().getInt(KEYBOARD_HEIGHT, 0);
	}
	/**
	 * 设备宽度
	 */
	public void setDeviceWidth(int i){
		PreferenceStore.getInstance().putInt(DEVICE_WIDTH,i);
	}
	/**
	 * 喜欢的评论id，格式为：,id1,id2,
	 */
	public void setCommentLikeIds(String s){
		PreferenceStore.getInstance().putString(COMMENT_LIKE_IDS,s);
	}

	/**
	 * 弹窗提示
	 */
	public void setAlertTips(int i){
		PreferenceStore.getInstance().putInt(ALERT_TIPS, i);
	}
	/**
	 * 字号
	 */
	public int getFontSize(){
		// Falls back to the code of AppEnums.ImageSize.MIDDLE when no size has been saved.
		return PreferenceStore.getInstance().getInt(FONT_SIZE, AppEnums.ImageSize.MIDDLE.code);
	}
	/**
	 *更新信息
	 */
	public void setUpdateInfo(String s){
		PreferenceStore.getInstance().putString(ID_UPDATE,s);
	}
	/**
	 * AppScreen 信息
	 */
	public void setAppScreen(String s){
		PreferenceStore.getInstance().putString(ID_APPSCREEN,s);
	}
	/**
	 * 启动时间
	 */
	public int getKitStartTime(){
		return PreferenceStore.getInstance().getInt(KITSTART_TIME,0);
	}
	/**
	 * 停服信息
	 */
	public void setStopServerInfo(String s){
		PreferenceStore.getInstance().putString(ID_STOPSERVER,s);
	}

	/**
	 *文章位置索引
	 */
	public String getArticlePositions(){
		// No parsing happens here; the whole stored string is returned.
		return PreferenceStore.getInstance().getString(ARTICLE_POSITIONS);
	}
	/**
	 * 已阅读文章id
	 */
	public String getArticleReadIds(){
		return PreferenceStore.getInstance().getString(ARTICLE_READ_IDS);
	}
	/**
	 * 喜欢的文章id，格式为：,id1,id2,
	 */
	public String getArticleLikeIds(){
		return PreferenceStore.getInstance().getString(ARTICLE_LIKE_IDS);
	}
	/**
	 * 喜欢的评论id，格式为：,id1,id2,
	 */
	public String getCommentLikeIds(){
		return PreferenceStore.getInstance().getString(COMMENT_LIKE_IDS);
	}
	/**
	 * 游客是否显示登陆
	 */
	public boolean isIndexNoLogin(){
		// Defaults to false, the opposite of isReadCoinFirst's default.
		return PreferenceStore.getInstance().getBoolean(APP_INDEX_NOLOGIN,false);
	}
	/**
	 * 更新信息
	 */
	public String getUpdateInfo(){
		return PreferenceStore.getInstance().getString(ID_UPDATE);
	}
	/**
	 * AppScreen 信息
	 */
	public String getAppScreen(){
		return PreferenceStore.getInstance().getString(ID_APPSCREEN);
	}

	/**
	 * 是否第一次打开应用
	 */
	public Boolean isFirstOpen() {
		// Reads the same version-specific key as setFirstOpen; both methods must build it the same
		// way or the stored flag is never found.
		return PreferenceStore.getInstance().getBoolean(FIRST_OPEN_KEY + AppInfoUtils.getVersionName(appContext), true);
	}
	/**
	 *设备宽度 默认480px
	 */
	public synchronized int getDeviceWidth(){
		// These defaults apply until the matching setter has run once.
		return PreferenceStore.getInstance().getInt(DEVICE_WIDTH,480);
	}
	/**
	 *设备高度 默认800px
	 */
	public synchronized int getDeviceHeight(){
		return PreferenceStore.getInstance().getInt(DEVICE_HEIGHT,800);
	}
	/**
	 *设备密度 默认 3.0
	 */
	public synchronized float getDeviceDensity(){
		return PreferenceStore.getInstance().getFloat(DEVICE_DENSITY,3f);
	}
	
	/**
	 * 弹窗提示
	 */
	public int getAlertTips(){
		return PreferenceStore.getInstance().getInt(ALERT_TIPS, 0);
	}
	/**
	 *夜间模式
	 */
	public boolean isNightMode(){
		return PreferenceStore.getInstance().getBoolean(NIGHT_MODE, false);
	}
	//设备高度
	public synchronized void setDeviceHeight(int i){
		// Shares the instance lock with getDeviceHeight, so a read through the same object never
		// runs during this write.
		PreferenceStore.getInstance().putInt(DEVICE_HEIGHT, i);
	}
	
}
