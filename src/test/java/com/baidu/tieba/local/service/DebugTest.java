/*
 * Exercises the debug hooks: the server switch in the main tab's options menu, SwitchDebugService
 * that sends requests to another address, and the TestRecorder screen opened by an explicit
 * intent. The switch test waits for the app to relaunch itself, then checks the stored config, the
 * cleared messages and the killed process. The service test sets up a bare socket to see where the
 * next request goes. It restores Config's server in finally so later tests reach the host's server
 * again.
 */
package com.baidu.tieba.local.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import android.content.Intent;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.baidu.adp.lib.debug.service.SwitchDebugService;
import com.baidu.tieba.local.AppHost;
import com.baidu.tieba.local.activity.TestRecorder;
import com.baidu.tieba.local.activity.groupTab.GroupTabActivity;
import com.baidu.tieba.local.activity.logo.LogoActivity;
import com.baidu.tieba.local.config.Config;
import com.baidu.tieba.local.data.MsgData;
import com.baidu.tieba.local.data.UserData;
import com.baidu.tieba.local.dataService.SQLiteMsgService;

/** The debuggable build's server switch in the main tab's menu, and the TestRecorder screen started explicitly. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DebugTest {
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** The switch stores the other server, clears the old server's messages and restarts the app; this run stays on 127.0.0.1. */
	@Test
	public void serverSwitch() throws Exception {
		host.launch();
		GroupTabActivity tab = host.runUntil(GroupTabActivity.class, 20000);
		MsgData msg = new MsgData();
		msg.setId(5L);
		msg.setAuthor(new UserData());
		msg.getAuthor().setId(3L);
		// One stored message lets the test see that switching servers wipes the old server's
		// messages.
		assertTrue(new SQLiteMsgService().insert(7L, msg));
		RoboMenu menu = new RoboMenu(tab);
		tab.onCreateOptionsMenu(menu);
		// Item id 2 is the switch entry; its title names the server it moves to.
		MenuItem item = menu.findItem(2);
		assertEquals("switch to online", item.getTitle());
		tab.onOptionsItemSelected(item);
		// the app relaunches itself by its launcher intent, then kills its process
		Intent relaunch = null;
		// The relaunch is posted, so the main looper is idled in 50 ms slices with 20 ms sleeps
		// between, for at most five seconds, until an activity start shows up.
		for (long end = System.currentTimeMillis() + 5000; relaunch == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			relaunch = shadowOf(host.app).peekNextStartedActivity();
		}
		assertEquals(LogoActivity.class.getName(), relaunch.getComponent().getClassName());
		assertTrue(relaunch.hasCategory(Intent.CATEGORY_LAUNCHER));
		// The step runs what follows the relaunch before the stored state is read.
		host.step();
		assertFalse(Config.isUseTestServer());
		assertNull(new SQLiteMsgService().getMsgByMid(5L));
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		// The stored choice has moved off the test server, yet the addresses this run uses stay on
		// 127.0.0.1.
		assertTrue(Config.SERVER_ADDRESS.startsWith("http://127.0.0.1:"));
		assertTrue(Config.CSERVER_ADDRESS.equals("127.0.0.1"));
	}

	/** The main tab starts the switch service; a start without an address changes nothing, one with an address sends the next request there. */
	@Test
	public void switchDebugService() throws Exception {
		host.launch();
		GroupTabActivity tab = host.runUntil(GroupTabActivity.class, 20000);
		// The main tab starts SwitchDebugService itself. The start below, with no SERVER extra,
		// must leave the address as it was.
		assertTrue(host.runUntil(() -> host.services.stream().anyMatch(s -> s.get() instanceof SwitchDebugService), 5000));
		String server = Config.SERVER_ADDRESS;
		host.app.startService(new Intent(host.app, SwitchDebugService.class));
		host.step();
		assertEquals(server, Config.SERVER_ADDRESS);
		// Port 0 takes a free loopback port and a backlog of 1 is enough for one request. The
		// accepting task returns only the first line read, the HTTP request line.
		try (ServerSocket other = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			CompletableFuture<String> request = CompletableFuture.supplyAsync(() -> {
				try (Socket s = other.accept()) {
					return new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
				} catch (java.io.IOException e) {
					throw new java.io.UncheckedIOException(e);
				}
			});
			host.app.startService(new Intent(host.app, SwitchDebugService.class).putExtra(SwitchDebugService.SERVER, "http://127.0.0.1:" + other.getLocalPort()));
			host.step();
			// A pull refresh on the tab makes the next request, which should land on the socket
			// instead of the host's server.
			tab.onListPullRefresh(false);
			assertTrue(host.runUntil(request::isDone, 10000));
			assertEquals("POST /d/f/sidebar HTTP/1.1", request.get());
		} finally {
			// Config keeps the server in static state that outlives the test, so it is set back
			// whatever happened.
			Config.setServer(server);
		}
	}

	/** TestRecorder, started explicitly: its buttons show words and act. */
	@Test
	public void testRecorder() throws Exception {
		// TestRecorder builds its layout in code as the content's first child, so its buttons are
		// reached by index.
		TestRecorder r = (TestRecorder) host.open(new Intent(host.app, TestRecorder.class));
		LinearLayout layout = (LinearLayout) ((ViewGroup) r.findViewById(android.R.id.content)).getChildAt(0);
		host.shot(r, "target/test_recorder.png");
		// Children 0, 1, 3 and 4 are the ones checked as buttons; child 2 is not cast.
		for (int i : new int[] { 0, 1, 3, 4 }) {
			assertTrue(((Button) layout.getChildAt(i)).getText().length() > 0);
		}
		layout.getChildAt(0).performClick();
		// Start and stop report their state in the window title.
		assertEquals("Started!", r.getTitle().toString());
		layout.getChildAt(1).performClick();
		assertEquals("stoped", r.getTitle().toString());
		layout.getChildAt(3).performClick();
		layout.getChildAt(4).performClick();
		host.step();
		// The last two buttons act without closing the screen.
		assertFalse(r.isFinishing());
	}
}
