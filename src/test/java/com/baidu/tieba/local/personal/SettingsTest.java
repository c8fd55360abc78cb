/*
 * Drives each row and switch of the settings screen from a fresh launch and checks where the
 * effect lands. The checks cover preferences and the running service, the server's stored values,
 * the message database and group files, a downloaded package, and the screens each row opens.
 * Asynchronous effects are awaited with host.runUntil and a timeout. Effects on the main thread
 * are settled by the step inside Persons.click.
 */
package com.baidu.tieba.local.personal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baidu.adp.lib.util.BdFileHelper;
import com.baidu.tieba.local.AppHost;
import com.baidu.tieba.local.LocalApplication;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.activity.account.LoginActivity;
import com.baidu.tieba.local.activity.personal.AboutActivity;
import com.baidu.tieba.local.activity.personal.PersonInfoActivity;
import com.baidu.tieba.local.activity.personal.SettingActivity;
import com.baidu.tieba.local.activity.update.UpdateDialog;
import com.baidu.tieba.local.data.MsgData;
import com.baidu.tieba.local.data.UserData;
import com.baidu.tieba.local.dataService.BroadcastService;
import com.baidu.tieba.local.dataService.SQLiteMsgService;
import com.baidu.tieba.local.dataService.SharedPreferencesService;
import com.baidu.tieba.local.lib.LocalFile;
import com.baidu.tieba.local.model.AccountModel;
import com.baidu.tieba.local.service.LocalNineMessageService;

/** Settings, each one, from the start against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** Message, tone and vibrate switches are kept; turning messages off stops the unread poll. */
	@Test
	public void switchesAreKept() throws Exception {
		SettingActivity s = Persons.settings(host);
		// The screenshot takes the parent tab activity, so the tab bar is in the picture too.
		host.shot(s.getParent(), "target/settings.png");
		Persons.click(host, s, R.id.msg_switch);
		Persons.click(host, s, R.id.tone_switch);
		Persons.click(host, s, R.id.vibrate_switch);
		// After one click each, message and tone read off and vibrate reads on.
		assertFalse(SharedPreferencesService.getInstance().getMsgNotifyOpen());
		assertFalse(SharedPreferencesService.getInstance().getToneOpen());
		assertTrue(SharedPreferencesService.getInstance().getVibrateOpen());
		// Turning messages off clears the application's flag and stops LocalNineMessageService,
		// which the next line finds as the next stopped service.
		assertFalse(LocalApplication.getApp().isMsgOpen());
		assertEquals(LocalNineMessageService.class.getName(), shadowOf(host.app).getNextStoppedService().getComponent().getClassName());
	}

	/** Share-my-location goes to the server; when the server refuses, the switch flips back. */
	@Test
	public void locationSwitch() throws Exception {
		// Login comes before settings opens, so the switch is drawn from the logged-in account.
		Persons.login(host, "xiaohong");
		SettingActivity s = Persons.settings(host);
		View sw = s.findViewById(R.id.switcher_location);
		// Selected for a new account; after one click the server reports locate 1 and the switch
		// reads unselected.
		assertTrue(sw.isSelected());
		Persons.click(host, s, R.id.switcher_location);
		String bduss = AccountModel.getInstance().getAccount().getBDUSS(), uid = "" + AccountModel.getInstance().getUid();
		// The app's request completes later, so the server's own profile answer is polled for up
		// to five seconds.
		assertTrue(host.runUntil(() -> Persons.post(bduss, "/d/u/personinfo", "uid", uid).getAsJsonObject("user_info").get("locate").getAsInt() == 1, 5000));
		assertFalse(sw.isSelected());
		// the session ends elsewhere: the server refuses and the switch goes back
		Persons.post(bduss, "/c/s/logout", "bduss", bduss);
		// With the session ended this click's request is refused. The toast marks that the answer
		// came back, and both the switch and the account's stored locate keep the value from the
		// first click.
		Persons.click(host, s, R.id.switcher_location);
		assertTrue(host.runUntil(() -> Persons.toast() != null, 5000));
		assertFalse(sw.isSelected());
		assertEquals(1L, AccountModel.getInstance().getAccount().getLocate().longValue());
	}

	/** Clear messages asks first, then deletes the stored messages and the groups' files. */
	@Test
	public void clearMessages() throws Exception {
		MsgData msg = new MsgData();
		msg.setId(5L);
		msg.setContent("hi");
		msg.setType((short) 1);
		msg.setAuthor(new UserData());
		msg.getAuthor().setId(3L);
		// A message with id 5 in group 7 and a one-byte file in group 7's folder give the clear
		// step something to remove; both setup calls must succeed or the test proves nothing.
		assertTrue(new SQLiteMsgService().insert(7L, msg));
		assertTrue(BdFileHelper.saveFile(LocalFile.getGroupdir("7") + "/a.jpg", new byte[] { 1 }));
		SettingActivity s = Persons.settings(host);
		Persons.click(host, s, R.id.lay_clear_msg);
		// The row opens a confirmation first. Pressing its positive button starts the deletion,
		// which finishes later and so is polled below.
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(host.runUntil(() -> new SQLiteMsgService().getMsgByMid(5L) == null
				&& !BdFileHelper.checkFile(LocalFile.getGroupdir("7") + "/a.jpg"), 5000));
	}

	/** Check for a new version: none yet gives its message; a published one opens UpdateDialog, which downloads it. */
	@Test
	public void checkNewVersion() throws Exception {
		SettingActivity s = Persons.settings(host);
		Persons.click(host, s, R.id.lay_check_new);
		// With nothing published the server has no newer version, and the answer arrives as a
		// toast with the neednot_update text.
		assertTrue(host.runUntil(() -> s.getString(R.string.neednot_update).equals(Persons.toast()), 5000));
		byte[] apk = "PK new package".getBytes();
		// The published bytes must come back unchanged in the file named local_, then the version,
		// then .apk.
		host.server.publishVersion("9.0.0", "更快更稳定", false, apk);
		Persons.click(host, s, R.id.lay_check_new);
		UpdateDialog update = host.runUntil(UpdateDialog.class, 5000);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		Persons.shot(dialog, "target/update.png");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The dialog finishes once the download is done. The last intent in host.others is then
		// the ACTION_VIEW that hands the file on.
		assertTrue(host.runUntil(() -> update.isFinishing(), 10000));
		Intent install = host.others.get(host.others.size() - 1);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertArrayEquals(apk, Files.readAllBytes(BdFileHelper.getFile("local_9.0.0.apk").toPath()));
	}

	/** About, my info, the login and logout rows switching, and quit. */
	@Test
	public void rowsAndQuit() throws Exception {
		SettingActivity s = Persons.settings(host);
		// Logged out, the login row shows and opens LoginActivity, which is finished at once to
		// return to settings.
		assertEquals(View.VISIBLE, s.findViewById(R.id.lay_login).getVisibility());
		Persons.click(host, s, R.id.lay_login);
		host.runUntil(LoginActivity.class, 5000).finish();
		Persons.click(host, s, R.id.lay_about);
		AboutActivity about = host.runUntil(AboutActivity.class, 5000);
		host.shot(about, "target/about.png");
		assertTrue(((TextView) about.findViewById(R.id.tex_version)).getText().length() > 0);
		about.finish();
		Persons.login(host, "xiaohong");
		// The login broadcast inside Persons.login hides the login row on the settings screen that
		// is already open; the logout broadcast below shows it again.
		assertEquals(View.GONE, s.findViewById(R.id.lay_login).getVisibility());
		Persons.click(host, s, R.id.my_info);
		PersonInfoActivity info = host.runUntil(PersonInfoActivity.class, 5000);
		// My info opens PersonInfoActivity for the logged-in user, passing the uid as a string
		// extra.
		assertEquals(String.valueOf(AccountModel.getInstance().getUid()), info.getIntent().getStringExtra("uid"));
		info.finish();
		host.step();
		BroadcastService.loginout();
		host.step();
		assertEquals(View.VISIBLE, s.findViewById(R.id.lay_login).getVisibility());
		Persons.click(host, s, R.id.layout_quit);
		// Quit finishes the tab host that holds settings, not just the settings tab.
		assertTrue(s.getParent().isFinishing());
	}
}
