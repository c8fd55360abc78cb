/*
 * Exercises the group info screen through GroupFixture. setUp registers four users, has 群主 create
 * the group while logged in, and adds 成员甲 and 成员乙, so most tests run as the owner with three
 * members. A test opens info by the group's title, waits with fx.loaded for the expected member
 * count, then acts through member popups and the More dialog. Results are checked three ways: in
 * the rows shown, in toasts and dialogs, and in the group read back from the server with
 * serverGroup or serverMember. Peers opened with fx.online stay connected to collect system notice
 * types and are closed at the end of their test.
 */
package com.baidu.tieba.local.groupinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.adp.lib.util.BdBitmapHelper;
import com.baidu.tieba.local.AppHost;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.activity.group.LocalPbActivity;
import com.baidu.tieba.local.activity.groupInfo.GroupInfoActivity;
import com.baidu.tieba.local.activity.groupInfo.GroupInfoAdapter;
import com.baidu.tieba.local.activity.groupTab.GroupTabActivity;
import com.baidu.tieba.local.activity.msg.MsglistActivity;
import com.baidu.tieba.local.activity.personal.PersonInfoActivity;
import com.baidu.tieba.local.data.CreateGroupData;
import com.baidu.tieba.local.data.GroupData;
import com.baidu.tieba.local.data.MyGrouplistPage;
import com.baidu.tieba.local.data.UserData;
import com.baidu.tieba.local.dataService.HTTPGroupService;
import com.baidu.tieba.local.dataService.SQLiteCacheService;
import com.baidu.tieba.local.lib.LocalFile;
import com.baidu.tieba.local.model.AccountModel;

/** The group info jobs, each from the start through a group's chat, More, group info, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupInfoJobsTest {
	/**
	 * TITLE is the group made in setUp, and gid is its server id as a string; every test uses
	 * both.
	 */
	private static final String TITLE = "燕园闲聊";
	private AppHost host;
	private GroupFixture fx;
	private String gid;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		fx = new GroupFixture(host);
		fx.register("超管");
		fx.register("群主");
		fx.register("成员甲");
		fx.register("成员乙");
		fx.login("群主");
		gid = fx.createGroup(TITLE, "未名湖边聊天");
		fx.join("成员甲", gid);
		fx.join("成员乙", gid);
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void memberViewsInfoAndOpensMemberPopup() throws Exception {
		// 超管 joins only in this test, so four members are expected here while the owner tests
		// expect three.
		fx.join("超管", gid);
		fx.login("成员甲");
		GroupInfoActivity info = fx.openInfo(TITLE);
		fx.loaded(info, 4);
		// Row 0 carries the title, intro and top label and row 1 the member count; later rows are
		// picked by user name.
		View title = fx.shown(info, 0);
		assertEquals(TITLE, ((TextView) title.findViewById(R.id.group_name)).getText().toString());
		assertEquals("未名湖边聊天", ((TextView) title.findViewById(R.id.group_intro)).getText().toString());
		assertEquals(View.GONE, title.findViewById(R.id.tex_set_top_label).getVisibility());
		assertEquals(String.format(info.getString(R.string.member_num), 4), ((TextView) fx.shown(info, 1).findViewById(R.id.group_num)).getText().toString());
		assertEquals(info.getString(R.string.member_online), ((TextView) fx.shown(info, "成员甲").findViewById(R.id.tex_online)).getText().toString());
		// badge returns the admin icon's resource, so the owner is told apart by lz and the super
		// admin by cjbz, while a plain member's icon is gone.
		assertEquals(R.drawable.lz, badge(fx.shown(info, "群主")));
		assertEquals(R.drawable.cjbz, badge(fx.shown(info, "超管")));
		assertEquals(View.GONE, fx.shown(info, "成员乙").findViewById(R.id.admin_icon).getVisibility());
		// Logged in as a plain member, 成员甲 gets no More button in the title bar.
		assertEquals(View.GONE, info.findViewById(R.id.lay_title_more).getVisibility());
		host.shot(info, "target/groupinfo-member.png");

		// Opened by a member on the owner's row, the popup offers chat but not kick.
		Dialog popup = fx.tap(info, "群主");
		assertEquals(View.VISIBLE, popup.findViewById(R.id.btn_mored_gotochat).getVisibility());
		assertEquals(View.GONE, popup.findViewById(R.id.btn_mored_kick).getVisibility());
		GroupFixture.shot(popup, "target/groupinfo-popup.png");
		popup.findViewById(R.id.btn_mored_personinfo).performClick();
		PersonInfoActivity person = host.runUntil(PersonInfoActivity.class, 5000);
		assertEquals("群主", ((UserData) person.getIntent().getSerializableExtra("user")).getName());
		person.finish();
		fx.tap(info, "群主").findViewById(R.id.btn_mored_gotochat).performClick();
		MsglistActivity chat = host.runUntil(MsglistActivity.class, 10000);
		GroupData dialog = (GroupData) chat.getIntent().getSerializableExtra("group");
		// The chat opened from the popup carries a group of class 3 with the owner as author, not
		// the group TITLE itself.
		assertEquals(3L, dialog.getGroup_class().longValue());
		assertEquals("群主", dialog.getAuthor().getName());
	}

	/** A group made with a picture (the cropped head, as the head editor leaves it) shows that picture in its info. */
	@Test
	public void groupPictureShowsInInfo() throws Exception {
		// The red 80x80 picture is saved where LocalFile.getResizedFilename points, and
		// head_photo_has_changed set to 1 has createGroup make the group with it.
		Bitmap picture = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		BdBitmapHelper.getInstance().saveFile(LocalFile.getResizedFilename(), picture, 90);
		CreateGroupData group = new CreateGroupData();
		group.setForum_id(GroupFixture.FORUM_ID);
		group.setTitle("湖边写生");
		group.setContent("带上画板");
		group.setGroup_type(1L);
		group.setHead_photo_has_changed(1L);
		GroupInfoActivity info = fx.open(new HTTPGroupService().createGroup(AccountModel.getInstance().getAccount(), group).getGroup().getId());
		fx.loaded(info, 1);
		ImageView photo = (ImageView) fx.shown(info, 0).findViewById(R.id.group_photo);
		// Pixel (4,4) only has to be clearly red, above 200 red and below 60 green, which leaves
		// room for JPEG at quality 90.
		assertTrue(host.runUntil(() -> photo.getDrawable() instanceof BitmapDrawable
				&& Color.red(((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(4, 4)) > 200
				&& Color.green(((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(4, 4)) < 60, 10000));
		host.shot(info, "target/groupinfo-picture.png");
	}

	@Test
	public void ownerRemovesMembers() throws Exception {
		// 成员甲 is kept online so the kick can be seen on his connection as system notice 102.
		GroupFixture.Peer jia = fx.online("成员甲");
		GroupInfoActivity info = fx.openInfo(TITLE);
		fx.loaded(info, 3);
		// Kick works straight from the popup, while delete below goes through a confirmation
		// dialog. The server's member list drops from 3 to 2 and then to 1.
		fx.tap(info, "成员甲").findViewById(R.id.btn_mored_kick).performClick();
		assertTrue(host.runUntil(() -> GroupFixture.row(info, "成员甲") < 0, 10000));
		assertTrue(host.runUntil(() -> jia.sysTypes.contains(102), 5000));
		assertEquals(2, GroupFixture.serverGroup(gid).getMember_list().size());

		fx.tap(info, "成员乙").findViewById(R.id.btn_member_delete).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		((AlertDialog) confirm).getButton(Dialog.BUTTON_POSITIVE).performClick();
		assertTrue(host.runUntil(() -> GroupFixture.row(info, "成员乙") < 0, 10000));
		assertEquals(info.getString(R.string.delete_group_member_success), ShadowToast.getTextOfLatestToast());
		assertEquals(1, GroupFixture.serverGroup(gid).getMember_list().size());
		jia.close();
	}

	@Test
	public void ownerAppointsAndCancelsAdmin() throws Exception {
		GroupInfoActivity info = fx.openInfo(TITLE);
		fx.loaded(info, 3);
		// Appointing shows the admin icon on that row and sets is_group_admin to 1 on the server.
		// The popup then hides appoint and offers cancel, which sets the flag back to 0.
		fx.tap(info, "成员甲").findViewById(R.id.appoint_group_admin).performClick();
		assertTrue(host.runUntil(() -> info.getString(R.string.appoint_group_admin_success).equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertEquals(View.VISIBLE, fx.shown(info, "成员甲").findViewById(R.id.admin_icon).getVisibility());
		assertEquals(1L, GroupFixture.serverMember(gid, "成员甲").getPermission().getIs_group_admin().longValue());

		Dialog popup = fx.tap(info, "成员甲");
		assertEquals(View.GONE, popup.findViewById(R.id.appoint_group_admin).getVisibility());
		popup.findViewById(R.id.cancel_group_admin).performClick();
		assertTrue(host.runUntil(() -> info.getString(R.string.cancel_group_admin_success).equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertEquals(View.GONE, fx.shown(info, "成员甲").findViewById(R.id.admin_icon).getVisibility());
		assertEquals(0L, GroupFixture.serverMember(gid, "成员甲").getPermission().getIs_group_admin().longValue());
	}

	@Test
	public void superAdminSetsGroupOnTopAndTakesItOff() throws Exception {
		// Another group is put on top first with a label, so putting this group on top leads to
		// the extra dialog asking to force it.
		String other = fx.createGroup("另一个群", "先置顶的群");
		fx.login("超管");
		assertEquals(0L, new HTTPGroupService().setTopGroup(GroupFixture.FORUM_ID, other, "人气推荐", false).getErrno().longValue());
		fx.join("超管", gid);
		GroupInfoActivity info = fx.openInfo(TITLE);
		fx.loaded(info, 4);
		Dialog more = fx.more(info);
		GroupFixture.shot(more, "target/groupinfo-more.png");
		more.findViewById(R.id.btn_set_top).performClick();
		Dialog labels = ShadowDialog.getLatestDialog();
		GroupFixture.shot(labels, "target/groupinfo-labels.png");
		// Pressing OK before a label is chosen is refused with a toast.
		labels.findViewById(R.id.btn_ok).performClick();
		assertEquals(info.getString(R.string.please_select_set_top_label), ShadowToast.getTextOfLatestToast());
		GridView grid = (GridView) labels.findViewById(R.id.gv_labels);
		// The item at position 2 of the label grid is the one expected to be label_rqtj.
		grid.performItemClick(null, 2, 2);
		String label = info.getString(R.string.label_rqtj);
		labels.findViewById(R.id.btn_ok).performClick();
		assertTrue("asked to force", host.runUntil(() -> ShadowDialog.getLatestDialog() != labels && ShadowDialog.getLatestDialog().isShowing(), 10000));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
		assertTrue(host.runUntil(() -> info.getString(R.string.set_top_success).equals(ShadowToast.getTextOfLatestToast()), 10000));
		TextView top = (TextView) fx.shown(info, 0).findViewById(R.id.tex_set_top_label);
		assertEquals(View.VISIBLE, top.getVisibility());
		assertEquals(label, top.getText().toString());
		assertEquals(label, GroupFixture.serverGroup(gid).getGroup().getTop_tag());
		host.shot(info, "target/groupinfo-top.png");
		// The top tag must also reach the group as the nearby list holds it, so the test waits for
		// that list to catch up.
		assertTrue("nearby list shows it on top", host.runUntil(() -> fx.nearby(gid) != null && label.equals(fx.nearby(gid).getTop_tag()), 10000));

		fx.more(info).findViewById(R.id.btn_unset_top).performClick();
		assertTrue(host.runUntil(() -> info.getString(R.string.un_set_top_success).equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertEquals(View.GONE, fx.shown(info, 0).findViewById(R.id.tex_set_top_label).getVisibility());
		assertEquals(0L, GroupFixture.serverGroup(gid).getGroup().getIs_set_top().longValue());
		assertTrue("nearby list takes it off", host.runUntil(() -> fx.nearby(gid).getTop_tag() == null, 5000));
	}

	@Test
	public void ownerDismissesGroup() throws Exception {
		// 成员甲 is kept online so the dismissal can be seen on his connection as system notice 101.
		GroupFixture.Peer jia = fx.online("成员甲");
		GroupInfoActivity info = fx.openInfo(TITLE);
		fx.loaded(info, 3);
		fx.more(info).findViewById(R.id.btn_dismiss).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
		assertTrue(host.runUntil(() -> ShadowToast.showedToast(info.getString(R.string.dismiss_success)), 10000));
		host.runUntil(GroupTabActivity.class, 5000);
		// back on the main tab: group info and the chat beneath it are closed
		assertTrue(host.activities.stream().allMatch(c -> !(c.get() instanceof GroupInfoActivity || c.get() instanceof MsglistActivity) || c.get().isDestroyed()));
		assertNull("no view of the closed screen kept", GroupInfoAdapter.mLeaveMessage);
		assertNull("gone on the server", GroupFixture.serverGroup(gid));
		assertTrue(host.runUntil(() -> jia.sysTypes.contains(101), 5000));
		// The owner's cached group list in SQLite must no longer contain the dismissed gid.
		MyGrouplistPage cached = new SQLiteCacheService().getMyGroupList(AccountModel.getInstance().getUid());
		assertFalse(cached.getGroups().stream().anyMatch(g -> gid.equals(g.getId())));
		jia.close();
	}

	@Test
	public void ownerSharesGroupToForumAndOpensLeaveMessage() throws Exception {
		GroupInfoActivity info = fx.openInfo(TITLE);
		fx.loaded(info, 3);
		// Confirming the share gives the group a thread id other than "0" on the server, then
		// shows a success dialog whose OK opens that thread by a kz= URL.
		fx.more(info).findViewById(R.id.btn_share).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		GroupFixture.shot(share, "target/groupinfo-share.png");
		String shareTitle = ((TextView) share.findViewById(R.id.tv_title)).getText().toString();
		share.findViewById(R.id.btn_ok).performClick();
		assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() != share && ShadowDialog.getLatestDialog().isShowing(), 10000));
		String thread = GroupFixture.serverGroup(gid).getGroup().getThread_id();
		assertFalse("0".equals(thread));
		GroupFixture.shot(ShadowDialog.getLatestDialog(), "target/groupinfo-shared.png");
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		LocalPbActivity pb = host.runUntil(LocalPbActivity.class, 5000);
		assertTrue(pb.getIntent().getStringExtra("thread_url").endsWith("kz=" + thread));
		pb.finish();
		// Once the group has a thread, the header shows a leave_message link that opens
		// LocalPbActivity.
		host.shot(info, "target/groupinfo-leave-message.png");
		View title = fx.shown(info, 0);
		assertEquals(View.VISIBLE, title.findViewById(R.id.leave_message).getVisibility());
		title.findViewById(R.id.leave_message).performClick();
		assertTrue(host.runUntil(() -> host.current() instanceof LocalPbActivity, 5000));
		host.current().finish();
		host.step();
		// sharing again after the success dialog: the share dialog has its own title and buttons
		fx.more(info).findViewById(R.id.btn_share).performClick();
		// The same share dialog object is shown again, and it must still carry its own title and a
		// working cancel.
		assertSame(share, ShadowDialog.getLatestDialog());
		assertEquals(shareTitle, ((TextView) share.findViewById(R.id.tv_title)).getText().toString());
		share.findViewById(R.id.btn_cancel).performClick();
		assertFalse(share.isShowing());
	}

	/**
	 * Fails unless the row's admin icon is visible, then returns the resource id its drawable was
	 * created from.
	 */
	private static int badge(View row) {
		ImageView icon = (ImageView) row.findViewById(R.id.admin_icon);
		assertEquals(View.VISIBLE, icon.getVisibility());
		return Shadows.shadowOf(icon.getDrawable()).getCreatedFromResId();
	}
}
