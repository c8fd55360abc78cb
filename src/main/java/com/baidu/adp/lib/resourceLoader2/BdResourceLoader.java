/*
 * Singleton that returns a resource by key and type. It asks the registered factory for that
 * type's proc, returns a memory hit at once, and otherwise starts a prioritized BdAsyncTask that
 * tries local storage and then remote. Tasks sit in a list so cancelTask can cancel every task of
 * one context. Each task removes itself from the list on the main thread when it finishes or is
 * cancelled.
 */
package com.baidu.adp.lib.resourceLoader2;

import android.content.Context;

import com.baidu.adp.lib.asyncTask.BdAsyncTask;

import java.util.ArrayList;

/**
 * 资源载入：内存里有时直接返回，否则异步从本地、远端载入，结果在主线程交给回调
 */
public class BdResourceLoader {
	private static BdResourceLoader mInstance = null;
	private BdLoaderFactory mFactory = null;
	// 进行中的任务，只在主线程访问
	private ArrayList<BdResourceLoaderTask> mTasks = new ArrayList<BdResourceLoaderTask>();

	public static synchronized BdResourceLoader getInstance() {
		if (mInstance == null) {
			mInstance = new BdResourceLoader();
		}
		return mInstance;
	}

	public void setBdLoaderFactory(BdLoaderFactory factory) {
		mFactory = factory;
	}

	/**
	 * @param key 资源的唯一字符串标识
	 * @param type 资源类型
	 * @param callback 异步载入的回调，可为null
	 * @param context 发起载入的上下文，cancelTask按它取消
	 * @param extraInfo 外部信息
	 * @param priority 异步任务的优先级
	 * @return 内存中的资源；没有时为null，结果随后交给回调
	 */
	public Object loadResource(String key, int type, BdResourceCallback callback, Context context,
			BdResourceLoaderExtraInfo extraInfo, int priority) {
		// With no factory or an unsupported type, this returns null and the callback is never
		// called.
		BdResourceLoaderProc proc = mFactory == null ? null : mFactory.getLoaderProc(type);
		if (proc == null) {
			return null;
		}
		Object resource = proc.getFromMemory(key, extraInfo);
		if (resource != null) {
			return resource;
		}
		BdResourceLoaderTask task = new BdResourceLoaderTask(key, proc, callback, context, extraInfo);
		task.setPriority(priority);
		mTasks.add(task);
		// execute passes no params, and onPreExecute runs on this caller's thread.
		task.execute();
		return null;
	}

	/**
	 * 取消为该上下文发起的所有载入任务
	 */
	public void cancelTask(Context context) {
		// Loops over a copy because tasks are removed during the loop; contexts are matched by
		// identity.
		for (BdResourceLoaderTask task : new ArrayList<BdResourceLoaderTask>(mTasks)) {
			if (task.mContext == context) {
				mTasks.remove(task);
				task.cancel();
			}
		}
	}

	public class BdResourceLoaderTask extends BdAsyncTask<String, Integer, Object> {
		private String mKey;
		private BdResourceLoaderProc mProc;
		private BdResourceCallback mCallback;
		private Context mContext;
		private BdResourceLoaderExtraInfo mExtraInfo;

		BdResourceLoaderTask(String key, BdResourceLoaderProc proc, BdResourceCallback callback, Context context,
				BdResourceLoaderExtraInfo extraInfo) {
			mKey = key;
			mProc = proc;
			mCallback = callback;
			mContext = context;
			mExtraInfo = extraInfo;
		}

		@Override
		protected Object doInBackground(String... params) {
			Object resource = mProc.getFromLocal(mKey, this);
			// The remote load is skipped once the task is cancelled.
			if (resource == null && !isCancelled()) {
				resource = mProc.getFromRemote(mKey, this);
				// 远端载入器可能只把结果存进缓存，再查一次内存
				if (resource == null) {
					resource = mProc.getFromMemory(mKey, mExtraInfo);
				}
			}
			return resource;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Object resource) {
			// The task leaves the list before the callback, which receives null when every source
			// failed.
			mTasks.remove(this);
			if (mCallback != null) {
				mCallback.onLoaded(resource, mKey, mExtraInfo);
			}
		}

		@Override
		protected void onCancelled() {
			// A cancelled task gets no callback and only leaves the list.
			mTasks.remove(this);
		}
	}
}
