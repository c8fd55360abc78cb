/*
 * Helpers the personal and service tests share to drive the app and the host's server. register
 * creates an account through the app's account service, and loginAgain signs the app in and
 * broadcasts the login. post talks to the server directly as a separate client, while settings,
 * click, result, shot and toast move through the screens and read them. Each step that lets the
 * app act ends with host.step or a host.runUntil wait, so callers can check state at once.
 */
package com.baidu.tieba.local.personal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.baidu.adp.base.BdLoadDataCallBack;
import com.baidu.tieba.local.AppHost;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.activity.groupTab.GroupTabActivity;
import com.baidu.tieba.local.activity.personal.SettingActivity;
import com.baidu.tieba.local.config.Config;
import com.baidu.tieba.local.data.LoginData;
import com.baidu.tieba.local.data.LoginRetPage;
import com.baidu.tieba.local.data.RegisterData;
import com.baidu.tieba.local.data.RegisterRetPage;
import com.baidu.tieba.local.data.UserData;
import com.baidu.tieba.local.dataService.BroadcastService;
import com.baidu.tieba.local.dataService.HTTPAccountService;
import com.baidu.tieba.local.model.LoginModel;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** Steps the personal and service tests share: people on the server, a login through the app, the way to settings. */
public class Persons {
	/**
	 * Every account gets this password, so loginAgain can sign in by name alone.
	 */
	public static final String PWD = "secret1";
	/**
	 * Grows by one per register call and is never reset, so phone numbers stay distinct across all
	 * tests in one JVM.
	 */
	private static int sPhone = 0;

	/** Registers name through the app's HTTPAccountService with the SMS code the sign-in stand-in sent; answers the user (id, BDUSS). */
	public static UserData register(AppHost host, String name) {
		RegisterData data = new RegisterData();
		data.setName(name);
		data.setPwd(PWD);
		// The first call gives 13900000001 and the second 13900000002; four digits cover 9999
		// registrations.
		data.setPhone(String.format("1390000%04d", ++sPhone));
		// Its answer is ignored; the call gets an SMS code issued for the phone, which the next
		// line reads back from the server.
		new HTTPAccountService().register(data);
		data.setActivationCode(host.server.smsCode(data.getPhone()));
		RegisterRetPage page = new HTTPAccountService().register(data);
		assertEquals(0L, page.getErrno().longValue());
		return page.getUser();
	}

	/** Registers name and logs the app in through LoginModel, broadcasting the login as the login screen does. */
	public static void login(AppHost host, String name) throws Exception {
		register(host, name);
		loginAgain(host, name);
	}

	/** Logs the app in as name, registered before, through LoginModel. */
	public static void loginAgain(AppHost host, String name) throws Exception {
		// A one-slot array lets the anonymous callback hand its result out; runUntil then polls
		// until the slot is filled or 10 seconds pass.
		final LoginRetPage[] ret = new LoginRetPage[1];
		LoginModel model = new LoginModel();
		model.setLoadDataCallBack(new BdLoadDataCallBack() {
			@Override
			public void callback(Object result) {
				ret[0] = (LoginRetPage) result;
			}
		});
		LoginData data = new LoginData();
		data.setName(name);
		data.setPwd(PWD);
		data.setIsPhone("0");
		model.login(data);
		host.runUntil(() -> ret[0] != null, 10000);
		assertEquals(0L, ret[0].getErrno().longValue());
		// Sent as the login screen does, so receivers that react to a login see this one too; the
		// step lets them act before the caller goes on.
		BroadcastService.loginSucc();
		host.step();
	}

	/** One request of another person's own client (bduss), answered as JSON. */
	public static JsonObject post(String bduss, String path, String... kv) throws Exception {
		// BDUSS always goes first and unencoded. kv alternates names and values, with names sent
		// as given and values URL-encoded, so an odd count throws ArrayIndexOutOfBoundsException.
		StringBuilder b = new StringBuilder("BDUSS=" + bduss);
		for (int i = 0; i < kv.length; i += 2) {
			b.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		// NO_PROXY keeps a system proxy setting from diverting the request away from the server
		// address, and setDoOutput makes it a POST carrying the form body.
		HttpURLConnection c = (HttpURLConnection) new URL(Config.SERVER_ADDRESS + path).openConnection(Proxy.NO_PROXY);
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(b.toString().getBytes(StandardCharsets.UTF_8));
		}
		// An HTTP error status makes getInputStream throw, so a value comes back only for an
		// answered request, parsed as a JSON object.
		try (InputStream in = c.getInputStream()) {
			return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
		}
	}

	/** From the launcher to the settings tab of the main screen. */
	public static SettingActivity settings(AppHost host) throws Exception {
		host.launch();
		// Waits up to 20 seconds for the main tab screen. The settings tab is an embedded
		// activity, taken from getCurrentActivity after the tab click has been stepped.
		GroupTabActivity tab = host.runUntil(GroupTabActivity.class, 20000);
		tab.findViewById(R.id.rdo_setting).performClick();
		host.step();
		return (SettingActivity) tab.getCurrentActivity();
	}

	/** Hands the result `from` finished with to `to`, which started it for a result. */
	public static void result(Activity from, Activity to) {
		// Passes from's own start intent so Robolectric can match it to the request `to` made,
		// together with the result code and data from has set.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	public static void click(AppHost host, Activity a, int id) {
		a.findViewById(id).performClick();
		host.step();
	}

	/** Draws a dialog's window into a PNG, as AppHost.shot does for an activity. */
	public static void shot(Dialog d, String file) throws Exception {
		View v = d.getWindow().getDecorView();
		// The width is fixed at 440 pixels and the height follows the content within 400, so the
		// bitmap takes the measured size.
		v.measure(View.MeasureSpec.makeMeasureSpec(440, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
		Bitmap b = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		try (FileOutputStream out = new FileOutputStream(file)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** The newest toast's text, or null. */
	public static String toast() {
		return ShadowToast.getLatestToast() == null ? null : ShadowToast.getTextOfLatestToast();
	}
}
