/*
 * Covers creating a group and editing one, both driven through the app's screens. Accounts are
 * registered and the app is logged in through the group Fixture. Results are checked on screen and
 * then on the server through the device's own HTTP session. Creating goes through the form's
 * validation toasts and a camera photo, with the camera's file and result supplied by the test. It
 * ends with the share-to-forum offer and the new chat. Editing starts from a group created over
 * HTTP and reaches the form through chat, group info and their more dialogs.
 */
package com.baidu.tieba.local.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.tieba.local.AppHost;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.activity.group.CreateGroupActivity;
import com.baidu.tieba.local.activity.group.EditHeadActivity;
import com.baidu.tieba.local.activity.group.LocalGroupActivity;
import com.baidu.tieba.local.activity.group.MyGroupActivity;
import com.baidu.tieba.local.activity.groupInfo.GroupInfoActivity;
import com.baidu.tieba.local.activity.groupTab.GroupTabActivity;
import com.baidu.tieba.local.activity.msg.MsglistActivity;
import com.google.gson.JsonObject;

/** Jobs 4 and 5 of the group jobs: create a group, edit a group. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreateGroupTest {
	private AppHost host;
	/**
	 * Fixture's Device constructor is an inner-class constructor, hence f.new Device(...); each
	 * device registers its own account when it is built.
	 */
	private Fixture f;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		f = new Fixture(host);
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** From the nearby list's "more" dialog: an empty name is refused, then name, intro, type and an album photo make the group, shared to the forum, and its chat opens. */
	@Test
	public void createGroupFromNearbyList() throws Exception {
		// Only the second device logs in. Devices get phone numbers in creation order, so this one
		// is registered first.
		f.new Device("admin");
		Fixture.Device amy = f.new Device("amy");
		GroupTabActivity tab = f.start();
		f.login(amy);
		LocalGroupActivity nearby = (LocalGroupActivity) tab.getCurrentActivity();
		// the server lets amy create groups: the title's right button is "more"
		assertTrue(host.runUntil(() -> nearby.getmModel().getData() != null && nearby.getmModel().getData().getPermission().getCan_create_group() == 1, 10000));
		nearby.findViewById(R.id.btn_refresh).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_list_create).performClick();
		CreateGroupActivity create = host.runUntil(CreateGroupActivity.class, 5000);
		// The form shows that 5 more groups may be created, through the formatted group_left_num
		// string.
		assertEquals(create.getString(R.string.group_left_num, 5), ((TextView) create.findViewById(R.id.text_left_num)).getText().toString());
		// what is missing is said, one at a time; the fields keep letters, digits and Chinese, up to their length
		View done = create.findViewById(R.id.btn_create_group);
		EditText name = (EditText) create.findViewById(R.id.edi_group_name);
		EditText intro = (EditText) create.findViewById(R.id.edi_group_content);
		done.performClick();
		assertEquals(create.getString(R.string.error_group_name_empty), ShadowToast.getTextOfLatestToast());
		// 22 characters are typed and 20 are kept, so the name's limit is 20 and the counter shows
		// 0 left.
		name.setText("一二三四五六七八九十一二三四五六七八九十一二");
		assertEquals(20, name.length());
		assertEquals("0", ((TextView) create.findViewById(R.id.tex_group_name_left_count)).getText().toString());
		// The space and "!" are filtered out, leaving 3 characters: 20 - 3 = 17 left.
		name.setText("读书 会!");
		assertEquals("读书会", name.getText().toString());
		assertEquals("17", ((TextView) create.findViewById(R.id.tex_group_name_left_count)).getText().toString());
		done.performClick();
		assertEquals(create.getString(R.string.error_group_content_empty), ShadowToast.getTextOfLatestToast());
		intro.setText("每周读一本书");
		// 6 characters of intro with 24 left means the intro's limit is 30.
		assertEquals("24", ((TextView) create.findViewById(R.id.tex_group_content_left_count)).getText().toString());
		done.performClick();
		assertEquals(create.getString(R.string.error_group_type_empty), ShadowToast.getTextOfLatestToast());
		create.findViewById(R.id.lay_sel_group_type).performClick();
		Dialog types = ShadowDialog.getLatestDialog();
		Fixture.shot(types, "target/group-create-types.png");
		ListView typeList = (ListView) types.findViewById(R.id.lis_group_type_list);
		// Row 5 of the type list is "小说"; on the server it is stored as group_type 7, which is
		// checked at the end.
		typeList.performItemClick(typeList.getAdapter().getView(5, null, typeList), 5, 5);
		assertEquals("小说", ((TextView) create.findViewById(R.id.tex_group_type_text)).getText().toString());
		// the photo: 拍照, the camera writes it to the output it was given, then the head editor
		create.findViewById(R.id.btn_sel_group_head_photo).performClick();
		AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
		// Item 0 of the chooser takes a photo, and host.step lets the capture intent go out.
		chooser.getListView().performItemClick(chooser.getListView().getAdapter().getView(0, null, chooser.getListView()), 0, 0);
		host.step();
		// The capture intent has no activity in the app; it is the last entry in host.others.
		Intent camera = host.others.get(host.others.size() - 1);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		new Canvas(photo).drawColor(Color.rgb(200, 60, 60));
		// The test plays the camera by writing a 300x200 red JPEG to the path of the intent's
		// EXTRA_OUTPUT URI.
		try (FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The result is delivered by hand, so the form reads the file as the camera's picture and
		// opens the head editor.
		shadowOf(create).receiveResult(camera, Activity.RESULT_OK, null);
		EditHeadActivity head = host.runUntil(EditHeadActivity.class, 5000);
		assertTrue(host.runUntil(() -> head.findViewById(R.id.show_button).isEnabled(), 10000));
		host.shot(head, "target/group-create-head.png");
		head.findViewById(R.id.show_button).performClick();
		// The head editor's result is forwarded to the form by hand; the create button turns
		// enabled once the form has the cover.
		shadowOf(create).receiveResult(head.getIntent(), shadowOf(head).getResultCode(), shadowOf(head).getResultIntent());
		assertTrue(host.runUntil(() -> done.isEnabled(), 10000));
		host.shot(create, "target/group-create.png");
		done.performClick();
		// Creating shows a new dialog; waiting for any dialog other than the chooser waits for the
		// request to finish.
		assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() != chooser, 10000));
		// created: in the nearby list at once, and the offer to share it to the forum
		ListView list = (ListView) nearby.findViewById(R.id.lis_group);
		// position is counted with headers, and the new group must be in a row past position 0.
		assertTrue(Fixture.position(list, "读书会") > 0);
		Dialog share = ShadowDialog.getLatestDialog();
		assertEquals("分享到北京大学吧", ((TextView) share.findViewById(R.id.tv_title)).getText().toString());
		Fixture.shot(share, "target/group-create-share.png");
		share.findViewById(R.id.btn_ok).performClick();
		assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() != share, 10000));
		// After the share is confirmed, the next dialog's cancel skips it and goes on to the
		// group's chat.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
		MsglistActivity chat = host.runUntil(MsglistActivity.class, 10000);
		assertEquals("读书会", ((TextView) chat.findViewById(R.id.tex_group_name)).getText().toString());
		// on the server: amy's group with the cover, its post in the forum
		JsonObject group = amy.post("/d/g/groupInfo", "gid", nearby.getmModel().getData().getGroup_list().get(Fixture.position(list, "读书会") - 1).getId()).getAsJsonObject("group");
		assertEquals("每周读一本书", group.get("content").getAsString());
		assertEquals(7, group.get("group_type").getAsInt());
		// The cover is fetched without a proxy. Pixel (20,20) must still be mostly red, with
		// bounds loose enough for JPEG and resizing, which shows the photo was uploaded as the
		// cover.
		HttpURLConnection cover = (HttpURLConnection) new URL(group.get("cover_url").getAsString()).openConnection(Proxy.NO_PROXY);
		int px = BitmapFactory.decodeStream(cover.getInputStream()).getPixel(20, 20);
		assertTrue(Color.red(px) > 150 && Color.green(px) < 120);
		// A non-zero thread_id shows that the forum post for the share was made.
		assertNotEquals("0", group.get("thread_id").getAsString());
	}

	/** From group info's "more" dialog: the form comes filled in, the changed intro is saved and the open screens show it. */
	@Test
	public void editGroupFromGroupInfo() throws Exception {
		Fixture.Device amy = f.new Device("amy");
		// Created over HTTP with group_type 7, so the edit form is expected to show "小说".
		String gid = amy.post("/d/g/addGroup", "forum_id", "1", "title", "读书会", "content", "每周读一本书", "group_type", "7").getAsJsonObject("group").get("id").getAsString();
		GroupTabActivity tab = f.start();
		f.login(amy);
		MyGroupActivity my = f.tab(tab, R.id.rdo_my_group, MyGroupActivity.class);
		ListView list = (ListView) my.findViewById(R.id.lis_group);
		Fixture.tap(list, f.waitFor(list, "读书会"));
		MsglistActivity chat = host.runUntil(MsglistActivity.class, 10000);
		// the chat's more button answers once the chat has loaded
		assertTrue(host.runUntil(() -> inDialog(R.id.btn_mored_groupinfo) != null || !chat.findViewById(R.id.lay_title_more).performClick(), 10000));
		inDialog(R.id.btn_mored_groupinfo).performClick();
		GroupInfoActivity info = host.runUntil(GroupInfoActivity.class, 10000);
		assertTrue(host.runUntil(() -> info.findViewById(R.id.lay_title_more).getVisibility() == View.VISIBLE, 10000));
		info.findViewById(R.id.lay_title_more).performClick();
		// inDialog is used because the latest dialog may be another one, not the more dialog.
		inDialog(R.id.btn_edit).performClick();
		CreateGroupActivity edit = host.runUntil(CreateGroupActivity.class, 10000);
		EditText name = (EditText) edit.findViewById(R.id.edi_group_name);
		EditText content = (EditText) edit.findViewById(R.id.edi_group_content);
		assertEquals("读书会", name.getText().toString());
		// In edit mode the form comes filled in, and the name field is disabled.
		assertTrue(!name.isEnabled());
		assertEquals("每周读一本书", content.getText().toString());
		assertEquals("小说", ((TextView) edit.findViewById(R.id.tex_group_type_text)).getText().toString());
		assertEquals(edit.getString(R.string.edit_group), ((TextView) edit.findViewById(R.id.tex_create_group)).getText().toString());
		host.shot(edit, "target/group-edit.png");
		content.setText("每月读两本书");
		edit.findViewById(R.id.save_btn).performClick();
		// Saving ends in a dialog with a title; its cancel closes it without further action.
		assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_title) != null, 10000));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
		// saved, and group info shows it (the edit_group broadcast)
		assertEquals("每月读两本书", amy.post("/d/g/groupInfo", "gid", gid).getAsJsonObject("group").get("content").getAsString());
		// The server has the new intro; group info must also be back on top and show it in
		// mem_list.
		assertTrue(host.runUntil(() -> host.current() == info && Fixture.texts(info.findViewById(R.id.mem_list)).contains("每月读两本书"), 10000));
	}

	/** The view from the newest shown dialog that holds it: the latest dialog may be a screen's loading dialog. */
	private static View inDialog(int id) {
		// Goes through every shown dialog and keeps the last match in the order getShownDialogs
		// returns them; null when no dialog holds the id.
		View found = null;
		for (Object dialog : ShadowDialog.getShownDialogs()) {
			View v = ((android.app.Dialog) dialog).findViewById(id);
			found = v != null ? v : found;
		}
		return found;
	}
}
