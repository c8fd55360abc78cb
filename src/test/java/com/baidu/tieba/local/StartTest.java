package com.baidu.tieba.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.baidu.tieba.local.activity.group.LocalGroupActivity;
import com.baidu.tieba.local.activity.group.LocalGroupAdapter;
import com.baidu.tieba.local.activity.groupTab.GroupTabActivity;
import com.baidu.tieba.local.activity.logo.LogoActivity;
import com.baidu.tieba.local.data.GroupData;

/** The start: launcher to the main tab, against the server stand-in. README: mvn -q test -Dtest=StartTest */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** A returning user (logged in before) starts the app: the nearby tab shows the forum and group at the device's place, and the user is online. */
	@Test
	public void launcherOpensMainTab() throws Exception {
		People people = new People(host);
		people.signIn("xiaowang");
		people.createGroup("未名湖畔");
		host.launch();
		GroupTabActivity tab = host.runUntil(GroupTabActivity.class, 20000);
		LocalGroupActivity nearby = (LocalGroupActivity) tab.getCurrentActivity();
		LocalGroupAdapter groups = nearby.getmView().getAdapter();
		assertTrue(host.runUntil(() -> groups.getCount() == 1, 10000));
		assertEquals("北京大学", ((TextView) nearby.findViewById(R.id.tex_title_forum)).getText().toString());
		assertEquals("未名湖畔", ((GroupData) groups.getItemData(0)).getTitle());
		assertTrue(host.runUntil(() -> host.server.online("xiaowang"), 10000));
		for (int i = 0; i < 100; i++) {
			host.step();
		}
		System.out.println("showing: " + tab.getClass().getName() + " / " + tab.getCurrentActivity().getClass().getName());
		host.shot(tab, "target/start.png");

		// the launcher again: the splash, still beneath, opens the main tab anew and, once that closes, ends itself
		LogoActivity logo = (LogoActivity) host.launch();
		GroupTabActivity again = host.runUntil(GroupTabActivity.class, 20000);
		assertNotSame(tab, again);
		again.finish();
		host.step();
		assertTrue(logo.isFinishing());
	}
}
