/*
 * Runs a real WebSocket server on a free loopback port that records every text and echoes it back.
 * It drives the WebSocketClient singleton against that server in three phases: sends queued before
 * any connection, a reconnect after the server drops the link, and a final close that must not
 * reconnect. Handler and send-listener callbacks all append to one events list. waitFor polls that
 * list while pumping the main looper, because the callbacks are delivered there.
 */
package com.baidu.adp.lib.webSocket;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Messages queued before the connection opens go out in order once it opens (after removeMessage
 * dropped the oldest); a connection the server drops comes back by itself; close() stops that.
 * Every callback arrives on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebSocketClientTest {

	/** The app's state this test left in the JVM goes, as after AppHost's tests. */
	@After
	public void tearDown() {
		com.baidu.tieba.local.AppHost.resetStatics(null);
	}

	@Test
	public void queueAndReconnect() throws Exception {
		// The server's threads write this list and the test thread reads it, hence a concurrent
		// list.
		final List<String> received = new CopyOnWriteArrayList<String>();
		final CountDownLatch started = new CountDownLatch(1);
		// Port 0 lets the OS choose a free port, which getPort reads back below.
		WebSocketServer server = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
			@Override public void onOpen(org.java_websocket.WebSocket conn, ClientHandshake handshake) {}
			@Override public void onClose(org.java_websocket.WebSocket conn, int code, String reason, boolean remote) {}
			@Override public void onMessage(org.java_websocket.WebSocket conn, String message) {
				received.add(message);
				conn.send("echo " + message);
			}
			@Override public void onError(org.java_websocket.WebSocket conn, Exception ex) {}
			@Override public void onStart() { started.countDown(); }
		};
		server.setReuseAddr(true);
		server.start();
		// The client must not connect before the server listens, so the test waits at most 10 s
		// for onStart.
		assertTrue(started.await(10, TimeUnit.SECONDS));

		final List<String> events = new ArrayList<String>();
		// A one-element array so the anonymous handler can set it; the |= below keeps it true once
		// any callback has come off the main looper.
		final boolean[] offMain = { false };
		WebSocket.ConnectionHandler handler = new WebSocket.ConnectionHandler() {
			private void add(String e) {
				offMain[0] |= Looper.myLooper() != getMainLooper();
				events.add(e);
			}
			@Override public void onOpen() { add("open"); }
			@Override public void onClose(int code, String reason) { add("close"); }
			@Override public void onTextMessage(String payload) { add(payload); }
			@Override public void onRawTextMessage(byte[] payload) {}
			@Override public void onBinaryMessage(byte[] payload) {}
			@Override public void onPong() {}
			@Override public void onIdle(WebSocketSendData headerData) {}
		};
		WebSocketSendData.OnSendListener listener = new WebSocketSendData.OnSendListener() {
			@Override public void onStartSend(WebSocketSendData sendData) { events.add("start " + sendData.getStringData()); }
			@Override public void onSendError(WebSocketSendData sendData) { events.add("error " + sendData.getStringData()); }
			@Override public void onFinishSend(WebSocketSendData sendData) { events.add("finish " + sendData.getStringData()); }
		};

		WebSocketClient client = WebSocketClient.getInstance();
		client.init("ws://127.0.0.1:" + server.getPort(), handler);
		WebSocketClientOptions options = new WebSocketClientOptions();
		options.setConnectTimeOut(5000);
		options.setPingTimeOut(5000);
		// The long ping interval keeps pings out of the test's time span.
		options.setPingTimeInterval(500000);
		// Reconnect delays in ms, 300 then 600; waitFor advances the looper 100 ms per round, so a
		// scheduled reconnect fires within a few rounds.
		options.setReconnectTimeInterVal(new int[] { 300, 600 });
		client.setWebSocketClientOptions(options);

		// 未连接时进入队列并开始连接；主线程空闲前不会发出
		assertEquals(1, client.sendMessage(new WebSocketSendData("old", listener)));
		// The returned values count up 1, 2, 3, and removeMessage(1) below drops the first one,
		// "old", before anything is sent.
		assertEquals(2, client.sendMessage(new WebSocketSendData("a", listener)));
		assertEquals(3, client.sendMessage(new WebSocketSendData("b", listener)));
		client.removeMessage(1);
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return events.contains("echo b"); }
		});
		// The server got only a and b, in order, which shows both the removal and the queue order.
		assertEquals(Arrays.asList("a", "b"), received);
		assertTrue(client.isActive());
		// Only the first five events have a fixed order; the echoes arrive interleaved after them.
		assertEquals(Arrays.asList("open", "start a", "finish a", "start b", "finish b"), events.subList(0, 5));

		// 服务器断开后按重连间隔自动重连
		for (org.java_websocket.WebSocket conn : server.getConnections())
			conn.close();
		// A reconnect shows up as a second open; the next line checks that exactly one close came
		// in between.
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return Collections.frequency(events, "open") == 2; }
		});
		assertEquals(1, Collections.frequency(events, "close"));
		// A send after the reconnect must still reach the server and come back as an echo.
		client.sendMessage(new WebSocketSendData("c", null));
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return events.contains("echo c"); }
		});

		// 主动关闭后不再重连
		client.close();
		waitFor(new Callable<Boolean>() {
			public Boolean call() { return Collections.frequency(events, "close") == 2; }
		});
		// Advances five seconds of looper time, well past both reconnect delays, so any scheduled
		// reconnect would have run; the open count staying at 2 shows none did.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertFalse(client.isActive());
		assertEquals(2, Collections.frequency(events, "open"));
		// No handler callback ran off the main looper during the whole test.
		assertFalse(offMain[0]);
		server.stop(1000);
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// Waits at most 10 s of real time. Each round advances the main looper 100 ms of its
		// clock, so delayed posts such as reconnect timers run, then sleeps 20 ms so socket
		// threads get time. The assert fails with "timed out" once the deadline has passed.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}
}
