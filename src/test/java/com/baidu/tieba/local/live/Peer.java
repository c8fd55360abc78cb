/*
 * Acts as a second client for the tests. Each Peer registers its own account, keeps the returned
 * id and BDUSS, and sends form posts that carry that BDUSS straight to Config.SERVER_ADDRESS, past
 * the app. online opens a WebSocket of its own that logs in with the same BDUSS, while login
 * instead logs the app under test in as this person. register must come first, because every later
 * call uses id or bduss.
 */
package com.baidu.tieba.local.live;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONArray;
import org.json.JSONObject;

import com.baidu.adp.base.BdLoadDataCallBack;
import com.baidu.tieba.local.AppHost;
import com.baidu.tieba.local.config.Config;
import com.baidu.tieba.local.data.LoginData;
import com.baidu.tieba.local.data.LoginRetPage;
import com.baidu.tieba.local.dataService.BroadcastService;
import com.baidu.tieba.local.model.LoginModel;

/** Another person on the server: an account of their own, driven by plain HTTP and a WebSocket of their own. */
public class Peer {
	public static final String PASSWD = "secret1";
	/**
	 * A static counter that is never reset, so phone numbers stay distinct across every register
	 * in one JVM: 13800000001, then 13800000002, and so on.
	 */
	private static int sPhone = 0;

	public final String name;
	public long id;
	public String bduss;
	private WebSocketClient mWs;

	private Peer(String name) {
		this.name = name;
	}

	/** Registers name with an SMS code, as the register screen does. */
	public static Peer register(AppHost host, String name) throws Exception {
		Peer p = new Peer(name);
		String phone = String.format("1380000%04d", ++sPhone);
		// The password is sent Base64-encoded here, while login gives LoginModel the plain PASSWD.
		String pw = Base64.getEncoder().encodeToString(PASSWD.getBytes());
		// The first reg call has no smscode and is made before the code is read from host.server.
		// Only the second call's answer is used, for its user.
		p.post("/d/s/reg", "un", name, "phonenum", phone, "passwd", pw);
		JSONObject user = p.post("/d/s/reg", "un", name, "phonenum", phone, "passwd", pw, "smscode", host.server.smsCode(phone)).getJSONObject("user");
		p.id = user.getLong("id");
		p.bduss = user.getString("BDUSS");
		return p;
	}

	/** Logs the app in as this person through LoginModel, as the login screen does. */
	public Peer login(AppHost host) throws Exception {
		// A one-slot array, so the anonymous callback can hand its result back to this method.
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
		data.setPwd(PASSWD);
		data.setIsPhone("0");
		model.login(data);
		// runUntil's result is ignored here. The null check below turns a timeout into an
		// AssertionError that names the user.
		host.runUntil(() -> ret[0] != null, 10000);
		if (ret[0] == null || ret[0].getErrno() != 0) {
			throw new AssertionError("login " + name);
		}
		// The app is told of the login through BroadcastService. The method returns only after
		// host.server reports the name as online, or after the 10 s wait runs out.
		BroadcastService.loginSucc();
		host.runUntil(() -> host.server.online(name), 10000);
		return this;
	}

	/** One request of this person's own client; answers the JSON. */
	public JSONObject post(String path, String... kv) throws Exception {
		// Every body starts with BDUSS, which is empty before register fills it in. kv is read as
		// key and value pairs and needs an even length; values are URL-encoded as UTF-8, keys are
		// appended as they are.
		StringBuilder b = new StringBuilder("BDUSS=" + (bduss == null ? "" : bduss));
		for (int i = 0; i < kv.length; i += 2) {
			b.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		// Proxy.NO_PROXY makes the connection go straight to the server, whatever proxy the JVM is
		// set up with.
		HttpURLConnection c = (HttpURLConnection) new URL(Config.SERVER_ADDRESS + path).openConnection(Proxy.NO_PROXY);
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(b.toString().getBytes(StandardCharsets.UTF_8));
		}
		// For an HTTP error status getInputStream throws an IOException, so such a failure reaches
		// the test as an exception rather than as JSON.
		try (InputStream in = c.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** Creates a group in the forum with the given id; answers its gid. */
	public String createGroup(long fid, String title) throws Exception {
		// The group's content repeats its title, and group_type is fixed at 1. The gid is read
		// from the answer's group object.
		return post("/d/g/addGroup", "forum_id", String.valueOf(fid), "title", title, "content", title, "group_type", "1").getJSONObject("group").getString("id");
	}

	/** Sends a text message to the group. */
	public void say(String gid, String text) throws Exception {
		// The content is a JSON array with one part of type 0 holding the text, and it is posted
		// as message type 1.
		String content = new JSONArray().put(new JSONObject().put("type", 0).put("text", text)).toString();
		post("/d/m/addmsg", "gid", gid, "type", "1", "content", content, "rid", "1");
	}

	/** Goes online over WebSocket, as the app does after login. */
	public void online(AppHost host) throws Exception {
		mWs = new WebSocketClient(new URI("ws://" + Config.CSERVER_ADDRESS + ":" + Config.CSERVER_PORT)) {
			@Override
			public void onOpen(ServerHandshake handshake) {
				// The first frame on open carries this peer's bduss with cmd 10. Frames received
				// after that, closes and errors are all ignored.
				send("{\"h\":{\"v\":1,\"cmd\":10},\"d\":{\"bduss\":\"" + bduss + "\"}}");
			}

			@Override
			public void onMessage(String message) {
			}

			@Override
			public void onClose(int code, String reason, boolean remote) {
			}

			@Override
			public void onError(Exception ex) {
			}
		};
		// The result of connectBlocking is not checked. The wait after it on host.server is what
		// confirms the peer is online.
		mWs.connectBlocking();
		host.runUntil(() -> host.server.online(name), 10000);
	}

	public void offline() throws InterruptedException {
		// Does nothing if online was never called. mWs is kept after closing, and a later online
		// replaces it with a new client.
		if (mWs != null) {
			mWs.closeBlocking();
		}
	}
}
