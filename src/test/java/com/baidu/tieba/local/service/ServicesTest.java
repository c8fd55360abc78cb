/*
 * Robolectric tests run the app's services and receivers inside an AppHost and check them from the
 * server side and through Android shadows. They cover socket presence across login, a broadcast
 * from another package, a server restart, logout and service destruction. They also cover the
 * start-up sync of client id, GPU flag and a newer published version, and the unread-message
 * notification while the app is in the background. The last test checks which services the boot
 * and connectivity broadcasts start. Each test gets its own host from setUp, stopped in tearDown.
 */
package com.baidu.tieba.local.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;

import com.baidu.tieba.local.AppHost;
import com.baidu.tieba.local.LocalApplication;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.activity.groupTab.GroupTabActivity;
import com.baidu.tieba.local.activity.personal.SettingActivity;
import com.baidu.tieba.local.activity.update.UpdateDialog;
import com.baidu.tieba.local.data.UserData;
import com.baidu.tieba.local.dataService.BroadcastService;
import com.baidu.tieba.local.dataService.HTTPMsgService;
import com.baidu.tieba.local.model.AccountModel;
import com.baidu.tieba.local.model.webSocket.WebSocketData;
import com.baidu.tieba.local.model.webSocket.WebSocketModelService;
import com.baidu.tieba.local.personal.Persons;

/** The background services and receivers as Android runs them, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ServicesTest {
	/**
	 * Holds the app, the server queried for presence and the controllers of the started services;
	 * one per test.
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

	/** LocalWebSocketService: online after login, deaf to other apps' send-data broadcasts, back online after the server drops, offline after logout, closed after it ends. */
	@Test
	public void webSocketOnlineAndReconnect() throws Exception {
		host.launch();
		// Login waits for the group tab so it runs against a fully started app.
		host.runUntil(GroupTabActivity.class, 20000);
		Persons.login(host, "xiaohong");
		assertTrue(host.runUntil(() -> host.server.online("xiaohong"), 5000));
		// Another app's broadcast with the send-data action goes nowhere: the user stays online.
		PackageInfo other = new PackageInfo();
		other.packageName = "com.example.other";
		other.applicationInfo = new ApplicationInfo();
		other.applicationInfo.packageName = other.packageName;
		shadowOf(host.app.getPackageManager()).installPackage(other);
		host.app.createPackageContext(other.packageName, 0)
				.sendBroadcast(new Intent("com.baidu.adp.socket.send_data").putExtra("websocket_data", WebSocketData.getOfflineData()));
		// A fixed number of steps gives the broadcast time to be delivered, since no change is
		// expected to wait for.
		for (int i = 0; i < 20; i++) {
			host.step();
		}
		assertTrue(host.server.online("xiaohong"));
		// Restarting the server drops its connections, so the user is offline at once and the
		// service must reconnect within 10 s.
		host.server.stop();
		host.server.start();
		assertFalse(host.server.online("xiaohong"));
		assertTrue(host.runUntil(() -> host.server.online("xiaohong"), 10000));
		BroadcastService.loginout();
		assertTrue(host.runUntil(() -> !host.server.online("xiaohong"), 5000));
		// destroyed while connected: the socket closes once the offline data has had its wait
		assertTrue(WebSocketModelService.getInstance().getIsConnected());
		for (ServiceController<? extends Service> s : host.services) {
			if (s.get() instanceof LocalWebSocketService) {
				s.destroy();
			}
		}
		// Advancing the main looper 10 seconds of virtual time lets the delayed close run after
		// the offline data's wait.
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		assertTrue(host.runUntil(() -> !WebSocketModelService.getInstance().getIsConnected(), 5000));
	}

	/** LocalSyncService at the start: client id kept, use_gpu taken, a newer version broadcast to settings and offered. */
	@Test
	public void syncAtStart() throws Exception {
		// Publishing a version before launch makes the start-up sync see a newer one, which
		// explains the update dialog finished below and the new-version mark in settings.
		host.server.publishVersion("9.0.0", "更快更稳定", false, new byte[] { 1 });
		host.launch();
		GroupTabActivity tab = host.runUntil(GroupTabActivity.class, 20000);
		host.runUntil(UpdateDialog.class, 10000).finish();
		String id = LocalApplication.getClientId();
		assertTrue(id != null && id.length() > 0);
		// The in-memory id must match the one read back from the app's storage, showing it was
		// persisted.
		assertEquals(id, LocalApplication.readClientId(host.app));
		assertFalse(LocalApplication.getApp().isGpuOpen());
		tab.findViewById(R.id.rdo_setting).performClick();
		host.step();
		// The settings screen is hosted inside the tab activity, reached through
		// getCurrentActivity after one step.
		SettingActivity s = (SettingActivity) tab.getCurrentActivity();
		assertEquals(View.VISIBLE, s.findViewById(R.id.img_new_version).getVisibility());
	}

	/** LocalNineMessageService: while the app is in the background, the unread groups and their messages raise a notification. */
	@Test
	public void unreadPollInBackground() throws Exception {
		UserData b = Persons.register(host, "xiaogang");
		// Each addGroup reply carries group.id, which becomes the gid for the joins and messages
		// below.
		String gid = Persons.post(b.getBDUSS(), "/d/g/addGroup", "forum_id", "1", "title", "篮球群", "content", "一起打球", "group_type", "1").get("group").getAsJsonObject().get("id").getAsString();
		String other = Persons.post(b.getBDUSS(), "/d/g/addGroup", "forum_id", "1", "title", "跑步团", "content", "一起跑步", "group_type", "1").get("group").getAsJsonObject().get("id").getAsString();
		Persons.login(host, "xiaohong");
		String me = AccountModel.getInstance().getAccount().getBDUSS();
		Persons.post(me, "/d/u/addgroup", "gid", gid);
		Persons.post(me, "/d/u/addgroup", "gid", other);
		String text = "[{\"type\":0,\"text\":\"在吗\"}]";
		// Two messages go to the first group and one to the second, so the notification must
		// report 2 groups with 3 messages in total.
		Persons.post(b.getBDUSS(), HTTPMsgService.SUBMIT_MSG_ADDRESS, "gid", gid, "type", "1", "content", text, "rid", "1");
		Persons.post(b.getBDUSS(), HTTPMsgService.SUBMIT_MSG_ADDRESS, "gid", gid, "type", "1", "content", text, "rid", "2");
		Persons.post(b.getBDUSS(), HTTPMsgService.SUBMIT_MSG_ADDRESS, "gid", other, "type", "1", "content", text, "rid", "3");
		// No activity was launched in this test, so the app counts as in the background, the state
		// in which the poll notifies.
		assertTrue(LocalApplication.getApp().getAppIsBackground());
		NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(host.runUntil(() -> shadowOf(nm).getAllNotifications().size() > 0, 10000));
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("2个群有3条新消息", shadowOf(n).getContentText().toString());
	}

	/** StartServiceReceiver starts both resident services on the system broadcasts it is registered for. */
	@Test
	public void receiversStartServices() throws Exception {
		// The empty body drains the service starts queued by the host's own start-up, so only
		// starts caused by the two broadcasts are collected below.
		while (shadowOf(host.app).getNextStartedService() != null) {
			// the start's own service requests
		}
		host.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		host.app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		// Idling the main looper delivers both broadcasts to the receiver.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		List<String> started = new ArrayList<String>();
		Intent i;
		while ((i = shadowOf(host.app).getNextStartedService()) != null) {
			// Each entry is the service's short class name plus its action extra; the expected
			// list has both services for boot first, then both for connectivity.
			started.add(i.getComponent().getShortClassName() + " " + i.getStringExtra("action"));
		}
		assertEquals("[.service.LocalWebSocketService android.intent.action.BOOT_COMPLETED, .service.LocalNineMessageService android.intent.action.BOOT_COMPLETED, "
				+ ".service.LocalWebSocketService android.net.conn.CONNECTIVITY_CHANGE, .service.LocalNineMessageService android.net.conn.CONNECTIVITY_CHANGE]", started.toString());
	}
}
