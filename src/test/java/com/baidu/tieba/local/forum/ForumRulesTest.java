/*
 * Checks that a forum entered while a SidebarModel refresh is still running neither cancels that
 * refresh nor is lost. A stored location gives the model a place to load for. The callback records
 * the model's load mode each time data arrives, so the list's size counts finished loads.
 */
package com.baidu.tieba.local.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.baidu.tieba.local.AppHost;
import com.baidu.tieba.local.data.SidebarForumData;
import com.baidu.tieba.local.data.SidebarPage;
import com.baidu.tieba.local.dataService.SQLiteCacheService;
import com.baidu.tieba.local.dataService.SharedPreferencesService;
import com.baidu.tieba.local.model.SidebarModel;

/** Rules the forum jobs rest on: the sidebar's loads. */
@RunWith(RobolectricTestRunner.class)
public class ForumRulesTest {
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** A forum entered while the sidebar refreshes (the nearby groups loading it) neither cancels the refresh nor gets lost. */
	@Test
	public void sidebarRefreshOutlastsForumEnteredMeanwhile() throws Exception {
		// The stored last location is what the refresh loads the sidebar for.
		SharedPreferencesService.getInstance().setLastLatitudeAndLongitude(String.valueOf(AppHost.LAT), String.valueOf(AppHost.LNG), "北京市");
		SidebarModel model = new SidebarModel();
		List<Integer> modes = new ArrayList<Integer>();
		model.setLoadDataCallBack(data -> modes.add(model.getLoadDataMode()));
		model.refreshData();
		assertTrue(host.runUntil(() -> modes.size() == 1, 10000));
		// A second refresh starts, and a forum from the first result is entered before it
		// finishes.
		model.refreshData();
		SidebarForumData forum = model.getData().getRecommend_forum().get(0);
		model.enterForum(forum);
		assertTrue(host.runUntil(() -> modes.size() == 2, 10000));
		// The second load to finish is still in refresh mode and carries the located forum, so
		// entering the forum did not replace it.
		assertEquals(SidebarModel.MODE_REFRESH, modes.get(1).intValue());
		assertEquals("北京大学", model.getData().getLocation_forum().get(0).getForum_name());
		// The entered forum eventually reaches the cached sidebar as its first recent forum.
		assertTrue(host.runUntil(() -> {
			SidebarPage saved = new SQLiteCacheService().getSidebarData();
			return saved != null && forum.getForum_name().equals(saved.getRecent_forum().get(0).getForum_name());
		}, 10000));
	}
}
