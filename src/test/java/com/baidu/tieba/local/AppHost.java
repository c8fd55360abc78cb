/*
 * Hosts the app under Robolectric for end-to-end tests. The constructor picks ports, starts
 * StubServer, routes HTTP to it, points Config at it, mounts storage, fixes the GPS location and
 * registers a media provider. Tests then call launch or open, and step or runUntil. These idle the
 * main looper and turn the services and activities the app asked to start into controllers, while
 * settle keeps their lifecycle order. The activities and services lists hold those controllers
 * oldest first. stop finishes everything, then resetStatics ends background work, deletes files,
 * drops database handles and resets static fields.
 */
package com.baidu.tieba.local;

import static org.robolectric.Shadows.shadowOf;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.baidu.tieba.local.activity.logo.LogoActivity;
import com.baidu.tieba.local.config.Config;

import server.StubServer;

/**
 * Robolectric is the app's host: starts the server stand-in, points the booted app at it, opens
 * LogoActivity as the launcher would, creates the services and activities the app starts as
 * Android would, and saves a picture of the screen.
 */
public class AppHost {
	/** 设备所在的位置（服务端种子数据里的北京大学附近） */
	public static final double LAT = 39.9929, LNG = 116.3052;
	/** 定位服务给出的该处城市 */
	public static final String CITY = "北京市";

	/**
	 * The same Application the app's own code sees through RuntimeEnvironment.
	 */
	public final Application app = RuntimeEnvironment.getApplication();
	public final StubServer server;
	/**
	 * Controllers in start order; entries stay after destruction, so current and open skip
	 * finishing ones.
	 */
	public final List<ActivityController<? extends Activity>> activities = new ArrayList<ActivityController<? extends Activity>>();
	/**
	 * Service controllers in start order; the list's size gives each new one its startId.
	 */
	public final List<ServiceController<? extends Service>> services = new ArrayList<ServiceController<? extends Service>>();
	/** Started activity intents for other apps (no component: camera, album, installer), in order. */
	public final List<Intent> others = new ArrayList<Intent>();

	/**
	 * 0 means no HTTP port has been chosen yet in this JVM.
	 */
	private static int sHttp = 0;

	public AppHost() throws Exception {
		// 8103/8800 as the code names them; another port when a parallel run holds one. The HTTP port
		// is kept for the whole JVM since app classes capture its address once (static final URLs).
		if (sHttp == 0) {
			sHttp = port(8103);
		}
		// The WebSocket port, unlike the HTTP one, is chosen afresh for every host.
		int http = sHttp, ws = port(8800);
		// Each test is a fresh install: the app keeps its databases open in statics, which would
		// carry the last test's data (current forum, caches) into this one.
		dropDatabases();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(http));
		server = new StubServer(http, ws).start();
		// Code that reads Config's server addresses goes to this server's HTTP and WebSocket
		// ports.
		Config.setServer("http://127.0.0.1:" + http);
		Config.setCServer("127.0.0.1:" + ws);
		// With storage reported as mounted, code that checks the SD card state finds it available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(LAT);
		location.setLongitude(LNG);
		location.setTime(System.currentTimeMillis());
		// A fresh Location has no extras Bundle, so one is set before the city and district are
		// put in.
		location.setExtras(new Bundle());
		location.getExtras().putString("city", CITY);
		location.getExtras().putString("district", "海淀区");
		LocationManager manager = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
		// Enabling GPS first, then simulating, makes this fix GPS's last known location and hands
		// it to any listeners.
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(manager).simulateLocation(location);
		// Registers MediaScanner under MediaStore's authority, so content resolver calls on that
		// authority land in it.
		Robolectric.buildContentProvider(MediaScanner.class).create(MediaStore.AUTHORITY);
	}

	/** The phone's media provider as far as a camera intent with a file output needs it: a scan answers the file's address. */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new java.io.File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			// The other operations do nothing: no rows, no type, no insert, and zero rows changed.
			return null;
		}

		@Override
		public String getType(Uri u) {
			return null;
		}

		@Override
		public Uri insert(Uri u, ContentValues v) {
			return null;
		}

		@Override
		public int delete(Uri u, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri u, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	private static int port(int wanted) throws java.io.IOException {
		// Binding the wanted port on loopback and closing it at once tests whether the port is
		// free; if it is, wanted comes back, e.g. 8103.
		try (java.net.ServerSocket socket = new java.net.ServerSocket(wanted, 1, java.net.InetAddress.getLoopbackAddress())) {
			return wanted;
		} catch (java.io.IOException busy) {
			// When it is busy, binding port 0 makes the OS choose a free port, whose number is
			// returned once the socket closes.
			try (java.net.ServerSocket socket = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
				return socket.getLocalPort();
			}
		}
	}

	/** Opens LogoActivity as the launcher does. */
	public Activity launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, LogoActivity.class);
		return open(intent);
	}

	/**
	 * Opens the activity over the one shown, as Android does: the one beneath is paused, then stopped;
	 * a singleTask activity still there is brought back instead, the screens above it finish and it
	 * gets the intent (onNewIntent).
	 */
	public Activity open(Intent intent) {
		try {
			// The intent must name a component whose class is an Activity; otherwise the call ends
			// in an exception, wrapped as IllegalStateException for a missing class.
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			ActivityController<? extends Activity> top = null, controller = null;
			// The last resumed controller is the top; there is none when nothing is resumed yet,
			// e.g. on launch.
			for (ActivityController<? extends Activity> c : activities) {
				top = resumed(c) ? c : top;
			}
			if (top != null) {
				// Pausing the old top before the new activity starts follows Android's order.
				top.pause();
			}
			// Only non-standard launch modes reuse an instance; a standard activity always gets a
			// new one.
			if (app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode != android.content.pm.ActivityInfo.LAUNCH_MULTIPLE) {
				for (ActivityController<? extends Activity> c : activities) {
					// Keeps the newest instance of cls that is not finishing, if there is one.
					controller = cls.isInstance(c.get()) && !c.get().isFinishing() ? c : controller;
				}
			}
			if (controller != null) {
				// Example: with stack A, B, C and B reused, C is finished here, B gets the intent
				// and resumes, and settle then stops and destroys C.
				for (ActivityController<? extends Activity> above : activities.subList(activities.indexOf(controller) + 1, activities.size())) {
					if (!above.get().isFinishing()) {
						above.get().finish();
					}
				}
				controller.newIntent(intent).resume();
			} else {
				// setup runs create, start and resume and makes the window visible; the new
				// controller goes last, so it becomes the top.
				controller = Robolectric.buildActivity(cls, intent).setup();
				activities.add(controller);
			}
			// The old top is stopped here only when it is live and not the one reused; a finishing
			// top is stopped and destroyed by settle instead.
			if (top != null && top != controller && !top.get().isFinishing()) {
				top.stop();
			}
			// settle handles anything that finished during these steps, such as the activities
			// closed above.
			settle();
			return controller.get();
		} catch (ClassNotFoundException | android.content.pm.PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Activities that finished are paused, the newest one left is resumed, and they are stopped and destroyed. */
	private void settle() {
		// Collects the activities that finished but are not yet destroyed, pausing any that are
		// still resumed.
		List<ActivityController<? extends Activity>> gone = new ArrayList<ActivityController<? extends Activity>>();
		for (ActivityController<? extends Activity> c : activities) {
			if (c.get().isFinishing() && !c.get().isDestroyed()) {
				gone.add(c);
				if (resumed(c)) {
					c.pause();
				}
			}
		}
		// Only when something went is the newest live activity resumed, and this happens before
		// the finishing ones stop, so the screen below comes back first.
		for (int i = activities.size() - 1; i >= 0 && !gone.isEmpty(); i--) {
			if (!activities.get(i).get().isFinishing()) {
				if (!resumed(activities.get(i))) {
					activities.get(i).resume();
				}
				break;
			}
		}
		for (ActivityController<? extends Activity> c : gone) {
			// mStopped is Activity's own flag, read by reflection, so an activity that open
			// already stopped is not stopped twice.
			if (!(Boolean) ReflectionHelpers.getField(c.get(), "mStopped")) {
				c.stop();
			}
			c.destroy();
		}
	}

	private static boolean resumed(ActivityController<? extends Activity> c) {
		// Reads Activity's private mResumed flag by reflection.
		return ReflectionHelpers.getField(c.get(), "mResumed");
	}

	/** The newest activity that is not finishing. */
	public Activity current() {
		// Scans from the newest entry down; returns null when every activity is finishing or
		// destroyed.
		for (int i = activities.size() - 1; i >= 0; i--) {
			Activity a = activities.get(i).get();
			if (!a.isFinishing() && !a.isDestroyed()) {
				return a;
			}
		}
		return null;
	}

	/** Runs the main looper for a step, creating the services and activities the app started. */
	public void step() {
		// Runs the main looper for 50 ms of its clock, so the tasks due in that span run.
		ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
		Intent intent;
		// Each started-service intent becomes a created controller whose onStartCommand gets flags
		// 0 and a startId one past the count so far, 1 for the first; every start builds a new
		// controller.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			try {
				Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
				ServiceController<? extends Service> controller = Robolectric.buildService(cls, intent).create().startCommand(0, services.size() + 1);
				services.add(controller);
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
		while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
			// An intent with a component is opened in this app; an implicit one is only recorded
			// in others.
			if (intent.getComponent() != null) {
				open(intent);
			} else {
				others.add(intent);
			}
		}
		// Settles the activities that finished while the looper ran.
		settle();
	}

	/** Steps until an activity of cls shows, for at most ms of real time. */
	public <T extends Activity> T runUntil(Class<T> cls, long ms) throws InterruptedException {
		// Bounded by real time, not looper time: returns as soon as current is an instance of cls,
		// otherwise throws an AssertionError naming what is shown.
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			step();
			if (cls.isInstance(current())) {
				return cls.cast(current());
			}
			// The sleep gives background threads time between steps.
			Thread.sleep(20);
		}
		throw new AssertionError("no " + cls.getSimpleName() + " within " + ms + " ms, showing " + current());
	}

	/** Steps until the condition holds, for at most ms of real time. */
	public boolean runUntil(java.util.concurrent.Callable<Boolean> done, long ms) throws Exception {
		// Unlike the class-based variant, a timeout returns false, so callers assert on the
		// result.
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			step();
			if (done.call()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	/** Draws the activity's window into a PNG. */
	public void shot(Activity activity, String file) throws Exception {
		View v = activity.getWindow().getDecorView();
		// Measures and lays out the decor view at exactly 480 by 800 px, then draws it into a
		// bitmap of the same size.
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 800);
		Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, and 100 is the quality argument, which PNG ignores.
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/**
	 * The app ends as its process does: its screens close (paused, stopped, destroyed), then its
	 * services, and the server stops; then resetStatics.
	 */
	public void stop() {
		// The updater's thread is read before resetStatics nulls MsgUpdater.instance, so it can
		// still be joined there.
		com.baidu.tieba.local.msg.MsgUpdater updater = ReflectionHelpers.getStaticField(com.baidu.tieba.local.msg.MsgUpdater.class, "instance");
		Thread loop = updater == null ? null : ReflectionHelpers.<Thread>getField(updater, "loopThread");
		// Finishing all activities and then settling pauses, stops and destroys each one; nothing
		// is left to resume.
		for (ActivityController<? extends Activity> c : activities) {
			if (!c.get().isFinishing()) {
				c.get().finish();
			}
		}
		settle();
		for (ServiceController<? extends Service> s : services) {
			try {
				// destroy may throw for a service the app already stopped; that is ignored so the
				// remaining services still end.
				s.destroy();
			} catch (RuntimeException e) {
				// already stopped by the app
			}
		}
		// The server stops before the reset, and the static fields are cleared after it.
		server.stop();
		resetStatics(loop);
	}

	/**
	 * Each test is a fresh install. The app keeps its state in static fields (singletons with their
	 * caches, connections and listeners, database handles, flags), which outlive a test in the JVM,
	 * and Robolectric keeps the SD card. What still works in the background ends as with the app's
	 * process: the message updater's thread (loop, when it runs), the chat connection, the location
	 * requests, and the app's tasks (at most 5 s; a later one would open the old files again). Then
	 * the SD card is emptied and the static fields are set back to their values in a new process.
	 * Tests that use the app's classes without the host call it when they end.
	 */
	public static void resetStatics(Thread loop) {
		// Background work ends first, in this order: MsgCenter is closed and its thread quit,
		// WebSocketClient is closed and location updates are destroyed, each only when its
		// singleton exists.
		com.baidu.tieba.local.msg.MsgCenter center = ReflectionHelpers.getStaticField(com.baidu.tieba.local.msg.MsgCenter.class, "instance");
		if (center != null) {
			center.close();
			if (center.thread != null) {
				center.thread.quit();
			}
		}
		com.baidu.adp.lib.webSocket.WebSocketClient ws = ReflectionHelpers.getStaticField(com.baidu.adp.lib.webSocket.WebSocketClient.class, "mInstance");
		if (ws != null) {
			ws.close();
		}
		com.baidu.adp.lib.lbs.BdLocationMananger location = ReflectionHelpers.getStaticField(com.baidu.adp.lib.lbs.BdLocationMananger.class, "mInstance");
		if (location != null) {
			location.destroy();
		}
		java.util.concurrent.ThreadPoolExecutor tasks = ReflectionHelpers.getStaticField(com.baidu.adp.lib.asyncTask.BdAsyncTask.class, "sExecutor");
		// One 5 s deadline is shared by all the waits below.
		long end = System.currentTimeMillis() + 5000;
		try {
			if (loop != null) {
				// Math.max(1, ...) because join(0) would wait forever once the deadline has
				// passed.
				loop.join(Math.max(1, end - System.currentTimeMillis()));
			}
			// Waits while the pool has a running or queued task.
			while ((tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty()) && System.currentTimeMillis() < end) {
				Thread.sleep(20);
			}
			// tasks that run on a thread of their own (setSelfExecute) rather than in the pool
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				// Joins threads named BdAsyncTask whose stack shows no ThreadPoolExecutor, under
				// the same deadline.
				if (t.getName().startsWith("BdAsyncTask") && !java.util.Arrays.toString(t.getStackTrace()).contains("ThreadPoolExecutor")) {
					t.join(Math.max(1, end - System.currentTimeMillis()));
				}
			}
		} catch (InterruptedException e) {
			// Restores the interrupt flag; the reset still continues.
			Thread.currentThread().interrupt();
		}
		// The app's files are deleted only after the waits above.
		deleteTree(com.baidu.adp.lib.util.BdFileHelper.getFile(""));
		dropDatabases();
		for (String field : STATE) {
			try {
				// Each entry is split at its last dot, so
				// "com.baidu.adp.lib.voice.BdRecorder.mFile" gives class
				// com.baidu.adp.lib.voice.BdRecorder and field mFile, which is set to null; an
				// unknown class throws IllegalStateException.
				ReflectionHelpers.setStaticField(Class.forName(field.substring(0, field.lastIndexOf('.'))), field.substring(field.lastIndexOf('.') + 1), null);
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
		// Primitive and flag fields cannot be nulled, so each gets a fixed value here: 0, false,
		// or true for isFirst.
		com.baidu.tieba.local.activity.logo.LogoActivity.gotoMainTabTime = 0;
		ReflectionHelpers.setStaticField(com.baidu.tieba.local.activity.logo.LogoActivity.class, "isFirst", true);
		ReflectionHelpers.setStaticField(com.baidu.tieba.local.activity.groupInfo.GroupInfoActivity.class, "position", 0);
		ReflectionHelpers.setStaticField(com.baidu.tieba.local.activity.group.forumUser.GetOnLineMemberAction.class, "show", 0);
		ReflectionHelpers.setStaticField(com.baidu.tieba.local.msg.MsgCenter.class, "ChangeTimestamp", 0L);
		ReflectionHelpers.setStaticField(com.baidu.tieba.local.service.LocalWebSocketService.class, "callStartTimeStamp", 0L);
		ReflectionHelpers.setStaticField(com.baidu.tieba.local.service.LocalWebSocketService.class, "callStopTimeStamp", 0L);
		com.baidu.tieba.local.activity.group.LocalGroupActivity.isNeedRefreshLocal = false;
		com.baidu.tieba.local.activity.group.MyGroupActivity.isNeedRefresh = false;
		com.baidu.tieba.local.activity.group.MyGroupActivity.isNeedRefreshLocal = false;
		com.baidu.tieba.local.activity.msg.MsglistActivity.blockSystemCmd = false;
		com.baidu.tieba.local.activity.msg.MsglistActivity.MSG_CREATE_TIME = 0;
	}

	/** Static fields of the app that hold its state: singletons and values it keeps between screens. */
	private static final String[] STATE = { "com.baidu.tbadk.imageManager.TbImageMemoryCache.mInstance",
			"com.baidu.tbadk.imageManager.TbFaceManager.mInstance", "com.baidu.adp.lib.util.BdBitmapHelper.mInstance",
			"com.baidu.adp.lib.stats.BdStatisticsManager.mInstance", "com.baidu.adp.lib.network.BdHttpManager.mInstance",
			"com.baidu.adp.lib.webSocket.WebSocketClient.mInstance", "com.baidu.adp.lib.lbs.BdLocationMananger.mInstance",
			"com.baidu.adp.lib.resourceLoader2.BdResourceLoader.mInstance", "com.baidu.tieba.compatible.CompatibleUtile.mInstance",
			"com.baidu.adp.lib.debug.MonitorData.mServerAddressHandler", "com.baidu.adp.lib.voice.BdRecorder.mRecorder",
			"com.baidu.adp.lib.voice.BdRecorder.mFile", "com.baidu.adp.lib.voice.BdRecorder.mCallback",
			"com.baidu.adp.lib.voice.BdAudioPlayer.mPlayer", "com.baidu.adp.lib.voice.BdAudioPlayer.mFile",
			"com.baidu.adp.lib.voice.BdAudioPlayer.mCallback", "com.baidu.tieba.local.dataService.SharedPreferencesService.uniqueInstance",
			"com.baidu.tieba.local.model.AccountModel.uniqueInstance", "com.baidu.tieba.local.model.MyGroupModel.sf",
			"com.baidu.tieba.local.model.GroupStatusModel.sGroupStatusModel", "com.baidu.tieba.local.model.webSocket.WebSocketModelService.sWebSocketModel",
			"com.baidu.tieba.local.model.LocalGroupModel.curLatitude", "com.baidu.tieba.local.model.LocalGroupModel.curLongitude",
			"com.baidu.tieba.local.model.UsergroupModel.mGroupAuthorID", "com.baidu.tieba.local.lib.LocalNotification.mInstance",
			"com.baidu.tieba.local.lib.resourceLoader.LocalLoaderCreater.mInstance", "com.baidu.tieba.local.lib.AccountShareHelper.mInstance",
			"com.baidu.tieba.local.lib.LocalViewSize.mInstance",
			"com.baidu.tieba.local.msg.MsgCenter.instance", "com.baidu.tieba.local.msg.MsgUpdater.instance",
			"com.baidu.tieba.local.msg.MsgDistributer.instance", "com.baidu.tieba.local.LocalApplication.mMainIntent",
			"com.baidu.tieba.local.activity.groupInfo.GroupInfoAdapter.mLeaveMessage", "com.baidu.tieba.local.activity.msg.MsglistActivity.nameForAt" };

	/** The app's open database handles, kept in statics. */
	private static void dropDatabases() {
		// Sets SQLiteService's four handles and SQLiteMaster's two fields to null; both the
		// constructor and resetStatics run this.
		for (String field : new String[] { "database", "session", "SDdatabase", "SDsession" }) {
			ReflectionHelpers.setStaticField(com.baidu.tieba.local.dataService.SQLiteService.class, field, null);
		}
		ReflectionHelpers.setStaticField(com.baidu.tieba.local.dataService.SQLiteMaster.class, "database", null);
		ReflectionHelpers.setStaticField(com.baidu.tieba.local.dataService.SQLiteMaster.class, "daomaster", null);
	}

	private static void deleteTree(java.io.File f) {
		// Works depth first, children before the directory, because File.delete removes only empty
		// directories. listFiles is null for a plain file or a missing path, so the loop is
		// skipped then, and a null f does nothing.
		java.io.File[] children = f == null ? null : f.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			deleteTree(children[i]);
		}
		if (f != null) {
			f.delete();
		}
	}
}
