/*
 * Checks that BdResourceLoader, given a factory whose proc fills memory only in its remote stage,
 * returns null for an uncached key. It then checks that the loader later hands the memory value to
 * the callback on the main thread, and afterwards answers the same key straight from memory.
 * Proc.memory is the state the steps share: it starts empty, getFromRemote writes it, and
 * getFromMemory reads it on every later lookup.
 */
package com.baidu.adp.lib.resourceLoader2;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A memory hit comes back at once; otherwise the proc's local/remote result reaches the callback
 * on the main thread, and a remote stage that only fills memory is answered from memory.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BdResourceLoaderTest {

	/** The app's state this test left in the JVM goes, as after AppHost's tests. */
	@After
	public void tearDown() {
		// null because there is no updater thread to join here; the rest of the reset still runs.
		com.baidu.tieba.local.AppHost.resetStatics(null);
	}
	static class Proc implements BdResourceLoaderProc {
		/**
		 * volatile so the value written during the remote stage is seen by whichever thread next
		 * reads memory.
		 */
		volatile String memory = null;

		public Object getFromMemory(String key, BdResourceLoaderExtraInfo extraInfo) {
			return memory;
		}

		public Object getFromLocal(String key, BdResourceLoader.BdResourceLoaderTask task) {
			return null;
		}

		public Object getFromRemote(String key, BdResourceLoader.BdResourceLoaderTask task) {
			memory = "remote:" + key;
			return null;
		}
	}

	static class Callback extends BdResourceCallback<String> {
		String resource;
		String key;
		Thread thread;

		@Override
		protected void onLoaded(String resource, String key, BdResourceLoaderExtraInfo extraInfo) {
			this.resource = resource;
			this.key = key;
			this.thread = Thread.currentThread();
		}
	}

	@Test
	public void loadsThroughProcAndCallsBackOnMainThread() throws Exception {
		final Proc proc = new Proc();
		BdResourceLoader loader = BdResourceLoader.getInstance();
		loader.setBdLoaderFactory(new BdLoaderFactory() {
			public BdResourceLoaderProc getLoaderProc(int type) {
				// Only type 4 gets the proc; any other type, such as 5 below, gets null.
				return type == 4 ? proc : null;
			}
		});
		Callback cb = new Callback();
		assertNull(loader.loadResource("k", 4, cb, RuntimeEnvironment.getApplication(), null, 2));
		// Polls for at most 5 s of real time. Each round idles the main looper, which runs the
		// callbacks posted to it only then, and sleeps so the loader's worker can progress.
		for (long end = System.currentTimeMillis() + 5000; cb.thread == null && System.currentTimeMillis() < end;) {
			shadowOf(getMainLooper()).idle();
			Thread.sleep(5);
		}
		assertEquals("remote:k", cb.resource);
		assertEquals("k", cb.key);
		assertSame(getMainLooper().getThread(), cb.thread);
		// With memory filled, a call without callback or context returns the value directly.
		assertEquals("remote:k", loader.loadResource("k", 4, null, null, null, 2));
		// The same key under type 5 finds no proc, so the result is null.
		assertNull(loader.loadResource("k", 5, null, null, null, 2));
	}
}
