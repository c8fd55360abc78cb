/*
 * Stores app settings and session values in one private SharedPreferences file named "settings",
 * reached through a single shared instance. getInstance creates that object on first use, and init
 * must be given a Context before any accessor runs, because each accessor opens the file through
 * mContext. Each setter opens an editor, writes or removes one key and calls commit, which writes
 * to storage before returning. Most getters read one key and return a fixed default when the key
 * is absent. Two values are encoded: the client id is prefixed with the app version, and the last
 * location packs three fields into one comma-separated string.
 */
package com.baidu.tieba.local.dataService;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.tieba.local.config.Config;

public class SharedPreferencesService {

	/**
	 * Key names inside the settings file. Renaming any string here makes the value saved under the
	 * old name unreachable on existing installs, and the getter then returns its default.
	 */
	private static final String ACCOUNT_SHARE = "account_share";
	private static final String ACCOUNT_SAVE =  "account_save";	
	private static final String SELECTED_MAIN_TAB = "selected_main_tab";
	private static final String CLIENT_ID = "client_id";
	private static final String LAST_SWITCH_TO_BACKGROUND_TIME = "last_switch_to_background_time";
	private static final String UPDATE_DIALOG_VERSION = "update_dialog_version";
	private static final String UPDATE_NOTIFY_TIME = "update_notify_time";
	private static final String LAST_VERSION = "last_version";
	private static final String LAST_LATITUDE_AND_LONGITUDE = "last_latitude_and_longitude";
	private static final String HAS_RECOMMEND_FORUM = "has_recommend_forum";
	private static final String GPU_OPEN = "gpu_open";
	private static final String TONE_OPEN = "tone_open";
	private static final String VIBRATE_OPEN = "vibrate_open";
	private static final String MSG_NOTITY_OPEN = "msg_notity_open";
	private static final String TAB_INTRO_SHOW = "tab_intro_show";
	private static final String CHAT_INTRO_SHOW = "chat_intro_show";
	private static final String SHORTCUT_VERSION = "shortcut_version";
	private static final String LAST_USE_BEGIN_TIME = "last_use_begin_time"; 
	private static final String CURRENT_DAY_USE_TIMES = "current_day_use_times"; 
	private static final String NINE_MSG_UNREAD_TIMES = "nine_msg_unread_times"; 
	private static final String HOT_MSG_PUSH_FORUM = "hot_msg_push_forum"; 
	private static final String SYNC_LAST_RUN_TIME = "sync_last_run_time"; 
	private static final String WEBSOCKET_OPEN = "websocket_open"; 
	private static final String IS_MSG_LIST_HAVE_NEW_FEATURE = "is_msg_list_have_new_feature";
	private static final String IS_AUTO_SLIDE_PANEL_OPEN = "is_auto_slide_panel_open";

	private static final String OFFLINE_LATITUDE_AND_LONGITUDE = "offline_latitude_and_longitude";
	
	//不进行同步处理
	private static SharedPreferencesService uniqueInstance = null;
	/**
	 * Stays null until init is called, so any getter or setter used before init throws a
	 * NullPointerException at getSharedPreferences.
	 */
	private Context mContext = null;
	/**
	 * Every accessor in the class opens this same file, so all keys share one namespace and must
	 * stay distinct.
	 */
	private static final String SETTINGFILE = "settings";
	private static final String CUID = "cuid";
	
	private static final String LAST_VOICE_FILTER_TYPE = "last_voice_filter_type";
	private static final String IS_CAT_VOICE_SHOW_NEW_FEATURE = "is_cat_voice_show_new_feature";
	/**
	 * Builds the instance on the first call and returns that same object on every later call; the
	 * Context is not set here, so init must follow.
	 */
	public static SharedPreferencesService getInstance(){
		if(uniqueInstance == null)
			uniqueInstance = new SharedPreferencesService();
		return uniqueInstance;
	}
	
	/**
	 * Replaces any earlier context, and all later reads and writes go through the last one passed
	 * in.
	 */
	public void init(Context context) {
		mContext = context;
	}
	
	/**
	 * 取得登陆cookie
	 * @return
	 */
	public String getLoginShare(){
		// A mode of 0 is Context.MODE_PRIVATE, the same mode the later methods name explicitly, so
		// both styles open the same file. Returns null when no cookie has been stored.
		SharedPreferences preference=mContext.getSharedPreferences(SETTINGFILE,0);
		String s=preference.getString(ACCOUNT_SHARE, null);
		return s;
	}
	
	/**
	 * 存储登陆cookie
	 * @param loginShare
	 */
	public void setLoginShare(String loginShare){
		SharedPreferences preference=mContext.getSharedPreferences(SETTINGFILE,0);
		SharedPreferences.Editor editor=preference.edit();
		// The write goes through extracted, which loginShareSave also uses, so both setters store
		// the cookie under the same key.
		extracted(loginShare, editor);
	}

	/**
	 * Puts the value under ACCOUNT_SHARE and commits at once; the editor passed in must come from
	 * the settings file.
	 */
	private void extracted(String loginShare, SharedPreferences.Editor editor) {
		editor.putString(ACCOUNT_SHARE, loginShare);
		editor.commit();
	}
	
	 /**
	  * 清除登陆cookie
	  */
	public void delLoginShare(){
		SharedPreferences preference=mContext.getSharedPreferences(SETTINGFILE,0);
		SharedPreferences.Editor editor=preference.edit();
		// After removal, getLoginShare and loginShareRead return null again.
		editor.remove(ACCOUNT_SHARE);
		editor.commit();
	}
	
	/**
	 * 清除账号信息
	 */
	public void delAccount(){
		SharedPreferences preference=mContext.getSharedPreferences(SETTINGFILE,0);
		SharedPreferences.Editor editor=preference.edit();
		// Removes only ACCOUNT_SAVE; the login cookie under ACCOUNT_SHARE is left in place.
		editor.remove(ACCOUNT_SAVE);
		editor.commit();
	}
	
	/**
	 * 设置选中的主页Tab的Tag标识
	 * @param tagName
	 */
	public void setSelectedMainTab(String tagName){
		SharedPreferences preference=mContext.getSharedPreferences(SETTINGFILE,0);
		SharedPreferences.Editor editor=preference.edit();
		editor.putString(SELECTED_MAIN_TAB, tagName);
		editor.commit();
	}

	/**
	 * 读取选中的主页Tab的Tag标识
	 * @return
	 */
	public String getSelectedMainTab(){
		SharedPreferences preference=mContext.getSharedPreferences(SETTINGFILE,0);
		// Returns an empty string rather than null when no tab has been saved.
		String tagName=preference.getString(SELECTED_MAIN_TAB, "");
		return tagName;
	}
	
	/**
	 * 读取client_id
	 */
	public String getClientId() {
		SharedPreferences preference=mContext.getSharedPreferences(SETTINGFILE,0);
		// Returns the stored form, which saveClientId prefixes with the version and a tab, not the
		// bare id; null when none is stored.
		String s = preference.getString(CLIENT_ID, null);
		return s;
	}

	/**
	 * 去掉client_id
	 */
	public void removeClientId(){
		SharedPreferences preference=mContext.getSharedPreferences(SETTINGFILE,0);
		SharedPreferences.Editor editor=preference.edit();
		editor.remove(CLIENT_ID);
		editor.commit();
	}
	
	/**
	 * 保存client_id，前面加上版本号
	 */
	public void saveClientId(String id) {
		// A null or empty id is ignored and leaves any earlier value untouched; removeClientId is
		// the way to clear the key.
		if(id != null && id.length() > 0){
			SharedPreferences preference=mContext.getSharedPreferences(SETTINGFILE,0);
			SharedPreferences.Editor editor=preference.edit();
			// With a version of "5.1" and an id of "abc", the stored value is "5.1\tabc". A reader
			// can split on the tab to compare the saved version with the running one.
			String _id = Config.getVersion()+"\t"+id;
			editor.putString(CLIENT_ID, _id);
			editor.commit();
		}
	}
	
	/**
	 * 读取cuid
	 */
	public String getCuid() {
		SharedPreferences preference=mContext.getSharedPreferences(SETTINGFILE,0);
		String s = preference.getString(CUID, null);
		return s;
	}
	
	/**
	 * 保存cuid
	 */
	public void saveCuid(String id) {
		// As with the client id, null or empty input is skipped, but the cuid is stored without a
		// version prefix.
		if(id != null && id.length() > 0){
			SharedPreferences preference=mContext.getSharedPreferences(SETTINGFILE,0);
			SharedPreferences.Editor editor=preference.edit();
			editor.putString(CUID, id);
			editor.commit();
		}
	}
	
	/**
	 * 设置更新对话框的显示版本
	 */
	public void setUpdateDialogVersion(String version){
		SharedPreferences preference=mContext.getSharedPreferences(SETTINGFILE,0);
		SharedPreferences.Editor editor=preference.edit();
		editor.putString(UPDATE_DIALOG_VERSION, version);
		editor.commit();		
	}
	
	/**
	 * 获取更新对话框的显示版本
	 * @return
	 */
	public String getUpdateDialogVersion(){
		SharedPreferences preference=mContext.getSharedPreferences(SETTINGFILE,0);
		// Null until a version has been saved.
		String version=preference.getString(UPDATE_DIALOG_VERSION, null);
		return version;	
	}
	
	/**
	 * 设置更新通知的发送时间
	 */
	public void setUpdateNotifyTime(long times){
		SharedPreferences preference=mContext.getSharedPreferences(SETTINGFILE,0);
		SharedPreferences.Editor editor=preference.edit();
		editor.putLong(UPDATE_NOTIFY_TIME, times);
		editor.commit();		
	}
	
	/**
	 * 获取更新通知的发送时间
	 * @return
	 */
	public long getUpdateNotifyTime(){
		SharedPreferences preference=mContext.getSharedPreferences(SETTINGFILE,0);
		// Returns 0 when no notification time has been recorded.
		long times=preference.getLong(UPDATE_NOTIFY_TIME, 0L);
		return times;				
	}
	
	/**
	 * 得到APP启动次数
	 * @return 启动次数
	 */
	public int getAPPUseTimes() {
		SharedPreferences preference = mContext.getSharedPreferences(SETTINGFILE, 0);
		// Returns 0 before the first setAPPUseTimes call. The count is stored exactly as given, so
		// any increment has to be done by the caller.
		int times = preference.getInt(APPUSETIMES, 0);
		return times;
	}

	/**
	 * 设置APP启动次数
	 * @param times 启动次数
	 */
	public void setAPPUseTimes(int times) {
		SharedPreferences preference = mContext.getSharedPreferences(SETTINGFILE, 0);
		SharedPreferences.Editor editor = preference.edit();
		editor.putInt(APPUSETIMES, times);
		editor.commit();
	}
	
	/**
	 * Declared below the methods that use it; Java allows this because methods may refer to static
	 * constants declared later in the class.
	 */
	private static final String APPUSETIMES = "tdatabaseusetimes";

	/**
	 * 当前版本是否第一次启动
	 * @return 上次记录的版本与当前版本不同时为true
	 */
	public boolean getIsFirstUse() {
		SharedPreferences preference = mContext.getSharedPreferences(SETTINGFILE, 0);
		String lastVersion = preference.getString(LAST_VERSION, "");
		// Returns true until setUsed stores the running version. After an upgrade, getVersion
		// differs from the stored string and the method returns true again until setUsed runs once
		// more.
		return !lastVersion.equals(Config.getVersion());
	}

	/**
	 * 记录当前版本已启动过
	 */
	public void setUsed() {
		SharedPreferences preference = mContext.getSharedPreferences(SETTINGFILE, 0);
		SharedPreferences.Editor editor = preference.edit();
		// Records the running version, so getIsFirstUse returns false from now on for this
		// version.
		editor.putString(LAST_VERSION, Config.getVersion());
		editor.commit();
	}
	
	/**
	 * 获取上一次地理位置坐标
	 * @return 上次位置坐标
	 */
	public String[] getLastLatitudeAndLongitude(){
		SharedPreferences preference=mContext.getSharedPreferences(SETTINGFILE,0);
		String value = preference.getString(LAST_LATITUDE_AND_LONGITUDE, "");
		// The default is an empty string, so a missing key leads to the null return here as well.
		if(value == null || value.length() == 0)
			return null;
		
		// A limit of -1 keeps trailing empty strings. "39.9,116.4,Home" gives three parts, and an
		// entry saved with an empty name ("39.9,116.4,") also gives three.
		String[] values = value.split(",", -1);
		// Anything other than three parts returns null. For example, a name with a comma such as
		// "39.9,116.4,A,B" splits into four parts and is rejected.
		if(values.length !=3)
			return null;
		return values;
	}
	
	/**
	 * 设置上一次地理位置坐标
	 * @param lat 纬度 　lng 经度, name 名字
	 */
	public void setLastLatitudeAndLongitude(String lat, String lng, String name){
		// Null or empty fields become empty strings, so the stored value always has exactly two
		// commas. Null lat and lng with name "Home" store ",,Home", which
		// getLastLatitudeAndLongitude returns as three parts, the first two empty.
		if(lat == null || lat.length() == 0)
			lat = "";
		if(lng == null || lng.length() == 0)
			lng = "";
		if(name == null || name.length() == 0)
			name = "";
		SharedPreferences preference=mContext.getSharedPreferences(SETTINGFILE,0);
		SharedPreferences.Editor editor=preference.edit();
		// The fields are joined without escaping, so a comma inside any field changes the part
		// count when the value is read back.
		editor.putString(LAST_LATITUDE_AND_LONGITUDE, lat+","+lng+","+name);
		editor.commit();		
	}
	
	/**
	 * 获取离线前位置信息
	 * @return 上次位置坐标
	 */
	public String getOfflineLatitudeAndLongitude(){
		SharedPreferences preference=mContext.getSharedPreferences(SETTINGFILE,0);
		// Returns the stored string as it was saved, with no parsing, or an empty string when
		// nothing is stored.
		return preference.getString(OFFLINE_LATITUDE_AND_LONGITUDE, "");
	}
	
	/**
	 * 离线后，保存离线前位置信息
	 * @param value
	 */
	public void setOfflineatitudeAndLongitude(String value){
		SharedPreferences preference=mContext.getSharedPreferences(SETTINGFILE,0);
		SharedPreferences.Editor editor=preference.edit();
		// The value is saved unchanged; any format is the caller's own.
		editor.putString(OFFLINE_LATITUDE_AND_LONGITUDE, value);
		editor.commit();				
	}
	
	/**
	 * 清除登陆cookie
	 */
	public void loginShareRemove(){
		// Removes the same ACCOUNT_SHARE key as delLoginShare.
		SharedPreferences preference=mContext.getSharedPreferences(SETTINGFILE,0);
		SharedPreferences.Editor editor=preference.edit();
		editor.remove(ACCOUNT_SHARE);
		editor.commit();
	}
	
	/**
	 * 取得登陆cookie
	 * @return
	 */
	public String loginShareRead(){
		SharedPreferences preference=mContext.getSharedPreferences(SETTINGFILE,0);
		// Reads the same key and default as getLoginShare, so both return the same value.
		String s=preference.getString(ACCOUNT_SHARE, null);
		return s;
	}
	
	/**
	 * 存储登陆cookie
	 * @param loginShare
	 */
	public void loginShareSave(String loginShare){
		SharedPreferences preference=mContext.getSharedPreferences(SETTINGFILE,0);
		SharedPreferences.Editor editor=preference.edit();
		// Uses extracted like setLoginShare, so the two save methods can be used interchangeably.
		extracted(loginShare, editor);		
	}
	
	/**
	 * 获取是否有推荐看贴
	 * @return
	 */
	public boolean getHasRecommendForum(){
		SharedPreferences preference=mContext.getSharedPreferences(SETTINGFILE, Context.MODE_PRIVATE);
		// False until setHasRecommendForum stores true.
		return preference.getBoolean(HAS_RECOMMEND_FORUM, false);
	}
	
	/**
	 * 设置是否有推荐看贴
	 * @param  hasRecommend
	 */
	public void setHasRecommendForum(boolean hasRecommend){
		SharedPreferences preference=mContext.getSharedPreferences(SETTINGFILE,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=preference.edit();
		editor.putBoolean(HAS_RECOMMEND_FORUM, hasRecommend);
		editor.commit();			
	}
	
	/**
	 * 设置是否使用GPU的开关状态
	 * @param open
	 */
	public void setGpuOpen(boolean open){
		SharedPreferences preference=mContext.getSharedPreferences(SETTINGFILE,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=preference.edit();
		editor.putBoolean(GPU_OPEN, open);
		editor.commit();		
	}
	
	/**
	 * 获取是否使用GPU的开关状态
	 * @return
	 */
	public boolean getGpuOpen(){
		SharedPreferences preference=mContext.getSharedPreferences(SETTINGFILE, Context.MODE_PRIVATE);
		// Defaults to true, so GPU use counts as on until the user turns it off.
		return preference.getBoolean(GPU_OPEN, true);
	}
	
	/**
	 * 设置是否使用声音的开关状态
	 * @param open
	 */
	public void setToneOpen(boolean open){
		SharedPreferences preference=mContext.getSharedPreferences(SETTINGFILE,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=preference.edit();
		editor.putBoolean(TONE_OPEN, open);
		editor.commit();				
	}
	
	/**
	 * 获取是否使用声音的开关状态
	 * @return
	 */
	public boolean getToneOpen(){
		SharedPreferences preference=mContext.getSharedPreferences(SETTINGFILE, Context.MODE_PRIVATE);
		// Tone defaults to on when never set.
		return preference.getBoolean(TONE_OPEN, true);
	}
	
	/**
	 * 设置是否使用震动的开关状态
	 * @param open
	 */
	public void setVibrateOpen(boolean open){
		SharedPreferences preference=mContext.getSharedPreferences(SETTINGFILE,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=preference.edit();
		editor.putBoolean(VIBRATE_OPEN, open);
		editor.commit();								
	}
	
	/**
	 * 获取是否使用震动的开关状态
	 * @return
	 */
	public boolean getVibrateOpen(){
		SharedPreferences preference=mContext.getSharedPreferences(SETTINGFILE, Context.MODE_PRIVATE);
		// Unlike tone, vibration defaults to off.
		return preference.getBoolean(VIBRATE_OPEN, false);
	}
	
	/**
	 * 设置消息接收是否开启
	 * @param open
	 */
	public void setMsgNotifyOpen(boolean open){
		SharedPreferences preference=mContext.getSharedPreferences(SETTINGFILE,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=preference.edit();
		editor.putBoolean(MSG_NOTITY_OPEN, open);
		editor.commit();		
	}
	
	/**
	 * 获得消息接收开启状态
	 * @return
	 */
	public boolean getMsgNotifyOpen(){
		SharedPreferences preference=mContext.getSharedPreferences(SETTINGFILE, Context.MODE_PRIVATE);
		// Message notification counts as on until explicitly turned off.
		return preference.getBoolean(MSG_NOTITY_OPEN, true);		
	}
	
	/**
	 * 获得是否显示tab介绍的提示
	 * @return
	 */
	public boolean getTabIntroOpen(){
		SharedPreferences preference = mContext.getSharedPreferences(SETTINGFILE, Context.MODE_PRIVATE);
		// true once the tab intro has been shown; it defaults to false, so a new install shows it.
		return preference.getBoolean(TAB_INTRO_SHOW, false);		
	}
	
	/**
	 * 设置是否显示tab介绍的提示
	 * @param open
	 */
	public void setTabIntroOpen(boolean open){
		SharedPreferences preference = mContext.getSharedPreferences(SETTINGFILE,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		editor.putBoolean(TAB_INTRO_SHOW, open);
		editor.commit();		
	}
	
	/**
	 * 获得是否显示聊天界面介绍的提示
	 * @return
	 */
	public boolean getChatIntroOpen(){
		SharedPreferences preference = mContext.getSharedPreferences(SETTINGFILE, Context.MODE_PRIVATE);
		// Defaults to false, so on a new install this reads as not yet shown, like the tab intro
		// flag.
		return preference.getBoolean(CHAT_INTRO_SHOW, false);
	}
	
	/**
	 * 设置是否显示聊天界面介绍的提示
	 * @param open
	 */
	public void setChatIntroOpen(boolean open){
		SharedPreferences preference = mContext.getSharedPreferences(SETTINGFILE,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		editor.putBoolean(CHAT_INTRO_SHOW, open);
		editor.commit();
	}
	
	/**
	 * 获取shortcut的版本号
	 * @return
	 */
	public String getShortCutVersion(){
		SharedPreferences preference = mContext.getSharedPreferences(SETTINGFILE, Context.MODE_PRIVATE);
		// An empty string means no shortcut version has been recorded.
		return preference.getString(SHORTCUT_VERSION, "");		
	}
	
	/**
	 * 设置shortcut的版本号
	 * @param version
	 */
	public void setShortCutVersion(String version){
		SharedPreferences preference = mContext.getSharedPreferences(SETTINGFILE,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		editor.putString(SHORTCUT_VERSION, version);
		editor.commit();		
	}
	
	/**
	 * 记录每次开始使用程序的时间 
	 * @param time
	 */
	public void setLastUseBeginTime(long time){
		SharedPreferences preference = mContext.getSharedPreferences(SETTINGFILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		// The time is stored exactly as given; the unit is whatever the caller uses, and readers
		// must use the same one.
		editor.putLong(LAST_USE_BEGIN_TIME, time);
		editor.commit();
	}
	
	/**
	 * 获取每次开始使用程序的时间
	 * @return
	 */
	public long getLastUseBeginTime(){
		SharedPreferences preference = mContext.getSharedPreferences(SETTINGFILE, Context.MODE_PRIVATE);
		// Returns 0 when no start time has been saved.
		return preference.getLong(LAST_USE_BEGIN_TIME, 0l);
	}
	
	/**
	 * 记录当天第一次打开app
	 * @param times
	 */
	public void setCurrentDayUseTimes(int times){
		SharedPreferences preference = mContext.getSharedPreferences(SETTINGFILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		// Stores the caller's count as given; nothing here resets it when the day changes.
		editor.putInt(CURRENT_DAY_USE_TIMES, times);
		editor.commit();		
	}
	
	/**
	 * 获取是否当天第一次打开TB
	 * @return
	 */
	public int getCurrentDayUseTimes(){
		SharedPreferences preference = mContext.getSharedPreferences(SETTINGFILE, Context.MODE_PRIVATE);
		// Returns 0 until a count has been stored.
		return preference.getInt(CURRENT_DAY_USE_TIMES, 0);
	}
	
	/**
	 * 设置tieba切换到后台的时间
	 * @param time
	 */
	public void setLastSwitchToBackgroundTime(long time){
		SharedPreferences preference = mContext.getSharedPreferences(SETTINGFILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		// Stored exactly as given and read back by getLastSwitchToBackgroundTime.
		editor.putLong(LAST_SWITCH_TO_BACKGROUND_TIME, time);
		editor.commit();
	}
	
	/**
	 * 获取上次tieba切换到后台的时间
	 * @return
	 */
	public long getLastSwitchToBackgroundTime(){
		SharedPreferences preference = mContext.getSharedPreferences(SETTINGFILE, Context.MODE_PRIVATE);
		// Returns 0 when the app has never recorded going to the background.
		return preference.getLong(LAST_SWITCH_TO_BACKGROUND_TIME, 0l);		
	}
	
	/**
	 * 设置第9次未接收消息的时间
	 * @param times
	 */
	public void setNineMsgUnreadTimes(int times){
		SharedPreferences preference = mContext.getSharedPreferences(SETTINGFILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		// An int is stored here, so a value wider than int would have to be narrowed by the
		// caller.
		editor.putInt(NINE_MSG_UNREAD_TIMES, times);
		editor.commit();		
	}
	
	/**
	 * 获取第九次未接收消息的时间
	 * @return
	 */
	public int getNineMsgUnreadTimes(){
		SharedPreferences preference = mContext.getSharedPreferences(SETTINGFILE, Context.MODE_PRIVATE);
		// Returns 0 when nothing has been stored.
		return preference.getInt(NINE_MSG_UNREAD_TIMES, 0);		
	}
	
	/**
	 * 设置推送本吧热贴通知的吧
	 * @param forums
	 */
	public void setHotMsgPushForum(String forums){
		SharedPreferences preference = mContext.getSharedPreferences(SETTINGFILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		// The forum list is one opaque string; any separator inside it is the caller's concern.
		editor.putString(HOT_MSG_PUSH_FORUM, forums);
		editor.commit();
	}
	
	/**
	 * 获取推送本吧热贴通知的吧
	 * @return
	 */
	public String getHotMsgPushForum(){
		SharedPreferences preference = mContext.getSharedPreferences(SETTINGFILE, Context.MODE_PRIVATE);
		// Returns an empty string when nothing is stored or after delHotMsgPushForum.
		return preference.getString(HOT_MSG_PUSH_FORUM, "");
	}
	
	public void delHotMsgPushForum(){
		SharedPreferences preference = mContext.getSharedPreferences(SETTINGFILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		// Removing the key makes getHotMsgPushForum fall back to its empty default.
		editor.remove(HOT_MSG_PUSH_FORUM);
		editor.commit();
	}
	/**
	 * 获取上次后台同步的时间
	 * @return
	 */
	public long getSyncLastRunTime(){
		SharedPreferences preference = mContext.getSharedPreferences(SETTINGFILE, Context.MODE_PRIVATE);
		// Returns 0 when no sync has been recorded.
		return preference.getLong(SYNC_LAST_RUN_TIME, 0l);		
	}
	
	/**
	 * 存储上次后台同步的时间
	 * @param time
	 */
	public void setSyncLastRunTime(long time){
		SharedPreferences preference = mContext.getSharedPreferences(SETTINGFILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		// The time is stored exactly as given and read back by getSyncLastRunTime.
		editor.putLong(SYNC_LAST_RUN_TIME, time);
		editor.commit();				
	}
	
	/**
	 * 获得WebSocket开启状态
	 * @return
	 */
	public boolean getWebSocketOpen(){
		SharedPreferences preference=mContext.getSharedPreferences(SETTINGFILE, Context.MODE_PRIVATE);
		// WebSocket counts as on until explicitly turned off.
		return preference.getBoolean(WEBSOCKET_OPEN, true);		
	}
	
	/**
	 * 设置WebSocket
	 * @param open
	 */
	public void setWebSocketOpen(boolean open){
		SharedPreferences preference=mContext.getSharedPreferences(SETTINGFILE,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=preference.edit();
		// Stores the flag that getWebSocketOpen reads.
		editor.putBoolean(WEBSOCKET_OPEN, open);
		editor.commit();				
	}
	
	/**
	 * 返回语音，变声类型
	 * @return
	 */
	public int getVoiceFilterType(){
		SharedPreferences preference = mContext.getSharedPreferences(SETTINGFILE, Context.MODE_PRIVATE);
		// Returns -1 until a filter type has been saved, so callers can tell that no choice exists
		// yet as long as saved types are not -1.
		return preference.getInt(LAST_VOICE_FILTER_TYPE, -1);
	}
	
	/**
	 * 设置语音，变声类型
	 * @param type
	 */
	public void setVoiceFilterType(int type){
		SharedPreferences preference = mContext.getSharedPreferences(SETTINGFILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		// Stores the type as given, with no range check.
		editor.putInt(LAST_VOICE_FILTER_TYPE, type);
		editor.commit();		
	}
	
	/**
	 * MessageListActivity中的新特性提示
	 * @return
	 */
	public boolean isMsgListHaveNewFeature(){
		//不再显示新特性
		return false;
	}
	
	/**
	 * MessageListActivity中的新特性提示
	 * @param show
	 */
	public void setMsgListHaveNewFeature(boolean show){
		SharedPreferences preference = mContext.getSharedPreferences(SETTINGFILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		// Writes the flag to storage; isMsgListHaveNewFeature returns false without reading this
		// key.
		editor.putBoolean(IS_MSG_LIST_HAVE_NEW_FEATURE, show);
		editor.commit();				
	}
	
	/**
	 * 是否显示猫爪变声通知
	 * @return
	 */
	public boolean isCatVoiceShowNewFeature(){
		//不再显示新通知
		return false;
	}
	
	/**
	 * 设置是否显示猫爪变声通知
	 * @param show
	 */
	public void setCatVoiceShowNewFeature(boolean show){
		SharedPreferences preference = mContext.getSharedPreferences(SETTINGFILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		// Writes the flag to storage; isCatVoiceShowNewFeature returns false without reading this
		// key.
		editor.putBoolean(IS_CAT_VOICE_SHOW_NEW_FEATURE, show);
		editor.commit();
	}
	
	/**
	 * 是否自动滑动按钮上下爬楼
	 * @return
	 */
	public boolean isAutoSlidePanelOpen(){
		SharedPreferences preference = mContext.getSharedPreferences(SETTINGFILE, Context.MODE_PRIVATE);
		// Defaults to false, so the auto-slide panel stays off until the user turns it on.
		return preference.getBoolean(IS_AUTO_SLIDE_PANEL_OPEN, false);			
	}
	
	/**
	 * 设置是否自动滑动按钮上下爬楼
	 * @param open
	 */
	public void setAutoSlidePanelOpen(boolean open){
		SharedPreferences preference = mContext.getSharedPreferences(SETTINGFILE,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		// Stores the flag that isAutoSlidePanelOpen reads.
		editor.putBoolean(IS_AUTO_SLIDE_PANEL_OPEN, open);
		editor.commit();		
	}
}
