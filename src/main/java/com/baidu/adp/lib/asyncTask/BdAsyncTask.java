/*
 * Runs doInBackground inside a FutureTask and delivers results on the main thread through one
 * static main-looper Handler. execute calls onPreExecute on the caller's thread and wraps
 * doInBackground in a Task. That Task either waits in the shared five-thread pool, ordered by
 * priority, or starts at once on its own daemon thread. When the Task completes, fails or is
 * cancelled, done posts onCancelled or onPostExecute, chosen by the volatile mCancelled flag and
 * not by the future's state.
 */
package com.baidu.adp.lib.asyncTask;

import android.os.Handler;
import android.os.Looper;

import com.baidu.adp.lib.util.BdLog;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 异步任务：onPreExecute在调用execute的线程执行，doInBackground在工作线程执行，
 * onProgressUpdate、onPostExecute和onCancelled总在主线程执行。
 * 任务默认在共享线程池中排队，优先级数值大的先执行；setSelfExecute(true)的任务立即在自己的线程中执行。
 */
public abstract class BdAsyncTask<Params, Progress, Result> {
	private static final Handler sHandler = new Handler(Looper.getMainLooper());
	private static final AtomicInteger sCount = new AtomicInteger();
	private static final ThreadFactory sThreadFactory = new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "BdAsyncTask #" + sCount.incrementAndGet());
			t.setDaemon(true);
			return t;
		}
	};
	/**
	 * Core and maximum size are both 5 and the queue is unbounded, so at most five tasks run at
	 * once and the rest wait in Task.compareTo order.
	 */
	private static final ThreadPoolExecutor sExecutor = new ThreadPoolExecutor(5, 5, 30, TimeUnit.SECONDS,
			new PriorityBlockingQueue<Runnable>(), sThreadFactory);

	private int mPriority = 1;
	private boolean mSelfExecute = false;
	private volatile boolean mCancelled = false;
	private Task mTask = null;

	/**
	 * 排队用的任务：优先级高的在前，同优先级先提交的在前
	 */
	private class Task extends FutureTask<Result> implements Comparable<Task> {
		/**
		 * Drawn from the same counter as thread names, so values skip numbers but still rise in
		 * creation order, which breaks ties between equal priorities.
		 */
		private final int mSeq = sCount.incrementAndGet();

		Task(Callable<Result> callable) {
			super(callable);
		}

		public int compareTo(Task another) {
			if (getPriority() != another.getPriority()) {
				// Priorities 3 and 1 give 1 - 3 = -2, so the higher priority sorts first.
				return another.getPriority() - getPriority();
			}
			return mSeq - another.mSeq;
		}

		int getPriority() {
			return mPriority;
		}

		@Override
		protected void done() {
			Result result = null;
			try {
				result = get();
			} catch (ExecutionException e) {
				// A failure in doInBackground is only logged; the result stays null and
				// onPostExecute receives null unless the task was cancelled.
				BdLog.e(BdAsyncTask.this.getClass().getName(), "doInBackground", e.getCause().toString());
			} catch (Exception e) {
				// 已取消，结果作废
			}
			final Result r = result;
			sHandler.post(new Runnable() {
				public void run() {
					// The flag is read when the posted Runnable runs on the main thread, so a
					// cancel made after done but before that turn still yields onCancelled.
					if (mCancelled) {
						onCancelled();
					} else {
						onPostExecute(r);
					}
				}
			});
		}
	}

	public void setPriority(int priority) {
		mPriority = priority;
	}

	public void setSelfExecute(boolean selfExecute) {
		mSelfExecute = selfExecute;
	}

	public BdAsyncTask<Params, Progress, Result> execute(final Params... params) {
		onPreExecute();
		mTask = new Task(new Callable<Result>() {
			public Result call() throws Exception {
				return doInBackground(params);
			}
		});
		if (mSelfExecute) {
			// Self-executed tasks bypass the pool and its priority queue.
			sThreadFactory.newThread(mTask).start();
		} else {
			sExecutor.execute(mTask);
		}
		return this;
	}

	protected abstract Result doInBackground(Params... params);

	protected void onPreExecute() {
	}

	protected void onPostExecute(Result result) {
	}

	protected void onProgressUpdate(Progress... values) {
	}

	protected void onCancelled() {
	}

	/**
	 * 取消请求时（在调用cancel的线程）调用一次
	 */
	protected void onPreCancel() {
	}

	/**
	 * 子类覆盖时调用super.cancel(true)，所以cancel(boolean)不能反过来调用cancel()
	 */
	public void cancel() {
		cancel(true);
	}

	public boolean cancel(boolean mayInterruptIfRunning) {
		// The flag guard makes onPreCancel run only on the first cancel, however often cancel is
		// called.
		if (!mCancelled) {
			mCancelled = true;
			onPreCancel();
		}
		// Returns false when execute has not been called or the future already finished.
		return mTask != null && mTask.cancel(mayInterruptIfRunning);
	}

	public final boolean isCancelled() {
		return mCancelled;
	}

	protected final void publishProgress(final Progress... values) {
		sHandler.post(new Runnable() {
			public void run() {
				// Progress posted before a cancel but handled after it is dropped.
				if (!mCancelled) {
					onProgressUpdate(values);
				}
			}
		});
	}
}
