/*
 * Stand-in for the app's servers, in memory: the HTTP API, the chat WebSocket server, the portrait
 * host, the picture/voice host and the IP-location service, none of which can be had. HTTP (JDK
 * HttpServer) on 127.0.0.1:8103 and WebSocket (Java-WebSocket) on 127.0.0.1:8800 by default. The
 * app reaches the hosts baked into Config through the JVM proxy http.proxyHost=127.0.0.1 /
 * http.proxyPort=8103; such absolute-URI requests are answered by their path. Nothing is kept on
 * disk: everything it answers comes from what the app has sent it, plus a few seeded forums.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

public class StubServer {

	private final int mHttpPort;
	private final int mWsPort;
	private final StubApi mApi = new StubApi();
	private HttpServer mHttp = null;
	private ExecutorService mExecutor = null;
	private WsServer mWs = null;
	/** 分片上传中的文件：chunk_id → (chunk_no → 数据) */
	private final Map<String, TreeMap<Integer, byte[]>> mSlices = new HashMap<String, TreeMap<Integer, byte[]>>();

	public StubServer() {
		this(8103, 8800);
	}

	public StubServer(int httpPort, int wsPort) {
		mHttpPort = httpPort;
		mWsPort = wsPort;
	}

	public static void main(String[] args) throws Exception {
		int http = args.length > 0 ? Integer.parseInt(args[0]) : 8103;
		int ws = args.length > 1 ? Integer.parseInt(args[1]) : 8800;
		new StubServer(http, ws).start();
	}

	/** Binds both ports and returns once both listen. */
	public StubServer start() throws IOException, InterruptedException {
		mHttp = HttpServer.create(new InetSocketAddress("127.0.0.1", mHttpPort), 50);
		mExecutor = Executors.newCachedThreadPool();
		mHttp.setExecutor(mExecutor);
		mHttp.createContext("/", this::handle);
		mHttp.start();
		mWs = new WsServer(new InetSocketAddress("127.0.0.1", mWsPort));
		mWs.start();
		if (!mWs.started.await(10, TimeUnit.SECONDS) || mWs.failure != null) {
			Exception failure = mWs.failure;
			stop();
			throw new IOException("websocket port " + mWsPort + " not bound", failure);
		}
		StubApi.log("listening: http 127.0.0.1:" + mHttpPort + ", websocket 127.0.0.1:" + mWsPort);
		return this;
	}

	public void stop() {
		if (mWs != null) {
			try {
				mWs.stop(1000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			mWs = null;
		}
		if (mHttp != null) {
			mHttp.stop(0);
			mExecutor.shutdownNow();
			mHttp = null;
		}
	}

	/** Test hook: the SMS code the sign-in service last "sent" to phone (it only prints it), or null. */
	public String smsCode(String phone) {
		synchronized (mApi) {
			return mApi.smsCode(phone);
		}
	}

	/** Test hook: the newest captcha code the sign-in service handed out (it only prints it), or null. */
	public String captcha() {
		synchronized (mApi) {
			return mApi.captcha();
		}
	}

	/** Test hook: whether the account named name is online over WebSocket. */
	public boolean online(String name) {
		synchronized (mApi) {
			return mApi.online(name);
		}
	}

	/** Test hook: publishes a new client version (the stand-in has none of its own): sync offers it to older clients, apk is served as its package. */
	public void publishVersion(String version, String desc, boolean force, byte[] apk) {
		synchronized (mApi) {
			mApi.publishVersion(version, desc, force, apk);
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			Map<String, String> p = new HashMap<String, String>();
			parseForm(uri.getRawQuery(), p);
			InputStream in = ex.getRequestBody();
			if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
				in = new GZIPInputStream(in);
			}
			byte[] body = in.readAllBytes();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			byte[] chunk = null;
			if (type != null && type.startsWith("multipart/")) {
				chunk = parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), p);
			} else if (body.length > 0) {
				parseForm(new String(body, StandardCharsets.UTF_8), p);
			}
			String host = ex.getRequestHeaders().getFirst("Host");
			Object answer;
			synchronized (mApi) {
				if (p.containsKey("chunk_id") && chunk != null) {
					answer = slice(uri.getPath(), p, chunk, host);
				} else {
					answer = mApi.call(uri.getPath(), p, chunk, host);
				}
			}
			byte[] out;
			if (answer instanceof byte[]) {
				out = (byte[]) answer;
				ex.getResponseHeaders().set("Content-Type", StubApi.mimeOf(out));
			} else if (answer != null) {
				out = StubApi.GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
				ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			} else {
				out = "{\"errno\":404,\"errmsg\":\"not found\"}".getBytes(StandardCharsets.UTF_8);
				ex.sendResponseHeaders(404, out.length);
				ex.getResponseBody().write(out);
				return;
			}
			ex.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
			OutputStream os = ex.getResponseBody();
			os.write(out);
		} catch (Exception e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	/**
	 * One 10 KiB slice of a multipart upload. Slices are kept by chunk_id; the last one (is_fin=1)
	 * reassembles the file and gets the endpoint's answer, or errno 260209 with need_chunk when a
	 * slice is missing.
	 */
	private Object slice(String path, Map<String, String> p, byte[] chunk, String host) {
		String id = p.get("chunk_id");
		TreeMap<Integer, byte[]> parts = mSlices.get(id);
		if (parts == null) {
			parts = new TreeMap<Integer, byte[]>();
			mSlices.put(id, parts);
		}
		int no = Integer.parseInt(p.get("chunk_no"));
		parts.put(no, chunk);
		if (!"1".equals(p.get("is_fin"))) {
			return StubApi.ok();
		}
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		for (int i = 1; i <= no; i++) {
			if (!parts.containsKey(i)) {
				Map<String, Object> m = StubApi.err(260209, "上传的文件不完整");
				m.put("need_chunk", i);
				return m;
			}
			file.writeBytes(parts.get(i));
		}
		mSlices.remove(id);
		return mApi.call(path, p, file.toByteArray(), host);
	}

	private static void parseForm(String s, Map<String, String> p) {
		if (s == null || s.length() == 0) {
			return;
		}
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
			if (!p.containsKey(k)) {
				p.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
	}

	/** Text parts go to p; the part named "chunk" is returned as bytes. */
	private static byte[] parseMultipart(byte[] body, String boundary, Map<String, String> p) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.UTF_8);
		byte[] chunk = null;
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length + 2;
			int next = indexOf(body, delim, start);
			if (next < 0) {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), start);
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			int n = head.indexOf("name=\"") + 6;
			String name = head.substring(n, head.indexOf('"', n));
			byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
			if (head.contains("filename=")) {
				chunk = data;
			} else if (!p.containsKey(name)) {
				p.put(name, new String(data, StandardCharsets.UTF_8));
			}
			pos = next;
		}
		return chunk;
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) {
				if (a[i + j] != b[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/** The chat server: text frames with CMsgReq JSON in, CMsgRes JSON out. */
	private class WsServer extends WebSocketServer {
		final CountDownLatch started = new CountDownLatch(1);
		volatile Exception failure = null;

		WsServer(InetSocketAddress address) {
			super(address);
			setReuseAddr(true);
		}

		@Override
		public void onStart() {
			started.countDown();
		}

		@Override
		public void onOpen(WebSocket conn, ClientHandshake handshake) {
		}

		@Override
		public void onClose(WebSocket conn, int code, String reason, boolean remote) {
			synchronized (mApi) {
				mApi.closed(conn);
			}
		}

		@Override
		public void onMessage(WebSocket conn, String message) {
			synchronized (mApi) {
				mApi.frame(conn, message);
			}
		}

		@Override
		public void onError(WebSocket conn, Exception ex) {
			if (conn == null) {
				failure = ex;
				started.countDown();
			} else {
				StubApi.log("websocket error: " + ex);
			}
		}
	}
}
