/*
 * Robolectric tests drive a live-mode group room that LiveRoom builds inside a per-test AppHost.
 * The first test raises the flower count with a local tap and then with another user's reward. It
 * takes the anchor offline to check the history counts, brings the anchor back to post, and opens
 * text history in the same chat screen. The second test logs in as the anchor and checks that a
 * flower tap on the anchor's own message keeps the chat in front.
 */
package com.baidu.tieba.local.live;

import static com.baidu.tieba.local.live.LiveRoom.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.view.View;

import com.baidu.tieba.local.AppHost;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.activity.msg.MsglistActivity;

/** Live mode of a group_class 5 group: the anchor's state and latest message, flowers, anchor history. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveJobsTest {
	/**
	 * Built fresh in setUp and stopped in tearDown, so no app or server state carries over between
	 * tests.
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

	@Test
	public void flowersAnchorStateAndHistory() throws Exception {
		LiveRoom room = new LiveRoom(host);
		final View live = room.live;
		host.shot(room.chat, "target/live.png");

		live.findViewById(R.id.btn_pop_flower).performClick();
		// Each runUntil polls for up to 10000 ms; the count check after the toast shows the total
		// moving to one flower.
		assertTrue(host.runUntil(() -> "献花成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertTrue(host.runUntil(() -> text(live, R.id.flower_count).equals("1朵"), 10000));

		// 别人献的花（系统消息104）
		Peer fan = Peer.register(host, "粉丝");
		// A reward posted by a second registered user, for the anchor's id in this group, reaches
		// the app only as a push, so the count rises to 2 with no local tap.
		fan.post("/d/u/addreward", "user_id", String.valueOf(room.anchor.id), "gid", room.gid);
		assertTrue(host.runUntil(() -> "粉丝给主播献了一朵花".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertTrue(host.runUntil(() -> text(live, R.id.flower_count).equals("2朵"), 10000));

		// 主播下线：按类型的历史条数；再上线发言；“更多”里按类型看主播的历史
		room.anchor.offline();
		// Only one text message exists at this point, so the text count and the all count are both
		// 1 and the photo history row stays hidden.
		assertTrue(host.runUntil(() -> text(live, R.id.text_count).equals("1") && text(live, R.id.all_count).equals("1")
				&& live.findViewById(R.id.photo_history).getVisibility() == View.GONE, 10000));
		host.shot(room.chat, "target/live-offline.png");
		room.anchor.online(host);
		assertTrue(host.runUntil(() -> live.findViewById(R.id.btn_more).getVisibility() == View.VISIBLE, 10000));
		// 主播新发的消息（msg_type 1的推送）换到直播区
		room.anchor.say(room.gid, "今天聊聊摄影");
		assertTrue(host.runUntil(() -> text(live, R.id.tex_msgitem_text).equals("今天聊聊摄影"), 10000));
		live.findViewById(R.id.btn_more).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_text_history).performClick();
		// MsglistActivity是singleTask：同一个界面换成主播的文字历史
		final MsglistActivity history = room.chat;
		assertTrue(host.runUntil(() -> text(history.getWindow().getDecorView(), R.id.tex_group_name).equals("文字")
				&& history.getListView().getCount() == 2 && LiveRoom.words(history.getListView()).contains("今天聊聊摄影"), 10000));
		host.shot(history, "target/live-history.png");
	}

	/** The account switched to the anchor: a flower tap on the anchor's own message opens no login screen, and the button comes back. */
	@Test
	public void noFlowerForOwnMessage() throws Exception {
		LiveRoom room = new LiveRoom(host);
		room.anchor.login(host);
		View flower = room.live.findViewById(R.id.btn_pop_flower);
		assertEquals(View.VISIBLE, flower.getVisibility());
		flower.performClick();
		// One step runs the click's queued work; had a login screen opened, current() would no
		// longer be the chat activity.
		host.step();
		assertSame(room.chat, host.current());
		assertEquals(View.VISIBLE, flower.getVisibility());
	}
}
