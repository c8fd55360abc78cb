/*
 * Checks, against the running group service, that the group info screen shows the remove button
 * for a member only where removal is allowed, and that a removal it offers really takes effect on
 * the server. setUp builds one group owned by 群主 with two joined members and gives 成员甲 role 128
 * through HTTPGroupService. The test then looks at the group first as 超管 and then as 成员甲.
 */
package com.baidu.tieba.local.groupinfo;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.view.View;

import com.baidu.tieba.local.AppHost;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.activity.groupInfo.GroupInfoActivity;
import com.baidu.tieba.local.dataService.HTTPGroupService;

/** The rights the group info jobs rest on: what the screen offers is what the server allows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupInfoRulesTest {
	private AppHost host;
	private GroupFixture fx;
	private String gid;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		fx = new GroupFixture(host);
		fx.register("超管");
		fx.register("群主");
		fx.register("成员甲");
		fx.register("成员乙");
		fx.login("群主");
		gid = fx.createGroup("燕园闲聊", "未名湖边聊天");
		fx.join("成员甲", gid);
		fx.join("成员乙", gid);
		// The test treats 成员甲 as the appointed admin from this call on, and the second half of the
		// test depends on it. The role is granted through the service directly, not through the
		// screen.
		new HTTPGroupService().addRole(fx.ids.get("成员甲"), gid, 128);
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** Nobody may remove the group's owner (the owner cannot leave either: dismissing is the way); an appointed admin removes plain members only. */
	@Test
	public void removeIsOfferedOnlyWhereAllowed() throws Exception {
		fx.login("超管");
		GroupInfoActivity info = fx.open(gid);
		// The member rows must be loaded before any tap. The owner and the two joined members make
		// the three rows waited for here.
		fx.loaded(info, 3);
		assertEquals(View.GONE, fx.tap(info, "群主").findViewById(R.id.btn_mored_kick).getVisibility());
		assertEquals(View.VISIBLE, fx.tap(info, "成员甲").findViewById(R.id.btn_mored_kick).getVisibility());
		info.finish();

		fx.login("成员甲");
		info = fx.open(gid);
		fx.loaded(info, 3);
		assertEquals(View.VISIBLE, info.findViewById(R.id.lay_title_more).getVisibility());
		assertEquals(View.GONE, fx.tap(info, "群主").findViewById(R.id.btn_mored_kick).getVisibility());
		fx.tap(info, "成员乙").findViewById(R.id.btn_mored_kick).performClick();
		// info is reassigned above, so it is not effectively final and the lambda cannot capture
		// it. shown is a copy that the lambda can capture.
		GroupInfoActivity shown = info;
		// The removal is confirmed in two places: the row of 成员乙 leaves the shown list (row gives
		// a negative index), and the server's member list drops from 3 to 2.
		assertEquals(true, host.runUntil(() -> GroupFixture.row(shown, "成员乙") < 0, 10000));
		assertEquals(2, GroupFixture.serverGroup(gid).getMember_list().size());
	}
}
