/*
 * Runs each account flow through the app's own screens, starting from the launcher, with a fresh
 * AppHost per test. The Accounts helpers register users on the server, open the login or settings
 * screen, type into fields and click views. The results are then checked in three places:
 * AccountModel in memory, the active account in SQLite, and the server, through host.server or
 * direct HTTPAccountService calls. Server answers arrive asynchronously, so every check that
 * depends on them is wrapped in host.runUntil with a time limit in milliseconds instead of being
 * read at once.
 */
package com.baidu.tieba.local.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.baidu.tieba.local.AppHost;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.activity.account.ActivationActivity;
import com.baidu.tieba.local.activity.account.LoginActivity;
import com.baidu.tieba.local.activity.account.ProtocolActivity;
import com.baidu.tieba.local.activity.account.ReLoginShareActivity;
import com.baidu.tieba.local.activity.account.RegisterActivity;
import com.baidu.tieba.local.activity.groupTab.GroupTabActivity;
import com.baidu.tieba.local.activity.personal.SettingActivity;
import com.baidu.tieba.local.dataService.HTTPAccountService;
import com.baidu.tieba.local.dataService.SQLiteAccountService;
import com.baidu.tieba.local.model.AccountModel;

/** The account jobs, each from the launcher against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountJobsTest {
	/**
	 * Replaced before every test and stopped after it, so the tests share nothing through this
	 * field.
	 */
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
	 * Login: a wrong password shows the server's message; the phone tab signs in the account that
	 * has no name yet, which picks a suggested name (its own is taken) and comes back online.
	 */
	@Test
	public void login() throws Exception {
		Accounts.register(host, "xiaoming", "13800000001");
		LoginActivity login = Accounts.loginScreen(host);
		// With both fields still empty the login button starts out disabled.
		assertFalse(login.findViewById(R.id.layout_login).isEnabled());
		Accounts.type(login, R.id.login_edit_account, "xiaoming");
		Accounts.type(login, R.id.login_edit_password, "wrong1");
		Accounts.click(host, login, R.id.layout_login);
		TextView error = (TextView) login.findViewById(R.id.login_text_error);
		// The error line fills in only after the server has answered, so the test waits for it to
		// be non-empty before comparing the text.
		assertTrue(host.runUntil(() -> error.getText().length() > 0, 5000));
		assertEquals("密码错误", error.getText().toString());
		host.shot(login, "target/login.png");

		Accounts.click(host, login, R.id.mobile_login);
		Accounts.type(login, R.id.login_edit_account, "13900000000");
		Accounts.type(login, R.id.login_edit_password, Accounts.PWD);
		Accounts.click(host, login, R.id.layout_login);
		// A phone login to an account without a user name opens a naming dialog instead of the
		// main tab, so the test waits until that dialog is showing before reading its views.
		assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.account)).setText("xiaoming");
		// Checking "xiaoming", already taken by the account registered above, makes the dialog
		// offer suggested names; the first one, name1, is what yields xiaoming1 below.
		dialog.findViewById(R.id.check_username).performClick();
		assertTrue(host.runUntil(() -> dialog.findViewById(R.id.name1).isShown(), 5000));
		Accounts.shot(dialog, "target/login_name.png");
		dialog.findViewById(R.id.name1).performClick();
		dialog.findViewById(R.id.confirm).performClick();
		host.runUntil(GroupTabActivity.class, 5000);
		// The chosen name must show up both in memory and in the stored active account, and no
		// password may be kept on disk.
		assertEquals("xiaoming1", AccountModel.getInstance().getName());
		assertEquals("xiaoming1", new SQLiteAccountService().getActiveAccountData().getName());
		assertNull(new SQLiteAccountService().getActiveAccountData().getPasswd());
		assertTrue(host.runUntil(() -> host.server.online("xiaoming1"), 5000));
	}

	/**
	 * Register from the login screen: a taken name brings suggestions and one is picked; the SMS
	 * code is resent after the countdown and the new one activates the account, logged in.
	 */
	@Test
	public void register() throws Exception {
		// Registering xiaoming first means the same name typed on the register screen is refused,
		// and the screen offers choose_name1 instead.
		Accounts.register(host, "xiaoming", "13800000001");
		LoginActivity login = Accounts.loginScreen(host);
		Accounts.click(host, login, R.id.login_bt_reg);
		RegisterActivity reg = host.runUntil(RegisterActivity.class, 5000);
		Accounts.type(reg, R.id.edit_user_name, "xiaoming");
		Accounts.type(reg, R.id.edit_psw, Accounts.PWD);
		Accounts.type(reg, R.id.edit_phone, "13800000002");
		Accounts.click(host, reg, R.id.register);
		assertTrue(host.runUntil(() -> reg.findViewById(R.id.choose_name1).isShown(), 5000));
		host.shot(reg, "target/register.png");
		Accounts.click(host, reg, R.id.choose_name1);
		Accounts.click(host, reg, R.id.register);
		ActivationActivity act = host.runUntil(ActivationActivity.class, 5000);
		// Resend starts disabled during a countdown. Idling the main looper by 60 seconds runs the
		// countdown out without waiting in real time.
		assertFalse(act.findViewById(R.id.resend).isEnabled());
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		// The first code is kept so the wait below can tell when resend has produced a different
		// one, and typing that newer code is what activates the account.
		String first = host.server.smsCode("13800000002");
		Accounts.click(host, act, R.id.resend);
		assertTrue(host.runUntil(() -> !first.equals(host.server.smsCode("13800000002")), 5000));
		Accounts.type(act, R.id.edit_code, host.server.smsCode("13800000002"));
		host.shot(act, "target/activation.png");
		Accounts.click(host, act, R.id.done);
		// Activation finishes itself. Each finished screen's result is then passed up by hand,
		// activation to register and register to login, in the order the screens were opened.
		assertTrue(host.runUntil(() -> act.isFinishing(), 5000));
		Accounts.result(act, reg);
		Accounts.result(reg, login);
		host.runUntil(GroupTabActivity.class, 5000);
		assertEquals("xiaoming1", AccountModel.getInstance().getName());
	}

	/**
	 * A login another app shared: the login entry offers it, it signs in to the main tab, and this
	 * app then shares its own login.
	 */
	@Test
	public void reloginWithSharedAccount() throws Exception {
		Accounts.register(host, "xiaohong", "13800000003");
		// The shared login carries a real BDUSS, obtained by logging xiaohong in over HTTP, so the
		// relogin started from the settings row is accepted.
		Accounts.share(host, "xiaohong", new HTTPAccountService().login(Accounts.loginData("xiaohong")).getUser().getBDUSS());
		Accounts.click(host, Accounts.settings(host), R.id.lay_login);
		assertTrue(host.runUntil(() -> AccountModel.getInstance().isLogin(), 5000));
		host.runUntil(GroupTabActivity.class, 5000);
		// The relogin screen is searched for among every activity the host has recorded, since by
		// now the main tab is on top.
		assertTrue(host.activities.stream().anyMatch(c -> c.get() instanceof ReLoginShareActivity));
		assertEquals("xiaohong", AccountModel.getInstance().getName());
		assertTrue(AccountModel.getInstance().getIsBaiduAccount());
		Intent sent = null;
		// Only the last broadcast with the share action is kept, so the checks apply to the share
		// sent after this login.
		for (Intent i : shadowOf(host.app).getBroadcastIntents()) {
			if ("baidu.intent.action.SHARE".equals(i.getAction())) sent = i;
		}
		// The share extras are encrypted. The private static decrypt method is reached by
		// reflection to read them back, and they must name this package as sender and "valid" as
		// action.
		Method decrypt = Class.forName("com.baidu.share.Crypto").getDeclaredMethod("decrypt", Context.class, String.class);
		decrypt.setAccessible(true);
		assertEquals("com.baidu.tieba.local", decrypt.invoke(null, host.app, sent.getStringExtra("from")));
		assertEquals("valid", decrypt.invoke(null, host.app, sent.getStringExtra("action")));
	}

	/**
	 * The agreement, from the register screen's link: the UTF-16 text reads plainly; back closes it,
	 * and the register screen's login button goes back to login.
	 */
	@Test
	public void readAgreement() throws Exception {
		Accounts.click(host, Accounts.loginScreen(host), R.id.login_bt_reg);
		RegisterActivity reg = host.runUntil(RegisterActivity.class, 5000);
		TextView info = (TextView) reg.findViewById(R.id.reg_info);
		Spanned text = (Spanned) info.getText();
		// The agreement link is the first ClickableSpan in reg_info's text, and calling its
		// onClick stands for tapping that link.
		text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(info);
		ProtocolActivity protocol = host.runUntil(ProtocolActivity.class, 5000);
		String body = ((TextView) protocol.findViewById(R.id.text)).getText().toString();
		// Passing body as the message prints the text that was actually read if the UTF-16 file
		// comes out garbled.
		assertTrue(body, body.startsWith("有聊用户服务协议\n"));
		host.shot(protocol, "target/protocol.png");
		Accounts.click(host, protocol, R.id.back);
		assertTrue(protocol.isFinishing());
		// The register screen's login button ends that screen with RESULT_CANCELED, so the login
		// screen gets back no account.
		Accounts.click(host, reg, R.id.login_bt_reg);
		assertTrue(reg.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(reg).getResultCode());
	}

	/**
	 * Logout from settings: the account leaves, its BDUSS no longer signs in, the user goes offline
	 * and the login row comes back.
	 */
	@Test
	public void logout() throws Exception {
		Accounts.register(host, "xiaoming", "13800000001");
		Accounts.login(host, "xiaoming");
		SettingActivity settings = Accounts.settings(host);
		assertTrue(host.runUntil(() -> host.server.online("xiaoming"), 5000));
		assertEquals("xiaoming", ((TextView) settings.findViewById(R.id.tex_account_name)).getText().toString());
		host.shot(settings.getParent(), "target/settings.png");
		// The BDUSS is taken before logout so it can be tried afterwards; relogin returning null
		// within the wait means the server no longer accepts it.
		String bduss = AccountModel.getInstance().getAccount().getBDUSS();
		Accounts.click(host, settings, R.id.btn_logout);
		assertTrue(host.runUntil(() -> !host.server.online("xiaoming"), 5000));
		assertFalse(AccountModel.getInstance().isLogin());
		assertTrue(host.runUntil(() -> new HTTPAccountService().relogin(bduss, null) == null, 5000));
		assertTrue(settings.findViewById(R.id.lay_login).isShown());
		assertFalse(settings.findViewById(R.id.lay_fill_content).isShown());
	}
}
