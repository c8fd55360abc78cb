package com.baidu.tieba.local.model;

import com.baidu.adp.base.BdBaseModel;
import com.baidu.adp.lib.asyncTask.BdAsyncTask;
import com.baidu.adp.lib.util.BdLog;
import com.baidu.tieba.local.config.Config;
import com.baidu.tieba.local.data.UnreadMsgPage;
import com.baidu.tieba.tbadk.TbHttp;
import com.google.gson.Gson;

/**
 * 定时拉取未读消息数和运营消息: the number of groups with unread messages and of those messages,
 * and the business message of the moment, for the notifications of LocalNineMessageService.
 */
public class NineMessageModel extends BdBaseModel {

	public final static String GET_UNREAD_MSG_ADDRESS = "/d/u/getUnreadMsg";

	public final static int MODE_REFRESH = 1;

	private UnreadMsgPage mData = null;

	private NineMessageAsyncTask mTask = null;

	public UnreadMsgPage getData() {
		return mData;
	}

	public void refreshData() {
		// Unread counts belong to an account.
		if (!AccountModel.getInstance().isLogin()) {
			return;
		}
		if (mTask != null)
			mTask.cancel();

		mLoadDataMode = MODE_REFRESH;
		mTask = new NineMessageAsyncTask();
		mTask.setPriority(3);
		mTask.execute();
	}

	private class NineMessageAsyncTask extends BdAsyncTask<String, Integer, UnreadMsgPage> {
		private TbHttp mNetWork = null;

		@Override
		protected UnreadMsgPage doInBackground(String... params) {
			UnreadMsgPage data = null;
			try {
				mNetWork = new TbHttp(Config.SERVER_ADDRESS + GET_UNREAD_MSG_ADDRESS);
				String ret = mNetWork.postNetData();
				BdLog.i("**********" + ret);
				if (mNetWork.isSuccess()) {
					data = new Gson().fromJson(ret, UnreadMsgPage.class);
				}
			} catch (Exception ex) {
				BdLog.e(this.getClass().getName(), "doInBackground", ex.getMessage());
			}
			return data;
		}

		@Override
		public void cancel() {
			super.cancel(true);
			mTask = null;
			if (mNetWork != null)
				mNetWork.cancelNetRequest();
		}

		@Override
		protected void onPostExecute(UnreadMsgPage data) {
			super.onPostExecute(data);
			mTask = null;
			// Failures give no callback; the next poll tries again.
			if (data != null && data.getErrno() != null && data.getErrno() == 0) {
				mData = data;
				mLoadDataMode = MODE_REFRESH;
				if (mLoadDataCallBack != null) {
					mLoadDataCallBack.callback(data);
				}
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
