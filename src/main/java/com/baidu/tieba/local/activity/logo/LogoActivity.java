/*
 * Runs the launch splash screen and then opens GroupTabActivity. onCreate shows the logo through a
 * 500 ms animation and starts a background thread that counts the app use, may delete the SD
 * database, and empties the cache directory. Whichever of the animation end or the thread's
 * handler message arrives second calls startApp. A 5-second enterRunnable posted in onResume acts
 * as a fallback. The static isFirst flag, cleared by gotoMainTab, makes the activity finish when
 * it is resumed after the main tab opened, and blocks the back key until then.
 */
package com.baidu.tieba.local.activity.logo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.baidu.adp.lib.util.BdLog;
import com.baidu.tieba.local.LocalApplication;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.activity.LocalBaseActivity;
import com.baidu.tieba.local.activity.groupTab.GroupTabActivity;
import com.baidu.tieba.local.dataService.SQLiteAccountService;
import com.baidu.tieba.local.dataService.SQLiteService;
import com.baidu.tieba.local.dataService.SharedPreferencesService;
import com.baidu.tieba.local.lib.AccountShareHelper;
import com.baidu.tieba.local.model.AccountModel;
import com.baidu.tieba.local.model.webSocket.WebSocketModelActivity;

import java.io.File;

public class LogoActivity extends LocalBaseActivity {

	public static final String EXTRAINTENT = "extra_intent";
	/**
	 * Static, so it is shared by every instance and by startActivityFromSpecial.
	 */
	private static boolean isFirst = true;
	public static long gotoMainTabTime = 0; // 进入tab主页的时间
	private boolean mHaveFinishiAnim = false;
	private boolean mHaveInitData = false;

	public static void setIsFirst(boolean value) {
		isFirst = value;
	}

	/**
	 * Non-activity contexts need FLAG_ACTIVITY_NEW_TASK to start an activity. Any given intent is
	 * carried in EXTRAINTENT for dealIntent to pass on.
	 */
	public static void startActivityFromSpecial(Context context, Intent mainIntent) {
		isFirst = true;
		Intent intent = new Intent(context, LogoActivity.class);
		if (!(context instanceof Activity)) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		if (mainIntent != null) {
			intent.putExtra(EXTRAINTENT, mainIntent);
		}
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setAction(Intent.ACTION_MAIN);
		context.startActivity(intent);
	}

	private ImageView mImage = null;
	private Bitmap mBitmap = null;
	private AlphaAnimation mAnim = null;
	private boolean mIsFirstUse = false;
	private String mStartForumName = null; // 启动的时候输入的贴吧名称

	/**
	 * Built on the main thread when the activity is constructed, so messages from the worker
	 * thread are handled on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			mHaveInitData = true;
			// Only proceeds once the animation has also ended; otherwise onAnimationEnd calls
			// startApp after seeing mHaveInitData.
			if (mHaveFinishiAnim) {
				File dbFile = getDatabasePath("tieba_ram_local");
				// When no local database file exists, the active account is loaded and the web
				// socket is brought online before entering the app.
				if (!dbFile.exists()) {
					SQLiteAccountService sql = new SQLiteAccountService();
					AccountModel.getInstance().setAccount(sql.getActiveAccountData());
					WebSocketModelActivity.online();
				}
				startApp();
			}
			super.handleMessage(msg);
		};
	};

	private Runnable animRunnable = new Runnable() {

		@Override
		public void run() {
		    
			mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo, null);
			mImage.setImageBitmap(mBitmap);
			mImage.startAnimation(mAnim);
		}
	};

	private Runnable enterRunnable = new Runnable() {

		@Override
		public void run() {
			releaseResource();
			startApp();
		}
	};

	/**
	 * Reads the optional forum name, which gotoMainTab uses to open that group, and stores the
	 * nested intent on the application.
	 */
	private void dealIntent(Intent intent) {
		if (intent != null) {
			mStartForumName = intent.getStringExtra("fname");
			LocalApplication.setMainIntent(((Intent) intent.getParcelableExtra(EXTRAINTENT)));
		}
	}

	public void onNewIntent(Intent newIntent) {
		super.onNewIntent(newIntent);
		dealIntent(newIntent);
		isFirst = true;
		startApp();
	}

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		dealIntent(getIntent());

		BdLog.i(getClass().getName(), "onCreate", null);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.logo_logo_activity);

		mImage = (ImageView) findViewById(R.id.img_logo);

		// The flag is restored across recreation and otherwise reset to true.
		if (savedInstanceState != null) {
			isFirst = savedInstanceState.getBoolean("is_first", true);
		} else {
			isFirst = true;
		}

		AccountShareHelper.getInstance().setAutoLogin(true);

		// Alpha stays at 1, so the animation changes nothing visible and serves as a 500 ms timer
		// for the logo.
		mAnim = new AlphaAnimation(1f, 1f);
		mAnim.setDuration(500);
		mAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mHaveFinishiAnim = true;
				if (mHaveInitData) {
					startApp();
				}
			}
		});
		mHandler.post(animRunnable);

		new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					// Any exception in this block is swallowed, so the handler message is still
					// sent and startup continues.
					LocalApplication app = (LocalApplication) getApplication();
					SharedPreferencesService.getInstance().setAPPUseTimes(SharedPreferencesService.getInstance().getAPPUseTimes() + 1);
					// When the application reports an invalid database, the SD database is deleted
					// and the use counter is reset to 0.
					if (app.isInvalidTDatabase()) {
						SQLiteService.deletSdDatebase();
						SharedPreferencesService.getInstance().setAPPUseTimes(0);
					}
					deleteAllfile(getCacheDir());
				} catch (Exception ex) {
				}
				mHandler.sendMessage(mHandler.obtainMessage());
			}

		}.start();

		startErrorUploadService();
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("is_first", isFirst);
	}

	private void startErrorUploadService() {
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While isFirst is true, back is consumed so the splash cannot be dismissed.
		if (keyCode == KeyEvent.KEYCODE_BACK && isFirst) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mHandler.removeCallbacks(enterRunnable);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// isFirst is false only after gotoMainTab ran, so returning here closes the splash instead
		// of showing it again.
		if (!isFirst) {
			isFirst = true;
			finish();
		} else {
			mHandler.removeCallbacks(enterRunnable);
			// Any earlier fallback is removed before a new one is posted, so only one is ever
			// pending.
			mHandler.postDelayed(enterRunnable, 5000);
		}
	}

	/**
	 * Recursively deletes plain files. Directories are emptied but left in place, and failures are
	 * logged rather than thrown.
	 */
	private void deleteAllfile(File file) {
		if (file != null) {
			try {
				if (file.isDirectory()) {
					File[] list = file.listFiles();
					if (list != null) {
						for (int i = 0; i < list.length; i++) {
							if (list[i].isDirectory()) {
								deleteAllfile(list[i]);
							} else {
								if (!list[i].delete()) {
									BdLog.e(this.getClass().getName(), "deleteAllfile", "list[i].delete error");
								}
							}
						}
					}
				} else {
					if (!file.delete()) {
						BdLog.e(this.getClass().getName(), "deleteAllfile", "file.delete error");
					}
				}
			} catch (Exception ex) {
				BdLog.e(this.getClass().getName(), "deleteAllfile", ex.getMessage());
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		releaseResource();
		isFirst = true;
	}

	@Override
	protected void onStop() {

		super.onStop();

		releaseResource();

		mHandler.removeCallbacks(enterRunnable);

	}

	private void startApp() {
		// Cancels the fallback so the app is not entered twice through this path.
		mHandler.removeCallbacks(enterRunnable);

		AccountShareHelper.getInstance().prepare();
		mIsFirstUse = SharedPreferencesService.getInstance().getIsFirstUse();
		// The stored value is overwritten with false, so the branch below always calls
		// gotoMainTab.
		mIsFirstUse = false;
		if (!mIsFirstUse) {
			gotoMainTab(null);
		} 

	}

	private void gotoMainTab(String goto_type) {
		isFirst = false;
		gotoMainTabTime = System.currentTimeMillis();
		mIsFirstUse = SharedPreferencesService.getInstance().getIsFirstUse();

		String goTo = SharedPreferencesService.getInstance().getSelectedMainTab();
		BdLog.i("----start forum name : " + mStartForumName);
		
		// A forum name from the launch intent takes priority, then the saved main tab, then the
		// local group tab.
		if (mStartForumName != null && mStartForumName.length() > 0) {
			GroupTabActivity.startActivity(this, "goto_local_group",mStartForumName);
		} else {
			if (goTo != null && goTo.length() > 0) {
				GroupTabActivity.startActivity(this, goTo);
			} else {
				GroupTabActivity.startActivity(this, "goto_local_group");
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for this request code marks the app as used and opens the main tab.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1600001:
				SharedPreferencesService.getInstance().setUsed();
				gotoMainTab(null);
				break;
			default:
				break;
			}
		} 
	}

	private void releaseResource() {
		mImage.setImageBitmap(null);
		// The bitmap is recycled only once and is cleared afterwards, so repeated calls from
		// onStop, onDestroy and enterRunnable do nothing further.
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
			mBitmap = null;
		}
	}

}
