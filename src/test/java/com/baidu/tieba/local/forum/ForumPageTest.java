/*
 * Drives the forum tab's web page through one long test on an AppHost. It starts on the forum tab
 * before any forum is known, runs out the locating timer, and lets the nearby-groups tab locate a
 * forum so the forum tab loads its page. It then follows links, uses the more dialog, and logs in
 * and out. Each section relies on the state the one before left, so their order matters. WebView
 * callbacks and bridge calls are made by hand because no page actually runs.
 */
package com.baidu.tieba.local.forum;

import static com.baidu.tieba.local.forum.ForumFixture.texts;
import static com.baidu.tieba.local.forum.ForumFixture.url;
import static com.baidu.tieba.local.forum.ForumFixture.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebViewClient;
import java.util.TimerTask;

import com.baidu.tieba.local.AppHost;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.activity.account.LoginActivity;
import com.baidu.tieba.local.activity.group.LocalForumActivity;
import com.baidu.tieba.local.activity.group.LocalGroupActivity;
import com.baidu.tieba.local.activity.groupTab.GroupTabActivity;
import com.baidu.tieba.local.activity.personal.PersonInfoActivity;
import com.baidu.tieba.local.config.Config;
import com.baidu.tieba.local.dataService.BroadcastService;
import com.baidu.tieba.local.dataService.SharedPreferencesService;
import com.baidu.tieba.local.model.AccountManagerModel;

/** The forum tab's web page: locating prompt, page and bridge, intercepts, more dialog, login and logout reloads. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ForumPageTest {
	/**
	 * The forum page's address without the forum name, which the test appends, as in FRS + "北京大学".
	 */
	private static final String FRS = "http://tieba.baidu.com/mo/q-----2-3-31101--/m?local_forum=1&lp=5028&version=" + Config.getVersion() + "&kw=";
	private AppHost host;
	private ForumFixture fx;

	@Before
	public void setUp() throws Exception {
		// A fresh host for each test, stopped in tearDown.
		host = new AppHost();
		fx = new ForumFixture(host);
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void promptPageInterceptsMoreAndAccountReloads() throws Exception {
		// 上次停在“附近的吧”，还没有吧：提示正在定位，60秒后超时
		SharedPreferencesService.getInstance().setSelectedMainTab("goto_local_forum");
		host.launch();
		GroupTabActivity tab = host.runUntil(GroupTabActivity.class, 20000);
		LocalForumActivity forum = (LocalForumActivity) tab.getCurrentActivity();
		assertEquals("正在定位…|", texts(forum, R.id.lay_prompt));
		// the timer is a java.util.Timer, off Robolectric's clock: its task runs as the timer would
		((TimerTask) ReflectionHelpers.getField(forum, "mTimerTask")).run();
		// Running the task posts the timeout; the host runs until the prompt shows its new text.
		assertTrue(host.runUntil(() -> texts(forum, R.id.lay_prompt).equals("定位超时，请稍后重试|"), 5000));
		host.shot(tab, "target/forum-page-timeout.png");

		// 附近的群定位到北京大学，forum_changed 让这里载入它的页面
		tab.findViewById(R.id.rdo_local_group).performClick();
		assertTrue(host.runUntil(() -> tab.getCurrentActivity() instanceof LocalGroupActivity
				&& texts(tab.getCurrentActivity(), R.id.tex_title_forum).equals("北京大学|"), 20000));
		tab.findViewById(R.id.rdo_local_forum).performClick();
		// Back on the forum tab, the WebView must have loaded the forum page for the located name.
		assertTrue(host.runUntil(() -> (FRS + "北京大学").equals(url(forum)), 10000));
		WebViewClient client = shadowOf(web(forum)).getWebViewClient();
		// Page start shows the progress bar. The page's loadComplete hides it, and page finish
		// shows the WebView container.
		client.onPageStarted(web(forum), url(forum), null);
		assertEquals(View.VISIBLE, forum.findViewById(R.id.pgb_progress).getVisibility());
		ForumFixture.page(forum, "loadComplete");
		// Runs the UI work the bridge call posted, so the progress bar is gone by the next check.
		host.step();
		assertEquals(View.GONE, forum.findViewById(R.id.pgb_progress).getVisibility());
		client.onPageFinished(web(forum), url(forum));
		assertEquals(View.VISIBLE, forum.findViewById(R.id.lay_webview_container).getVisibility());
		assertEquals("北京大学|", texts(forum, R.id.lay_title));
		host.shot(tab, "target/forum-page.png");

		// 页面里的链接：个人中心打开个人资料，要登录的打开登录
		fx.open(forum, "http://tieba.baidu.com/mo/q-----2-3-31101--/m?personalcenter=1&uid=7");
		// The personal center link is taken over and opens person info with the uid taken from the
		// link.
		assertEquals("7", host.runUntil(PersonInfoActivity.class, 5000).getIntent().getStringExtra("uid"));
		fx.open(forum, "http://tieba.baidu.com/mo/q-----2-3-31101--/m?jumptologin=1");
		LoginActivity login = host.runUntil(LoginActivity.class, 5000);
		// The login screen learns which tab sent it, through goto_view.
		assertEquals("goto_local_forum", login.getIntent().getStringExtra("goto_view"));
		// Closed without logging in, so the account steps below begin logged out.
		login.finish();

		// 帖子页上“更多”：评论、转发
		String post = "http://tieba.baidu.com/mo/q-----2-3-31101--/m?kz=12&local_forum=1";
		// A post page is loaded so that the more dialog acts on it.
		fx.open(forum, post);
		forum.findViewById(R.id.btn_title_more).performClick();
		ForumFixture.shot(ShadowDialog.getLatestDialog(), "target/forum-page-more.png");
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_mored_comment).performClick();
		// Comment runs a JavaScript call in the page instead of loading a new address.
		assertEquals("javascript:localScroll()", url(forum));
		forum.findViewById(R.id.btn_title_more).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_mored_relay).performClick();
		assertEquals("javascript:getShareData(\"loadShareData\")", url(forum));

		// 登录后带着BDUSS重载这一页，注销后清掉cookie回到吧页；再点一次“附近的吧”也重载
		fx.register("reader");
		fx.login("reader");
		// The broadcast after login makes the page reload the post it showed.
		BroadcastService.loginSucc();
		host.step();
		assertEquals(post, url(forum));
		// After login, the cookie for the site carries BDUSS.
		assertTrue(CookieManager.getInstance().getCookie(FRS).contains("BDUSS="));
		AccountManagerModel account = new AccountManagerModel();
		// The model's callback sends the logout broadcast, which reloads the forum page.
		account.setLoadDataCallBack(r -> BroadcastService.loginout());
		account.logout();
		assertTrue(host.runUntil(() -> (FRS + "北京大学").equals(url(forum)), 10000));
		// Logout left no cookie for the site.
		assertNull(CookieManager.getInstance().getCookie(FRS));
		fx.open(forum, post);
		// Tapping the forum tab while on a post reloads the forum page, not the post.
		tab.findViewById(R.id.rdo_local_forum).performClick();
		host.step();
		assertEquals(FRS + "北京大学", url(forum));
	}
}
