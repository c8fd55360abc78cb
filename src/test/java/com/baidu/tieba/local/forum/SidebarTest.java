/*
 * Walks through the forum sidebar of the main tab from a cold launch. It starts without a location
 * fix and then relocates through the link in the error tip. It then expands the recommended list,
 * picks a forum, refreshes with a pull gesture, and searches from the sidebar's box. Picking a
 * forum makes the nearby groups screen reload, and that reload resets the sidebar. Because of
 * this, settled is checked before relying on the sidebar's contents, and the demo slide the tab
 * plays on first start must finish before the panel is used.
 */
package com.baidu.tieba.local.forum;

import static com.baidu.tieba.local.forum.ForumFixture.find;
import static com.baidu.tieba.local.forum.ForumFixture.layout;
import static com.baidu.tieba.local.forum.ForumFixture.tap;
import static com.baidu.tieba.local.forum.ForumFixture.texts;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.adp.lib.lbs.BdLocationMananger;
import com.baidu.tieba.local.AppHost;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.activity.group.LocalGroupActivity;
import com.baidu.tieba.local.activity.groupTab.GroupTabActivity;

/** The forum sidebar of the main screen, from the start against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SidebarTest {
	private AppHost host;
	private ForumFixture fx;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		fx = new ForumFixture(host);
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** The sidebar's rows, without the online counts. */
	private static String forums(GroupTabActivity tab) {
		// Drops every "N人在线|" segment, for example "北京大学|123人在线|" becomes "北京大学|", so rows compare
		// without their changing counts.
		return texts(tab, R.id.listview).replaceAll("\\d+人在线\\|", "");
	}

	/** The nearby groups screen is idle: its list loads nothing and no location request waits for a fix. */
	private static boolean settled(LocalGroupActivity nearby) {
		// Reads two private fields by reflection: the model's mIsDoing flag, and the location
		// manager's list of pending callbacks. Both must be idle for a true result.
		return !(Boolean) ReflectionHelpers.getField(nearby.getmModel(), "mIsDoing")
				&& ((java.util.List<?>) ReflectionHelpers.getField(BdLocationMananger.getInstance(), "mLocationCallBacks")).isEmpty();
	}

	@Test
	public void relocateMorePickPullAndSearch() throws Exception {
		// No location fix at launch, so the sidebar first shows its "no nearby forums, relocate"
		// tip.
		fx.fix(false);
		host.launch();
		GroupTabActivity tab = host.runUntil(GroupTabActivity.class, 20000);
		assertTrue(host.runUntil(() -> tab.getCurrentActivity() instanceof LocalGroupActivity, 10000));
		// 首次开启时侧栏自己拉开（3 秒后），1.5 秒后又收起：等它演示完再用侧栏
		android.os.Handler demo = ReflectionHelpers.getField(tab, "mSlidePanelHandler");
		// The test waits until the slide handler has neither queued message and the panel is
		// closed. Otherwise the demo's delayed close could shut the panel under the test's taps.
		assertTrue(host.runUntil(() -> !demo.hasMessages(1) && !demo.hasMessages(2) && !tab.isSlidePanelOpen(), 10000));
		tab.getCurrentActivity().findViewById(R.id.lay_search).performClick();
		ListView list = (ListView) tab.findViewById(R.id.listview);
		assertTrue(host.runUntil(() -> forums(tab).contains("附近的吧|没有找到附近的吧，重新定位|常去的吧|"), 10000));
		host.shot(tab, "target/forum-sidebar-nofix.png");

		// 设备有了定位，点提示末尾的“重新定位”
		fx.fix(true);
		TextView tip = (TextView) tab.findViewById(R.id.text_erro);
		((Spanned) tip.getText()).getSpans(0, tip.length(), ClickableSpan.class)[0].onClick(tip);
		// 侧栏的吧换到这里，附近的群也为新位置载入完
		LocalGroupActivity nearby = (LocalGroupActivity) tab.getCurrentActivity();
		// Relocating reloads both the sidebar's forums and the nearby groups, and the test waits
		// for both.
		assertTrue(host.runUntil(() -> forums(tab).contains("附近的吧|北京大学|中关村|五道口|常去的吧|") && settled(nearby), 10000));
		// 推荐的吧 11 个：先显示 10 个和“更多”，展开后是 11 个
		assertFalse(texts(layout(tab)).contains("五大道"));
		// The down arrow expands the recommended forums from 10 to all 11; host.step runs the
		// posted work so the expanded list is drawn.
		tap(find(layout(tab), v -> v.getId() == R.id.img_arrow_down));
		host.step();
		assertTrue(texts(layout(tab)).contains("五大道"));
		host.shot(tab, "target/forum-sidebar.png");

		// 点一个吧：附近的群换到这个吧，侧栏收起，它进了常去的吧
		tap(tab, "西湖");
		// The pick changes the nearby screen's forum title and closes the panel.
		assertTrue(host.runUntil(() -> texts(tab.getCurrentActivity(), R.id.tex_title_forum).equals("西湖|") && !tab.isSlidePanelOpen(), 10000));
		assertTrue(host.runUntil(() -> forums(tab).contains("常去的吧|西湖|"), 10000));

		// 再打开侧栏，下拉刷新
		tab.getCurrentActivity().findViewById(R.id.lay_search).performClick();
		EditText box = (EditText) tab.findViewById(R.id.edi_search_box);
		assertTrue(host.runUntil(() -> tab.isSlidePanelOpen() && box.isFocusable(), 5000));
		// All four events share one timestamp. DOWN and a first MOVE are at y=100, then the finger
		// goes to y=500 and lifts: a 400-pixel pull down at the list's top, which starts a
		// refresh.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 100, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 500, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 500, 0));
		// Checked right after ACTION_UP, before the refresh finishes and the header returns to
		// "下拉刷新".
		assertTrue(texts(layout(tab)).contains("正在刷新"));
		assertTrue(host.runUntil(() -> forums(tab).contains("下拉刷新|附近的吧|北京大学|"), 10000));

		// 搜索框：先是推荐的吧，打字后是服务端联想的吧，没有时的提示（附近的群载入完时会重置侧栏，先等它载入完）
		assertTrue(host.runUntil(() -> settled(nearby), 10000));
		// A focused, empty box shows the recommended list; typing switches it to suggestions from
		// the server, or to the no-match tip.
		assertTrue(box.requestFocus());
		assertTrue(texts(tab, R.id.recommend_list).contains("上海交通大学"));
		box.setText("火星");
		assertTrue(host.runUntil(() -> texts(layout(tab)).contains("没有找到与“火星”相关的吧"), 10000));
		box.setText("大学");
		assertTrue(host.runUntil(() -> texts(tab, R.id.suggest_list).equals("北京大学|上海交通大学|武汉大学|南京大学|"), 10000));
		host.shot(tab, "target/forum-sidebar-search.png");
		tap(tab, "武汉大学");
		assertTrue(host.runUntil(() -> texts(tab.getCurrentActivity(), R.id.tex_title_forum).equals("武汉大学|"), 10000));
	}
}
