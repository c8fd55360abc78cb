/*
 * Fetches a verification-code image on a background task through HTTPAccountService and passes the
 * Bitmap to mLoadDataCallBack on the UI thread. getVcodeImg always cancels a pending fetch before
 * starting a new one, and cancel() aborts the current one.
 */
package com.baidu.tieba.local.model;

import android.graphics.Bitmap;

import com.baidu.adp.base.BdBaseModel;
import com.baidu.adp.lib.asyncTask.BdAsyncTask;
import com.baidu.tieba.local.dataService.HTTPAccountService;

/*
 * 验证码图片MODEL
 */
public class VcodeModel extends BdBaseModel {
	private GetImageAsyncTask mGetImageAsyncTask = null;

	@Override
	protected boolean LoadData() {
		return true;
	}

	@Override
	public boolean cancelLoadData() {
		return true;
	}
	public void getVcodeImg(String url) {
		if (mGetImageAsyncTask != null) {
			mGetImageAsyncTask.cancel();
		}
		
		// The URL reaches the task through its constructor; the value passed to execute is not
		// read by doInBackground.
		mGetImageAsyncTask = new GetImageAsyncTask(url);
		mGetImageAsyncTask.setPriority(3);
		mGetImageAsyncTask.execute(url);
	}
	public void cancel() {
		if (mGetImageAsyncTask != null) {
			mGetImageAsyncTask.cancel();
		}
	}

	private class GetImageAsyncTask extends BdAsyncTask<String, Integer, Bitmap> {
		private String mUrl = null;
		private HTTPAccountService http = new HTTPAccountService();
		public GetImageAsyncTask(String url) {
			mUrl = url;
		}
		@Override
		protected Bitmap doInBackground(String... v) {
			return getVcodeImage();

		}

		@Override
		protected void onPostExecute(Bitmap result) {
			mLoadDataCallBack.callback(result);
		}

		private Bitmap getVcodeImage() {
			return http.getVcodeImage(mUrl);
		}

		@Override
		public void cancel() {
			super.cancel(true);
			// Clearing the model's field means a later cancel() or getVcodeImg() does not cancel
			// this task again; the HTTP call is aborted as well.
			mGetImageAsyncTask = null;
			if (http != null) {
				http.cancel();
			}
		}
	}
}
