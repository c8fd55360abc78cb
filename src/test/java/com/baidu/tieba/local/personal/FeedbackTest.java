/*
 * Opens the feedback screen from two places and submits it: from settings with the default title,
 * and from a search that found nothing, where the title gains a search suffix and the content
 * carries the location. setUp logs in before each test. A submit counts as done when the screen
 * starts finishing; from settings, the success toast is checked as well.
 */
package com.baidu.tieba.local.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.baidu.tieba.local.AppHost;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.activity.personal.FeedbackActivity;
import com.baidu.tieba.local.activity.personal.SettingActivity;
import com.baidu.tieba.local.activity.search.SearchActivity;

/** Feedback, from settings and from search, posted to the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedbackTest {
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		Persons.login(host, "xiaohong");
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** From settings: an empty title keeps submit off; a titled feedback is sent and the screen closes. */
	@Test
	public void fromSettings() throws Exception {
		SettingActivity s = Persons.settings(host);
		Persons.click(host, s, R.id.lay_feedback);
		FeedbackActivity f = host.runUntil(FeedbackActivity.class, 5000);
		EditText title = (EditText) f.findViewById(R.id.post_title);
		assertEquals(f.getString(R.string.android_feedback), title.getText().toString());
		// A title of only spaces counts as empty, so submit stays disabled.
		title.setText("  ");
		assertFalse(f.findViewById(R.id.submit).isEnabled());
		title.setText("语音发不出去");
		((EditText) f.findViewById(R.id.post_content)).append("按住说话没有反应");
		host.shot(f, "target/feedback.png");
		Persons.click(host, f, R.id.submit);
		// Success is seen through isFinishing. The latest toast must then be the feedback_suc
		// text.
		assertTrue(host.runUntil(() -> f.isFinishing(), 5000));
		assertEquals(f.getString(R.string.feedback_suc), Persons.toast());
	}

	/** From a search without result: feedback opens titled for the missing forum, with the place. */
	@Test
	public void fromSearch() throws Exception {
		// The search screen is opened directly with a search_mode extra. The query 火星 gets no
		// result, so the test waits for btn_feedback to appear.
		SearchActivity search = (SearchActivity) host.open(new Intent(host.app, SearchActivity.class).putExtra("search_mode", 20000002));
		((EditText) search.findViewById(R.id.edi_search_box)).setText("火星");
		assertTrue(host.runUntil(() -> search.findViewById(R.id.btn_feedback).getVisibility() == View.VISIBLE, 5000));
		Persons.click(host, search, R.id.btn_feedback);
		FeedbackActivity f = host.runUntil(FeedbackActivity.class, 5000);
		String title = ((EditText) f.findViewById(R.id.post_title)).getText().toString();
		// The title is the default feedback title followed by the search suffix.
		assertEquals(f.getString(R.string.android_feedback) + f.getString(R.string.search_feedback_title), title);
		// The content includes AppHost.LAT as text, the latitude the host supplies, so the missing
		// forum's place goes along with the feedback.
		assertTrue(((EditText) f.findViewById(R.id.post_content)).getText().toString().contains(String.valueOf(AppHost.LAT)));
		Persons.click(host, f, R.id.submit);
		assertTrue(host.runUntil(() -> f.isFinishing(), 5000));
	}
}
