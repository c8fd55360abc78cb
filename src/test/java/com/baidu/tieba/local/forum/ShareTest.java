/*
 * Shares a post from the forum page into one of the user's groups and then opens that group's
 * chat. The user is registered and logged in, and two groups are created directly through
 * HTTPGroupService. The forum's relay button asks the page for its data through a javascript URL,
 * and the test answers for the page with JSON. One group is dismissed on the server behind the
 * share screen, so sharing to it fails, and retrying fails again. The other group succeeds: the
 * shared message is read back from the server, and confirming opens the chat and finishes the
 * share screen.
 */
package com.baidu.tieba.local.forum;

import static com.baidu.tieba.local.forum.ForumFixture.layout;
import static com.baidu.tieba.local.forum.ForumFixture.tap;
import static com.baidu.tieba.local.forum.ForumFixture.texts;
import static com.baidu.tieba.local.forum.ForumFixture.url;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.view.View;

import com.baidu.tieba.local.AppHost;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.activity.group.LocalForumActivity;
import com.baidu.tieba.local.activity.msg.MsglistActivity;
import com.baidu.tieba.local.activity.sharePost.ShareActivity;
import com.baidu.tieba.local.data.CreateGroupData;
import com.baidu.tieba.local.data.MsgData;
import com.baidu.tieba.local.data.ForumData;
import com.baidu.tieba.local.data.GroupData;
import com.baidu.tieba.local.dataService.HTTPGroupService;
import com.baidu.tieba.local.dataService.HTTPMsgService;
import com.baidu.tieba.local.model.AccountModel;
import com.baidu.tieba.local.model.MyGroupModel;

/** Sharing a post of the forum page into one of my groups, then opening it from the chat. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {
	/**
	 * POST is both the page opened in the forum and the url field inside JSON, so the shared data
	 * matches the page it came from.
	 */
	private static final String POST = "http://tieba.baidu.com/mo/q-----2-3-31101--/m?kz=12&local_forum=1";
	private static final String JSON = "{\"title\":\"未名湖边的读书会\",\"content\":\"每周六下午在湖边读书，欢迎大家一起来\",\"picUrl\":\"\",\"url\":\"" + POST + "\",\"source\":\"北京大学\"}";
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

	/**
	 * Needs a logged-in account, because it calls the service directly with AccountModel's
	 * account; it returns the id of the new group in forum 1.
	 */
	private static String createGroup(String title) {
		CreateGroupData group = new CreateGroupData();
		group.setForum_id(1L);
		group.setTitle(title);
		group.setContent(title);
		group.setGroup_type(1L);
		return new HTTPGroupService().createGroup(AccountModel.getInstance().getAccount(), group).getGroup().getId();
	}

	@Test
	public void relayFailRetryCancelOtherGroupEnterChat() throws Exception {
		fx.register("sharer");
		fx.login("sharer");
		String gid = createGroup("读书会");
		String old = createGroup("旧群");

		// 吧页里的帖子：更多 → 转发，页面把帖子交给 local.loadShareData
		LocalForumActivity forum = fx.forumTab();
		// The share screen lists MyGroupModel.sf's share list, so the test waits until both new
		// groups are in it before opening the screen.
		assertTrue(host.runUntil(() -> MyGroupModel.sf.getShareList() != null && MyGroupModel.sf.getShareList().size() == 2, 10000));
		fx.open(forum, POST);
		forum.findViewById(R.id.btn_title_more).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_mored_relay).performClick();
		// Tapping relay shares nothing yet: it loads a javascript URL that asks the page for its
		// share data under the callback name loadShareData.
		assertEquals("javascript:getShareData(\"loadShareData\")", url(forum));
		// The test plays the page's answer, calling loadShareData with JSON, and that opens
		// ShareActivity.
		ForumFixture.page(forum, "loadShareData", JSON);
		ShareActivity share = host.runUntil(ShareActivity.class, 5000);
		assertTrue(texts(layout(share)).contains("旧群|") && texts(layout(share)).contains("读书会|"));
		host.shot(share, "target/forum-share.png");

		// 旧群刚在别处解散了：预览、转发失败，重试仍失败，取消
		tap(share, "旧群");
		Dialog preview = ShadowDialog.getLatestDialog();
		assertTrue(texts(preview.getWindow().getDecorView()).contains("未名湖边的读书会|每周六下午在湖边读书，欢迎大家一起来|"));
		ForumFixture.shot(preview, "target/forum-share-preview.png");
		ForumData f = new ForumData();
		f.setId(1L);
		GroupData g = new GroupData();
		g.setId(old);
		// The group is dismissed through the service, not the UI, so the share screen still lists
		// it while the server no longer has it; this is what makes the relay fail.
		assertTrue(new HTTPGroupService().dismiss(f, g) != null);
		preview.findViewById(R.id.btn_ok).performClick();
		assertTrue(host.runUntil(() -> shows("分享失败|"), 10000));
		ForumFixture.shot(ShadowDialog.getLatestDialog(), "target/forum-share-fail.png");
		// btn_ok of the failure dialog retries; the check below waits until loading has ended and
		// the failure dialog is showing again.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		assertTrue(host.runUntil(() -> share.findViewById(R.id.lay_loading).getVisibility() == View.GONE && shows("分享失败|"), 10000));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
		// Cancel closes the failure dialog and leaves the share screen open for another pick.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// 转发到读书会：群里有了这条帖子，进入群聊
		tap(share, "读书会");
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		assertTrue(host.runUntil(() -> shows("分享成功|"), 10000));
		ForumFixture.shot(ShadowDialog.getLatestDialog(), "target/forum-share-done.png");
		// Reads the first entry of the group's message list, at most 20 entries, with the
		// account's BDUSS; the share is expected to be that first entry.
		MsgData msg = new HTTPMsgService().getMsglist(AccountModel.getInstance().getAccount().getBDUSS(), Long.valueOf(gid), null, null, 20, null, null).getMsg_list().get(0);
		// startsWith, because the content array goes on after this text part.
		assertTrue(msg.getContent().startsWith("[{\"type\":0,\"text\":\"分享了帖子《未名湖边的读书会》\"}"));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		MsglistActivity chat = host.runUntil(MsglistActivity.class, 10000);
		assertEquals(gid, ((GroupData) chat.getIntent().getSerializableExtra("group")).getId());
		// Confirming success opens the chat with the target group as a serializable extra and
		// finishes the share screen.
		assertTrue(share.isFinishing());
	}

	/**
	 * Looks only at the latest dialog: true when it is showing and its decor view's texts contain
	 * the text.
	 */
	private static boolean shows(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		return d.isShowing() && texts(d.getWindow().getDecorView()).contains(text);
	}
}
