/*
 * Helpers shared by the group tests. Device plays another person's phone: it registers over plain
 * HTTP and can post, create groups, send messages, and go online over a WebSocket. login runs the
 * app's own LoginModel and then the login broadcast. The other helpers act on screens: the start,
 * the bottom tabs, list rows, a finger drag, dialog screenshots. call is the single HTTP path for
 * every request, and post adds the device's BDUSS and requires errno 0. Devices must be created
 * before the test logs one of them in.
 */
package com.baidu.tieba.local.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.adp.base.BdLoadDataCallBack;
import com.baidu.tieba.local.AppHost;
import com.baidu.tieba.local.activity.groupTab.GroupTabActivity;
import com.baidu.tieba.local.config.Config;
import com.baidu.tieba.local.data.GroupData;
import com.baidu.tieba.local.data.LoginData;
import com.baidu.tieba.local.data.LoginRetPage;
import com.baidu.tieba.local.dataService.BroadcastService;
import com.baidu.tieba.local.model.LoginModel;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * What the group job tests share: people on the server stand-in as other phones (their own
 * sessions over plain HTTP and WebSocket), the app's own login (LoginModel, then the login
 * broadcast as the login screen sends it), and a person's way through the screens: the start,
 * tabs, list rows, a finger dragging a list.
 */
class Fixture {
	/**
	 * Every device uses this password: it is sent Base64-encoded when registering, and as plain
	 * text to LoginModel.
	 */
	static final String PASSWORD = "secret1";
	final AppHost host;
	/**
	 * Counts the devices made through this fixture, so that each one gets its own phone number.
	 */
	private int mPhone = 0;

	Fixture(AppHost host) {
		this.host = host;
	}

	/** Another person's phone: an account registered with the SMS code the stand-in "sent". */
	class Device {
		final long id;
		final String name, bduss;
		private WebSocketClient mWs;

		Device(String name) throws Exception {
			// %04d after the counter: the first device gets 13900000001, the second 13900000002.
			String phone = String.format("1390000%04d", ++mPhone);
			String pwd = Base64.getEncoder().encodeToString(PASSWORD.getBytes(StandardCharsets.UTF_8));
			// The first request has no smscode and makes the server issue a code; the second sends
			// the code that host.server reports for this phone and completes registration.
			call("/d/s/reg", "un", name, "phonenum", phone, "passwd", pwd);
			JsonObject user = call("/d/s/reg", "un", name, "phonenum", phone, "passwd", pwd, "smscode", host.server.smsCode(phone)).getAsJsonObject("user");
			this.name = name;
			id = user.get("id").getAsLong();
			bduss = user.get("BDUSS").getAsString();
		}

		JsonObject post(String path, String... kv) throws Exception {
			// Appends the BDUSS pair at the end; kv must already be an even list of name/value
			// pairs.
			String[] all = java.util.Arrays.copyOf(kv, kv.length + 2);
			all[kv.length] = "BDUSS";
			all[kv.length + 1] = bduss;
			JsonObject o = call(path, all);
			// Fails with the whole response body when errno is not 0.
			assertEquals(o.toString(), 0, o.get("errno").getAsLong());
			return o;
		}

		/** Creates a group in the forum at the device's place (北京大学, id 1); its id. */
		String group(String title, String content) throws Exception {
			return post("/d/g/addGroup", "forum_id", "1", "title", title, "content", content, "group_type", "3").getAsJsonObject("group").get("id").getAsString();
		}

		/** Says a text in a group, or privately to peer when gid is null. */
		void say(String gid, Device peer, String text) throws Exception {
			String content = "[{\"type\":0,\"text\":\"" + text + "\"}]";
			// With gid null, the message goes to peer_uid, the peer's id; peer is used only in
			// that case.
			post("/d/m/addmsg", gid != null ? "gid" : "peer_uid", gid != null ? gid : String.valueOf(peer.id), "type", "1", "rid", "1", "content", content);
		}

		/** Opens the chat connection and goes online (cmd 10), as the app's socket does. */
		void online() throws Exception {
			// An array lets the anonymous client set the flag from its own thread.
			final boolean[] answered = { false };
			mWs = new WebSocketClient(new URI("ws://" + Config.CSERVER_ADDRESS + ":" + Config.CSERVER_PORT)) {
				public void onOpen(ServerHandshake h) {
				}

				public void onMessage(String message) {
					answered[0] = true;
				}

				public void onClose(int code, String reason, boolean remote) {
				}

				public void onError(Exception ex) {
				}
			};
			assertTrue(mWs.connectBlocking());
			// Any message after the cmd 10 login counts as the answer; the loop below polls every
			// 20 ms for up to 5 seconds.
			mWs.send("{\"h\":{\"cmd\":10},\"d\":{\"bduss\":\"" + bduss + "\"}}");
			long end = System.currentTimeMillis() + 5000;
			while (!answered[0] && System.currentTimeMillis() < end) {
				Thread.sleep(20);
			}
			assertTrue("online", answered[0]);
		}
	}

	/**
	 * Encodes kv pairs as a form body, with only the values URL-encoded: ("un","a b","gid","1")
	 * gives un=a+b&gid=1. It posts the body to the server without a proxy and parses the reply as
	 * a JSON object; errno is not checked here.
	 */
	static JsonObject call(String path, String... kv) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(Config.SERVER_ADDRESS + path).openConnection(Proxy.NO_PROXY);
		c.setDoOutput(true);
		c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
		return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
	}

	/** The app's own login: LoginModel, then the login broadcast as the login screen sends it. */
	void login(Device d) throws Exception {
		// The callback may run later, so the result is written to an array and polled with
		// host.runUntil.
		final LoginRetPage[] ret = new LoginRetPage[1];
		LoginModel model = new LoginModel();
		model.setLoadDataCallBack(new BdLoadDataCallBack() {
			public void callback(Object result) {
				ret[0] = (LoginRetPage) result;
			}
		});
		LoginData data = new LoginData();
		data.setName(d.name);
		data.setPwd(PASSWORD);
		// "0" makes LoginModel log in by user name and not by phone number.
		data.setIsPhone("0");
		model.login(data);
		assertTrue(host.runUntil(() -> ret[0] != null, 10000));
		assertEquals(0L, ret[0].getErrno().longValue());
		// The login screen is not used, so its success broadcast is sent here so that open screens
		// react to the login.
		BroadcastService.loginSucc();
	}

	/** From the launcher to the main tab. */
	GroupTabActivity start() throws Exception {
		host.launch();
		return host.runUntil(GroupTabActivity.class, 20000);
	}

	/** Taps a bottom tab and waits for its screen. */
	<T extends Activity> T tab(GroupTabActivity tab, int button, Class<T> cls) throws Exception {
		tab.findViewById(button).performClick();
		assertTrue(host.runUntil(() -> cls.isInstance(tab.getCurrentActivity()), 10000));
		return cls.cast(tab.getCurrentActivity());
	}

	/** Waits until the list shows a group of that title; its position in the list. */
	int waitFor(ListView list, String title) throws Exception {
		final int[] pos = { -1 };
		// Each poll stores the latest position; the wait ends at the first poll that finds the
		// title.
		assertTrue("group " + title + " listed", host.runUntil(() -> (pos[0] = position(list, title)) >= 0, 15000));
		return pos[0];
	}

	/** Position in the list (headers counted, as a tap reports it) of the group with that title, or -1. */
	static int position(ListView list, String title) {
		ListAdapter a = list.getAdapter();
		// A list without an adapter gives -1; only GroupData items are matched, and the first
		// match wins.
		for (int i = 0; a != null && i < a.getCount(); i++) {
			if (a.getItem(i) instanceof GroupData && title.equals(((GroupData) a.getItem(i)).getTitle())) {
				return i;
			}
		}
		return -1;
	}

	/** The row at a list position, bound as the list binds it. */
	static View row(ListView list, int pos) {
		// Builds a fresh row each time, not the one on screen, so it works for rows scrolled out
		// of view too.
		return list.getAdapter().getView(pos, null, list);
	}

	/** Taps the row at a list position. */
	static void tap(ListView list, int pos) {
		list.performItemClick(row(list, pos), pos, list.getAdapter().getItemId(pos));
	}

	/** The texts of the shown TextViews under v, joined. */
	static String texts(View v) {
		// A hidden view adds nothing, and neither do its children.
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "|";
		}
		StringBuilder s = new StringBuilder();
		// A view that is neither a TextView nor a ViewGroup adds nothing.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			s.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return s.toString();
	}

	/** A finger dragging the list by dy pixels (negative: towards its end) and letting go. */
	void drag(ListView list, int dy) {
		long t = SystemClock.uptimeMillis();
		// The drag starts at 80% of the height when dy is negative and at 20% otherwise, so it
		// stays inside the list. On a 500-pixel list with dy=-300 it runs from y=400 to y=100, in
		// ten moves 100 ms apart.
		float x = list.getWidth() / 2f, y = dy < 0 ? list.getHeight() * 0.8f : list.getHeight() * 0.2f;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, x, y + dy, 0));
		// host.step runs the work the release posted, such as scrolling or loading more.
		host.step();
	}

	/** Draws a dialog's window into a PNG, as AppHost.shot does for a screen. */
	static void shot(Dialog dialog, String file) throws Exception {
		View v = dialog.getWindow().getDecorView();
		// Laid out 400 pixels wide and at most 800 pixels high, and the bitmap takes the size that
		// was measured.
		v.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
		Bitmap b = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		try (FileOutputStream out = new FileOutputStream(file)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
