/*
 * Steps the account tests share. The helpers create and activate server accounts through the app's
 * own HTTP service and log the app's model in before launch. They walk from the launcher to the
 * settings tab or the login screen and send a login share as another app would. They also type and
 * click, draw dialogs to PNG, and pass an activity result back by hand. Every click or share ends
 * with one host step, so the work it posts runs before the caller checks anything.
 */
package com.baidu.tieba.local.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.FileOutputStream;
import java.util.HashMap;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.EditText;

import com.baidu.share.ShareModel;
import com.baidu.share.ShareReceiver;
import com.baidu.tieba.local.AppHost;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.activity.account.LoginActivity;
import com.baidu.tieba.local.activity.groupTab.GroupTabActivity;
import com.baidu.tieba.local.activity.personal.SettingActivity;
import com.baidu.tieba.local.data.LoginData;
import com.baidu.tieba.local.data.RegisterData;
import com.baidu.tieba.local.dataService.HTTPAccountService;
import com.baidu.tieba.local.model.AccountModel;
import com.baidu.tieba.local.model.LoginModel;

/** Steps the account tests share: accounts on the server, the way from the launcher to settings and login. */
class Accounts {
	/**
	 * The password of every account these helpers create; loginData uses it as well, so accounts
	 * made here can log in.
	 */
	static final String PWD = "secret1";

	/** Registers through the app's HTTPAccountService with the SMS code the sign-in stand-in sent. */
	static void register(AppHost host, String name, String phone) {
		RegisterData data = new RegisterData();
		data.setName(name);
		data.setPwd(PWD);
		data.setPhone(phone);
		// The first call without a code makes the server send one; the second call carries that
		// code and must answer errno 0.
		new HTTPAccountService().register(data);
		data.setActivationCode(host.server.smsCode(phone));
		assertEquals(0L, new HTTPAccountService().register(data).getErrno().longValue());
	}

	static LoginData loginData(String name) {
		LoginData data = new LoginData();
		data.setName(name);
		data.setPwd(PWD);
		// Set to "0" for a login by name rather than by phone.
		data.setIsPhone("0");
		return data;
	}

	/** Logs in through the app's LoginModel, as the login screen does, before the launcher opens the app. */
	static void login(AppHost host, String name) throws Exception {
		LoginModel model = new LoginModel();
		// The callback ignores the result; success is observed through AccountModel instead.
		model.setLoadDataCallBack(result -> { });
		model.login(loginData(name));
		assertTrue(host.runUntil(() -> AccountModel.getInstance().isLogin(), 5000));
	}

	/** From the launcher to the settings tab of the main screen. */
	static SettingActivity settings(AppHost host) throws Exception {
		host.launch();
		return settingsTab(host);
	}

	/** The settings tab of the main screen showing. */
	static SettingActivity settingsTab(AppHost host) throws Exception {
		GroupTabActivity tab = host.runUntil(GroupTabActivity.class, 20000);
		// Selects the settings tab; one step lets the switch happen, so that the current child is
		// the settings activity the cast expects.
		tab.findViewById(R.id.rdo_setting).performClick();
		host.step();
		return (SettingActivity) tab.getCurrentActivity();
	}

	/** From the launcher to the login screen, through the settings tab's login row. */
	static LoginActivity loginScreen(AppHost host) throws Exception {
		click(host, settings(host), R.id.lay_login);
		return host.runUntil(LoginActivity.class, 5000);
	}

	/** Another app shares a login, as its ShareSender does. */
	static void share(AppHost host, String name, String bduss) {
		// A context that reports another package, so the receiver sees the share as coming from a
		// different app.
		Context other = new ContextWrapper(host.app) {
			@Override
			public String getPackageName() {
				return "com.baidu.other";
			}
		};
		ShareModel model = new ShareModel();
		model.mAction = "valid";
		model.mData = new HashMap<String, Object>();
		model.mData.put("name", name);
		model.mData.put("bduss", bduss);
		model.mData.put("ptoken", "pt");
		ShareReceiver.send(other, model);
		// One step delivers the broadcast before the caller goes on.
		host.step();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void click(AppHost host, Activity a, int id) {
		a.findViewById(id).performClick();
		host.step();
	}

	/** Draws a dialog's window into a PNG, at the size it takes on the 480x800 screen of AppHost.shot. */
	static void shot(Dialog dialog, String file) throws Exception {
		View v = dialog.getWindow().getDecorView();
		// AT_MOST lets the dialog keep its own size, up to 480 by 800.
		v.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(800, MeasureSpec.AT_MOST));
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
		Bitmap b = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		try (FileOutputStream out = new FileOutputStream(file)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Hands the result of the finished activity from to the activity that started it, as Android does. */
	static void result(Activity from, Activity to) {
		// The finished activity's own intent identifies the request being answered, and its result
		// code and data go to the activity that started it.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}
}
