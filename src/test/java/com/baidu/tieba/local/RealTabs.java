/*
 * Shadows that let a TabHost inside a TabActivity run its real code under Robolectric. The four
 * empty shadows add no methods, so the framework's own ActivityGroup, TabActivity, TabHost and
 * TabSpec code runs. Manager takes over LocalActivityManager's bookkeeping. It keeps one
 * ActivityController per tab id, drives each child through its lifecycle when TabHost asks for a
 * tab, and forwards the owner's resume, pause, stop and destroy calls. Its two fields, the
 * controller map and the current id, are the only state shared between these calls.
 */
package com.baidu.tieba.local;

import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

/**
 * Robolectric's own TabActivity, ActivityGroup and TabHost shadows are stand-ins that start no tab
 * activity, and its ActivityThread can't start an embedded one. These shadows (robolectric.properties)
 * let the real TabHost run and start each tab's activity as a child of the tab activity, the current
 * tab resumed and the one it replaces paused, all stopped with the tab activity, as LocalActivityManager
 * does on a device.
 */
public class RealTabs {
	/**
	 * Declares no methods, so ActivityGroup's real methods run, while everything ShadowActivity
	 * adds stays in place.
	 */
	@Implements(ActivityGroup.class)
	public static class Group extends ShadowActivity {
	}

	/**
	 * Extends Group so that a TabActivity gets the same shadow chain as an ActivityGroup.
	 */
	@Implements(TabActivity.class)
	public static class Tab extends Group {
	}

	/**
	 * Keeps ShadowViewGroup's view behaviour and lets TabHost's own methods run unchanged.
	 */
	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	/**
	 * Has no members, so TabSpec's real methods run, including setting an intent as a tab's
	 * content.
	 */
	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	@Implements(LocalActivityManager.class)
	public static class Manager {
		/**
		 * The real LocalActivityManager behind this shadow; it is read only for its parent
		 * activity.
		 */
		@RealObject
		private LocalActivityManager mReal;
		/**
		 * Holds one controller per tab id in first-shown order, which is also the order of
		 * stopping and destroying; an entry stays until dispatchDestroy.
		 */
		private final Map<String, ActivityController<? extends Activity>> mStarted = new LinkedHashMap<String, ActivityController<? extends Activity>>();
		/**
		 * The id of the tab shown last; null before the first startActivity and again after
		 * dispatchDestroy.
		 */
		private String mCurrent = null;

		@Implementation
		protected Window startActivity(String id, Intent intent) {
			// Pauses the shown tab before another one takes its place; asking again for the same
			// id pauses nothing. With tabs a then b, showing b pauses a, and showing a again
			// pauses b and resumes a.
			if (mCurrent != null && !mCurrent.equals(id)) {
				mStarted.get(mCurrent).pause();
			}
			ActivityController<? extends Activity> controller = mStarted.get(id);
			if (controller == null) {
				try {
					// Builds the activity class named by the intent's explicit component, passing
					// the intent along.
					controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
				// Sets the manager's parent both on the child's Activity.mParent field and on its
				// shadow, so the child's getParent() returns the tab activity.
				Activity parent = ReflectionHelpers.getField(mReal, "mParent");
				ReflectionHelpers.setField(Activity.class, controller.get(), "mParent", parent);
				Shadows.shadowOf(controller.get()).setParent(parent);
				mStarted.put(id, controller);
				// Runs the child all the way to resumed before its window is returned, so the
				// window has content when TabHost shows it.
				controller.create().start().postCreate(null).resume();
			} else if (!id.equals(mCurrent)) {
				// Resumes a tab that was started before and is coming back; if it is already the
				// current tab, nothing happens.
				controller.resume();
			}
			mCurrent = id;
			return controller.get().getWindow();
		}

		@Implementation
		protected Activity getCurrentActivity() {
			// Returns null until some tab has been started.
			return mCurrent == null ? null : mStarted.get(mCurrent).get();
		}

		@Implementation
		protected String getCurrentId() {
			return mCurrent;
		}

		@Implementation
		protected Activity getActivity(String id) {
			ActivityController<? extends Activity> controller = mStarted.get(id);
			// Returns null for an id that was never started, or for any id after dispatchDestroy.
			return controller == null ? null : controller.get();
		}

		@Implementation
		protected void dispatchResume() {
			if (mCurrent != null) {
				// Only the current tab follows the owner's resume; the others stay paused.
				mStarted.get(mCurrent).resume();
			}
		}

		@Implementation
		protected void dispatchPause(boolean finishing) {
			if (mCurrent != null) {
				// The finishing flag is ignored, and only the current tab is paused.
				mStarted.get(mCurrent).pause();
			}
		}

		@Implementation
		protected void dispatchStop() {
			for (ActivityController<? extends Activity> controller : mStarted.values()) {
				// Every child is stopped, including the ones already paused.
				controller.stop();
			}
		}

		@Implementation
		protected void dispatchDestroy(boolean finishing) {
			for (ActivityController<? extends Activity> controller : mStarted.values()) {
				controller.stop().destroy();
			}
			// Clearing both fields makes a later startActivity build fresh activities.
			mStarted.clear();
			mCurrent = null;
		}
	}
}
