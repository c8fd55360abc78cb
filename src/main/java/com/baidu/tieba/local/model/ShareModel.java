/*
 * Posts a text message into a chosen group, or as a private message, on a background task and
 * reports the ErrorData to the load-data callback. Callers set the group with setGroup and the
 * message with setSendMsg before calling share. ShareTask reads both from this instance when it
 * runs. getGroupList offers candidate groups from MyGroupModel's shared instance.
 */
package com.baidu.tieba.local.model;

import com.baidu.adp.base.BdBaseModel;
import com.baidu.adp.lib.asyncTask.BdAsyncTask;
import com.baidu.tieba.local.data.ErrorData;
import com.baidu.tieba.local.data.GroupData;
import com.baidu.tieba.local.dataService.HTTPMsgService;

import java.util.List;

public class ShareModel extends BdBaseModel {
	/**
	 * Passed as the rid argument of every submit.
	 */
	private static final long DEFAULT_RID = 1;
	public static final int MODE_SHARE = 1;
	private GroupData mGroupData;
	private String mContent;
	private String mSendMsg;
	private ShareTask mShareTask;

	@Override
	protected boolean LoadData() {
		return false;
	}

	@Override
	public boolean cancelLoadData() {
		if (mShareTask != null) {
			mShareTask.cancel();
			mShareTask = null;
		}
		return false;
	}

	public void setGroup(GroupData group) {
		mGroupData = group;
	}

	public GroupData getGroup() {
		return mGroupData;
	}

	public void setContent(String content) {
		mContent = content;
	}

	public String getContent() {
		return mContent;
	}

	public String getSendMsg() {
		return this.mSendMsg;
	}

	public void setSendMsg(String sendMsg) {
		this.mSendMsg = sendMsg;
	}

	/**
	 * Returns null while MyGroupModel.sf holds no data.
	 */
	public List<GroupData> getGroupList() {
		if (MyGroupModel.sf.mData != null)
			return MyGroupModel.sf.getShareList();
		return null;

	}

	/**
	 * The mode is set even when the checks below return early; in that case no task starts and the
	 * callback is never called.
	 */
	public void share() {
		mLoadDataMode = MODE_SHARE;
		if (mSendMsg == null || mGroupData == null
				|| mGroupData.getId() == null) {
			return;
		}

		if (mShareTask != null) {
			mShareTask.cancel();
			mShareTask = null;
		}
		mShareTask = new ShareTask();
		mShareTask.execute();
	}

	private class ShareTask extends BdAsyncTask<String, Integer, ErrorData> {
		HTTPMsgService http = new HTTPMsgService();

		public ShareTask() {
		}

		@Override
		protected ErrorData doInBackground(String... params) {
			ErrorData result = null;
			try {
				switch (mLoadDataMode) {
				case MODE_SHARE:
					result = post2server();
					break;
				}
			} catch (Exception e) {
			}

			return result;
		}

		private ErrorData post2server() {
			ErrorData result = new ErrorData();
			// Group class 3 is sent as a private message whose peer is the group's author. Every
			// other class, including a null class, goes out as a group message with peer id 0 and
			// no name.
			if (mGroupData.getGroup_class() != null
					&& mGroupData.getGroup_class() == 3L) {
				// private message.
				HTTPMsgService.SubmitMsgRet submitMsgRet = null;
				Long peerId;
				String peerName;
				peerId = mGroupData.getAuthor().getId();
				peerName = mGroupData.getAuthor().getName();
				submitMsgRet = http.submitMsgText(Long.valueOf(mGroupData.getId()),
						DEFAULT_RID, mSendMsg, peerId, peerName, null);
				// A null reply means the request itself failed, so errno and message come from the
				// service; otherwise they come from the reply.
				if (submitMsgRet == null) {
					result.setErrmsg(http.getErrmsg());
					result.setErrno(http.getErrno());
				} else {
					result.setErrmsg(submitMsgRet.errmsg);
					result.setErrno(submitMsgRet.errno);
				}
			} else {
				// group message
				HTTPMsgService.SubmitMsgRet submitMsgRet = null;
				Long peerId;
				String peerName;
				peerId = 0L;
				peerName = null;
				submitMsgRet = http.submitMsgText(Long.valueOf(mGroupData.getId()),
						DEFAULT_RID, mSendMsg, peerId, peerName, null);
				if (submitMsgRet == null) {
					result.setErrmsg(http.getErrmsg());
					result.setErrno(http.getErrno());
				} else {
					result.setErrmsg(submitMsgRet.errmsg);
					result.setErrno(submitMsgRet.errno);
				}
			}

			return result;
		}

		@Override
		protected void onPostExecute(ErrorData result) {
			super.onPostExecute(result);
			mLoadDataCallBack.callback(result);
		}
	}

}
