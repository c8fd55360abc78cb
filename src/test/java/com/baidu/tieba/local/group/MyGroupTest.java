package com.baidu.tieba.local.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.tieba.local.AppHost;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.activity.account.LoginActivity;
import com.baidu.tieba.local.activity.group.MyGroupActivity;
import com.baidu.tieba.local.activity.groupTab.GroupTabActivity;
import com.baidu.tieba.local.activity.msg.MsglistActivity;
import com.baidu.tieba.local.model.GroupStatusModel;

/** My groups and private chats. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyGroupTest {
	private AppHost host;
	private Fixture f;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		f = new Fixture(host);
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** Logged out: login and register. Logged in: joined groups and chats with their unread counts, kept current by pushes; delete a chat, clear all unread. */
	@Test
	public void myGroupsAndChats() throws Exception {
		Fixture.Device bob = f.new Device("bob");
		Fixture.Device amy = f.new Device("amy");
		String gid = bob.group("Bob的群", "hi");
		amy.post("/d/u/addgroup", "gid", gid);
		bob.say(gid, null, "大家好");
		bob.say(null, amy, "你好amy");
		GroupTabActivity tab = f.start();
		MyGroupActivity my = f.tab(tab, R.id.rdo_my_group, MyGroupActivity.class);
		// Before login the tab shows the login and register buttons; the LoginActivity that the
		// login button opens is closed at once, and the login is done through the fixture instead.
		assertEquals(View.VISIBLE, my.findViewById(R.id.lay_login).getVisibility());
		assertEquals(View.VISIBLE, my.findViewById(R.id.btn_register).getVisibility());
		host.shot(tab, "target/group-my-out.png");
		my.findViewById(R.id.btn_login).performClick();
		host.runUntil(LoginActivity.class, 5000).finish();
		f.login(amy);
		ListView list = (ListView) my.findViewById(R.id.lis_group);
		int pos = f.waitFor(list, "Bob的群");
		TextView badge = (TextView) tab.findViewById(R.id.tex_new_msg_group_count);
		// The badge sums unread across rows: one group message plus one private message gives 2.
		assertTrue(host.runUntil(() -> "2".equals(badge.getText().toString()) && badge.getVisibility() == View.VISIBLE, 5000));
		// The row's texts are joined by '|' in view order; each .* stands for a field whose value
		// the test does not pin.
		assertTrue(Fixture.texts(Fixture.row(list, pos)).matches("1\\|Bob的群\\|2人在线\\|.*\\|bob:大家好\\|北京大学吧\\|"));
		assertTrue(Fixture.texts(Fixture.row(list, Fixture.position(list, "bob"))).matches("1\\|bob\\|.*\\|你好amy\\|.*"));
		// muted in the chat's menu, then a push
		GroupStatusModel.getInstance().setIsCloseMsgNotification(Long.valueOf(gid), true);
		bob.say(gid, null, "还有人吗");
		// Even when muted, the push raises the group row's unread count from 1 to 2 and replaces
		// its last message; the mute shows only as the close_notifiy icon.
		assertTrue(host.runUntil(() -> Fixture.texts(Fixture.row(list, Fixture.position(list, "Bob的群"))).startsWith("2|Bob的群|"), 5000));
		View row = Fixture.row(list, Fixture.position(list, "Bob的群"));
		assertEquals("bob:还有人吗", ((TextView) row.findViewById(R.id.last_msg)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.close_notifiy).getVisibility());
		host.shot(tab, "target/group-my-in.png");
		// long-press the private chat: delete it
		int chat = Fixture.position(list, "bob");
		// Calls the long-click listener directly, passing the row's position as both position and
		// id.
		list.getOnItemLongClickListener().onItemLongClick(list, Fixture.row(list, chat), chat, chat);
		AlertDialog del = (AlertDialog) ShadowDialog.getLatestDialog();
		// Item 0 of the long-press menu deletes the chat. The row goes at once, while the badge
		// falls to 1 a little later because only the group's unread message remains.
		del.getListView().performItemClick(del.getListView().getAdapter().getView(0, null, del.getListView()), 0, 0);
		assertEquals(-1, Fixture.position(list, "bob"));
		assertTrue(host.runUntil(() -> "1".equals(badge.getText().toString()), 5000));
		// clear all unread
		my.findViewById(R.id.lay_clearmsg).performClick();
		// Clearing all needs the OK in the confirm dialog; afterwards both the badge and the row's
		// own count are GONE, not just zero.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		assertTrue(host.runUntil(() -> badge.getVisibility() == View.GONE, 5000));
		assertEquals(View.GONE, Fixture.row(list, Fixture.position(list, "Bob的群")).findViewById(R.id.tex_unread_msg_count).getVisibility());
		// the server knows: nothing unread for amy, the chat left at its last message
		assertTrue(host.runUntil(() -> amy.post("/d/u/getUnreadMsg").getAsJsonObject("msg_list").toString().equals("{\"group_num\":0,\"msg_num\":0}"), 5000));
	}

	/** Going back from a chat with unread messages clears its count in 我的群 and on the server (the chat leaves the group as it pauses). */
	@Test
	public void backFromChatClearsUnread() throws Exception {
		Fixture.Device bob = f.new Device("bob");
		Fixture.Device amy = f.new Device("amy");
		String gid = bob.group("Bob的群", "hi");
		amy.post("/d/u/addgroup", "gid", gid);
		bob.say(gid, null, "大家好");
		GroupTabActivity tab = f.start();
		f.login(amy);
		MyGroupActivity my = f.tab(tab, R.id.rdo_my_group, MyGroupActivity.class);
		ListView list = (ListView) my.findViewById(R.id.lis_group);
		// Waits for the row to show one unread before opening the chat, so that going back has
		// something to clear.
		assertTrue(host.runUntil(() -> Fixture.texts(Fixture.row(list, f.waitFor(list, "Bob的群"))).startsWith("1|Bob的群|"), 5000));
		Fixture.tap(list, Fixture.position(list, "Bob的群"));
		MsglistActivity chat = host.runUntil(MsglistActivity.class, 10000);
		assertTrue(host.runUntil(() -> chat.getListView().getCount() > 0, 10000));
		chat.findViewById(R.id.lay_title_back).performClick();
		// The back press must both return to the tab and hide the row's unread count; the server
		// check that follows is polled separately because it can lag the screen.
		assertTrue(host.runUntil(() -> host.current() == tab && Fixture.row(list, Fixture.position(list, "Bob的群")).findViewById(R.id.tex_unread_msg_count).getVisibility() == View.GONE, 5000));
		assertTrue(host.runUntil(() -> amy.post("/d/u/getUnreadMsg").getAsJsonObject("msg_list").get("msg_num").getAsInt() == 0, 5000));
	}
}
