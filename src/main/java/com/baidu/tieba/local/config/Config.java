/*
 * Holds the app's fixed constants (image sizes and qualities, cache limits, time intervals, file
 * names) beside a few mutable static settings that other code reads directly. Those settings are
 * the server endpoints, the derived sync and image URLs, the portrait URL base and size, the
 * version and channel strings, and the debug flag. degbugInit, initServerParam and
 * initUserPhotoConfig each need LocalApplication or a Context and rewrite these statics in place.
 * initServerParam acts only on debuggable builds, using a stored preference to choose test or
 * production values. It then routes the HTTP address through setServer so the derived URLs follow.
 * Nothing is synchronized, so changes made on one thread are not guaranteed visible on others.
 */
package com.baidu.tieba.local.config;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;

import com.baidu.tieba.local.LocalApplication;

public class Config {
    /**
     * Base HTTP address. Assigning it directly does not refresh GET_SYNC_ADDRESS or IMAGE_ADDRESS;
     * go through setServer so those follow.
     */
    public static String SERVER_ADDRESS = "http://c.tieba.baidu.com";
    /**
     * Host and port for the second server, replaced as a pair by setCServer or initServerParam.
     */
    public static String CSERVER_ADDRESS = "d.tieba.baidu.com";
    public static int CSERVER_PORT = 80;

    /**
     * Host-less paths, in the same form as the suffixes setServer appends to SERVER_ADDRESS.
     */
    public final static String LOGIN_ADDRESS = "/c/s/login";
    public final static String WEBVIEW_ADDRESS = "http://tieba.baidu.com/mo/q-----2-3-31101--/m?local_forum=1&lp=5028";
    public final static String REGIST_NEW_ADDRESS = "/c/s/regreal";
    public final static String DETECT_USERNAME_ADDRESS = "/c/s/detectuname";
    public final static String INPUT_USERNAME_ADDRESS = "/c/s/filluname";
    public final static String REGIST_RESEND_SMSCODE_ADDRESS = "/c/s/getsmscode";
    public final static String WEBVIEW_JS_OBJECT_NAME = "local";
    
    public static final String GET_REWARD_ADDRESS = "/d/u/getreward";
    public static final String ADD_REWARD_ADDRESS = "/d/u/addreward";
    
    public static final String POST_THREAD_ADDRESS = "/d/s/feedback";
    /**
     * Built when the class loads, from the SERVER_ADDRESS value at that moment. setServer and
     * initServerParam rebuild this field and IMAGE_ADDRESS from the new SERVER_ADDRESS.
     */
    public static String GET_SYNC_ADDRESS = SERVER_ADDRESS + "/d/s/sync";
    /**
     * Ends with '?' so query parameters can be appended straight after it.
     */
    public static String IMAGE_ADDRESS = SERVER_ADDRESS + "/d/c/getPic?";
    /**
     * Starts on the small-portrait base; initUserPhotoConfig switches it to the big one on screens
     * with density of 1.0 or more.
     */
    public static String USER_PHOTO_ADDRESS = "http://tb.himg.baidu.com/sys/portraitn/item/";
    public static final String PHOTO_BIG_ADDRESS = "http://tb.himg.baidu.com/sys/portrait/item/";
    public static final String PHOTO_SMALL_ADDRESS = "http://tb.himg.baidu.com/sys/portraitn/item/";
    
    public final static String PRODUCTNAME = "local";
    public final static String TMP_PIC_DIR_NAME = "image";
    public static final String SETTINGFILE = "settings";
    public static final boolean COULD_UPDATE = true;
    /**
     * 1000 * 60 = 60,000 ms, one minute.
     */
    public final static int SYNC_TIME_INTERVAL = 1000 * 60;

	public final static String LOG_ERROR_FILE = "log_error.log";
	public final static String FROM_FILE = "from.dat";
    public final static int NET_MSG_GETLENTH = 900002;
    public static final String BROADCAST_IMAGE_RESIZED = "com.baidu.tieba.broadcast.image.resized";
	public static final String IMAGE_RESIZED_FILE_DISPLAY = "local_resized_image_display";

    /**
     * 24 * 3600 * 1000 = 86,400,000 ms, one day; this still fits in an int before widening to
     * long.
     */
    public static final long UPDATE_NOTIFY_INTERVAL = 24 * 3600 * 1000;
    /**
     * 200 * 1024 = 204,800 bytes.
     */
    public static final long FATAL_ERROR_FILE_MAX_SIZE = 200 * 1024;
    public static final long APP_USE_DELAY = 10 * 1000;
    /**
     * The L suffix is required: 30 * 24 * 3600 * 1000 = 2,592,000,000, which exceeds the int
     * maximum of 2,147,483,647 and would wrap negative if computed in int.
     */
    public static final long APP_DATE_UPDATA_SD_DATABASE = 30 * 24 * 3600 * 1000L;
    public static final int APP_USE_TIMES_UPDATA_SD_DATABASE = 50;
    public final static int SYNC_MAX_TIMES = 10;
    private static String VERSION = "";
    /**
     * Stays null until setFrom runs, so callers of getFrom must allow null.
     */
    private static String FROM = null;
    public static final int VIEW_IMAGE_QUALITY_HIGH_VALUE = 80;
    public static final int VIEW_IMAGE_QUALITY_LOW_VALUE = 45;
    public static final int UPLOAD_IMAGE_QUALITY_HIGH = 1;
    public static final int UPLOAD_IMAGE_QUALITY_MID = 2;
    public static final int UPLOAD_IMAGE_QUALITY_LOW = 3;
    public final static int HEAD_IMG_SIZE = 110;
    public static final int SEARCH_HISTORY_MAX_COUNT = 10;
    /**
     * Not final: initUserPhotoConfig sets it to 80 or to HEAD_IMG_SIZE (110) depending on screen
     * density.
     */
    public static int PHOTO_MAX_SIZE = 80;
    public static final int IMAGE_MAX_HEIGHT = 105;
    public static final int IMAGE_MAX_WIDTH = 105;
    public final static int SMALL_IMAGE_DIP_MAX_WIDTH = 234;
    public final static int SMALL_IMAGE_NEW_MAX_WIDTH = 350;
    public final static float SMALL_IMAGE_NEW_SCALE = (float) 1.62;
    public static final int SHARE_IMAGE_HEIGTH = 80;
    public static final int SHARE_IMAGE_WIDTH = 80;
    public static final int MAX_SDRAM_PHOTO_NUM = 50;
    public final static int MSG_IMAGE_QUALITY = 80;
    public final static int POST_IMAGE_QUALITY = 80;
    public final static int SHARE_IMAGE_QUALITY = 100;
    public final static int GROUP_PHOTO_HEIGHT = 80;
    public final static int GROUP_PHOTO_WIDTH = 80;
    public final static int GROUP_PHOTO_QUALITY = 100;
    public final static int GROUP_HEAD_PHOTO_QUALITY = 80;
    public static final int MAX_CACHE_GROUP_HEAD_PHOTO_NUM = 500;
    public static final int MAX_CACHE_SHARE_IMAGE_NUM = 500;
    public static final int MAX_CACHE_USER_HEAD_PHOTO_NUM = 5000;
    public static final int BIG_IMAGE_MIN_SIZE = 50;
    private static String POSITION_PAGER_NAME = "有聊";
    private static String POSITION_PAGER_ID = "655377";
    public static final int PHOTO_DELAY_TIME = 300;

    /**
     * 1024 * 1024 * 20 = 20,971,520 bytes.
     */
    public static final int LOCAL_UPLOAD_FILE_MAX_SIZE = 1024 * 1024 * 20;
    public static final int LOCAL_UPLOAD_FILE_MAX_OFFSET = 2000;
    
    public static final int NOTIFY_DOWNLOADING_ID = 10;

    public static final int DATABASE_VERSION = 1;
    
    public static final String RAM_DB_NAME = "tieba_ram_local";
    public static final String LOCAL_DIRNAME = "BaiduYouliao";

    /**
     * RGB_565 stores 2 bytes per pixel and no alpha channel, half the memory of ARGB_8888.
     */
    public static final Bitmap.Config BitmapConfig = Bitmap.Config.RGB_565;
    /**
     * Defaults to false until degbugInit runs.
     */
    private static boolean DebugSwitch ;

    /**
     * Copies the FLAG_DEBUGGABLE bit of the application info into DebugSwitch; getDebugSwitch
     * reports false for every build until this has been called.
     */
    public static void degbugInit() {
        if ((LocalApplication.getApp().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
            DebugSwitch = false;
        }else{
            DebugSwitch = true;
        }
    }
    
    /**
     * Release builds skip everything here and keep the static defaults. The final setServer call
     * rebuilds GET_SYNC_ADDRESS and IMAGE_ADDRESS; without it they would keep pointing at the
     * previous server.
     */
    public static void initServerParam(){
        boolean debugalbe = (LocalApplication.getApp().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        
        if (debugalbe) {
            // The test branch also moves the second server to port 8800.
            if (isUseTestServer()) {
                Config.SERVER_ADDRESS = "http://test-server.example:8103";
                Config.CSERVER_ADDRESS = "10.237.36.13";
                Config.CSERVER_PORT = 8800;
            } else {
                // The production values match the static initializers, so turning the test
                // preference off and calling this again restores the defaults without a restart.
                Config.SERVER_ADDRESS = "http://c.tieba.baidu.com";
                Config.CSERVER_ADDRESS = "d.tieba.baidu.com";
                Config.CSERVER_PORT = 80;
            }
            setServer(Config.SERVER_ADDRESS);
        }
    }
    
    /**
     * Reads "isUseTest" from the private "DeBugParam" preferences, and returns true when the key
     * is absent or the preferences object is null. A debuggable build with no stored choice
     * therefore uses the test server.
     */
    public static boolean isUseTestServer(){
        SharedPreferences sharPreferences = LocalApplication.getApp().getSharedPreferences("DeBugParam", Activity.MODE_PRIVATE);
        if(null != sharPreferences){
            return sharPreferences.getBoolean("isUseTest", true);
        }
        
        return true;
    }
    
    /**
     * commit() writes the value synchronously, but no address changes until initServerParam runs
     * again.
     */
    public static void setIsUseTestServer(boolean useTest){
        SharedPreferences sharPreferences = LocalApplication.getApp().getSharedPreferences("DeBugParam", Activity.MODE_PRIVATE);
        sharPreferences.edit().putBoolean("isUseTest", useTest).commit();
    }
    
    public static boolean getDebugSwitch(){        
        return DebugSwitch;
    }

    public static String getVersion() {
        return VERSION;
    }

    public static void setVersion(String version) {
        VERSION = version;
    }
    
    public static String getFrom() {
        return FROM;
    }

    public static void setFrom(String from) {
        FROM = from;
    }

    /**
     * For a server S this yields GET_SYNC_ADDRESS = S + "/d/s/sync" and IMAGE_ADDRESS = S +
     * "/d/c/getPic?". S should carry no trailing slash, or the paths get a double slash.
     */
    public static void setServer(String server) {
        SERVER_ADDRESS = server;
        GET_SYNC_ADDRESS = SERVER_ADDRESS + "/d/s/sync";
        IMAGE_ADDRESS = SERVER_ADDRESS + "/d/c/getPic?";
    }

    /**
     * Expects "host:port": "h:8800" gives CSERVER_ADDRESS "h" and CSERVER_PORT 8800. Without a
     * colon, strs[1] throws ArrayIndexOutOfBoundsException, and a non-numeric port throws
     * NumberFormatException after CSERVER_ADDRESS has already been replaced. Text after a second
     * colon is ignored.
     */
    public static void setCServer(String server) {
        String[] strs = server.split(":");
        CSERVER_ADDRESS = strs[0];
        CSERVER_PORT = Integer.parseInt(strs[1]);
    }

    public static String getPositionPagerName() {
        return POSITION_PAGER_NAME;
    }

    public static void setPositionPagerName(String postionpagername) {
        POSITION_PAGER_NAME = postionpagername;
    }

    public static String getPositionPagerId() {
        return POSITION_PAGER_ID;
    }

    public static void setPositionPagerId(String postionpagerid) {
        POSITION_PAGER_ID = postionpagerid;
    }

    /**
     * Density below 1.0 (for example 0.75) selects the small portrait base and 80 px. Any density
     * of 1.0 or more (for example 1.5) selects the big base and 110 px.
     */
    public static void initUserPhotoConfig(Context context) {
        if (context.getResources().getDisplayMetrics().density < 1.0f) {
            Config.USER_PHOTO_ADDRESS = Config.PHOTO_SMALL_ADDRESS;
            Config.PHOTO_MAX_SIZE = 80;
        } else {
            Config.USER_PHOTO_ADDRESS = Config.PHOTO_BIG_ADDRESS;
	    Config.PHOTO_MAX_SIZE = Config.HEAD_IMG_SIZE;
        }
    }
}
