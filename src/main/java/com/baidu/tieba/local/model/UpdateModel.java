/*
 * Downloads the file at the version data's new-version URL into "<new_file>.tmp" on a
 * self-executed background task. It retries until the download succeeds, the error code is -2 or
 * the task is cancelled. On success it deletes any existing file named new_file and renames the
 * temporary file onto it. The Boolean result goes to mLoadDataCallBack, and downLoadData always
 * cancels a previous download before starting.
 */
package com.baidu.tieba.local.model;

import android.os.Handler;

import com.baidu.adp.base.BdBaseModel;
import com.baidu.adp.lib.asyncTask.BdAsyncTask;
import com.baidu.adp.lib.util.BdFileHelper;
import com.baidu.adp.lib.util.BdLog;
import com.baidu.tieba.local.data.VersionData;
import com.baidu.tieba.tbadk.TbHttp;

import java.io.File;

public class UpdateModel extends BdBaseModel {

	private VersionData mData = null;

	DownLoadingAsyncTask mTask = null;

	public final static int MODE_REFRESH = 1;

	public final static int MODE_NEED_RETRY = 2;

	public final static int MODE_STOP = 3;

	private Handler mHandler = null;

	public UpdateModel(VersionData data, Handler handler) {
		mData = data;
		mHandler = handler;
	}

	public void downLoadData() {
		if (mTask != null)
			mTask.cancel();

		mTask = new DownLoadingAsyncTask();
		mTask.setSelfExecute(true);
		mTask.execute();
	}

	private class DownLoadingAsyncTask extends BdAsyncTask<String, Integer, Boolean> {
		private TbHttp mNetWork = null;

		/**
		 * Volatile because cancel() writes it from another thread while the download loop reads it
		 * at the start of each attempt.
		 */
		private volatile boolean mCanceled = false;

		public DownLoadingAsyncTask() {

		}

		@Override
		protected Boolean doInBackground(String... params) {
			Boolean ret = false;
			try {
				// Each pass builds a new request. If the last segment succeeded, the loop
				// continues at once to fetch more; otherwise it waits 10 seconds before the next
				// attempt.
				while (true) {
					if (mCanceled)
						break;
					mNetWork = new TbHttp(mData.getNew_version_url());
					mNetWork.setIsBaiduServer(false);
					mNetWork.setIsJson(false);
					// The handler is handed to downloadFile, and the result is written to the .tmp
					// name so that new_file only appears after the rename.
					ret = mNetWork.downloadFile(BdFileHelper.getFilePath(mData.getNew_file() + ".tmp"), mHandler);
					 
					// Error code -2 ends the loop like a success, so ret stays false and the
					// rename below is skipped.
					if (ret == true || mNetWork.getErrorCode() == -2)
						break;

					// 如果文件分段下载成功，则循环继续下载，否则等10秒钟再重下
					if (mNetWork.isFileSegSuccess() == false) {
						try {
							Thread.sleep(10 * 1000); // 间隔10秒钟后再重试
						} catch (Exception ex) {
						}
					}
				}
				if (ret == true) {
					// The old file is removed before the rename. A failed rename is only logged,
					// and ret remains true.
					BdFileHelper.delFile(mData.getNew_file());
					File file = BdFileHelper.getFile(mData.getNew_file() + ".tmp");
					if (file != null) {
						File to = BdFileHelper.getFile(mData.getNew_file());
						if (to != null && file.renameTo(to) == false) {
							BdLog.e(this.getClass().getName(), "doInBackground", "renameTo error");
						}
					}
				}
			} catch (Exception ex) {
				BdLog.e(this.getClass().getName(), "doInBackground", ex.getMessage());
			}
			return ret;
		}

		@Override
		public void cancel() {
			super.cancel(true);
			mTask = null;
			// Besides setting the flag, the current request is aborted so a download in progress
			// returns and the loop can stop.
			mCanceled = true;
			if (mNetWork != null)
				mNetWork.cancelNetRequest();
		}

		@Override
		protected void onPostExecute(Boolean ret) {
			super.onPostExecute(ret);
			mTask = null;
			if (mLoadDataCallBack != null) {
				mLoadDataCallBack.callback(ret);
			}
		}
	}

	@Override
	protected boolean LoadData() {
		return true;
	}

	@Override
	public boolean cancelLoadData() {
		if (mTask != null)
			mTask.cancel();
		return true;
	}
}
