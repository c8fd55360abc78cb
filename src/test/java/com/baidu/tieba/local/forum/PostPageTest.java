/*
 * Opens the post page through LocalPbActivity.startActivity from the forum tab and checks its
 * address, title, progress bar and JavaScript bridge. It also checks how the page reacts to the
 * login and logout broadcasts. A second test stacks two post pages to show that each keeps its own
 * address.
 */
package com.baidu.tieba.local.forum;

import static com.baidu.tieba.local.forum.ForumFixture.texts;
import static com.baidu.tieba.local.forum.ForumFixture.url;
import static com.baidu.tieba.local.forum.ForumFixture.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;

import com.baidu.tieba.local.AppHost;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.activity.account.LoginActivity;
import com.baidu.tieba.local.activity.group.LocalForumActivity;
import com.baidu.tieba.local.activity.group.LocalPbActivity;
import com.baidu.tieba.local.activity.sharePost.ShareActivity;
import com.baidu.tieba.local.config.Config;
import com.baidu.tieba.local.dataService.BroadcastService;
import com.baidu.tieba.local.model.AccountManagerModel;

/** The post page opened by its thread id, as group info's "leave message" opens it: page, bridge, login and logout. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PostPageTest {
	/**
	 * The forum page's base address with the thread id kz=12 in place of the forum name.
	 */
	private static final String PB = "http://tieba.baidu.com/mo/q-----2-3-31101--/m?local_forum=1&lp=5028&version=" + Config.getVersion() + "&kz=12";
	/**
	 * Share data passed to the bridge; its url is the post address itself.
	 */
	private static final String JSON = "{\"title\":\"未名湖边的读书会\",\"url\":\"" + PB + "\",\"source\":\"北京大学\"}";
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
	public void opensItsUrlBridgeAndAccountReloads() throws Exception {
		LocalForumActivity forum = fx.forumTab();
		LocalPbActivity.startActivity(forum, "12", "北京大学", false);
		LocalPbActivity pb = host.runUntil(LocalPbActivity.class, 5000);
		// The post page builds its address from the thread id "12" it was started with.
		assertEquals(PB, url(pb));
		assertEquals("北京大学|", texts(pb, R.id.lay_title));
		// Page start shows the progress bar; the page's loadComplete hides it after a step.
		shadowOf(web(pb)).getWebViewClient().onPageStarted(web(pb), PB, null);
		assertEquals(View.VISIBLE, pb.findViewById(R.id.pgb_progress).getVisibility());
		ForumFixture.page(pb, "loadComplete");
		host.step();
		assertEquals(View.GONE, pb.findViewById(R.id.pgb_progress).getVisibility());
		host.shot(pb, "target/forum-post.png");

		// 没登录时转发先去登录；登录后带着BDUSS重载，转发打开分享
		ForumFixture.page(pb, "loadShareData", JSON);
		LoginActivity login = host.runUntil(LoginActivity.class, 5000);
		assertTrue(login.getIntent().getBooleanExtra("close", false));
		login.finish();
		fx.register("reader");
		fx.login("reader");
		BroadcastService.loginSucc();
		host.step();
		// After the login broadcast the post is loaded again, now with BDUSS in the cookie.
		assertEquals(PB, url(pb));
		assertTrue(CookieManager.getInstance().getCookie(PB).contains("BDUSS="));
		ForumFixture.page(pb, "loadShareData", JSON);
		// Once logged in, the share screen receives the JSON exactly as the page passed it.
		assertEquals(JSON, host.runUntil(ShareActivity.class, 5000).getIntent().getStringExtra("share_content"));

		// 注销后清掉cookie，重载这一页（先让WebView载入别的，看得出重载）
		web(pb).loadUrl("about:blank");
		AccountManagerModel account = new AccountManagerModel();
		account.setLoadDataCallBack(r -> BroadcastService.loginout());
		account.logout();
		// Logout reloads the post address, and the cookie no longer exists.
		assertTrue(host.runUntil(() -> PB.equals(url(pb)), 10000));
		assertNull(CookieManager.getInstance().getCookie(PB));

		// 返回关掉帖子页
		pb.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(pb.isFinishing());
		assertFalse(forum.isFinishing());
	}

	/** A second post opened while the first is still open shows its own URL; back shows the first again. */
	@Test
	public void eachPostShowsItsOwnUrl() throws Exception {
		LocalForumActivity forum = fx.forumTab();
		LocalPbActivity.startActivity(forum, "12", "北京大学", false);
		LocalPbActivity first = host.runUntil(LocalPbActivity.class, 5000);
		LocalPbActivity.startActivity(first, "13", "北京大学", false);
		// The host runs until the second post page has replaced the first on top.
		assertTrue(host.runUntil(() -> host.current() != first, 5000));
		// The second page loaded its own thread id, 13, not the first page's 12.
		assertEquals(PB.replace("kz=12", "kz=13"), url(host.current()));
		host.current().finish();
		// A step lets the finish take effect, bringing the first post back on top with its address
		// unchanged.
		host.step();
		assertEquals(first, host.current());
		assertEquals(PB, url(first));
	}
}
