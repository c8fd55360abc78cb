/*
 * Checks that a message another member sends reaches the app as a local broadcast. The test sets
 * up a signed-in account with a group and has a second account join it. It registers a receiver on
 * the application context, launches the app, and waits until the server reports the app's user
 * online. Then the second account speaks, and the test looks at the first broadcast whose header
 * rep is 6, checking its group, author and text.
 */
package com.baidu.tieba.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.baidu.tieba.local.activity.groupTab.GroupTabActivity;
import com.baidu.tieba.local.data.CMsgRes;
import com.baidu.tieba.local.live.Peer;

/** The chat server's push reaches the app: WebSocketModelService's broadcast after another user's message. */
@RunWith(RobolectricTestRunner.class)
public class WebSocketPushTest {
	/**
	 * Built per test and stopped in tearDown.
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

	/** Another member's message in my group comes over the WebSocket as rep 6 and goes out as com.baidu.adp.socket.data. */
	@Test
	public void groupMessageIsBroadcast() throws Exception {
		People people = new People(host);
		people.signIn("xiaowang");
		String gid = people.createGroup("未名湖畔");
		Peer other = Peer.register(host, "xiaoli");
		// The second account joins the group; errno 0 confirms the join before anything is said.
		assertEquals(0, other.post("/d/u/addgroup", "gid", gid).getInt("errno"));
		// Filled by the receiver as broadcasts arrive; the receiver is registered before launch,
		// so no broadcast from startup onward is missed.
		final List<CMsgRes> got = new ArrayList<CMsgRes>();
		host.app.registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				got.add((CMsgRes) intent.getSerializableExtra("websocket_data"));
			}
		}, new IntentFilter("com.baidu.adp.socket.data"));
		host.launch();
		host.runUntil(GroupTabActivity.class, 20000);
		// Waits until the app's user is online before the other account speaks, so its socket is
		// connected when the message is sent.
		assertTrue(host.runUntil(() -> host.server.online("xiaowang"), 10000));
		other.say(gid, "你好");
		// Other broadcasts can arrive as well, so only the rep 6 ones count.
		assertTrue(host.runUntil(() -> got.stream().anyMatch(r -> r.getH().getRep() == 6L), 10000));
		CMsgRes res = got.stream().filter(r -> r.getH().getRep() == 6L).findFirst().get();
		// The id is compared as text, because createGroup returned it as a String.
		assertEquals(gid, String.valueOf(res.getD().getGid()));
		assertEquals("xiaoli", res.getD().getMsg().getAuthor().getName());
		assertTrue(res.getD().getMsg().getContent().contains("你好"));
	}
}
