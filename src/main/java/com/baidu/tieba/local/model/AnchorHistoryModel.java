/*
 * Loads a group's anchor message history page by page. refreshData replaces the held page with the
 * newest messages for the given gid and content type. loadPrevData, allowed only while the held
 * page has has_more equal to 1, fetches the messages before the first held one and prepends them.
 * Both set the load mode and start an async task that calls the message service, turns a nonzero
 * errno into an error-only page and hands the result to the callback.
 */
package com.baidu.tieba.local.model;

import com.baidu.adp.base.BdBaseModel;
import com.baidu.adp.lib.asyncTask.BdAsyncTask;
import com.baidu.adp.lib.util.BdLog;
import com.baidu.tieba.local.data.MsgData;
import com.baidu.tieba.local.data.MsglistPage;
import com.baidu.tieba.local.dataService.HTTPMsgService;

public class AnchorHistoryModel extends BdBaseModel {
	private static final String TAG = AnchorHistoryModel.class.getName();

	public static final int MODE_REFRESH = 1;
	public static final int MODE_PREV = 2;

	private static final int ANCHOR_HISTORY_PAGE_SIZE = 20;

	private MsglistPage mData;

	private AnchorHistoryAsyncTask mTask = null;
	
	private String mGid = null;
	private short mContentType = 0;

	public MsglistPage getData() {
		return mData;
	}

	/**
	 * 主持人发的历史数据 
	 * 
	 * @param gid
	 */
	public boolean refreshData(String gid, short contentType) {
		// A null or empty gid is refused before any state changes, so the previous gid and content
		// type stay in effect.
		if (gid == null || gid.length() == 0) {
			return false;
		}

		mLoadDataMode = MODE_REFRESH;
		mGid = gid;
		mContentType = contentType;
		runTask();
		return true;
	}

	/**
	 * 装入前面的几条消息
	 */
	public boolean loadPrevData() {
		// Returns false without making a request when nothing is loaded yet or the server reported
		// no more messages.
		if (mData == null || mData.getHas_more() == null
				|| mData.getHas_more() != 1) {
			return false;
		}
		mLoadDataMode = MODE_PREV;
		runTask();
		return true;
	}
	
	public void setGid(String gid) {
		mGid = gid;
	}
	
	public void setContentType(short contentType) {
		mContentType = contentType;
	}
	
	/**
	 * Any running task is cancelled, along with its HTTP request, before the new task starts.
	 */
	private void runTask() {
		if (mTask != null) {
			mTask.cancel();
		}
		mTask = new AnchorHistoryAsyncTask();
		mTask.setPriority(3);
		mTask.execute();
	}

	@Override
	protected boolean LoadData() {
		return false;
	}

	@Override
	public boolean cancelLoadData() {
		if (mTask != null) {
			mTask.cancel();
			mTask = null;
		}
		return true;
	}

	private class AnchorHistoryAsyncTask extends
			BdAsyncTask<Object, Integer, MsglistPage> {
		HTTPMsgService http = new HTTPMsgService();

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected MsglistPage doInBackground(Object... params) {
			MsglistPage data = null;
			try {
				switch (mLoadDataMode) {
				case MODE_REFRESH:
					data = doRefresh();
					break;
				case MODE_PREV:
					data = doPrev();
					break;
				}
			} catch (Exception ex) {
				BdLog.e(TAG, "doInBackground", "error:" + ex.getMessage());
			}
			return data;
		}

		/**
		 * The anchor is the id of the first held message; if it is missing, msgId stays null and
		 * the request is made with no anchor, as in a refresh.
		 */
		private MsglistPage doPrev() {
			Long msgId = null;
			// 向前加载时取当前第一个数据的msgid
			if (mData != null && mData.getHas_more() != null
					&& mData.getHas_more() == 1 && mData.getMsg_list() != null
					&& mData.getMsg_list().size() > 0) {
				MsgData msg = mData.getMsg_list().get(0);
				if (msg != null && msg.getId() != null) {
					msgId = msg.getId();
				}
			}
			MsglistPage data = http.getAnchorHistory(mContentType, mGid, msgId,
					ANCHOR_HISTORY_PAGE_SIZE);

			// A nonzero errno discards any returned data and replaces it with a page that holds
			// only the errno and the message.
			if (http.getErrno() != 0) {
				data = error(http.getErrno(), http.getErrmsg());
			}
			return data;
		}

		private MsglistPage doRefresh() {
			MsglistPage data = http.getAnchorHistory(mContentType, mGid, null,
					ANCHOR_HISTORY_PAGE_SIZE);
			if (http.getErrno() != 0) {
				data = error(http.getErrno(), http.getErrmsg());
			}
			return data;
		}

		private MsglistPage error(Long errno, String errmsg) {
			MsglistPage result = new MsglistPage();
			result.setErrno(errno);
			result.setErrmsg(errmsg);
			return result;
		}

		@Override
		protected void onPostExecute(MsglistPage data) {
			// Error pages, and a load that gave no page, go straight to the callback and leave
			// mData unchanged.
			if (data == null || data.getErrno() != 0) {
				mLoadDataCallBack.callback(data);
			} else {
				switch (mLoadDataMode) {
				case MODE_REFRESH:// 刷新的时候
					// A refresh replaces the held page and marks nothing as newly added.
					mData = data;
					mData.setIs_new_add(false);
					mData.setNew_add_num(0L);
					break;
				case MODE_PREV:// 向前加载
					// has_more is taken from the new page, so loadPrevData stops once the server
					// reports no older messages. For example, 30 held messages plus 20 fetched
					// gives 50, with the 20 older ones at the front and new_add_num set to 20.
					mData.setHas_more(data.getHas_more());
					if (mData.getMsg_list() != null
							&& data.getMsg_list() != null) {
						mData.getMsg_list().addAll(0, data.getMsg_list());
						mData.setIs_new_add(true);
						mData.setNew_add_num((long)data.getMsg_list().size());
					}
					break;
				}
				mLoadDataCallBack.callback(mData);
			}
		}

		@Override
		public void cancel() {
			super.cancel(true);
			if (http != null) {
				http.cancel();
			}
		}
	}

}
