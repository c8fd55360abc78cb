/*
 * Checks that the location switch on the settings screen follows the account's value on the
 * server, not anything kept on the device. The value is changed through a direct request to the
 * server, then the app logs in again and opens settings.
 */
package com.baidu.tieba.local.personal;

import static org.junit.Assert.assertFalse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.baidu.tieba.local.AppHost;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.activity.personal.SettingActivity;
import com.baidu.tieba.local.data.UserData;

/** Rules the personal jobs rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonalRulesTest {
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** The share-my-location switch shows what the server keeps for the account that logs in. */
	@Test
	public void locationSwitchFollowsTheServerAfterLogin() throws Exception {
		UserData me = Persons.register(host, "xiaohong");
		Persons.post(me.getBDUSS(), "/d/u/setLocate", "switch", "1", "user_id", "" + me.getId());
		Persons.loginAgain(host, "xiaohong");
		SettingActivity s = Persons.settings(host);
		// A server value of 1 shows as an unselected switch, as the click in
		// SettingsTest.locationSwitch also shows.
		assertFalse(s.findViewById(R.id.switcher_location).isSelected());
	}
}
