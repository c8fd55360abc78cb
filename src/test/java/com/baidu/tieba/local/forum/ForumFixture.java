/*
 * Shared helpers for the Robolectric forum tests, built on an AppHost that supplies the
 * application, a test server and the waits runUntil and step. fix sets or clears the shadow
 * LocationManager's last fix. register and login go through the app's own account service and
 * LoginModel against that server. forumTab drives from launch to the forum tab once the group tab
 * has located its forum. The static helpers lay a window out at 480x800 before reading texts or
 * finding views, and page calls the WebView's bridge by reflection.
 */
package com.baidu.tieba.local.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.function.Predicate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baidu.adp.base.BdLoadDataCallBack;
import com.baidu.tieba.local.AppHost;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.activity.group.LocalForumActivity;
import com.baidu.tieba.local.activity.group.LocalGroupActivity;
import com.baidu.tieba.local.activity.groupTab.GroupTabActivity;
import com.baidu.tieba.local.data.LoginData;
import com.baidu.tieba.local.data.LoginRetPage;
import com.baidu.tieba.local.data.RegisterData;
import com.baidu.tieba.local.data.RegisterRetPage;
import com.baidu.tieba.local.data.UserData;
import com.baidu.tieba.local.dataService.HTTPAccountService;
import com.baidu.tieba.local.model.LoginModel;

/**
 * What the forum jobs share: the device's location fix, the account set up through the app's own
 * service and login model, the texts a screen shows, a tap on the view showing a text, and the
 * page's calls into the WebView's JavaScript bridge "local".
 */
class ForumFixture {
	/**
	 * Every registered account uses this password so that login can sign it in.
	 */
	static final String PASSWORD = "secret1";
	final AppHost host;
	/**
	 * Counts registrations so each account gets a different phone number.
	 */
	private int mPhones = 0;

	ForumFixture(AppHost host) {
		this.host = host;
	}

	/** The device has a fix at AppHost's place (with its city), or none at all. */
	void fix(boolean on) {
		LocationManager lm = (LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : lm.getAllProviders()) {
			// Every provider's last fix is cleared first, so calling with false leaves no old fix
			// behind.
			shadowOf(lm).setLastKnownLocation(provider, null);
		}
		if (on) {
			Location location = new Location(LocationManager.GPS_PROVIDER);
			location.setLatitude(AppHost.LAT);
			location.setLongitude(AppHost.LNG);
			location.setTime(System.currentTimeMillis());
			// The extras bundle must be set before putString: a Location without extras returns
			// null from getExtras.
			location.setExtras(new Bundle());
			location.getExtras().putString("city", "北京市");
			shadowOf(lm).simulateLocation(location);
		}
	}

	/** Registers name, the SMS code as the sign-in service "sent" it. */
	UserData register(String name) {
		// %04d pads the counter to four digits: the first call appends 0001, the second 0002.
		String phone = String.format("1380000%04d", ++mPhones);
		RegisterData data = new RegisterData();
		data.setName(name);
		data.setPwd(PASSWORD);
		data.setPhone(phone);
		// The first call only gets the server to issue a code for the phone, and its answer is
		// ignored. The second call carries the code read from the server and completes
		// registration.
		new HTTPAccountService().register(data);
		data.setActivationCode(host.server.smsCode(phone));
		RegisterRetPage page = new HTTPAccountService().register(data);
		assertEquals(0L, page.getErrno().longValue());
		return page.getUser();
	}

	/** Logs name in through LoginModel, making it the app's account. */
	void login(String name) throws Exception {
		// A one-element array lets the callback hand its result back to this method.
		final LoginRetPage[] ret = new LoginRetPage[1];
		LoginModel model = new LoginModel();
		model.setLoadDataCallBack(new BdLoadDataCallBack() {
			public void callback(Object result) {
				ret[0] = (LoginRetPage) result;
			}
		});
		LoginData login = new LoginData();
		login.setName(name);
		login.setPwd(PASSWORD);
		login.setIsPhone("0");
		model.login(login);
		// Login answers asynchronously, so the host runs until the callback has fired or 10
		// seconds pass.
		assertTrue(host.runUntil(() -> ret[0] != null, 10000));
		assertEquals(0L, ret[0].getErrno().longValue());
	}

	/** From the start to the forum tab, its page loaded for the forum of the device's place. */
	LocalForumActivity forumTab() throws Exception {
		host.launch();
		// The group tab must have located its forum and shown its name before the forum tab is
		// chosen.
		GroupTabActivity tab = host.runUntil(GroupTabActivity.class, 20000);
		assertTrue(host.runUntil(() -> tab.getCurrentActivity() instanceof LocalGroupActivity
				&& texts(tab.getCurrentActivity(), R.id.tex_title_forum).equals("北京大学|"), 20000));
		tab.findViewById(R.id.rdo_local_forum).performClick();
		assertTrue(host.runUntil(() -> tab.getCurrentActivity() instanceof LocalForumActivity, 10000));
		return (LocalForumActivity) tab.getCurrentActivity();
	}

	/** The finished activity's result reaches the activity that started it for a result, as Android hands it back. */
	void back(Activity finished, Activity starter) throws Exception {
		assertTrue(host.runUntil(() -> finished.isFinishing(), 10000));
		// Robolectric does not deliver results by itself. The starter receives them here, matched
		// through the finished activity's intent.
		shadowOf(starter).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	/** A link of the page is followed: the client may take it over, else the WebView loads it as a page (started, finished). */
	void open(Activity activity, String url) {
		WebView web = web(activity);
		// If the client takes the URL over (for instance by starting another screen), nothing
		// loads. Otherwise the page callbacks are fired by hand, since the shadow WebView does not
		// fire them.
		if (!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url)) {
			web.loadUrl(url);
			shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
			shadowOf(web).getWebViewClient().onPageFinished(web, url);
		}
		// Runs work the client or the page callbacks posted, so its effects are visible when this
		// returns.
		host.step();
	}

	/** The WebView the screen put in its container. */
	static WebView web(Activity activity) {
		// The WebView is expected as the container's first child.
		return (WebView) ((ViewGroup) activity.findViewById(R.id.lay_webview_container)).getChildAt(0);
	}

	/** The URL the WebView of activity loaded last. */
	static String url(Activity activity) {
		return shadowOf(web(activity)).getLastLoadedUrl();
	}

	/** Draws the dialog's window into a PNG, as AppHost.shot does for a screen. */
	static void shot(Dialog dialog, String file) throws Exception {
		View v = dialog.getWindow().getDecorView();
		// AT_MOST lets the dialog keep its own size, up to 480 by 800.
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
		Bitmap b = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		try (FileOutputStream out = new FileOutputStream(file)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Lays the window out at the shot's size, so lists make their rows. */
	static View layout(Activity activity) {
		View v = activity.getWindow().getDecorView();
		// EXACTLY makes the window fill 480 by 800, the same frame the screen shots use.
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 800);
		return v;
	}

	/** The texts the view id of activity shows, after laying out its window (the tab host's for a tab). */
	static String texts(Activity activity, int id) {
		// A tab's activity sits inside its parent's window, so the parent is laid out for views to
		// get their size.
		layout(activity.getParent() != null ? activity.getParent() : activity);
		return texts(activity.findViewById(id));
	}

	/** The texts shown under v, "|" after each. */
	static String texts(View v) {
		StringBuilder b = new StringBuilder();
		if (v.getVisibility() == View.VISIBLE) {
			if (v instanceof TextView) {
				// TextView subclasses such as buttons also count. For a visible "A" beside a
				// hidden view showing "B", the result is "A|".
				b.append(((TextView) v).getText()).append('|');
			}
			// The loop condition checks for ViewGroup, so leaf views skip it. Children are read in
			// order, depth first.
			for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
				b.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return b.toString();
	}

	/** The first shown view under v that matches. */
	static View find(View v, Predicate<View> match) {
		// A hidden view hides its whole subtree, so nothing under it can match.
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (match.test(v)) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			// Depth first in child order: the first match wins, even where a later child would
			// also match.
			View found = find(((ViewGroup) v).getChildAt(i), match);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Taps the shown view whose text (or a child's) is text, after laying the window out. */
	static void tap(Activity activity, String text) {
		View v = find(layout(activity), x -> x instanceof TextView && text.equals(((TextView) x).getText().toString()));
		assertNotNull("shows " + text, v);
		tap(v);
	}

	/** Taps v, or the nearest of its parents that takes taps: a view with a click listener or a list row. */
	static void tap(View v) {
		// Climbs until a view has a click listener, its parent is an AdapterView (so it is a list
		// row), or there is no parent view left.
		while (!v.hasOnClickListeners() && !(v.getParent() instanceof AdapterView) && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		if (v.hasOnClickListeners()) {
			assertTrue(v.performClick());
		} else {
			// Without a listener, v is treated as a row and clicked through its list with its
			// position and id, as a tap on the row does.
			AdapterView<?> list = (AdapterView<?>) v.getParent();
			int position = list.getPositionForView(v);
			assertTrue(list.performItemClick(v, position, list.getItemIdAtPosition(position)));
		}
	}

	/** The page calls the bridge "local" of the WebView in activity, as a targetSdk-17 WebView allows: annotated methods only. */
	static void page(Activity activity, String method, Object... args) throws Exception {
		WebView web = web(activity);
		Object bridge = shadowOf(web).getJavascriptInterface("local");
		// getMethods lists public methods, inherited ones included. Only names annotated
		// @JavascriptInterface are callable, and the first one with the name is used whatever its
		// parameters.
		for (Method m : bridge.getClass().getMethods()) {
			if (m.getName().equals(method) && m.isAnnotationPresent(JavascriptInterface.class)) {
				// Lets invoke work on a public method declared in a class that is not itself
				// public.
				m.setAccessible(true);
				m.invoke(bridge, args);
				return;
			}
		}
		throw new AssertionError("the page can't call local." + method);
	}
}
