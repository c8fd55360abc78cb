package com.baidu.tieba.local;

import static org.junit.Assert.assertNotNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.baidu.tieba.local.activity.groupTab.GroupTabActivity;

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

	@Test
	public void launcherOpensMainTab() throws Exception {
		host.launch();
		GroupTabActivity tab = host.runUntil(GroupTabActivity.class, 20000);
		for (int i = 0; i < 100; i++) {
			host.step();
		}
		System.out.println("showing: " + tab.getClass().getName() + " / " + tab.getCurrentActivity().getClass().getName());
		host.shot(tab, "target/start.png");
		assertNotNull(tab);
	}
}
