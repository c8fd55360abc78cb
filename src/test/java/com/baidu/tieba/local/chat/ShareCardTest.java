/*
 * Exercises the tappable greetings inside the chat's middle rows and the cards made when a post is
 * shared into a group. The test opens the chat directly with a group fetched from the server, taps
 * the "打个招呼" span on the welcome row and the "调戏一下" span shown when a third user joins, and uses
 * the server's message list to confirm that a matching canned reply was sent. It then shares two
 * posts through ShareActivity, which brings back the same chat screen. It checks that a card with
 * a picture can reuse a row view first used by a plain card and that tapping a card opens the
 * post. link, card and words read the visible rows only.
 */
package com.baidu.tieba.local.chat;

import static com.baidu.tieba.local.chat.NotificationTest.words;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.tieba.local.AppHost;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.activity.group.LocalPbActivity;
import com.baidu.tieba.local.activity.groupTab.GroupTabActivity;
import com.baidu.tieba.local.activity.msg.MsglistActivity;
import com.baidu.tieba.local.activity.sharePost.ShareActivity;
import com.baidu.tieba.local.config.Config;
import com.baidu.tieba.local.data.ForumData;
import com.baidu.tieba.local.data.GroupData;
import com.baidu.tieba.local.dataService.HTTPMsgService;
import com.baidu.tieba.local.live.Peer;
import com.google.gson.Gson;

/** The mid-row greetings (say hello, tease) and a shared-post card: sent, shown and opened. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareCardTest {
	/**
	 * A fresh host per test, stopped in tearDown.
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

	/** The clickable keyword of a mid row in the chat, or null. */
	private static ClickableSpan link(ListView list, String keyword) {
		// Only rows now on screen are searched, so the span must be scrolled into view.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = (TextView) list.getChildAt(i).findViewById(R.id.tex_msgcontent);
			if (t != null && t.getText() instanceof Spanned && t.getText().toString().contains(keyword)) {
				Spanned s = (Spanned) t.getText();
				ClickableSpan[] spans = s.getSpans(0, s.length(), ClickableSpan.class);
				// Takes the span only when the row holds exactly one and it covers exactly the
				// keyword, so a row with other links is skipped.
				if (spans.length == 1 && s.subSequence(s.getSpanStart(spans[0]), s.getSpanEnd(spans[0])).toString().equals(keyword)) {
					return spans[0];
				}
			}
		}
		return null;
	}

	/** Whether the group's newest message on the server is from name and one of the given texts. */
	private boolean lastSaid(Peer reader, String gid, String name, String... texts) throws Exception {
		// Reads the group's message list from the server and takes its last entry as the newest.
		JSONArray list = reader.post(HTTPMsgService.MSGLIST_ADDRESS, "gid", gid).getJSONArray("msg_list");
		JSONObject last = list.getJSONObject(list.length() - 1);
		// content is itself a JSON array in text form; the text of its first element is compared.
		String content = new JSONArray(last.getString("content")).getJSONObject(0).getString("text");
		// Both the author name and one of the allowed texts must match.
		return last.getJSONObject("author").getString("name").equals(name) && java.util.Arrays.asList(texts).contains(content);
	}

	private String[] strings(String prefix) {
		// Reads the resources named prefix followed by 1 to 5; for "hello_" that is hello_1
		// through hello_5.
		String[] s = new String[5];
		for (int i = 0; i < 5; i++) {
			s[i] = host.app.getString(host.app.getResources().getIdentifier(prefix + (i + 1), "string", host.app.getPackageName()));
		}
		return s;
	}

	@Test
	public void greetingsAndSharedPostCard() throws Exception {
		host.launch();
		GroupTabActivity tab = host.runUntil(GroupTabActivity.class, 20000);
		Peer owner = Peer.register(host, "摄影师");
		String gid = owner.createGroup(1, "摄影群");
		Peer me = Peer.register(host, "我");
		assertEquals(0, me.post("/d/u/addgroup", "gid", gid).getInt("errno"));
		me.login(host);
		GroupData group = new Gson().fromJson(me.post("/d/g/groupInfo", "gid", gid).getJSONObject("group").toString(), GroupData.class);
		ForumData forum = new ForumData();
		forum.setId(1L);
		forum.setName("北京大学");
		// The chat is opened directly with the group read from the server and a forum built here.
		MsglistActivity.startActivity(tab, group, forum);
		final MsglistActivity chat = host.runUntil(MsglistActivity.class, 10000);
		final ListView list = chat.getListView();

		// 进群欢迎行里的“打个招呼”
		assertTrue(host.runUntil(() -> link(list, "打个招呼") != null, 10000));
		link(list, "打个招呼").onClick(list);
		// The greeting is one of five resource texts, so any of them sent by "我" is accepted.
		assertTrue(host.runUntil(() -> lastSaid(owner, gid, "我", strings("hello_")), 10000));

		// 别人进群的一行里的“调戏一下”
		Peer.register(host, "新人").post("/d/u/addgroup", "gid", gid);
		assertTrue(host.runUntil(() -> link(list, "调戏一下") != null, 10000));
		assertTrue(words(list).contains("新人 加入了本群\n快去调戏一下吧"));
		host.shot(chat, "target/greetings.png");
		link(list, "调戏一下").onClick(list);
		assertTrue(host.runUntil(() -> lastSaid(owner, gid, "我", strings("tease_")), 10000));

		// 帖子页分享到这个群，进群看到卡片，点卡片打开帖子
		String post = new JSONObject().put("title", "春天的未名湖").put("content", "湖边的柳树发芽了").put("url", Config.SERVER_ADDRESS + "/p/1")
				.put("source", "北京大学").toString();
		share(chat, post, "春天的未名湖");
		host.shot(chat, "target/share-card.png");

		// 再分享一篇带图的：拿无图卡片用过的行来显示它，图也显示
		share(chat, new JSONObject(post).put("title", "湖边的桃花").put("picUrl", Config.SERVER_ADDRESS + "/p/2.jpg").toString(), "湖边的桃花");
		ListView rows = chat.getListView();
		// The adapter position of the picture card and the list child of the plain card are found;
		// the child index is the plain card's position minus the first visible position.
		int withPicture = rows.getPositionForView(card(rows, "湖边的桃花"));
		View plain = rows.getChildAt(rows.getPositionForView(card(rows, "春天的未名湖")) - rows.getFirstVisiblePosition());
		// Asks the adapter to draw the picture card into the plain card's row; the same view must
		// come back, now with the new title and a visible picture.
		View reused = rows.getAdapter().getView(withPicture, plain, rows);
		assertTrue(reused == plain);
		assertTrue(words(reused).contains("湖边的桃花"));
		assertEquals(View.VISIBLE, reused.findViewById(R.id.img_forum_pic).getVisibility());

		card(chat.getListView(), "湖边的桃花").performClick();
		LocalPbActivity pb = host.runUntil(LocalPbActivity.class, 10000);
		// Tapping the second card opens the shared url "/p/1", the one it kept from the first
		// post.
		assertEquals(Config.SERVER_ADDRESS + "/p/1", pb.getIntent().getStringExtra("thread_url"));
	}

	/** Shares the post to the first group listed and waits until the chat shows its card. */
	private void share(MsglistActivity chat, String post, String title) throws Exception {
		ShareActivity.startActivity(chat, post);
		// The share screen lists the user's groups; the first child is taken as the group the chat
		// shows.
		final ShareActivity share = host.runUntil(ShareActivity.class, 10000);
		final ListView groups = (ListView) share.findViewById(R.id.mem_list);
		assertTrue(host.runUntil(() -> groups.getChildCount() > 0, 10000));
		groups.performItemClick(groups.getChildAt(0), 0, 0);
		// Confirms the share; a second dialog then reports success with the relay_suc text.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.message) != null
				&& words(ShadowDialog.getLatestDialog().findViewById(R.id.message)).equals(share.getString(R.string.relay_suc)), 10000));
		// Closing the success dialog returns to the same chat screen, which reloads; the wait
		// covers both the share screen finishing and the card appearing.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		// MsglistActivity是singleTask：进群回到同一个聊天界面，重新加载
		assertTrue(host.runUntil(() -> share.isFinishing() && card(chat.getListView(), title) != null, 10000));
	}

	/** The shared post block of the newest card in the chat with this title, or null. */
	private static View card(ListView list, String title) {
		// Scans from the last visible row backwards, so the newest card with this title wins.
		for (int i = list.getChildCount() - 1; i >= 0; i--) {
			View v = list.getChildAt(i).findViewById(R.id.lay_forum);
			if (v != null && words(v).contains(title)) {
				return v;
			}
		}
		return null;
	}
}
