/*
 * Builds the shared starting state for the live tests in a fixed order: launch the app, register
 * the anchor, create a group and have the server make it live, bring the anchor online with one
 * message, then register and log in the viewer and open the group's chat. The group is read back
 * from the server as the viewer, so the chat starts from the server's own GroupData. text and
 * words read the visible text out of a view tree for the assertions.
 */
package com.baidu.tieba.local.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.tieba.local.AppHost;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.activity.groupTab.GroupTabActivity;
import com.baidu.tieba.local.activity.msg.MsglistActivity;
import com.baidu.tieba.local.data.ForumData;
import com.baidu.tieba.local.data.GroupData;
import com.google.gson.Gson;

/**
 * A live group from the start: the anchor's group made live by the server's operators (the app
 * has no way to), the anchor online with a message, and the app, logged in as a viewer, in its chat.
 */
class LiveRoom {
	final Peer anchor, me;
	final String gid;
	final MsglistActivity chat;
	/** The live panel above the messages. */
	final View live;

	LiveRoom(AppHost host) throws Exception {
		host.launch();
		GroupTabActivity tab = host.runUntil(GroupTabActivity.class, 20000);
		anchor = Peer.register(host, "主播");
		gid = anchor.createGroup(1, "直播间");
		// errno 0 from /op/live is asserted here, so a failure to make the group live stops the
		// setup at once instead of surfacing later as a timed-out wait.
		assertEquals(0, anchor.post("/op/live", "gid", gid).getInt("errno"));
		anchor.online(host);
		anchor.say(gid, "大家好，直播开始了");
		me = Peer.register(host, "观众").login(host);
		GroupData group = new Gson().fromJson(me.post("/d/g/groupInfo", "gid", gid).getJSONObject("group").toString(), GroupData.class);
		// The forum is built locally with id 1, the same forum id the anchor's group was created
		// in.
		ForumData forum = new ForumData();
		forum.setId(1L);
		forum.setName("北京大学");
		MsglistActivity.startActivity(tab, group, forum);
		chat = host.runUntil(MsglistActivity.class, 10000);
		live = chat.findViewById(R.id.lay_anchor);
		// The constructor returns only after the live panel shows the anchor's name and the
		// opening message.
		assertTrue(host.runUntil(() -> text(live, R.id.tex_msgitem_name).equals("主播") && text(live, R.id.tex_msgitem_text).contains("直播开始了"), 10000));
	}

	/** The words a view shows, its children's included. */
	static String text(View root, int id) {
		return words(root.findViewById(id));
	}

	/**
	 * Joins text depth first in child order, and a TextView's own text ends the descent. A null
	 * text counts as empty, and so does a missing view, since null fails both instanceof tests.
	 * For example, a layout holding TextViews that show 3 and 朵 gives 3朵.
	 */
	static String words(View v) {
		if (v instanceof TextView) {
			CharSequence s = ((TextView) v).getText();
			return s == null ? "" : s.toString();
		}
		StringBuilder b = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				b.append(words(((ViewGroup) v).getChildAt(i)));
			}
		}
		return b.toString();
	}
}
