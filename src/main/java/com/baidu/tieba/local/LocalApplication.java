/*
 * Acts as the process-wide application object. It publishes itself through a static accessor, then
 * runs a fixed start-up sequence: preferences, version, channel, client id, device ids, location
 * and settings, followed by networking, image caches and statistics. The class may run in the main
 * process or in the ':remote' process, and isMainProcess decides whether onCreate restores the
 * account and starts services or keeps a list of remote activities instead. Activities report
 * resume and pause through AddResumeNum and minusResumeNum, and processResumeNum works with the
 * handler to turn that count into foreground and background switches and a usage-duration report.
 * Settings are mirrored in fields and written through to SharedPreferencesService only when they
 * change.
 */
package com.baidu.tieba.local;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.location.Address;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.baidu.adp.base.BdBaseActivity;
import com.baidu.adp.base.BdBaseApplication;
import com.baidu.adp.lib.lbs.BdLocationMananger;
import com.baidu.adp.lib.network.BdNetWorkCore;
import com.baidu.adp.lib.resourceLoader2.BdResourceLoader;
import com.baidu.adp.lib.stats.BdStatisticsManager;
import com.baidu.adp.lib.util.BdFileHelper;
import com.baidu.adp.lib.util.BdLog;
import com.baidu.adp.lib.util.BdStringHelper;
import com.baidu.adp.widget.ListView.BdListView;
import com.baidu.android.common.util.CommonParam;
import com.baidu.batsdk.BatSDK;
import com.baidu.tbadk.imageManager.TbFaceManager;
import com.baidu.tbadk.imageManager.TbImageMemoryCache;
import com.baidu.tieba.local.activity.account.LoginActivity;
import com.baidu.tieba.local.config.Config;
import com.baidu.tieba.local.data.VersionData;
import com.baidu.tieba.local.dataService.BroadcastService;
import com.baidu.tieba.local.dataService.SQLiteAccountService;
import com.baidu.tieba.local.dataService.SQLiteService;
import com.baidu.tieba.local.dataService.SharedPreferencesService;
import com.baidu.tieba.local.lib.AccountShareHelper;
import com.baidu.tieba.local.lib.ImageHelper;
import com.baidu.tieba.local.lib.LocalNotification;
import com.baidu.tieba.local.lib.LocalStatistic;
import com.baidu.tieba.local.lib.LocalViewSize;
import com.baidu.tieba.local.lib.UExceptionHandler;
import com.baidu.tieba.local.lib.expression.FaceProvider;
import com.baidu.tieba.local.lib.resourceLoader.LocalLoaderCreater;
import com.baidu.tieba.local.model.AccountModel;
import com.baidu.tieba.local.model.GroupStatusModel;
import com.baidu.tieba.local.model.webSocket.WebSocketModelActivity;
import com.baidu.tieba.local.service.LocalNineMessageService;
import com.baidu.tieba.local.service.LocalWebSocketService;
import com.baidu.tieba.tbadk.PvThread;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LocalApplication extends BdBaseApplication {

	// AppStatusEvent
	static public final int APP_TO_BACKGROUND = 1;
	static public final int APP_EVENT_LOGIN = 2;

	// SharedPreferences
	private final static String FROM_ID = "from_id";
	private final static String TDATABASECREATETIME = "tdatabasecreatetime";

	/**
	 * Set first thing in onCreate so getApp works for every initializer called after it; null
	 * before onCreate runs.
	 */
	private static LocalApplication sApp = null;
	/**
	 * Returned by getFrom and changed only by setFrom; InitFrom stores the channel in Config
	 * instead.
	 */
	private static String FROM = null;

	/**
	 * Client id for the current app version, loaded by readClientId during onCreate; null when
	 * none is stored or when it was stored under another version.
	 */
	private static String clientId = null;
	private static Intent mMainIntent = null;

	/**
	 * Number of currently resumed activities, kept by AddResumeNum and minusResumeNum and clamped
	 * at zero in the main process.
	 */
	protected int mResumeNum = 0;
	/**
	 * System.nanoTime of the first resume in the current foreground stretch; 0 means no stretch is
	 * being timed.
	 */
	private long mStartTime = 0;
	/**
	 * Starts true so the first resume seen by processResumeNum counts as a switch to foreground.
	 */
	private boolean mAppIsBackground = true;
	/**
	 * Flipped only by the quit_app and start_app broadcasts handled by LocalApplicationReceiver.
	 */
	private boolean mAppIsRunning = false;

	private String mImei = null;
	private String mCuid = null;
	private int mAppUid = 0;
	private VersionData mVersionData = null;
	private long mAppStartTime = 0;
	private long mAppSwitchToBackgroundTime = 0;

	private boolean mIsMotuOn = true;
	private boolean mGpuOpen = true;
	private boolean mMsgOpen = true;
	private boolean mToneOpen = true;
	private boolean mVibrateOpen = false;
	/**
	 * Cached result of isMainProcess; it picks the onCreate branch and gates all of
	 * processResumeNum.
	 */
	private boolean mIsMainProcess = false;
	private boolean mTabIntroShow = true;
	private boolean mChatIntroShow = true;
	private boolean mHasRecommendForum = false;
	private boolean mIsAutoSlidePanelOpen = false;

	/**
	 * Non-null only in the remote process, so addRemoteActivity and delRemoteActivity do nothing
	 * in the main process.
	 */
	private ArrayList<BdBaseActivity> mRemoteActivity = null;
	NotificationManager mNotificationManager = null;

	public static LocalApplication getApp() {
		return sApp;
	}

	/**
	 * Later steps depend on the order of earlier ones. Preferences and broadcasts are set up
	 * before anything reads them. InitVersion runs before readClientId, which compares against
	 * Config.getVersion, and before statistics init, which passes the version on. initSetting
	 * loads mMsgOpen before the main-process branch checks it.
	 */
	@Override
	public void onCreate() {
		// Start in background state with the switch time set to now, so
		// getAppSwitchToBackgroundTime has a value before any activity resumes.
		mAppStartTime = System.currentTimeMillis();
		mAppIsRunning = false;
		mAppIsBackground = true;
		mAppSwitchToBackgroundTime = System.currentTimeMillis();

		sApp = this;
		Config.degbugInit();
		super.onCreate();

		Config.initServerParam();

		BatSDK.setProductKey("1234-5678-999");
		BatSDK.setToastCrashText(
				""); // 此处可填写崩溃后信息提示弹出框内容，若设置为空或不设置，则无弹出框，直接跳转。
		BatSDK.switchFeedback(false);
		BatSDK.collectScreenshot(false);
		BatSDK.init(this);

		SharedPreferencesService.getInstance().init(this);
		BroadcastService.init(this);
		// initImei, InitVersion and InitFrom catch their own exceptions, so a missing IMEI,
		// package info or channel source does not abort start-up.
		initImei();
		InitVersion();
		InitFrom();
		clientId = readClientId(this);

		initCuid();

		initAccountManager();

		initBdResourceLoader();

		initLocation();

		initSetting();

		Config.initUserPhotoConfig(this);

		BdNetWorkCore.initNetWorkCore(this);

		BdFileHelper.setTmpDir("BaiduYouliao");

		LocalViewSize.getInstance().initial(this);
		BdListView.setPullRefreshRatio(2.0f);

		mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Installing the handler may throw SecurityException; it is logged and start-up continues
		// with the existing default handler.
		try {
			UExceptionHandler UEHandler = new UExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(UEHandler);
		} catch (SecurityException ex) {
			BdLog.e(getClass().getName(), "onCreate", ex.getMessage());
		}

		// Main process: restore the active account from the local database when one exists, start
		// the message and socket services, and size the image cache with ImageHelper's limit.
		mIsMainProcess = isMainProcess();
		if (mIsMainProcess) {
			if (SQLiteService.dbExist(this)) {
				SQLiteAccountService sql = new SQLiteAccountService();
				AccountModel.getInstance().setAccount(sql.getActiveAccountData());
			}
			if (mMsgOpen) {
				startLocalNineMessageService();
			}
			startLocalWebSocketService();

			LocalNotification.getInstance().init(this);
			TbImageMemoryCache.getInstance().initial(50, ImageHelper.getBigImageMaxUsedMemory());
			TbFaceManager.getInstance().initial(this, new FaceProvider());
			GroupStatusModel.getInstance().init();
			GroupStatusModel.getInstance().getAll();
		} else {
			// Remote process: no services are started. The image cache gets half of the maximum
			// heap, falling back to 3*1024*1024 bytes if that fails. Example: a 64 MB heap gives a
			// 32 MB limit.
			mRemoteActivity = new ArrayList<>();

			try {
				TbImageMemoryCache.getInstance().initial(50, (int)(Runtime.getRuntime().maxMemory() * 0.5));
			} catch (Exception ex2) {
				TbImageMemoryCache.getInstance().initial(50, 3*1024*1024);
			}
		}

		AccountShareHelper.getInstance().init(this);
		BdStatisticsManager.getInstance().init(this, Config.getVersion(), Config.getFrom(), getClientId(), "local", "local_android");

		// Registered in both processes; the receiver only flips mAppIsRunning.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.baidu.tieba.local.broadcast.quit_app");
		filter.addAction("com.baidu.tieba.local.broadcast.start_app");
		registerReceiver(new LocalApplicationReceiver(), filter);

		super.onCreate();
	}

	private void initAccountManager() {
		AccountModel.getInstance().setIsBaiduAccount(false);
	}

	public long getAppStartTime() {
		return mAppStartTime;
	}

	/**
	 * Reads every switch from preferences. The notify switch also starts or stops the message
	 * service at once, so the service state matches the stored value.
	 */
	private void initSetting() {
		mGpuOpen = SharedPreferencesService.getInstance().getGpuOpen();
		mMsgOpen = SharedPreferencesService.getInstance().getMsgNotifyOpen();

		if (mMsgOpen) {
			startLocalNineMessageService();
		} else {
			stopLocalNineMessageService();
		}
		mToneOpen = SharedPreferencesService.getInstance().getToneOpen();
		mVibrateOpen = SharedPreferencesService.getInstance().getVibrateOpen();
		mHasRecommendForum = SharedPreferencesService.getInstance().getHasRecommendForum();
		mIsAutoSlidePanelOpen = SharedPreferencesService.getInstance().isAutoSlidePanelOpen();
		mTabIntroShow = SharedPreferencesService.getInstance().getTabIntroOpen();
		mChatIntroShow = SharedPreferencesService.getInstance().getChatIntroOpen();
	}

	/**
	 * Like most setters here, this writes to preferences only when the value changes, so repeated
	 * calls cost nothing. setAutoSlidePanelOpen below always writes.
	 */
	public void setHasRecommendForum(boolean has) {
		if (mHasRecommendForum != has) {
			SharedPreferencesService.getInstance().setHasRecommendForum(has);
			mHasRecommendForum = has;
		}
	}

	public boolean hasRecommendForum() {
		return mHasRecommendForum;
	}

	public void setAutoSlidePanelOpen(boolean has) {
		SharedPreferencesService.getInstance().setAutoSlidePanelOpen(has);
		mIsAutoSlidePanelOpen = has;
	}

	public boolean isAutoSlidePanelOpen() {
		return mIsAutoSlidePanelOpen;
	}

	public void setGpuOpen(boolean open) {
		if (mGpuOpen != open) {
			SharedPreferencesService.getInstance().setGpuOpen(open);
			mGpuOpen = open;
		}
	}

	public boolean isGpuOpen() {
		return mGpuOpen;
	}

	/**
	 * Besides persisting the value, turning messages on starts the message service and turning
	 * them off stops it. An unchanged value does neither.
	 */
	public void setMsgOpen(boolean open) {
		if (mMsgOpen != open) {
			SharedPreferencesService.getInstance().setMsgNotifyOpen(open);
			mMsgOpen = open;
			if (open) {
				startLocalNineMessageService();
			} else {
				stopLocalNineMessageService();
			}
		}
	}

	public boolean isMsgOpen() {
		return mMsgOpen;
	}

	public void setToneOpen(boolean open) {
		if (mToneOpen != open) {
			SharedPreferencesService.getInstance().setToneOpen(open);
			mToneOpen = open;
		}
	}

	public boolean isToneOpen() {
		return mToneOpen;
	}

	public void setVibrateOpen(boolean open) {
		if (mVibrateOpen != open) {
			SharedPreferencesService.getInstance().setVibrateOpen(open);
			mVibrateOpen = open;
		}
	}

	public boolean isVibrateOpen() {
		return mVibrateOpen;
	}

	public boolean isTabIntroShow() {
		return mTabIntroShow;
	}

	public void setTabIntroShow(boolean show) {
		if (mTabIntroShow != show) {
			SharedPreferencesService.getInstance().setTabIntroOpen(show);
			mTabIntroShow = show;
		}
	}

	public boolean isChatIntroShow() {
		return mChatIntroShow;
	}

	public void setChatIntroShow(boolean show) {
		if (mChatIntroShow != show) {
			SharedPreferencesService.getInstance().setChatIntroOpen(show);
			mChatIntroShow = show;
		}
	}

	/**
	 * Asks for a location fix only when no latitude and longitude are saved yet, so later launches
	 * reuse the stored values.
	 */
	private void initLocation() {
		BdLocationMananger.getInstance()
				.initial(getApplicationContext(), "local", true);
		if (SharedPreferencesService.getInstance().getLastLatitudeAndLongitude() == null) {
			final long beforeLocationTime = System.currentTimeMillis();
			BdLocationMananger.getInstance().getAddress(true, new BdLocationMananger.LocationCallBack() {

				@Override
				public void OnLocationGeted(int errorCode, String errorString, Address location) {
					// On success, saves latitude, longitude and locality as strings and reports
					// the elapsed milliseconds to statistics. On failure, reports the elapsed time
					// with an error code instead.
					if (errorCode == 0 && location != null) {

						SharedPreferencesService.getInstance().setLastLatitudeAndLongitude(
								String.valueOf(location.getLatitude()),
								String.valueOf(location.getLongitude()),
								location.getLocality());

					   /* statistics module collect success data */
						long cost = System.currentTimeMillis() - beforeLocationTime;
						LocalStatistic.net("location", 0, 0, cost, 0, 0, 0, 0, 0);
						BdLog.i("LocalApplication location consuming time duration:::" + String.valueOf(cost));
					}else {
						/* statistics module collect fuction call fail data*/
						LocalStatistic.net("location", 0, 0, System.currentTimeMillis() - beforeLocationTime, 0, 0, 0, 0, -85L);
					}
				}
			});
		}
	}

	/**
	 * Takes the web socket model offline after the base class terminates.
	 */
	@Override
	public void onTerminate() {
		super.onTerminate();
		WebSocketModelActivity.offline();
	}

	/**
	 * 获取BdResourceLoader的实例，并且初始化
	 */
	private void initBdResourceLoader() {
		BdResourceLoader.getInstance().setBdLoaderFactory(LocalLoaderCreater.getInstance());
	}

	/**
	 * Returns false only when the process whose pid matches ours has the ':remote' name (case
	 * ignored). A missing ActivityManager, a null process list, no matching pid or a null name all
	 * count as the main process.
	 */
	private boolean isMainProcess() {
		boolean ret = true;
		ActivityManager am = ((ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE));
		if (am == null) {
			ret = true;
		} else {
			List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
			int pid = android.os.Process.myPid();
			if (null != list) {
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).pid == pid) {
						String name = list.get(i).processName;
						// The do/while(false) is a breakable block; either way the outer loop
						// stops at the matching pid.
						do {
							if (name == null) {
								break;
							}
							if (name.equalsIgnoreCase("com.baidu.tieba.local:remote")) {
								ret = false;
								break;
							}
						} while (false);
						break;
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Called as activities resume, with minusResumeNum called as they pause; both funnel into
	 * processResumeNum.
	 */
	public void AddResumeNum() {
		++mResumeNum;
		processResumeNum();
	}

	public void minusResumeNum() {
		--mResumeNum;
		processResumeNum();
	}

	/**
	 * Only the main process tracks foreground state. Every change cancels any pending background
	 * message, and when the count reaches 0 a new one is posted 10 seconds later. Example: counts
	 * 1, 0, 1 within 3 seconds post and then cancel the message, and mStartTime keeps its first
	 * value.
	 */
	private void processResumeNum() {
		if (mIsMainProcess) {
			if (mResumeNum < 0) {
				mResumeNum = 0;
			}

			// Start timing on the first resume of a stretch; later resumes leave the start time
			// alone until the handler resets it.
			if (mStartTime == 0 && mResumeNum > 0) {
				mStartTime = System.nanoTime();
			}

			BdLog.i(getClass().getName(), "mResumeNum = ", String.valueOf(mResumeNum));
			handler.removeMessages(APP_TO_BACKGROUND); // 重置延时定时器,
			// 如果10秒内启动了activity,
			// 视为没退出app
			if (mResumeNum == 0 && mStartTime > 0) {
				handler.sendMessageDelayed(handler.obtainMessage(APP_TO_BACKGROUND),
						10 * 1000);
			}

			// Only the 0-to-1 transition while marked background switches to foreground and clears
			// the pending notification.
			if (mAppIsBackground && mResumeNum == 1) {
				mAppIsBackground = false;
				BroadcastService.switchToForeground();
				LocalNotification.getInstance().cancelNotification();
			}
		}
	}

	public boolean getIsMotuOn() {
		return mIsMotuOn;
	}

	/**
	 * Created with the looper of the thread that constructs the application, so messages are
	 * handled on that thread.
	 */
	public Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {

			switch (msg.what) {
				case APP_TO_BACKGROUND:
					// Whole seconds of use, minus the 10-second delay that preceded this message.
					// Example: first resume at 0 s, last pause at 70 s, message at 80 s gives
					// (80000 - 10000) / 1000 = 70 seconds reported; nothing is sent for 0 or less.
					long time = ((System.nanoTime() - mStartTime) / 1000000L
							- 10000L) / 1000L;
					if (time > 0) {
						PvThread pv = new PvThread("duration", String.valueOf(time));
						pv.start();
					}

					// Timing restarts on the next resume. Background is entered only if no
					// activity resumed in the meantime.
					mStartTime = 0;
					if (mResumeNum == 0) {
						mAppIsBackground = true;
						mAppSwitchToBackgroundTime = System.currentTimeMillis();
						BroadcastService.switchToBackground();
					}
					break;
				case APP_EVENT_LOGIN:
					// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
					// application context rather than from an activity.
					Intent i = new Intent(LocalApplication.getApp(), LoginActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					LocalApplication.getApp().startActivity(i);
					break;
			}
			return false;
		}
	});

	/**
	 * Any exception from getDeviceId is swallowed, leaving mImei null.
	 */
	private void initImei() {
		TelephonyManager mTelephonyMgr = null;
		mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if (mTelephonyMgr != null) {
			try {
				mImei = mTelephonyMgr.getDeviceId();
			} catch (Exception ex) {
			}
		}
	}

	public String getImei() {
		return mImei;
	}

	/**
	 * The version becomes "" when the name is null or the lookup throws, so readClientId compares
	 * against "" rather than null. mAppUid stays 0 if the lookup fails.
	 */
	private void InitVersion() {
		PackageInfo pinfo;
		try {
			pinfo = this.getPackageManager().getPackageInfo("com.baidu.tieba.local",
					16385);

			Config.setVersion(pinfo.versionName);

			mAppUid = pinfo.applicationInfo.uid;
			if (Config.getVersion() == null) {
				Config.setVersion("");
			}
		} catch (Exception ex) {
			BdLog.e(getClass().getName(), "InitVersion", ex.getMessage());
			Config.setVersion("");
		}
	}

	public int getAppUid() {
		return mAppUid;
	}

	public static String getFrom() {
		return FROM;
	}

	public static void setFrom(String from) {
		FROM = from;
	}

	public VersionData getVersionData() {
		return mVersionData;
	}

	public void setVersionData(VersionData versionData) {
		this.mVersionData = versionData;
	}

	/**
	 * Stores the current time in milliseconds; getTDatabaseCreateTime returns 0 until this has
	 * been called.
	 */
	public void resetTDatabaseCreateTime() {
		SharedPreferences preference = this.getSharedPreferences("settings", 0);
		SharedPreferences.Editor editor = preference.edit();
		editor.putLong(TDATABASECREATETIME, (new Date()).getTime());
		editor.commit();
	}

	public long getTDatabaseCreateTime() {
		SharedPreferences preference = this.getSharedPreferences("settings", 0);
		long time = preference.getLong(TDATABASECREATETIME, 0);
		BdLog.i("LocalApplication", "getTDatabaseCreateTime", BdStringHelper.getTimeString(time));
		return time;
	}

	/**
	 * Channel sources in priority order: the saved preference, then the from.dat file, then the
	 * first line of the "channel" asset read as GBK. A value found in the file is copied to
	 * preferences, and one from the asset is copied to both, so later launches stop at the first
	 * source. Any exception is logged and leaves Config's channel unchanged.
	 */
	private void InitFrom() {

		BufferedReader reader = null;
		try {
			String from = getFromByShare();
			if (from != null) {
				Config.setFrom(from);
			} else {
				from = getFromByFile();
				if (from != null && from.length() > 0) {
					Config.setFrom(from);
					saveFromToShare(from);
				} else {
					InputStream is = null;

					is = this.getResources().getAssets().open("channel");
					reader = new BufferedReader(new InputStreamReader(is, "gbk"));
					// Breakable block: an empty or missing first line stores nothing.
					do {
						from = reader.readLine();
						if (from == null || from.length() <= 0) {
							break;
						}
						Config.setFrom(from);
						saveFromToShare(from);
						saveFromToFile(from);
					} while (false);
				}
			}

		} catch (Exception ex) {
			BdLog.e(getClass().getName(), "InitFrom", ex.getMessage());
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		BdLog.i(getClass().getName(), "InitFrom", "from = " + Config.getFrom());
	}

	/**
	 * Null when no channel was saved; saveFromToShare never saves an empty one.
	 */
	private String getFromByShare() {
		SharedPreferences preference = this.getSharedPreferences("settings", 0);
		String from = preference.getString(FROM_ID, null);
		return from;
	}

	private void saveFromToShare(String from) {
		if (from != null && from.length() > 0) {
			SharedPreferences preference = this.getSharedPreferences("settings", 0);
			SharedPreferences.Editor editor = preference.edit();
			editor.putString(FROM_ID, from);
			editor.commit();
		}
	}

	/**
	 * Returns the file's first line, or null if BdFileHelper gives no file or reading fails.
	 */
	private String getFromByFile() {
		String from = null;
		BufferedReader reader = null;
		try {
			do {
				File file = BdFileHelper.getFile("from.dat");
				if (file == null) {
					break;
				}
				reader = new BufferedReader(new FileReader(file));
				from = reader.readLine();
			} while (false);
		} catch (Exception ex) {
			BdLog.e(getClass().getName(), "getFromByFile", ex.getMessage());
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception ex) {
					BdLog.e(getClass().getName(), "getFromByFile", ex.getMessage());
				}
			}
		}
		return from;
	}

	/**
	 * Null or empty channels are skipped; the file is created through BdFileHelper and failures
	 * are only logged.
	 */
	private void saveFromToFile(String from) {
		if (from != null && from.length() > 0) {
			FileWriter write = null;
			try {
				do {
					File file = BdFileHelper.createFile("from.dat");
					if (file == null) {
						break;
					}
					write = new FileWriter(file);
					write.append(from);
					write.flush();
				} while (false);
			} catch (Exception ex) {
				BdLog.e(getClass().getName(), "saveFromToFile", ex.getMessage());
			} finally {
				if (write != null) {
					try {
						write.close();
					} catch (Exception ex) {
						BdLog.e(getClass().getName(), "saveFromToFile", ex.getMessage());
					}
				}
			}
		}
	}

	/**
	 * Marks the app as running or quit from the two registered actions; any other action is
	 * ignored.
	 */
	private class LocalApplicationReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.baidu.tieba.local.broadcast.quit_app")) {
				mAppIsRunning = false;
			} else if (action.equals("com.baidu.tieba.local.broadcast.start_app")) {
				mAppIsRunning = true;
			}
		}

	}

	/**
	 * The stored value has the form version, tab, id. The id is returned only if that version
	 * equals Config.getVersion; otherwise the stored value is removed and null returned. Example:
	 * "2.1\tabc" with version "2.1" gives "abc"; with version "2.2", or with no tab at all, the
	 * entry is removed.
	 */
	public static String readClientId(Context context) {
		String id = SharedPreferencesService.getInstance().getClientId();
		if (id != null) {
			int index = id.indexOf('\t');
			String version = null;
			if (index != -1) {
				version = id.substring(0, index);
				if (Config.getVersion().equals(version)) {
					id = id.substring(index + 1);
				} else {
					SharedPreferencesService.getInstance().removeClientId();
					id = null;
				}
			} else {
				SharedPreferencesService.getInstance().removeClientId();
				id = null;
			}
		}
		BdLog.i("LocalApplication", "readClientId", id);
		return id;
	}

	public void startLocalNineMessageService() {
		Intent service = new Intent(this, LocalNineMessageService.class);
		startService(service);
	}

	public void stopLocalNineMessageService() {
		Intent service = new Intent(this, LocalNineMessageService.class);
		stopService(service);
	}

	public void startLocalWebSocketService() {
		Intent service = new Intent(this, LocalWebSocketService.class);
		startService(service);
	}

	public void stopLocalWebSocketService() {
		Intent service = new Intent(this, LocalWebSocketService.class);
		stopService(service);
	}

	public static String getClientId() {
		return clientId;
	}

	public static void setClientId(String id) {
		clientId = id;
	}

	/**
	 * Uses the saved CUID when it is present and non-empty, otherwise computes and saves it. A
	 * failure is swallowed, leaving whatever was read from preferences.
	 */
	private void initCuid() {
		mCuid = SharedPreferencesService.getInstance().getCuid();
		if (mCuid == null || mCuid.length() <= 0) {
			try {
				mCuid = CommonParam.getCUID(this);
				SharedPreferencesService.getInstance().saveCuid(mCuid);
			} catch (Exception ex) {
			}
		}
	}

	public String getCuid() {
		return mCuid;
	}

	/**
	 * Releases resources of every activity already in the list before adding the new one. A
	 * failure on one activity is logged and does not stop the loop, and a null activity is not
	 * added.
	 */
	public void addRemoteActivity(BdBaseActivity activity) {
		if (mRemoteActivity != null) {
			int size = mRemoteActivity.size();
			for (int i = 0; i < size; ++i) {
				try {
					mRemoteActivity.get(i).releaseResouce();
				} catch (Exception ex) {
					BdLog.e(getClass().getName(), "addRemoteActivity", ex.getMessage());
				}
			}

			if (activity != null) {
				mRemoteActivity.add(activity);
			}
		}
	}

	public void delRemoteActivity(BdBaseActivity activity) {
		if (mRemoteActivity != null) {
			mRemoteActivity.remove(activity);
		}
	}

	public static void setMainIntent(Intent dstIntent) {
		mMainIntent = dstIntent;
	}

	public static Intent getMainIntent() {
		return mMainIntent;
	}

	/**
	 * Set by refreshNewVersion and read through checkNeedShowNewVersionFlag.
	 */
	private boolean mNeedShowNewVersion = false;

	public boolean checkNeedShowNewVersionFlag() {
		return mNeedShowNewVersion;
	}

	/**
	 * Broadcasts the newversion action so listeners can re-read the flag just set.
	 */
	public void refreshNewVersion(boolean isNew) {
		mNeedShowNewVersion = isNew;
		Intent intent = new Intent("com.baidu.tieba.broadcast.newversion");
		sendBroadcast(intent);
	}

	/**
	 * True only when version data has been set and it reports has_new_ver equal to 1.
	 */
	public static boolean checkHasNewVersion() {
		return ( getApp().getVersionData() != null && getApp().getVersionData().getHas_new_ver() == 1);
	}

	/**
	 * Shows the prompt only when the flag is set and more than 86,400,000 ms (24 hours) have
	 * passed since the stored update-notify time.
	 */
	public static boolean checkNeedShowNewVersion() {
		boolean show = false;
		if (getApp().checkNeedShowNewVersionFlag()) {
			Long old_time = SharedPreferencesService.getInstance().getUpdateNotifyTime();
			Long new_time = (new Date()).getTime();
			if ((new_time - old_time) > 86400000) {
				show = true;
			}
		}
		return show;

	}

	/**
	 * True when the app has been used more than 50 times and the create time is over 30 days old
	 * (86400000L * 30 ms). A create time of 0, never reset, always passes the age test, so only
	 * the use count matters then.
	 */
	public boolean isInvalidTDatabase() {
		Date date = new Date();
		return (SharedPreferencesService.getInstance().getAPPUseTimes() > 50 && date.getTime() - getTDatabaseCreateTime() > 86400000L * 30);
	}

	public boolean getAppIsRunning() {
		return mAppIsRunning;
	}

	public boolean getAppIsBackground() {
		return mAppIsBackground;
	}

	public long getAppSwitchToBackgroundTime() {
		return mAppSwitchToBackgroundTime;
	}

	private String mCurrentMsgGid = null;
	public void setCurrentMsgGid(String id) {
		mCurrentMsgGid = id;
	}

	public String getCurrentMsgGid() {
		return mCurrentMsgGid;
	}
}
