/*
 * Drives the search screen opened from the forum tab's title and checks each state through the
 * joined texts of its layout: the nearby forums, the no-result state with its feedback link, the
 * results for a query, and the search history. A pick made here becomes the forum tab's forum.
 * Every check polls with host.runUntil, because the screens load asynchronously. The steps depend
 * on their order: the history checked at the end is the one the earlier searches and the pick left
 * behind.
 */
package com.baidu.tieba.local.forum;

import static com.baidu.tieba.local.forum.ForumFixture.layout;
import static com.baidu.tieba.local.forum.ForumFixture.tap;
import static com.baidu.tieba.local.forum.ForumFixture.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.baidu.tieba.local.AppHost;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.activity.group.LocalForumActivity;
import com.baidu.tieba.local.activity.personal.FeedbackActivity;
import com.baidu.tieba.local.activity.search.SearchActivity;

/** Choosing the forum of the forum tab by search, from its title, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchTest {
	/**
	 * host is a fresh app host for each test and is stopped in tearDown; fx works on top of it.
	 */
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

	@Test
	public void nearbyNoResultFeedbackPickAndHistory() throws Exception {
		LocalForumActivity forum = fx.forumTab();
		forum.findViewById(R.id.lay_title).performClick();
		SearchActivity search = host.runUntil(SearchActivity.class, 10000);
		// 先定位，列出附近的吧（当前的吧不在其中）
		assertTrue(host.runUntil(() -> texts(layout(search)).contains("附近的吧|中关村|五道口|"), 10000));
		host.shot(search, "target/forum-search.png");

		EditText box = (EditText) search.findViewById(R.id.edi_search_box);
		// No submit button is pressed: setting the text is enough to start the query.
		box.setText("火星");
		assertTrue(host.runUntil(() -> texts(layout(search)).contains("没有找到相关的吧|告诉我们您要找的吧|"), 10000));
		host.shot(search, "target/forum-search-none.png");
		tap(search, "告诉我们您要找的吧");
		FeedbackActivity feedback = host.runUntil(FeedbackActivity.class, 10000);
		// The feedback screen gets its title as an intent extra; finishing it returns to the
		// search screen, with the box still holding its text.
		assertEquals("找不到吧", feedback.getIntent().getStringExtra("feedback_title"));
		feedback.finish();

		box.setText("大学");
		assertTrue(host.runUntil(() -> texts(layout(search)).contains("北京大学|上海交通大学|武汉大学|南京大学|"), 10000));
		tap(search, "南京大学");
		// The pick closes the search screen; fx.back waits until the forum activity is back on
		// top.
		fx.back(search, forum);
		assertTrue(host.runUntil(() -> texts(forum, R.id.tex_title_forum).equals("南京大学|"), 10000));
		// The forum page is reloaded with the chosen forum as its kw query parameter, so its URL
		// ends with it.
		assertTrue(ForumFixture.url(forum).endsWith("&kw=南京大学"));

		// 再进来是搜索历史，清空要确认
		forum.findViewById(R.id.lay_title).performClick();
		SearchActivity again = host.runUntil(SearchActivity.class, 10000);
		// Opening the search screen again shows the history instead of the nearby list, and it now
		// holds the forum picked above.
		assertTrue(host.runUntil(() -> texts(layout(again)).contains("搜索历史|南京大学|北京大学|清空搜索历史|"), 10000));
		host.shot(again, "target/forum-search-history.png");
		tap(again, "清空搜索历史");
		// Clearing waits for confirmation, so the history stays until the positive button of this
		// AlertDialog is pressed.
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("确定清空搜索历史吗？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(host.runUntil(() -> texts(layout(again)).contains("暂无搜索历史"), 10000));
	}
}
