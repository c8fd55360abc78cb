/*
 * Drives a BdAsyncTask subclass whose doInBackground records its thread and waits on latches, so
 * the test decides when the background work ends. Callbacks are delivered by idling Robolectric's
 * main looper, and the test compares that looper's thread with the recorded ones.
 */
package com.baidu.adp.lib.asyncTask;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * doInBackground runs off the main thread, its result arrives on the main thread, and cancel
 * replaces onPostExecute with onCancelled.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BdAsyncTaskTest {

	static class Task extends BdAsyncTask<String, Integer, String> {
		final CountDownLatch started = new CountDownLatch(1);
		/**
		 * Gate that holds doInBackground for up to 5 seconds; counting it down lets the work
		 * finish.
		 */
		final CountDownLatch release = new CountDownLatch(1);
		final CountDownLatch finished = new CountDownLatch(1);
		/**
		 * Volatile because the worker writes it and the test thread reads it.
		 */
		volatile Thread worker;
		Thread postThread;
		String result;
		boolean cancelled;
		int preCancels;

		@Override
		protected String doInBackground(String... params) {
			worker = Thread.currentThread();
			started.countDown();
			try {
				release.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			// If cancel(true) interrupts the wait, the empty catch still lets finished count down.
			finished.countDown();
			return params[0] + "!";
		}

		@Override
		protected void onPostExecute(String r) {
			postThread = Thread.currentThread();
			result = r;
		}

		@Override
		protected void onCancelled() {
			cancelled = true;
		}

		@Override
		protected void onPreCancel() {
			preCancels++;
		}
	}

	@Test
	public void deliversResultOnMainThread() throws Exception {
		Task task = new Task();
		task.setPriority(3);
		// Opened before execute so the work returns at once.
		task.release.countDown();
		task.execute("ok");
		// Polls for up to 5 seconds, idling the main looper to run posted callbacks and sleeping 5
		// ms between tries.
		for (long end = System.currentTimeMillis() + 5000; task.result == null && System.currentTimeMillis() < end;) {
			shadowOf(getMainLooper()).idle();
			Thread.sleep(5);
		}
		assertEquals("ok!", task.result);
		assertSame(getMainLooper().getThread(), task.postThread);
		assertNotSame(getMainLooper().getThread(), task.worker);
	}

	@Test
	public void cancelStopsOnPostExecute() throws Exception {
		Task task = new Task();
		task.setSelfExecute(true);
		task.execute("x");
		// Waits until the work is inside doInBackground so both cancels land while it is blocked.
		assertTrue(task.started.await(5, TimeUnit.SECONDS));
		task.cancel();
		// A second cancel must not call onPreCancel again; preCancels is checked as 1 below.
		task.cancel(true);
		task.release.countDown();
		assertTrue(task.finished.await(5, TimeUnit.SECONDS));
		shadowOf(getMainLooper()).idle();
		// onPostExecute never ran, while onCancelled did.
		assertNull(task.postThread);
		assertTrue(task.cancelled);
		assertTrue(task.isCancelled());
		assertEquals(1, task.preCancels);
	}
}
