package com.baidu.tieba.local.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.tieba.local.AppHost;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.activity.account.LoginActivity;
import com.baidu.tieba.local.activity.group.LocalGroupActivity;
import com.baidu.tieba.local.activity.groupTab.GroupTabActivity;
import com.baidu.tieba.local.activity.msg.MsglistActivity;
import com.baidu.tieba.local.data.GroupData;
import com.baidu.tieba.local.lib.TbErrInfo;

/** Jobs 1 and 2 of the group jobs: the nearby groups of the device's place, and the forum's people online on its flip side. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NearbyGroupTest {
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

	/** The forum at the device's place with its public group's latest messages; next page, pull refresh, the error bar, a tap opens the chat. */
	@Test
	public void nearbyGroupsOfThePlace() throws Exception {
		Fixture.Device[] people = new Fixture.Device[5];
		String pub = null;
		// Five accounts with five groups each; pub keeps the id of the first group created, the
		// one titled 群0.
		for (int i = 0; i < 25; i++) {
			if (i % 5 == 0) {
				people[i / 5] = f.new Device("user" + i / 5);
			}
			String gid = people[i / 5].group("群" + i, "简介" + i);
			pub = pub == null ? gid : pub;
		}
		// Makes that first group public; three other accounts then post to it, so its row has
		// recent messages to show.
		people[0].post("/op/public", "gid", pub);
		people[1].say(pub, null, "第一条");
		people[2].say(pub, null, "第二条");
		people[3].say(pub, null, "第三条");
		GroupTabActivity tab = f.start();
		LocalGroupActivity nearby = (LocalGroupActivity) tab.getCurrentActivity();
		ListView list = (ListView) nearby.findViewById(R.id.lis_group);
		// The first page holds 21 rows with 群0 at row 1; after paging, 26 rows hold all 25 groups
		// plus one further row.
		assertEquals(1, f.waitFor(list, "群0"));
		assertEquals("北京大学", ((TextView) nearby.findViewById(R.id.tex_title_forum)).getText().toString());
		assertEquals(21, list.getAdapter().getCount());
		// the public group's row shows its latest messages, and the new ones as they come
		assertTrue(host.runUntil(() -> Fixture.texts(list.getChildAt(1)).contains("user3|第三条|"), 10000));
		// A fourth message must replace the third in the public group's row without the test
		// reloading anything.
		people[4].say(pub, null, "第四条");
		assertTrue(host.runUntil(() -> Fixture.texts(list.getChildAt(1)).contains("user4|第四条|"), 10000));
		host.shot(tab, "target/group-nearby.png");
		// Dragging up until the last row is visible loads the next page.
		while (list.getLastVisiblePosition() < list.getCount() - 1) {
			f.drag(list, -600);
		}
		assertTrue(host.runUntil(() -> list.getAdapter().getCount() == 26, 10000));
		// This group is created after the first load, so only a refresh can bring it in.
		f.new Device("user5").group("新来的群", "刚建的");
		while (list.getFirstVisiblePosition() > 0) {
			f.drag(list, 600);
		}
		// Once row 0 is visible, one more downward drag of 600 is the pull that refreshes the
		// list.
		f.drag(list, 600);
		assertTrue(host.runUntil(() -> Fixture.position(list, "新来的群") > 0, 10000));
		// The refresh returns the list to a single page of 21 rows, dropping the second page
		// loaded earlier.
		assertEquals(21, list.getAdapter().getCount());
		// the network goes away and comes back
		ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		// Clearing the active network and broadcasting CONNECTIVITY_ACTION shows the error bar
		// with TbErrInfo's message for -1. Restoring the saved NetworkInfo and broadcasting again
		// hides it; host.step lets each broadcast be handled before the checks.
		shadowOf(cm).setActiveNetworkInfo(null);
		host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		host.step();
		assertEquals(View.VISIBLE, nearby.findViewById(R.id.lay_err_info).getVisibility());
		assertEquals(TbErrInfo.getErrMsg(-1), ((TextView) nearby.findViewById(R.id.tex_err_info)).getText().toString());
		host.shot(tab, "target/group-nearby-offline.png");
		shadowOf(cm).setActiveNetworkInfo(net);
		host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		host.step();
		assertEquals(View.GONE, nearby.findViewById(R.id.lay_err_info).getVisibility());
		// The title is read before the tap, so the chat screen's name can be compared with the row
		// that was tapped.
		String title = ((GroupData) list.getAdapter().getItem(3)).getTitle();
		Fixture.tap(list, 3);
		MsglistActivity chat = host.runUntil(MsglistActivity.class, 10000);
		assertEquals(title, ((TextView) chat.findViewById(R.id.tex_group_name)).getText().toString());
	}

	/** Flipped over, the nearby tab lists the forum's people online with their distance; a tap starts a private chat. */
	@Test
	public void onlineUsersOfTheForum() throws Exception {
		Fixture.Device amy = f.new Device("amy");
		Fixture.Device bob = f.new Device("bob");
		// A page request at a latitude slightly off the device's, on the device's longitude,
		// places the second account near the device; 234m is the distance the app must show for
		// that offset.
		bob.post("/d/g/page", "forum_name", "北京大学", "lat", "39.9950", "lng", String.valueOf(AppHost.LNG));
		bob.online();
		GroupTabActivity tab = f.start();
		LocalGroupActivity nearby = (LocalGroupActivity) tab.getCurrentActivity();
		View flip = nearby.findViewById(R.id.btn_switch_rotate);
		// Flipping while logged out opens LoginActivity; it is closed and the login is done
		// through the fixture instead.
		flip.performClick();
		host.runUntil(LoginActivity.class, 5000).finish();
		f.login(amy);
		ListView users = (ListView) nearby.findViewById(R.id.lv_member);
		// Two users are listed, the logged-in one and the nearby account, which sits at row 1.
		assertTrue(host.runUntil(() -> users.getAdapter().getCount() == 2, 10000));
		// The first click only led to login; this click brings the member side up and hides the
		// group list.
		flip.performClick();
		assertTrue(host.runUntil(() -> nearby.findViewById(R.id.lay_member_data).getVisibility() == View.VISIBLE
				&& nearby.findViewById(R.id.tex_title_mem).getVisibility() == View.VISIBLE, 5000));
		assertEquals(View.GONE, nearby.findViewById(R.id.lis_group).getVisibility());
		View row = Fixture.row(users, 1);
		assertEquals("bob", ((TextView) row.findViewById(R.id.tv_user_name)).getText().toString());
		assertEquals("234m", ((TextView) row.findViewById(R.id.tv_distance)).getText().toString());
		host.shot(tab, "target/group-online.png");
		Fixture.tap(users, 1);
		MsglistActivity chat = host.runUntil(MsglistActivity.class, 10000);
		assertEquals("bob", ((TextView) chat.findViewById(R.id.tex_group_name)).getText().toString());
		// A chat opened from a person carries group class 3, the same value as the member popup's
		// chat in GroupInfoJobsTest.
		assertEquals(3L, ((GroupData) chat.getIntent().getSerializableExtra("group")).getGroup_class().longValue());
	}
}
