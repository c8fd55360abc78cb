/*
 * Checks the reward history screen from two entries. From a live room's flower panel it reads the
 * totals and givers and follows a giver's menu into a private chat. Started directly for an
 * anchor's id, the summary row at the top must not react to a tap. Taps go in as touch events
 * through tap, not performClick, so the list's own touch handling decides what a row does.
 */
package com.baidu.tieba.local.live;

import static com.baidu.tieba.local.live.LiveRoom.text;
import static com.baidu.tieba.local.live.LiveRoom.words;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import android.widget.ListView;

import com.baidu.tieba.local.AppHost;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.activity.groupTab.GroupTabActivity;
import com.baidu.tieba.local.activity.live.RewardHistoryActivity;
import com.baidu.tieba.local.activity.msg.MsglistActivity;

/** Reward history: the anchor's totals and givers; a giver leads to a private chat. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RewardHistoryTest {
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** A finger's tap on v inside parent. */
	static void tap(android.view.View parent, android.view.View v) {
		// Down and up are sent 50 ms apart at the center of v, in parent's coordinates, which
		// makes a short tap rather than a long press. For example, a row with top 100 and height
		// 60 is hit at y 130. v must already be laid out for its bounds to hold.
		long t = android.os.SystemClock.uptimeMillis();
		float x = v.getLeft() + v.getWidth() / 2f, y = v.getTop() + v.getHeight() / 2f;
		parent.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		parent.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void totalsAndGivers() throws Exception {
		LiveRoom room = new LiveRoom(host);
		Peer fan = Peer.register(host, "粉丝");
		// Two flowers from the fan over HTTP and one from the viewer through the button make the
		// 3朵 waited for.
		fan.post("/d/u/addreward", "user_id", String.valueOf(room.anchor.id), "gid", room.gid);
		fan.post("/d/u/addreward", "user_id", String.valueOf(room.anchor.id), "gid", room.gid);
		room.live.findViewById(R.id.btn_pop_flower).performClick();
		assertTrue(host.runUntil(() -> text(room.live, R.id.flower_count).equals("3朵"), 10000));

		room.live.findViewById(R.id.lay_flower).performClick();
		final RewardHistoryActivity history = host.runUntil(RewardHistoryActivity.class, 10000);
		final ListView list = (ListView) history.findViewById(R.id.mem_list);
		// Three rows: the summary row, then one row per giver, 粉丝 with 2朵 followed by 观众. 3
		// flowers from 2 givers give the summary text checked next.
		assertTrue(host.runUntil(() -> list.getChildCount() == 3, 10000));
		assertEquals("共收到3朵花，来自2位粉丝", words(list.getChildAt(0)));
		// The row's text is passed as the assert message, so a failure prints what the row
		// actually showed.
		assertTrue(words(list.getChildAt(1)), words(list.getChildAt(1)).contains("粉丝") && words(list.getChildAt(1)).contains("2朵"));
		assertTrue(words(list.getChildAt(2)).contains("观众"));
		host.shot(history, "target/reward-history.png");

		// 点别人：只有私聊和个人资料的小菜单，私聊进入和他的对话（MsglistActivity是singleTask，同一个界面）
		tap(list, list.getChildAt(1));
		// The giver's menu opens asynchronously, so the test waits for it to be showing before it
		// clicks btn_mored_gotochat.
		assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_mored_gotochat).performClick();
		// host.current() must be the very same chat instance, and its title must now name 粉丝.
		assertTrue(host.runUntil(() -> host.current() == room.chat && text(room.chat.getWindow().getDecorView(), R.id.tex_group_name).equals("粉丝"), 10000));
	}

	/** The count row above the givers is no giver: a tap on it opens nothing (it crashed on the missing user). */
	@Test
	public void countRowIsNoGiver() throws Exception {
		host.launch();
		GroupTabActivity tab = host.runUntil(GroupTabActivity.class, 20000);
		Peer anchor = Peer.register(host, "主播");
		// This reward is posted without a gid, only with the anchor's user id. One giver gives two
		// rows: the summary and that giver.
		Peer.register(host, "粉丝").post("/d/u/addreward", "user_id", String.valueOf(anchor.id));
		Peer.register(host, "观众").login(host);
		RewardHistoryActivity.startActivity(tab, String.valueOf(anchor.id));
		RewardHistoryActivity history = host.runUntil(RewardHistoryActivity.class, 10000);
		final ListView list = (ListView) history.findViewById(R.id.mem_list);
		assertTrue(host.runUntil(() -> list.getChildCount() == 2, 10000));
		// Row 0 is the summary row, which is the tap under test.
		tap(list, list.getChildAt(0));
		// There is no condition to wait for, so the host is stepped a fixed ten times, giving any
		// dialog or new activity the chance to appear before the checks.
		for (int i = 0; i < 10; i++) {
			host.step();
		}
		assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(history, host.current());
	}
}
