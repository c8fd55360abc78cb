/*
 * Checks when a new group message raises a notification and where that notification leads. A
 * second and a third Peer register on the server and act as other users, while host runs the app
 * and pumps its looper through runUntil polls. The first test reads the new message from the "my
 * group" tab, then sends the notification's intent and expects the list and the chat to show the
 * message and the notification to be cleared. The second expects no notification while the same
 * group's chat is open, and one for a different group. words flattens a view tree's text so the
 * assertions can search lists and rows with a plain contains check.
 */
package com.baidu.tieba.local.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.ListView;

import com.baidu.tieba.local.AppHost;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.activity.group.MyGroupActivity;
import com.baidu.tieba.local.activity.groupTab.GroupTabActivity;
import com.baidu.tieba.local.activity.msg.MsglistActivity;
import com.baidu.tieba.local.data.GroupData;
import com.baidu.tieba.local.live.Peer;
import com.google.gson.Gson;

/** A new message while the person is elsewhere: a notification that leads back into the chat. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotificationTest {
	/**
	 * A fresh host per test, stopped in tearDown.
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

	@Test
	public void groupMessageNotificationLeadsIntoChat() throws Exception {
		host.launch();
		// Launching can take a while, so the tab screen gets up to 20 seconds.
		final GroupTabActivity tab = host.runUntil(GroupTabActivity.class, 20000);
		Peer owner = Peer.register(host, "群主");
		String gid = owner.createGroup(1, "读书会");
		Peer me = Peer.register(host, "我");
		// errno 0 means the join went through before login, so the group is listed at once.
		assertEquals(0, me.post("/d/u/addgroup", "gid", gid).getInt("errno"));
		me.login(host);

		// Visits "my group" first so its list already holds the group, then moves to the local tab
		// so the user is elsewhere when the message arrives.
		tab.findViewById(R.id.rdo_my_group).performClick();
		assertTrue(host.runUntil(() -> tab.getCurrentActivity() instanceof MyGroupActivity
				&& words(tab.getCurrentActivity().findViewById(R.id.lis_group)).contains("读书会"), 10000));
		tab.findViewById(R.id.rdo_local_group).performClick();
		// One step lets the tab switch take effect before the owner speaks.
		host.step();

		owner.say(gid, "今晚七点见");
		final NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Exactly one notification: one message from one group.
		assertTrue(host.runUntil(() -> shadowOf(nm).size() == 1, 10000));
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("读书会", shadowOf(n).getContentTitle().toString());
		// The content text is the sender's name, a full-width colon, then the message.
		assertEquals("群主：今晚七点见", shadowOf(n).getContentText().toString());

		// 点通知：单例的主界面收到新的intent，切到“我的群”
		n.contentIntent.send();
		assertTrue(host.runUntil(() -> tab.getCurrentActivity() instanceof MyGroupActivity, 10000));
		final ListView list = (ListView) tab.getCurrentActivity().findViewById(R.id.lis_group);
		assertTrue(host.runUntil(() -> words(list).contains("今晚七点见"), 10000));
		host.shot(tab, "target/notify-mygroup.png");
		// Only visible rows are children, so the adapter position is the first visible position
		// plus the child index.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (words(list.getChildAt(i)).contains("读书会")) {
				list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
			}
		}
		final MsglistActivity chat = host.runUntil(MsglistActivity.class, 10000);
		assertTrue(host.runUntil(() -> words(chat.getListView()).contains("今晚七点见"), 10000));
		// Opening the chat removes that group's notification.
		assertEquals(0, shadowOf(nm).size());
	}

	/** The chat being read gets no notification for its own new message; another group's does. */
	@Test
	public void noNotificationForTheOpenChat() throws Exception {
		host.launch();
		GroupTabActivity tab = host.runUntil(GroupTabActivity.class, 20000);
		Peer owner = Peer.register(host, "群主");
		String gid = owner.createGroup(1, "读书会"), other = owner.createGroup(1, "跑步团");
		Peer me = Peer.register(host, "我");
		me.post("/d/u/addgroup", "gid", gid);
		me.post("/d/u/addgroup", "gid", other);
		me.login(host);
		GroupData group = new Gson().fromJson(me.post("/d/g/groupInfo", "gid", gid).getJSONObject("group").toString(), GroupData.class);
		MsglistActivity.startActivity(tab, group, group.getForum());
		final MsglistActivity chat = host.runUntil(MsglistActivity.class, 10000);
		// The welcome row's "打个招呼" shows the chat has finished loading before the owner speaks.
		assertTrue(host.runUntil(() -> words(chat.getListView()).contains("打个招呼"), 10000));
		final NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);

		owner.say(gid, "在吗");
		assertTrue(host.runUntil(() -> words(chat.getListView()).contains("在吗"), 10000));
		// Ten more steps give any notification time to be posted before asserting that none was.
		for (int i = 0; i < 10; i++) {
			host.step();
		}
		assertEquals(0, shadowOf(nm).size());
		// The second group is not open, so its message does notify, with that group's name as the
		// title.
		owner.say(other, "明早跑步");
		assertTrue(host.runUntil(() -> shadowOf(nm).size() == 1, 10000));
		assertEquals("跑步团", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentTitle().toString());
	}

	/**
	 * Depth-first: a TextView gives its text (empty for null), a ViewGroup gives its children's
	 * text joined in order with no separator, and any other view gives "".
	 */
	static String words(android.view.View v) {
		if (v instanceof android.widget.TextView) {
			CharSequence s = ((android.widget.TextView) v).getText();
			return s == null ? "" : s.toString();
		}
		StringBuilder b = new StringBuilder();
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				b.append(words(((android.view.ViewGroup) v).getChildAt(i)));
			}
		}
		return b.toString();
	}
}
