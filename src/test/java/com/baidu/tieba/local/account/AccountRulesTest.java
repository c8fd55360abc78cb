/*
 * Account rules, checked from a fresh AppHost per test. The first test covers the captcha after
 * repeated wrong passwords. The second covers the field that is marked for each register and
 * activation errno, and a recreated activation screen. The third covers a shared login the server
 * no longer accepts. The background helper reads the resource a view's background was created
 * from, so field highlighting is compared by drawable id.
 */
package com.baidu.tieba.local.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import com.baidu.tieba.local.AppHost;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.activity.account.ActivationActivity;
import com.baidu.tieba.local.activity.account.LoginActivity;
import com.baidu.tieba.local.activity.account.ReLoginShareActivity;
import com.baidu.tieba.local.activity.account.RegisterActivity;
import com.baidu.tieba.local.activity.groupTab.GroupTabActivity;
import com.baidu.tieba.local.model.AccountModel;

/** The rules the account jobs rest on: the captcha, the fields the server's errnos name, a stale shared login. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountRulesTest {
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/**
	 * Returns the resource id Robolectric recorded for the background drawable, so a normal and a
	 * highlighted field can be told apart.
	 */
	private static int background(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	/**
	 * Wrong passwords bring the captcha: its picture loads, a wrong code gets the server's message
	 * and a new picture, the right code with the password logs in.
	 */
	@Test
	public void captchaAfterWrongPasswords() throws Exception {
		Accounts.register(host, "xiaoming", "13800000001");
		LoginActivity login = Accounts.loginScreen(host);
		View row = login.findViewById(R.id.layout_vcode), progress = login.findViewById(R.id.progress_login);
		Accounts.type(login, R.id.login_edit_account, "xiaoming");
		Accounts.type(login, R.id.login_edit_password, "wrong1");
		// Submits the wrong password up to five times and stops as soon as the captcha row shows.
		// Each round waits for the progress view to hide, so no click lands during a request.
		for (int i = 0; i < 5 && !row.isShown(); i++) {
			Accounts.click(host, login, R.id.layout_login);
			assertTrue(host.runUntil(() -> !progress.isShown(), 5000));
		}
		ImageView picture = (ImageView) login.findViewById(R.id.image_vcode1);
		assertTrue(host.runUntil(() -> picture.getDrawable() instanceof BitmapDrawable, 5000));
		String code = host.server.captcha();
		// Builds a code that surely differs: the server's code plus one, wrapped to four digits.
		// For example, 0420 becomes 0421 and 9999 becomes 0000.
		Accounts.type(login, R.id.edit_vcode_log, String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
		Accounts.click(host, login, R.id.layout_login);
		TextView error = (TextView) login.findViewById(R.id.login_text_error);
		// Both must hold: the server's message, and a captcha on the server that has changed,
		// since a wrong code replaces the picture.
		assertTrue(host.runUntil(() -> error.getText().toString().equals("验证码错误，请重新输入") && !code.equals(host.server.captcha()), 5000));
		assertTrue(host.runUntil(() -> picture.getDrawable() instanceof BitmapDrawable, 5000));
		host.shot(login, "target/login_captcha.png");
		// Enters the right password together with the captcha that is current now.
		Accounts.type(login, R.id.login_edit_password, Accounts.PWD);
		Accounts.type(login, R.id.edit_vcode_log, host.server.captcha());
		Accounts.click(host, login, R.id.layout_login);
		host.runUntil(GroupTabActivity.class, 5000);
		assertEquals("xiaoming", AccountModel.getInstance().getName());
	}

	/**
	 * Register and activation errors mark the field the server's errno names (28 the phone, 26 the
	 * SMS code); the activation screen, recreated as on a rotation, keeps the registration.
	 */
	@Test
	public void registerErrorsAndRecreatedActivation() throws Exception {
		Accounts.click(host, Accounts.loginScreen(host), R.id.login_bt_reg);
		RegisterActivity reg = host.runUntil(RegisterActivity.class, 5000);
		Accounts.type(reg, R.id.edit_user_name, "xiaogang");
		Accounts.type(reg, R.id.edit_psw, Accounts.PWD);
		// A seven-digit phone is rejected; the phone field turns to the red background while the
		// name field keeps its normal one.
		Accounts.type(reg, R.id.edit_phone, "1380000");
		Accounts.click(host, reg, R.id.register);
		TextView error = (TextView) reg.findViewById(R.id.register_text_error);
		assertTrue(host.runUntil(() -> error.getText().toString().equals("手机号码格式不正确"), 5000));
		assertEquals(R.drawable.formdownred2, background(reg.findViewById(R.id.input_phone_bg)));
		assertEquals(R.drawable.formup1, background(reg.findViewById(R.id.user_name_bg)));
		Accounts.type(reg, R.id.edit_phone, "13800000004");
		Accounts.click(host, reg, R.id.register);
		ActivationActivity act = host.runUntil(ActivationActivity.class, 5000);
		String code = host.server.smsCode("13800000004");
		// Enters a wrong SMS code, the right one plus one wrapped to six digits; for example,
		// 123456 becomes 123457 and 999999 becomes 000000.
		Accounts.type(act, R.id.edit_code, String.format("%06d", (Integer.parseInt(code) + 1) % 1000000));
		Accounts.click(host, act, R.id.done);
		TextView actError = (TextView) act.findViewById(R.id.activation_text_error);
		assertTrue(host.runUntil(() -> actError.getText().toString().equals("激活码错误"), 5000));
		assertEquals(R.drawable.pass_input_wrong, background(act.findViewById(R.id.sms_code_input_bg)));
		// Finds this screen's controller among host.activities; recreate builds a new instance
		// from saved state, and from then on only that instance is used.
		ActivityController<?> controller = host.activities.stream().filter(c -> c.get() == act).findFirst().get();
		ActivationActivity turned = (ActivationActivity) controller.recreate().get();
		assertFalse(turned.isFinishing());
		// The original code still activates in the new instance, which shows the registration
		// survived.
		Accounts.type(turned, R.id.edit_code, code);
		Accounts.click(host, turned, R.id.done);
		assertTrue(host.runUntil(() -> turned.isFinishing(), 5000));
		assertEquals(Activity.RESULT_OK, shadowOf(turned).getResultCode());
	}

	/**
	 * A shared login the server no longer knows: the failure shows the server's message, retry asks
	 * again, cancel turns the offer off so the login entry opens the login screen.
	 */
	@Test
	public void staleSharedLogin() throws Exception {
		// A BDUSS the server never issued.
		Accounts.share(host, "xiaohong", "0123456789abcdef:7");
		Accounts.click(host, Accounts.settings(host), R.id.lay_login);
		ReLoginShareActivity relogin = host.runUntil(ReLoginShareActivity.class, 5000);
		View retry = relogin.findViewById(R.id.relogin_retry_button);
		TextView text = (TextView) relogin.findViewById(R.id.relogin_textview);
		assertTrue(host.runUntil(() -> retry.isShown(), 5000));
		// The failure text is a title and the server's message, separated by a blank line.
		assertEquals("登录失败\n\n登录已失效，请重新登录", text.getText().toString());
		host.shot(relogin, "target/relogin_fail.png");
		retry.performClick();
		// Retry hides the button at once while it asks again, and the button returns when that
		// attempt fails too.
		assertFalse(retry.isShown());
		assertTrue(host.runUntil(() -> retry.isShown(), 5000));
		Accounts.click(host, relogin, R.id.relogin_cacel_button);
		assertTrue(relogin.isFinishing());
		// The app is already launched, so settingsTab is used; with the shared offer off, the
		// login row now opens LoginActivity.
		Accounts.click(host, Accounts.settingsTab(host), R.id.lay_login);
		host.runUntil(LoginActivity.class, 5000);
	}
}
