/*
 * Covers the profile screen in two roles: viewing another account whose sex, intro and group are
 * first set on the server, and editing one's own profile through the edit screen, the camera and
 * the head cropper. Server state is set and read back through Persons.post, and each new screen is
 * awaited with runUntil. Activity results are handed from screen to screen by hand with
 * Persons.result and shadowOf(...).receiveResult, and photos are judged by pixel colour through
 * red and photo.
 */
package com.baidu.tieba.local.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.Proxy;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.adp.lib.util.BdFileHelper;
import com.baidu.tieba.local.AppHost;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.activity.group.EditHeadActivity;
import com.baidu.tieba.local.activity.msg.MsglistActivity;
import com.baidu.tieba.local.activity.personal.PersonInfoActivity;
import com.baidu.tieba.local.activity.personal.PersonInfoEditActivity;
import com.baidu.tieba.local.activity.personal.SettingActivity;
import com.baidu.tieba.local.config.Config;
import com.baidu.tieba.local.data.GroupData;
import com.baidu.tieba.local.data.UserData;
import com.baidu.tieba.local.lib.LocalFile;
import com.baidu.tieba.local.model.AccountModel;
import com.google.gson.JsonObject;

/** A person's profile, viewed and edited, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonInfoTest {
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** Another person's portrait, name, sex, intro and groups; send a message starts a private chat; a group opens. */
	@Test
	public void viewProfile() throws Exception {
		UserData b = Persons.register(host, "xiaogang");
		// These posts are made as the other account, with its own BDUSS, before the viewer logs
		// in: sex 1, an intro, and one group in forum 1.
		Persons.post(b.getBDUSS(), "/d/u/setpersoninfo", "sex", "1", "intro", "爱打篮球");
		Persons.post(b.getBDUSS(), "/d/g/addGroup", "forum_id", "1", "title", "篮球群", "content", "一起打球", "group_type", "1");
		Persons.login(host, "xiaohong");
		PersonInfoActivity info = (PersonInfoActivity) host.open(new Intent(host.app, PersonInfoActivity.class).putExtra("uid", "" + b.getId()));
		ListView list = (ListView) info.findViewById(R.id.lis_group);
		// The adapter holds the profile row at position 0 and then one row per group, so one group
		// gives a count of 2.
		assertTrue(host.runUntil(() -> list.getAdapter().getCount() == 2, 5000));
		ImageView head = (ImageView) list.getChildAt(0).findViewById(R.id.img_person_head_photo);
		// The portrait loads asynchronously, and the screenshot and text checks wait until it has
		// become a BitmapDrawable.
		assertTrue(host.runUntil(() -> head.getDrawable() instanceof BitmapDrawable, 5000));
		host.shot(info, "target/person_info.png");
		assertEquals("xiaogang", ((TextView) list.getChildAt(0).findViewById(R.id.person_name)).getText().toString());
		assertEquals("爱打篮球", ((TextView) list.getChildAt(0).findViewById(R.id.person_intro)).getText().toString());
		assertEquals("篮球群", ((TextView) list.getChildAt(1).findViewById(R.id.tex_group_name)).getText().toString());
		// modify_btn is hidden because this is someone else's profile.
		assertEquals(View.GONE, info.findViewById(R.id.modify_btn).getVisibility());
		list.getChildAt(1).findViewById(R.id.rl_background).performClick();
		MsglistActivity group = host.runUntil(MsglistActivity.class, 5000);
		assertEquals("篮球群", ((GroupData) group.getIntent().getSerializableExtra("group")).getTitle());
		// The group chat is finished before lay_sendmsg is tapped, so the second MsglistActivity
		// that is awaited is the private chat.
		group.finish();
		list.getChildAt(0).findViewById(R.id.lay_sendmsg).performClick();
		MsglistActivity chat = host.runUntil(MsglistActivity.class, 5000);
		// The chat opened from the profile carries a GroupData of group_class 3.
		assertEquals(3L, ((GroupData) chat.getIntent().getSerializableExtra("group")).getGroup_class().longValue());
	}

	/** Own profile from settings: nothing changed shows its message; sex, intro and a head photo from the camera are saved and shown. */
	@Test
	public void editProfile() throws Exception {
		Persons.login(host, "xiaohong");
		SettingActivity s = Persons.settings(host);
		Persons.click(host, s, R.id.my_info);
		PersonInfoActivity info = host.runUntil(PersonInfoActivity.class, 5000);
		// The profile must finish loading, shown by progress being gone, before modify_btn is
		// clicked.
		assertTrue(host.runUntil(() -> info.findViewById(R.id.progress).getVisibility() == View.GONE, 5000));
		Persons.click(host, info, R.id.modify_btn);
		PersonInfoEditActivity edit = host.runUntil(PersonInfoEditActivity.class, 5000);
		// Saving before any change only shows the content_not_change toast.
		Persons.click(host, edit, R.id.save_btn);
		assertEquals(edit.getString(R.string.content_not_change), Persons.toast());
		Persons.click(host, edit, R.id.radioBtn_female);
		((EditText) edit.findViewById(R.id.person_intro)).setText("喜欢唱歌");
		// the camera: take a photo, and the head editor crops it
		Persons.click(host, edit, R.id.btn_sel_person_head_photo);
		AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
		// Item 0 of the chooser is the camera entry. After one step, its intent is the last one in
		// host.others.
		choose.getListView().performItemClick(choose.getListView().getChildAt(0), 0, 0);
		host.step();
		Intent camera = host.others.get(host.others.size() - 1);
		// A 300 by 200 solid red JPEG is written at LocalFile.getCameraFilename() before the
		// result is delivered. The result carries no data, so the photo reaches the app only
		// through that file.
		Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		ByteArrayOutputStream jpg = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.JPEG, 90, jpg);
		BdFileHelper.saveFile(LocalFile.getCameraFilename(), jpg.toByteArray());
		shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
		EditHeadActivity head = host.runUntil(EditHeadActivity.class, 5000);
		// The cropper enables show_button only after the photo is loaded, so the test waits for
		// that before clicking.
		assertTrue(host.runUntil(() -> head.findViewById(R.id.show_button).isEnabled(), 10000));
		host.shot(head, "target/edit_head.png");
		Persons.click(host, head, R.id.show_button);
		// The cropper's result is passed to the edit screen, which then enables save_btn because
		// the head has changed.
		Persons.result(head, edit);
		assertTrue(host.runUntil(() -> edit.findViewById(R.id.save_btn).isEnabled(), 5000));
		host.shot(edit, "target/person_info_edit.png");
		Persons.click(host, edit, R.id.save_btn);
		assertTrue(host.runUntil(() -> edit.isFinishing(), 10000));
		// The edit screen's result goes back to the profile screen, and the step lets it apply the
		// update.
		Persons.result(edit, info);
		host.step();
		// The profile is read back with an empty BDUSS. sex 2 follows from choosing
		// radioBtn_female, and the portrait's pixel at (40, 40) must be red, which proves the
		// cropped photo was uploaded.
		JsonObject me = Persons.post("", "/d/u/personinfo", "uid", "" + AccountModel.getInstance().getUid()).getAsJsonObject("user_info");
		assertEquals(2, me.get("sex").getAsInt());
		assertEquals("喜欢唱歌", me.get("intro").getAsString());
		assertTrue(red(photo(me.get("portrait").getAsString()).getPixel(40, 40)));
		ListView list = (ListView) info.findViewById(R.id.lis_group);
		assertEquals("喜欢唱歌", ((TextView) list.getChildAt(0).findViewById(R.id.person_intro)).getText().toString());
		// the new head is fetched again under the same portrait id
		ImageView headPhoto = (ImageView) list.getChildAt(0).findViewById(R.id.img_person_head_photo);
		// The colour is checked and not just the drawable's type, because a BitmapDrawable alone
		// could still be the previous head.
		assertTrue(host.runUntil(() -> headPhoto.getDrawable() instanceof BitmapDrawable
				&& red(((BitmapDrawable) headPhoto.getDrawable()).getBitmap().getPixel(30, 30)), 5000));
		host.shot(info, "target/person_info_own.png");
	}

	private static boolean red(int c) {
		// Red must be above 200 and green and blue both below 60, which leaves room for JPEG and
		// scaling shifts. For example, 0xFFF0100A (240, 16, 10) passes.
		return Color.red(c) > 200 && Color.green(c) < 60 && Color.blue(c) < 60;
	}

	private static Bitmap photo(String portrait) throws Exception {
		// Fetches the portrait by id from the server's /sys/portrait/item/ path, without any
		// proxy, and decodes it. If the bytes do not decode, BitmapFactory gives null.
		try (InputStream in = new URL(Config.SERVER_ADDRESS + "/sys/portrait/item/" + portrait).openConnection(Proxy.NO_PROXY).getInputStream()) {
			return BitmapFactory.decodeStream(in);
		}
	}
}
