package com.baidu.tieba.local.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.widget.EditText;
import android.widget.ListView;

import com.baidu.tieba.local.AppHost;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.activity.group.CreateGroupActivity;
import com.baidu.tieba.local.activity.group.LocalGroupActivity;
import com.baidu.tieba.local.activity.groupTab.GroupTabActivity;

/** Faults found in the rules the group jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class GroupRulesTest {
	private AppHost host;
	private Fixture f;

	@Before
	public void setUp() throws Exception {
		// A fresh host per test, stopped in tearDown, so no activity or server state carries over
		// between tests.
		host = new AppHost();
		f = new Fixture(host);
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** A group created from the nearby list goes in at the top; the next page still brings every group of the server's list (none skipped). */
	@Test
	public void nextPageAfterCreatingAGroup() throws Exception {
		Fixture.Device d = null;
		for (int i = 0; i < 25; i++) {
			// A new device every fifth group, so five accounts own five groups each: i=0..4 use
			// user0, i=5..9 use user1, and so on.
			d = i % 5 == 0 ? f.new Device("user" + i / 5) : d;
			d.group("群" + i, "简介");
		}
		Fixture.Device amy = f.new Device("amy");
		GroupTabActivity tab = f.start();
		f.login(amy);
		LocalGroupActivity nearby = (LocalGroupActivity) tab.getCurrentActivity();
		ListView list = (ListView) nearby.findViewById(R.id.lis_group);
		// The wait also needs the model's data to carry create permission 1 before the refresh
		// dialog's create button is used.
		assertTrue(host.runUntil(() -> list.getAdapter().getCount() == 21 && nearby.getmModel().getData() != null && nearby.getmModel().getData().getPermission().getCan_create_group() == 1, 15000));
		nearby.findViewById(R.id.btn_refresh).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_list_create).performClick();
		CreateGroupActivity create = host.runUntil(CreateGroupActivity.class, 5000);
		((EditText) create.findViewById(R.id.edi_group_name)).setText("新群");
		((EditText) create.findViewById(R.id.edi_group_content)).setText("新群简介");
		create.findViewById(R.id.lay_sel_group_type).performClick();
		ListView types = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lis_group_type_list);
		// Picks the first group type; getView builds a row only so there is a view to pass as the
		// clicked one.
		types.performItemClick(types.getAdapter().getView(0, null, types), 0, 0);
		create.findViewById(R.id.save_btn).performClick();
		assertTrue(host.runUntil(() -> Fixture.position(list, "新群") > 0, 10000));
		// Drags upward until the last row is visible, which is what brings in the next page.
		while (list.getLastVisiblePosition() < list.getCount() - 1) {
			f.drag(list, -600);
		}
		// the next page is in when its last group (the oldest) shows; the "more" row at the end comes first
		assertTrue(host.runUntil(() -> Fixture.position(list, "群0") > 0, 10000));
		for (int i = 0; i < 25; i++) {
			assertTrue("群" + i, Fixture.position(list, "群" + i) > 0);
		}
		// One more than the 26 rows NearbyGroupTest reaches for the same 25 groups after paging,
		// the extra row being the created group.
		assertEquals(27, list.getAdapter().getCount());
	}
}
