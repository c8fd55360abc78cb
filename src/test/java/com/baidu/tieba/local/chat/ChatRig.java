/*
 * A rig for chat tests built around one AppHost. Accounts are registered over HTTP, and the app
 * logs in through its LoginModel and is launched from the launcher. Other users act through raw
 * form posts to Config.SERVER_ADDRESS and a WebSocket to the chat server, whose pushes collect in
 * User.frames. The static helpers read the chat list through its adapter, tap the more menu, press
 * back and draw dialogs. The phone counter keeps the numbers within one rig distinct, and stop
 * ends the host.
 */
package com.baidu.tieba.local.chat;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.baidu.adp.base.BdLoadDataCallBack;
import com.baidu.adp.lib.util.BdStringHelper;
import com.baidu.tieba.local.AppHost;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.activity.groupTab.GroupTabActivity;
import com.baidu.tieba.local.activity.msg.MsglistActivity;
import com.baidu.tieba.local.activity.msg.MsglistAdapter;
import com.baidu.tieba.local.config.Config;
import com.baidu.tieba.local.data.GroupData;
import com.baidu.tieba.local.data.LoginData;
import com.baidu.tieba.local.data.LoginRetPage;
import com.baidu.tieba.local.data.MsgData;
import com.baidu.tieba.local.dataService.BroadcastService;
import com.baidu.tieba.local.model.AccountModel;
import com.baidu.tieba.local.model.LoginModel;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Shared setup of the chat tests: accounts registered on the server stand-in, the app logged in through its own LoginModel and started from the launcher, and
 * a second user driven through the server's HTTP API and WebSocket.
 */
class ChatRig {
	/**
	 * register sends this base64-encoded, as the app does, while loginAndLaunch passes it plain to
	 * LoginModel.
	 */
	static final String PASSWORD = "secret1";

	/** A user of the server: id, BDUSS, and the frames its WebSocket received. */
	static class User {
		long id;
		String name, bduss;
		/**
		 * The socket's thread adds frames while the test thread reads them, which is why a
		 * copy-on-write list is used.
		 */
		final List<JsonObject> frames = new CopyOnWriteArrayList<JsonObject>();
		WebSocketClient ws;

		/** The pushes of the given rep received so far. */
		long count(int rep) {
			// Counts frames whose h.rep equals rep; for example, after online the reply to the
			// login frame makes count(10) equal 1.
			return frames.stream().filter(f -> f.getAsJsonObject("h").get("rep").getAsInt() == rep).count();
		}
	}

	final AppHost host;
	/**
	 * Suffix of the next phone number: the first is 13800000000 and the second 13800000001, and
	 * from the eleventh on the number grows to twelve digits.
	 */
	private int phones = 0;

	ChatRig() throws Exception {
		host = new AppHost();
	}

	/** Registers name with the SMS code the sign-in service "sent", the password as the app sends it. */
	User register(String name) throws Exception {
		String phone = "1380000000" + (phones++);
		// Asks for an SMS code first, then registers with the code the server recorded for that
		// phone.
		post("/d/s/getsmscode", null, "phonenum", phone);
		JsonObject user = post("/d/s/reg", null, "un", name, "phonenum", phone, "smscode", host.server.smsCode(phone),
				"passwd", BdStringHelper.base64Encode(PASSWORD.getBytes())).getAsJsonObject("user");
		User u = new User();
		u.id = user.get("id").getAsLong();
		u.name = name;
		u.bduss = user.get("BDUSS").getAsString();
		return u;
	}

	/** Logs the app in as name through LoginModel, as the login screen does, and opens the main tab. */
	GroupTabActivity loginAndLaunch(String name) throws Exception {
		// A one-element array lets the anonymous callback store the reply.
		final LoginRetPage[] ret = new LoginRetPage[1];
		LoginModel model = new LoginModel();
		model.setLoadDataCallBack(new BdLoadDataCallBack() {
			public void callback(Object data) {
				ret[0] = (LoginRetPage) data;
			}
		});
		LoginData data = new LoginData();
		data.setName(name);
		data.setPwd(PASSWORD);
		data.setIsPhone("0");
		model.login(data);
		// Waits up to 10000 ms for the callback, then announces the login as the login screen does
		// before launching.
		host.runUntil(() -> ret[0] != null, 10000);
		BroadcastService.loginSucc();
		host.launch();
		return host.runUntil(GroupTabActivity.class, 20000);
	}

	/** Opens the chat of gid as a group list does, with the group as the server describes it to the app's account. */
	MsglistActivity openChat(long gid) throws Exception {
		// The group is fetched with the app account's BDUSS and parsed by Gson into the app's own
		// GroupData.
		JsonObject info = post("/d/g/groupInfo", AccountModel.getInstance().getAccount().getBDUSS(), "gid", String.valueOf(gid));
		GroupData group = new Gson().fromJson(info.get("group"), GroupData.class);
		// Started from whatever activity is current, as a group list would start it.
		MsglistActivity.startActivity(host.current(), group, group.getForum());
		return host.runUntil(MsglistActivity.class, 10000);
	}

	/** A group of owner in the forum the device stands in (北京大学). */
	long createGroup(User owner, String title) throws Exception {
		return post("/d/g/addGroup", owner.bduss, "forum_id", "1", "title", title, "content", "欢迎", "group_type", "1")
				.getAsJsonObject("group").get("id").getAsLong();
	}

	/** u says text in gid through the server's HTTP API; returns the server's message id. */
	long say(User u, long gid, String text) throws Exception {
		// The content is a JSON array holding one text part of type 0.
		String json = "[{\"type\":0,\"text\":\"" + text + "\"}]";
		return post("/d/m/addmsg", u.bduss, "gid", String.valueOf(gid), "rid", "1", "type", "1", "content", json).get("msg_id").getAsLong();
	}

	/** u sends a voice of the given seconds in gid, uploaded in one multipart request as a client would. */
	void sayVoice(User u, long gid, byte[] amr, int seconds) throws Exception {
		// The boundary includes nanoTime, so each call gets a new one.
		String b = "----chat" + System.nanoTime();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		String[] kv = { "BDUSS", u.bduss, "gid", String.valueOf(gid), "rid", "1", "type", "3", "duration", String.valueOf(seconds) };
		// Each key and value pair becomes one form field; the BDUSS travels in the form here, not
		// in the URL.
		for (int i = 0; i < kv.length; i += 2) {
			body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + kv[i] + "\"\r\n\r\n" + kv[i + 1] + "\r\n").getBytes(StandardCharsets.UTF_8));
		}
		// The voice goes last, as the file part named chunk.
		body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"chunk\"; filename=\"voice\"\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		body.write(amr);
		body.write(("\r\n--" + b + "--\r\n").getBytes(StandardCharsets.UTF_8));
		HttpURLConnection c = (HttpURLConnection) new URL(Config.SERVER_ADDRESS + "/d/m/addmsg").openConnection(Proxy.NO_PROXY);
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
		c.getOutputStream().write(body.toByteArray());
		// Reads the whole reply so the request completes; its content is not used.
		c.getInputStream().readAllBytes();
	}

	/** An AMR stream of the given seconds (50 silent frames a second), as a microphone gives. */
	static byte[] amr(int seconds) {
		// The size is a 6-byte header plus 13 bytes for each of 50 frames a second; for example, 2
		// s gives 6 + 2*50*13 = 1306 bytes, all zero except the header and each frame's first
		// byte.
		byte[] data = new byte[6 + seconds * 50 * 13];
		System.arraycopy("#!AMR\n".getBytes(StandardCharsets.US_ASCII), 0, data, 0, 6);
		for (int i = 6; i < data.length; i += 13) {
			data[i] = 0x04; // 4.75 kbit/s frame header
		}
		return data;
	}

	/** Puts u online on the chat server; pushes land in u.frames. */
	void online(final User u) throws Exception {
		u.ws = new WebSocketClient(new URI("ws://" + Config.CSERVER_ADDRESS + ":" + Config.CSERVER_PORT)) {
			public void onOpen(ServerHandshake h) {
				// The first frame logs in with cmd 10 and the user's bduss; its reply is the rep
				// 10 frame that online waits for.
				send("{\"h\":{\"cmd\":10,\"v\":1},\"d\":{\"bduss\":\"" + u.bduss + "\"}}");
			}

			public void onMessage(String s) {
				u.frames.add(JsonParser.parseString(s).getAsJsonObject());
			}

			// Close and error are not reported; a failure shows up later as frames that never
			// arrive.
			public void onClose(int code, String reason, boolean remote) {
			}

			public void onError(Exception e) {
			}
		};
		// Blocks until the handshake is done, so onOpen has sent the login by the time the wait
		// begins.
		u.ws.connectBlocking();
		host.runUntil(() -> u.count(10) > 0, 5000);
	}

	/** Rows the chat list shows. */
	static int rows(MsglistActivity chat) {
		return chat.getListView().getAdapter().getCount();
	}

	/** Row pos of the chat list as the list would draw it. */
	static View row(MsglistActivity chat, int pos) {
		ListView list = chat.getListView();
		// Passing no convertView builds a fresh row on every call.
		return list.getAdapter().getView(pos, null, list);
	}

	/** The message of row pos. */
	static MsgData msg(MsglistActivity chat, int pos) {
		return ((MsglistAdapter) chat.getListView().getAdapter()).getItemData(pos);
	}

	/** Whether m is the app account's own message. */
	static boolean isMine(MsgData m) {
		// Null checks come first, so a message without an author or author id counts as not mine.
		return m.getAuthor() != null && m.getAuthor().getId() != null && m.getAuthor().getId() == AccountModel.getInstance().getUid();
	}

	/** The row of the newest message whose text contains text, or -1. */
	static int find(MsglistActivity chat, String text) {
		// Scans from the last row upward, so the newest match wins.
		for (int i = rows(chat) - 1; i >= 0; i--) {
			if (msg(chat, i).getContent() != null && msg(chat, i).getContent().contains(text)) {
				return i;
			}
		}
		return -1;
	}

	/** Taps an item of the chat's "more" menu. */
	static void more(MsglistActivity chat, int item) {
		chat.findViewById(R.id.lay_title_more).performClick();
		// The menu that was just opened is the latest dialog.
		ShadowDialog.getLatestDialog().findViewById(item).performClick();
	}

	/** Draws a dialog's window into a PNG, as AppHost.shot does for a screen. */
	static void shot(Dialog dialog, String file) throws Exception {
		View v = dialog.getWindow().getDecorView();
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
		Bitmap b = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		try (FileOutputStream out = new FileOutputStream(file)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Presses and releases the back key. */
	static void back(Activity activity) {
		// Sends key down and then key up, as one press of back.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** Steps the app for n rounds (50 ms of main looper each). */
	void steps(int n) {
		for (int i = 0; i < n; i++) {
			host.step();
		}
	}

	static JsonObject post(String path, String bduss, String... kv) throws Exception {
		// The body starts with the BDUSS when one is given, and every pair is prefixed with '&'.
		// So post(path, null, "gid", "5") sends "&gid=5". Values are URL-encoded, keys are not.
		StringBuilder body = new StringBuilder(bduss == null ? "" : "BDUSS=" + bduss);
		for (int i = 0; i < kv.length; i += 2) {
			body.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		// NO_PROXY sends the request straight to the server, past any system proxy.
		HttpURLConnection c = (HttpURLConnection) new URL(Config.SERVER_ADDRESS + path).openConnection(Proxy.NO_PROXY);
		c.setDoOutput(true);
		c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		c.getInputStream().transferTo(b);
		// The reply must be a JSON object, or parsing throws.
		return JsonParser.parseString(b.toString("UTF-8")).getAsJsonObject();
	}

	/** The bytes the server hands out at path (a picture or a voice). */
	static byte[] fetch(String path) throws Exception {
		// Opened without a proxy, like post, and read to the end.
		return new URL(Config.SERVER_ADDRESS + path).openConnection(Proxy.NO_PROXY).getInputStream().readAllBytes();
	}

	void stop() {
		// Stops the rig's host; it is the only cleanup the rig needs.
		host.stop();
	}
}
