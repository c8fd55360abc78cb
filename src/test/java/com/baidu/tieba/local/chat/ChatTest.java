/*
 * Plays a group chat as alice through MsglistActivity while bob is driven straight against the
 * test server by ChatRig. bob's lines go out with rig.say or rig.sayVoice, and the frames the
 * server pushes to him are collected in bob.frames. setUp registers both users and has bob create
 * the group, so every test starts with alice outside it. Tests that need her inside add her with a
 * direct /d/u/addgroup post before she logs in and launches. Rows and messages of the open chat
 * are read with ChatRig's static helpers, and anything that depends on the server or on background
 * work is awaited with host.runUntil.
 */
package com.baidu.tieba.local.chat;

import static com.baidu.tieba.local.chat.ChatRig.find;
import static com.baidu.tieba.local.chat.ChatRig.more;
import static com.baidu.tieba.local.chat.ChatRig.msg;
import static com.baidu.tieba.local.chat.ChatRig.row;
import static com.baidu.tieba.local.chat.ChatRig.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.SensorManager;
import android.net.Uri;
import android.text.ClipboardManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.adp.lib.util.BdFileHelper;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.activity.common.ImageActivity;
import com.baidu.tieba.local.activity.msg.EditImageActivity;
import com.baidu.tieba.local.activity.msg.MsglistActivity;
import com.baidu.tieba.local.config.Config;
import com.baidu.tieba.local.dataService.SQLiteMsgService;
import com.baidu.tieba.local.dataService.SharedPreferencesService;
import com.baidu.tieba.local.lib.LocalFile;
import com.baidu.tieba.local.model.GroupStatusModel;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

/** The chat jobs, each from the start against the server stand-in, a second user driven through the server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatTest {
	/**
	 * Rebuilt for every test; gid is bob's group, and alice is a member only when a test adds her.
	 */
	private ChatRig rig;
	private ChatRig.User alice, bob;
	private long gid;

	@Before
	public void setUp() throws Exception {
		rig = new ChatRig();
		alice = rig.register("alice");
		bob = rig.register("bob");
		gid = rig.createGroup(bob, "读书会");
	}

	@After
	public void tearDown() throws Exception {
		rig.stop();
	}

	/** Read a group (the intro on the first chat only; database first, older page on scroll to top), join on the back prompt, mute, quit, clear; out of the chat, no more pushes. */
	@Test
	public void readJoinMuteQuitClear() throws Exception {
		// bob comes online and his 25 lines are in the group before alice launches, so she first
		// meets them as history.
		rig.online(bob);
		for (int i = 1; i <= 25; i++) {
			rig.say(bob, gid, "第" + i + "条");
		}
		rig.loginAndLaunch("alice");
		MsglistActivity chat = rig.openChat(gid);
		assertTrue(rig.host.runUntil(() -> rows(chat) == 26, 10000)); // 25 and the welcome line
		assertEquals(View.VISIBLE, chat.findViewById(R.id.lay_intro).getVisibility()); // the intro, on the first chat only
		chat.findViewById(R.id.lay_intro).performClick();
		assertEquals(View.VISIBLE, chat.findViewById(R.id.lay_member_show).getVisibility());
		rig.host.shot(chat, "target/chat-group.png");
		// The 25 lines are stored locally but the welcome line is not. That store is what the
		// second opening reads its newest page from.
		assertEquals(25, new SQLiteMsgService().getMsglist(gid, 0L, 50).size());

		// again: the newest page comes from the database, the older one on scroll to top
		chat.findViewById(R.id.lay_title_back).performClick();
		rig.host.step();
		// The second opening shows 20 rows, the newest page, where the first showed all 26.
		MsglistActivity again = rig.openChat(gid);
		// the user scrolls up once the server has answered (the online members show); an answer after it keeps the list at the newest
		assertTrue(rig.host.runUntil(() -> rows(again) == 20 && again.findViewById(R.id.lay_member_show).getVisibility() == View.VISIBLE, 10000));
		assertEquals(View.GONE, again.findViewById(R.id.lay_intro).getVisibility());
		// Scrolling to the top loads the older page from the store, bringing the rows to 25; the
		// welcome line does not return because it was never stored.
		again.getListView().smoothScrollToPosition(0);
		assertTrue(rig.host.runUntil(() -> rows(again) == 25, 10000));

		// said something without joining: back asks to join
		again.<EditText>findViewById(R.id.edt_msgsend_text).setText("路过");
		again.findViewById(R.id.btn_msgsend_send).performClick();
		// The wait until the line reaches bob shows the send went through. Back is then pressed
		// while alice is still not a member, so the chat stays open and asks her to join.
		assertTrue(rig.host.runUntil(() -> bob.frames.toString().contains("路过"), 5000));
		ChatRig.back(again);
		assertFalse(again.isFinishing());
		ChatRig.shot(ShadowDialog.getLatestDialog(), "target/chat-join-prompt.png");
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		// Membership is checked on the server by posting groupInfo with alice's BDUSS and reading
		// has_joined.
		assertTrue(rig.host.runUntil(() -> ChatRig.post("/d/g/groupInfo", alice.bduss, "gid", "" + gid).getAsJsonObject("group").get("has_joined").getAsInt() == 1, 5000));

		// After muting from More, the More dialog is opened again only for the screenshot and then
		// dismissed; the mute flag itself is read from GroupStatusModel.
		more(again, R.id.btn_mored_close_msg_notification);
		again.findViewById(R.id.lay_title_more).performClick();
		ChatRig.shot(ShadowDialog.getLatestDialog(), "target/chat-more.png");
		ShadowDialog.getLatestDialog().dismiss();
		assertTrue(GroupStatusModel.getInstance().getIsCloseMsgNotification(gid));
		more(again, R.id.btn_mored_quitgroup);
		assertTrue(rig.host.runUntil(() -> "已退出群组".equals(ShadowToast.getTextOfLatestToast()), 5000));

		// Clearing asks for confirmation first. Its positive button must empty both the list and
		// the stored messages for gid, while the member bar still holds two online users.
		more(again, R.id.btn_mored_clearmsg);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(rig.host.runUntil(() -> rows(again) == 0, 5000));
		assertEquals(0, new SQLiteMsgService().getMsglist(gid, 0L, 50).size());
		assertEquals(2, again.<LinearLayout>findViewById(R.id.lay_container_2).getChildCount()); // alice and bob, online

		// out of the chat, no longer a member: once her frames are out, the group's messages are no longer pushed to her
		ChatRig.back(again);
		// Twenty steps with short sleeps give the back press, and any work off the main thread,
		// time to finish before the activity is checked as destroyed.
		for (int i = 0; i < 20; i++) {
			rig.host.step();
			Thread.sleep(50);
		}
		assertTrue(again.isDestroyed());
		rig.say(bob, gid, "还在吗");
		// bob's own frames carrying the line proves the server delivered it. Any copy meant for
		// alice would come as a com.baidu.adp.socket.data broadcast, and none of those may contain
		// it.
		assertTrue(rig.host.runUntil(() -> bob.frames.toString().contains("还在吗"), 5000));
		for (int i = 0; i < 20; i++) {
			rig.host.step();
			Thread.sleep(50);
		}
		assertFalse(shadowOf(rig.host.app).getBroadcastIntents().stream().anyMatch(i -> "com.baidu.adp.socket.data".equals(i.getAction())
				&& new Gson().toJson(i.getSerializableExtra("websocket_data")).contains("还在吗")));
	}

	/** Text with a face sent, echoed, pushed to bob and stored; bob's reply arrives; a failed send resent; copy; blank and too many faces refused. */
	@Test
	public void textWithFaces() throws Exception {
		ChatRig.post("/d/u/addgroup", alice.bduss, "gid", "" + gid);
		rig.online(bob);
		rig.loginAndLaunch("alice");
		MsglistActivity chat = rig.openChat(gid);
		rig.steps(20);
		EditText edit = chat.findViewById(R.id.edt_msgsend_text);
		View send = chat.findViewById(R.id.btn_msgsend_send);
		// Text made only of spaces and a newline counts as blank and is refused with a toast
		// before anything is sent.
		edit.setText(" \n ");
		send.performClick();
		assertEquals("不能发送空白消息", ShadowToast.getTextOfLatestToast());

		chat.findViewById(R.id.btn_msgsend_expression).performClick();
		GridView faces = chat.findViewById(R.id.face_view);
		edit.setText("");
		// Twenty-one clicks on the first face put more faces into one message than send accepts.
		for (int i = 0; i < 21; i++) {
			faces.performItemClick(null, 0, 0);
		}
		send.performClick();
		assertEquals("表情太多了", ShadowToast.getTextOfLatestToast());

		edit.setText("");
		// The first face goes in as the code #(呵呵), which is why the copied text further down
		// starts with it.
		faces.performItemClick(null, 0, 0);
		edit.append("早上好");
		send.performClick();
		int mine = find(chat, "早上好");
		// While the message is on its way its row shows a progress view; the wait below treats a
		// status of 10 or more as sent.
		assertEquals(View.VISIBLE, row(chat, mine).findViewById(R.id.progress).getVisibility());
		assertTrue(rig.host.runUntil(() -> bob.count(6) == 1 && msg(chat, find(chat, "早上好")).getLocal_data().getStatus() >= 10, 10000));
		assertTrue(bob.frames.toString().contains("早上好"));
		assertTrue(new SQLiteMsgService().getMsglist(gid, 0L, 50).stream().anyMatch(m -> m.getContent().contains("早上好")));

		rig.say(bob, gid, "欢迎欢迎");
		// bob's reply must land below alice's line, which is checked by comparing the row
		// positions that find returns.
		assertTrue(rig.host.runUntil(() -> find(chat, "欢迎欢迎") > find(chat, "早上好"), 5000));

		// no network: the message fails and is sent again from its resend button
		String server = Config.SERVER_ADDRESS;
		// Pointing Config at port 1 on loopback makes the send fail with status 9. The saved
		// address is restored before the row's resend button is pressed.
		Config.setServer("http://127.0.0.1:1");
		edit.setText("断网了");
		send.performClick();
		assertTrue(rig.host.runUntil(() -> msg(chat, find(chat, "断网了")).getLocal_data().getStatus() == 9, 10000));
		Config.setServer(server);
		row(chat, find(chat, "断网了")).findViewById(R.id.btn_msgitem_resend).performClick();
		assertTrue(rig.host.runUntil(() -> bob.count(6) == 3 && msg(chat, find(chat, "断网了")).getLocal_data().getStatus() >= 10, 10000));

		// A long press on the text opens a menu whose first item copies the raw message, face code
		// included.
		row(chat, find(chat, "早上好")).findViewById(R.id.tex_msgitem_text).performLongClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		ClipboardManager clip = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("#(呵呵)早上好", clip.getText().toString());
		rig.host.shot(chat, "target/chat-text.png");
	}

	/** A picture from the album, filtered, rotated and flipped, then back to the unfiltered picture in EditImageActivity, sent in slices; tapped to view it full screen, the chat's sensor off meanwhile. */
	@Test
	public void picture() throws Exception {
		ChatRig.post("/d/u/addgroup", alice.bduss, "gid", "" + gid);
		rig.online(bob);
		rig.loginAndLaunch("alice");
		MsglistActivity chat = rig.openChat(gid);
		rig.steps(20);
		chat.findViewById(R.id.btn_msgsend_more1).performClick();
		chat.findViewById(R.id.btn_msgsend_image).performClick();
		File photo = new File(rig.host.app.getCacheDir(), "photo.jpg");
		// A fixed seed gives the same noisy pixels on every run, and OR-ing in 0xff000000 makes
		// each pixel opaque.
		int[] pixels = new Random(1).ints(1600 * 1200, 0, 0xffffff).map(c -> c | 0xff000000).toArray();
		Bitmap taken = Bitmap.createBitmap(pixels, 1600, 1200, Bitmap.Config.ARGB_8888); // a busy photo: many 10 KiB slices
		try (FileOutputStream out = new FileOutputStream(photo)) {
			taken.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The album pick is answered by handing the chat an OK result carrying the photo file's
		// URI, matched to its GET_CONTENT image request.
		shadowOf(chat).receiveResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

		EditImageActivity edit = rig.host.runUntil(EditImageActivity.class, 5000);
		LinearLayout filters = edit.findViewById(R.id.filters);
		// The filter strip is built in the background and is complete once it holds one child for
		// each entry of fiter_name.
		assertTrue(rig.host.runUntil(() -> filters.getChildCount() == edit.getResources().getStringArray(R.array.fiter_name).length, 15000));
		rig.host.shot(edit, "target/chat-edit-image.png");
		View busy = edit.findViewById(R.id.progress);
		filters.getChildAt(1).findViewById(R.id.filter_immage).performClick();
		// Each edit shows the progress view while it runs, and waiting for it to go keeps the next
		// click from landing in the middle of an edit.
		assertTrue(rig.host.runUntil(() -> busy.getVisibility() == View.GONE, 10000));
		edit.findViewById(R.id.rotate_btn).performClick();
		edit.findViewById(R.id.rotate_left).performClick();
		assertTrue(rig.host.runUntil(() -> busy.getVisibility() == View.GONE, 10000));
		edit.findViewById(R.id.rotate_up_down).performClick();
		assertTrue(rig.host.runUntil(() -> busy.getVisibility() == View.GONE, 10000));
		filters.getChildAt(0).findViewById(R.id.filter_immage).performClick(); // 原图: the filter goes, the turn stays
		edit.findViewById(R.id.btn_editimage_ok).performClick();
		// EditImageActivity's result code and intent are handed back to the chat by hand, matched
		// to the intent that started it.
		shadowOf(chat).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());

		assertTrue(rig.host.runUntil(() -> bob.count(6) == 1, 15000));
		JsonObject pic = bob.frames.get(bob.frames.size() - 1).getAsJsonObject("d").getAsJsonObject("msg");
		assertEquals(2, pic.get("type").getAsInt());
		assertTrue(pic.get("height").getAsInt() > pic.get("width").getAsInt()); // turned a quarter
		assertTrue(rig.host.runUntil(() -> msg(chat, rows(chat) - 1).getLocal_data().getStatus() >= 10, 5000));
		// The picture fetched back by its content id must be larger than 3 × 10240 = 30720 bytes,
		// that is more than three 10 KiB slices.
		assertTrue(ChatRig.fetch("/d/c/getPic?pid=" + pic.get("content").getAsString()).length > 3 * 10240);

		row(chat, rows(chat) - 1).findViewById(R.id.img_msgitem_image).performClick();
		ImageActivity full = rig.host.runUntil(ImageActivity.class, 5000);
		ImageView image = full.findViewById(R.id.img_image);
		// The full-screen view must reach a bitmap of exactly the height bob received, so a
		// smaller image does not pass.
		assertTrue(rig.host.runUntil(() -> ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight() == pic.get("height").getAsInt(), 5000));
		rig.host.shot(full, "target/chat-image.png");
		// behind the picture the chat leaves the proximity sensor (voice to the earpiece) alone; back, it listens again
		SensorManager sensors = (SensorManager) chat.getSystemService(Context.SENSOR_SERVICE);
		assertFalse(shadowOf(sensors).hasListener(chat));
		full.finish();
		rig.host.step();
		assertTrue(shadowOf(sensors).hasListener(chat));
	}

	/** The cat voice box, a too short press, a voice recorded and sent, bob's voice fetched and played. */
	@Test
	public void voice() throws Exception {
		// Every media source reports a 2000 ms length, so the voice playback below has a length to
		// play through.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		ChatRig.post("/d/u/addgroup", alice.bduss, "gid", "" + gid);
		rig.online(bob);
		rig.loginAndLaunch("alice");
		MsglistActivity chat = rig.openChat(gid);
		rig.steps(20);
		// The cat voice filter is stored as filter type 1 in shared preferences.
		chat.findViewById(R.id.cb_change_to_cat).performClick();
		assertEquals(1, SharedPreferencesService.getInstance().getVoiceFilterType());
		assertEquals(View.VISIBLE, chat.findViewById(R.id.img_send_voice).getVisibility());

		View talk = chat.findViewById(R.id.btn_msgsend_voice);
		// Down followed at once by up is shorter than the minimum, so it ends in a toast and sends
		// nothing.
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		assertTrue(rig.host.runUntil(() -> "说话时间太短".equals(ShadowToast.getTextOfLatestToast()), 3000));

		rig.steps(20); // the button takes presses again
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertEquals(View.VISIBLE, chat.findViewById(R.id.lay_msgsend_voicelayer).getVisibility());
		// Recording files are named local_v_<time>, so the greatest name is the file opened by
		// this press; ChatRig.amr(2) is written into it as the recorded audio.
		File recording = Arrays.stream(BdFileHelper.getFile(LocalFile.getGroupdir("" + gid) + "/voice").listFiles())
				.max(Comparator.comparing(File::getName)).get(); // local_v_<time>: the newest
		try (FileOutputStream mic = new FileOutputStream(recording)) {
			mic.write(ChatRig.amr(2)); // what the microphone gives while the button is held
		}
		long down = System.currentTimeMillis();
		// Holding the button for more than 1500 ms keeps this press above the short-press limit
		// hit before.
		rig.host.runUntil(() -> System.currentTimeMillis() - down > 1500, 3000);
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		assertTrue(rig.host.runUntil(() -> bob.count(6) == 1, 10000));
		assertTrue(bob.frames.toString().contains("\"type\":3"));

		rig.sayVoice(bob, gid, ChatRig.amr(2), 2);
		// The wait ends when bob's voice is the newest row and is not one of alice's own.
		assertTrue(rig.host.runUntil(() -> rows(chat) >= 3 && !ChatRig.isMine(msg(chat, rows(chat) - 1)), 5000));
		int his = rows(chat) - 1;
		row(chat, his).findViewById(R.id.lay_msgitem_voice).performClick();
		// After the tap, voice_status must first reach 3 and later 1; the 2000 ms length set at
		// the start is what lets it move on.
		assertTrue(rig.host.runUntil(() -> Integer.valueOf(3).equals(msg(chat, his).getCache_data().getVoice_status()), 5000));
		rig.host.shot(chat, "target/chat-voice.png");
		assertTrue(rig.host.runUntil(() -> Integer.valueOf(1).equals(msg(chat, his).getCache_data().getVoice_status()), 5000));
	}

	/** A private chat from a member's popup; rep 8 both ways; a notification once out of that chat. */
	@Test
	public void privateChat() throws Exception {
		ChatRig.post("/d/u/addgroup", alice.bduss, "gid", "" + gid);
		rig.online(bob);
		rig.say(bob, gid, "我是bob");
		rig.loginAndLaunch("alice");
		MsglistActivity chat = rig.openChat(gid);
		assertTrue(rig.host.runUntil(() -> find(chat, "我是bob") >= 0, 5000));
		// Tapping bob's avatar opens his popup, and gotochat switches this same MsglistActivity to
		// the private dialog, seen as the title changing to bob.
		row(chat, find(chat, "我是bob")).findViewById(R.id.img_msgitem_photo).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_mored_gotochat).performClick();
		assertTrue(rig.host.runUntil(() -> "bob".equals(chat.<TextView>findViewById(R.id.tex_group_name).getText().toString()), 5000));
		assertEquals(chat, rig.host.current()); // singleTask: the same screen, now the dialog

		chat.<EditText>findViewById(R.id.edt_msgsend_text).setText("悄悄话");
		chat.findViewById(R.id.btn_msgsend_send).performClick();
		assertTrue(rig.host.runUntil(() -> bob.count(8) == 1, 5000));
		// The dialog's id is taken from the frame bob received and must differ from the group id;
		// bob's reply goes into that dialog.
		long dialog = bob.frames.get(bob.frames.size() - 1).getAsJsonObject("d").get("gid").getAsLong();
		assertTrue(dialog != gid);
		rig.say(bob, dialog, "收到");
		assertTrue(rig.host.runUntil(() -> find(chat, "收到") > find(chat, "悄悄话"), 5000));
		rig.host.shot(chat, "target/chat-private.png");

		// Once alice has left the private chat, bob's next line must arrive as a notification
		// whose text contains it.
		ChatRig.back(chat);
		rig.host.step();
		rig.say(bob, dialog, "还在吗");
		NotificationManager nm = (NotificationManager) rig.host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(rig.host.runUntil(() -> shadowOf(nm).getAllNotifications().stream()
				.anyMatch(n -> String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)).contains("还在吗")), 5000));
	}
}
