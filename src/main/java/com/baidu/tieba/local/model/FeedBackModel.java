/*
 * Sends a user's feedback message in the background and reports the outcome through
 * mLoadDataCallBack. The caller stores a FeedBackData with setFeedBackData and then calls
 * postFeedBack, which cancels any earlier post, sets MODE_POST_FEEDBACK and starts PostThreadTask.
 */
package com.baidu.tieba.local.model;

import com.baidu.adp.base.BdBaseModel;
import com.baidu.adp.lib.asyncTask.BdAsyncTask;
import com.baidu.adp.lib.util.BdLog;
import com.baidu.tieba.local.data.ErrorData;
import com.baidu.tieba.local.data.FeedBackData;
import com.baidu.tieba.local.dataService.HttpPostThreadService;

public class FeedBackModel extends BdBaseModel {
	private String TAG = FeedBackModel.class.getName();
	public static final int MODE_POST_FEEDBACK = 1;
	private FeedBackData mData = null;
	private PostThreadTask mPostTask = null;

	@Override
	protected boolean LoadData() {
		return false;
	}

	@Override
	public boolean cancelLoadData() {
		if (null != mPostTask) {
			mPostTask.cancel();
			mPostTask = null;
		}
		return true;
	}

	public void setFeedBackData(FeedBackData data) {
		this.mData = data;
	}

	public FeedBackData getFeedBackData() {
		return this.mData;
	}

	public void postFeedBack() {
		if (null != mPostTask) {
			mPostTask.cancel();
			mPostTask = null;
		}
		mLoadDataMode = MODE_POST_FEEDBACK;
		mPostTask = new PostThreadTask();
		mPostTask.setPriority(3);
		mPostTask.execute();
	}

	private class PostThreadTask extends
			BdAsyncTask<Integer, Integer, ErrorData> {
		public PostThreadTask() {

		}

		HttpPostThreadService http = new HttpPostThreadService();

		@Override
		protected ErrorData doInBackground(Integer... params) {
			ErrorData errorData = null;
			try {
				// Only MODE_POST_FEEDBACK does work; any other mode returns null to the callback.
				switch (mLoadDataMode) {
				case MODE_POST_FEEDBACK:
					errorData = feedBack();
					break;
				}
			} catch (Exception e) {
				BdLog.e(TAG, "PostThreadTask doInBackground",
						"error: " + e.getMessage());
			}
			return errorData;
		}

		@Override
		protected void onPostExecute(ErrorData result) {
			mLoadDataCallBack.callback(result);
		}

		public ErrorData feedBack() {
			ErrorData data = http.feedBack(mData);
			// A missing response or one without errno yields null rather than an error page, so
			// the callback must handle null.
			if (data == null || data.getErrno() == null) {
				return null;
			}
			// A nonzero service errno turns the result into an error page carrying the service's
			// code and message.
			if (http.getErrno() != 0) {
				data = error(http.getErrno(), http.getErrmsg());
			}
			return data;
		}

		private ErrorData error(Long errno, String erromsg) {
			ErrorData result = new ErrorData();
			result.setErrno(errno);
			result.setErrmsg(erromsg);
			return result;
		}

		@Override
		public void cancel() {
			super.cancel();
			if (http != null) {
				http.cancel();
				// Dropping the service means a second cancel does not abort it again.
				http = null;
			}
		}
	}

}
