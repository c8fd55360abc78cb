/*
 * Sets up accounts, groups and memberships by calling the app's HTTP services and models directly,
 * then reaches or inspects group info screens the way the tests need. register fills ids and
 * bduss, which login, join and online read later, so an account must be registered before any of
 * these. createGroup and open act for whichever account login made active. Member lookups rely on
 * the member list having two leading rows, title and member count, before the members. Peers
 * opened by online collect pushed system message types on their own thread.
 */
package com.baidu.tieba.local.groupinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.FileOutputStream;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.robolectric.shadows.ShadowDialog;

import com.baidu.adp.base.BdLoadDataCallBack;
import com.baidu.tieba.local.AppHost;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.activity.group.MyGroupActivity;
import com.baidu.tieba.local.activity.groupInfo.GroupInfoActivity;
import com.baidu.tieba.local.activity.groupInfo.GroupInfoAdapter;
import com.baidu.tieba.local.activity.groupTab.GroupTabActivity;
import com.baidu.tieba.local.activity.msg.MsglistActivity;
import com.baidu.tieba.local.config.Config;
import com.baidu.tieba.local.data.CreateGroupData;
import com.baidu.tieba.local.data.CreateGroupPage;
import com.baidu.tieba.local.data.ForumData;
import com.baidu.tieba.local.data.GroupData;
import com.baidu.tieba.local.data.GroupInfoPage;
import com.baidu.tieba.local.data.LoginData;
import com.baidu.tieba.local.data.LoginRetPage;
import com.baidu.tieba.local.data.RegisterData;
import com.baidu.tieba.local.data.RegisterRetPage;
import com.baidu.tieba.local.data.UserData;
import com.baidu.tieba.local.dataService.HTTPAccountService;
import com.baidu.tieba.local.dataService.HTTPGroupService;
import com.baidu.tieba.local.dataService.HTTPUserService;
import com.baidu.tieba.local.model.AccountModel;
import com.baidu.tieba.local.model.LoginModel;

/**
 * Preconditions for the group info jobs, set up through the app's own service and model classes
 * against the server stand-in: accounts (the first registered is the server's super admin), a
 * group in the forum at the device's place (北京大学, id 1) and its members. Then the way a
 * person goes: from the start, the group in my groups, its chat, More, group info.
 */
class GroupFixture {
	/**
	 * Every account shares this password, so login needs only the name.
	 */
	static final String PASSWORD = "secret1";
	static final long FORUM_ID = 1;

	final AppHost host;
	/**
	 * Maps a name to its user id, filled by register; login checks the active account's id against
	 * it.
	 */
	final Map<String, Long> ids = new HashMap<String, Long>();
	/**
	 * Maps a name to the BDUSS returned by register, used for joining groups and for the WebSocket
	 * login without switching the app's active account.
	 */
	private final Map<String, String> bduss = new HashMap<String, String>();
	/**
	 * Counter for unique phone numbers: the first account gets 13800000001, the second
	 * 13800000002.
	 */
	private int mPhone = 0;

	GroupFixture(AppHost host) {
		this.host = host;
	}

	/** Registers an account: the first request "sends" the SMS code, the second activates with it. */
	void register(String name) {
		String phone = String.format("1380000%04d", ++mPhone);
		RegisterData data = new RegisterData();
		data.setName(name);
		data.setPwd(PASSWORD);
		data.setPhone(phone);
		new HTTPAccountService().register(data);
		data.setActivationCode(host.server.smsCode(phone));
		// Sending the same data again with the code completes registration; errno 0 is required
		// before the id and BDUSS are stored.
		RegisterRetPage page = new HTTPAccountService().register(data);
		assertEquals(0L, page.getErrno().longValue());
		ids.put(name, page.getUser().getId());
		bduss.put(name, page.getUser().getBDUSS());
	}

	/** Logs in through LoginModel, which makes the account the app's active one. */
	void login(String name) throws Exception {
		// A one-element array lets the callback, which runs later, hand its result back to this
		// method.
		final LoginRetPage[] ret = new LoginRetPage[1];
		LoginModel model = new LoginModel();
		model.setLoadDataCallBack(new BdLoadDataCallBack() {
			public void callback(Object result) {
				ret[0] = (LoginRetPage) result;
			}
		});
		LoginData data = new LoginData();
		data.setName(name);
		data.setPwd(PASSWORD);
		// Logs in by account name, not by phone number.
		data.setIsPhone("0");
		model.login(data);
		// Polls up to 10 s for the callback; an error or a different active account afterwards
		// fails the test.
		assertTrue(host.runUntil(() -> ret[0] != null, 10000));
		assertEquals(0L, ret[0].getErrno().longValue());
		assertEquals(ids.get(name), AccountModel.getInstance().getAccount().getId());
	}

	/** The logged-in account creates a group in the forum at the device's place. */
	String createGroup(String title, String content) {
		CreateGroupData group = new CreateGroupData();
		group.setForum_id(FORUM_ID);
		group.setTitle(title);
		group.setContent(content);
		group.setGroup_type(1L);
		// Calls the service directly with the active account, so the caller must have logged in
		// first; every group made here uses group type 1.
		CreateGroupPage page = new HTTPGroupService().createGroup(AccountModel.getInstance().getAccount(), group);
		assertEquals(0L, page.getErrno().longValue());
		return page.getGroup().getId();
	}

	void join(String name, String gid) {
		// Joins with the stored BDUSS, so the member need not be the logged-in account.
		assertTrue(new HTTPUserService().addGroup(bduss.get(name), gid));
	}

	/** From the start: main tab, my groups, the group's chat, More, group info. */
	GroupInfoActivity openInfo(String title) throws Exception {
		// Launches the app afresh; the 20 s wait covers start-up before the main tab shows.
		host.launch();
		GroupTabActivity tab = host.runUntil(GroupTabActivity.class, 20000);
		tab.findViewById(R.id.rdo_my_group).performClick();
		final ListView[] list = new ListView[1];
		// Both the tab's current child and its list are fetched again on each poll, since either
		// may not be in place yet; the poll passes once the group's row is found.
		assertTrue("group listed", host.runUntil(() -> {
			if (!(tab.getCurrentActivity() instanceof MyGroupActivity)) return false;
			list[0] = (ListView) tab.getCurrentActivity().findViewById(R.id.lis_group);
			return position(list[0], title) >= 0;
		}, 20000));
		int pos = position(list[0], title);
		// Clicks with a null view; the id comes from the adapter.
		list[0].performItemClick(null, pos, list[0].getAdapter().getItemId(pos));
		MsglistActivity chat = host.runUntil(MsglistActivity.class, 10000);
		View more = chat.findViewById(R.id.lay_title_more);
		// More is clicked again on each poll until the latest dialog is showing and holds the
		// group-info button.
		assertTrue(host.runUntil(() -> {
			more.performClick();
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.isShowing() && d.findViewById(R.id.btn_mored_groupinfo) != null;
		}, 10000));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_mored_groupinfo).performClick();
		return host.runUntil(GroupInfoActivity.class, 10000);
	}

	/** Opens the group info screen straight, as the chat does, for the logged-in account. */
	GroupInfoActivity open(String gid) throws Exception {
		ForumData forum = new ForumData();
		forum.setId(FORUM_ID);
		forum.setName("北京大学");
		// Skips the tab and chat: the intent carries only the group id and a forum with id
		// FORUM_ID, so the screen loads for whoever is logged in.
		Intent intent = new Intent(host.app, GroupInfoActivity.class).putExtra("gid", gid).putExtra("form_data", forum);
		return (GroupInfoActivity) host.open(intent);
	}

	/** The member list's row of the member named name, or -1. */
	static int row(GroupInfoActivity info, String name) {
		ListView list = (ListView) info.findViewById(R.id.mem_list);
		// Starts at 2 because rows 0 and 1 are the title and member-count rows; the first member
		// whose name matches wins.
		for (int i = 2; i < list.getAdapter().getCount(); i++) {
			if (name.equals(((GroupInfoAdapter) list.getAdapter()).getData(i).getName())) return i;
		}
		return -1;
	}

	/** The member's row (or the row at pos) as the screen shows it now. */
	View shown(GroupInfoActivity info, String name) {
		return shown(info, row(info, name));
	}

	View shown(GroupInfoActivity info, int pos) {
		// Runs pending work first so the list lays out the latest data. getChildAt takes an index
		// among visible children, hence the offset by the first visible position, and it gives
		// null for a row out of view.
		host.step();
		ListView list = (ListView) info.findViewById(R.id.mem_list);
		return list.getChildAt(pos - list.getFirstVisiblePosition());
	}

	/** Taps the member's row; answers the dialog it opened (the member popup). */
	Dialog tap(GroupInfoActivity info, String name) {
		// Passes the row's position as its id too; the dialog returned is whichever opened last.
		int pos = row(info, name);
		((ListView) info.findViewById(R.id.mem_list)).performItemClick(shown(info, pos), pos, pos);
		return ShadowDialog.getLatestDialog();
	}

	/** Draws a dialog's window (the popups are windows of their own) into a PNG. */
	static void shot(Dialog dialog, String file) throws Exception {
		View v = dialog.getWindow().getDecorView();
		// The window is measured within 480 by 800 at most and laid out here by hand. The bitmap
		// is filled dark grey first, so transparent parts of the window come out grey in the PNG.
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
		Bitmap b = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.DKGRAY);
		v.draw(new Canvas(b));
		try (FileOutputStream out = new FileOutputStream(file)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Opens the group info's More menu; answers it. */
	Dialog more(GroupInfoActivity info) {
		info.findViewById(R.id.lay_title_more).performClick();
		// One step lets the menu dialog show before it is fetched.
		host.step();
		return ShadowDialog.getLatestDialog();
	}

	/** Waits until the group info list shows the group and n members. */
	void loaded(GroupInfoActivity info, int n) throws Exception {
		ListView list = (ListView) info.findViewById(R.id.mem_list);
		// Counts n members plus the title and member-count rows: 3 members give 5 rows.
		assertTrue("members shown", host.runUntil(() -> list.getAdapter().getCount() == n + 2, 10000));
	}

	/** The group as the server has it now, through the app's HTTPGroupService. */
	static GroupInfoPage serverGroup(String gid) {
		// Reads from the server, independent of any screen; GroupInfoJobsTest expects null here
		// once a group is dismissed.
		return new HTTPGroupService().getGroupInfo(gid);
	}

	static UserData serverMember(String gid, String name) {
		// Returns the first member with the name, or null if there is none.
		for (UserData u : serverGroup(gid).getMember_list()) {
			if (name.equals(u.getName())) return u;
		}
		return null;
	}

	/** The group as the nearby groups list (the main tab's child) has it, or null. */
	GroupData nearby(String gid) {
		// Searches newest activity first and stops at the first GroupTabActivity found; an adapter
		// not yet set gives null.
		for (int i = host.activities.size() - 1; i >= 0; i--) {
			if (host.activities.get(i).get() instanceof GroupTabActivity) {
				// The nearby list lives in the tab's local activity manager under LOCAL_GROUP_TAB.
				Activity local = ((GroupTabActivity) host.activities.get(i).get()).getLocalActivityManager().getActivity(GroupTabActivity.LOCAL_GROUP_TAB);
				ListAdapter list = ((ListView) local.findViewById(R.id.lis_group)).getAdapter();
				for (int j = 0; list != null && j < list.getCount(); j++) {
					if (list.getItem(j) instanceof GroupData && gid.equals(((GroupData) list.getItem(j)).getId())) return (GroupData) list.getItem(j);
				}
				return null;
			}
		}
		return null;
	}

	/** A person's own client on the chat server: logs in over WebSocket and keeps the system messages (rep 9) pushed to it. */
	Peer online(String name) throws Exception {
		Peer peer = new Peer();
		assertTrue(peer.connectBlocking(5, TimeUnit.SECONDS));
		peer.send("{\"h\":{\"v\":1,\"cmd\":10},\"d\":{\"bduss\":\"" + bduss.get(name) + "\"}}");
		assertTrue(host.runUntil(() -> host.server.online(name), 5000));
		return peer;
	}

	static class Peer extends WebSocketClient {
		/**
		 * Written on the socket's thread and read by tests on theirs, hence a copy-on-write list.
		 */
		final List<Integer> sysTypes = new CopyOnWriteArrayList<Integer>();

		Peer() throws Exception {
			super(new URI("ws://" + Config.CSERVER_ADDRESS + ":" + Config.CSERVER_PORT));
		}

		public void onMessage(String text) {
			try {
				JSONObject o = new JSONObject(text);
				// Keeps only frames whose header rep is 9, storing their message type; a frame
				// that fails to parse raises IllegalStateException on the socket's thread.
				if (o.getJSONObject("h").getInt("rep") == 9) sysTypes.add(o.getJSONObject("d").getJSONObject("msg").getInt("type"));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}

		public void onOpen(ServerHandshake h) {
		}

		public void onClose(int code, String reason, boolean remote) {
		}

		public void onError(Exception e) {
		}
	}

	private static int position(ListView list, String title) {
		// No adapter yet counts as not found, so openInfo's poll keeps waiting.
		if (list.getAdapter() == null) return -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof GroupData && title.equals(((GroupData) item).getTitle())) {
				return i;
			}
		}
		return -1;
	}
}
