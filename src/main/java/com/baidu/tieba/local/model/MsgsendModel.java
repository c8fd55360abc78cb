package com.baidu.tieba.local.model;

import com.baidu.adp.base.BdBaseModelEx;
import com.baidu.adp.lib.asyncTask.BdAsyncTask;
import com.baidu.adp.lib.util.BdFileHelper;
import com.baidu.adp.lib.util.BdLog;
import com.baidu.tieba.local.data.GroupData;
import com.baidu.tieba.local.data.MsgData;
import com.baidu.tieba.local.data.MsgLocalData;
import com.baidu.tieba.local.data.MsgsendPage;
import com.baidu.tieba.local.dataService.HTTPMsgService;
import com.baidu.tieba.local.lib.LocalFile;

import java.util.ArrayList;

/**
 * 发送消息: sends each message of the group on its own task, uploading the picture or voice file
 * first, and reports 21 (send) or 23 (resend) with a MsgsendPage that always carries the message.
 * A sent message comes back with its server mid as local mid, a failed one keeps its rid and the
 * upload offset to resume from.
 */
public class MsgsendModel extends BdBaseModelEx {
	private static final String TAG = MsgsendModel.class.getName();

	private GroupData mGroup = null;

	private ArrayList<MsgsendAsyncTask> mTasks = new ArrayList<MsgsendAsyncTask>();

	public void setGroup(GroupData group) {
		mGroup = group;
	}

	@Override
	public boolean cancelLoadData() {
		for (MsgsendAsyncTask task : new ArrayList<MsgsendAsyncTask>(mTasks)) {
			task.cancel();
		}
		mTasks.clear();
		return true;
	}

	/**
	 * Starts sending without waiting. Returns 0 when the send started, otherwise an error code.
	 */
	public int sendMsg(MsgData msg) {
		if (mGroup == null || mGroup.getId() == null || msg == null || msg.getType() == null
				|| msg.getLocal_data() == null || msg.getLocal_data().getRid() == null) {
			return -44;
		}
		// A message that failed before is a resend.
		MsgLocalData localData = msg.getLocal_data();
		boolean isResend = localData.getErrno() != null && localData.getErrno() != 0;
		if (isResend) {
			localData.setRetry((localData.getRetry() == null ? 0 : localData.getRetry()) + 1);
		}

		MsgsendAsyncTask task = new MsgsendAsyncTask(msg, isResend ? MsglistModel.MODEL_TYPE_MSG_RESEND : MsglistModel.MODEL_TYPE_MSG_SEND);
		mTasks.add(task);
		task.setPriority(3);
		task.execute();
		return 0;
	}

	private class MsgsendAsyncTask extends BdAsyncTask<Object, Integer, HTTPMsgService.SubmitMsgRet> {
		private HTTPMsgService http = new HTTPMsgService();
		private MsgData mMsg = null;
		private int mType;
		private Long mGid = null;
		private Long mPeerUid = 0L;
		private String mPeerName = null;
		private String mUploadOffset = null;

		public MsgsendAsyncTask(MsgData msg, int type) {
			mMsg = msg;
			mType = type;
			mGid = Long.valueOf(mGroup.getId());
			// A private chat is sent to the peer.
			if (Long.valueOf(3L).equals(mGroup.getGroup_class()) && mGroup.getAuthor() != null) {
				mPeerUid = mGroup.getAuthor().getId();
				mPeerName = mGroup.getAuthor().getName();
			}
		}

		@Override
		protected HTTPMsgService.SubmitMsgRet doInBackground(Object... params) {
			HTTPMsgService.SubmitMsgRet ret = null;
			try {
				long rid = mMsg.getLocal_data().getRid();
				String offset = mMsg.getLocal_data().getUpload_offset();
				String gid = mGid.toString();
				String content = mMsg.getContent();
				switch (mMsg.getType().shortValue()) {
				case 2:
					ret = http.submitMsgPic(mGid, rid, content, mPeerUid, mPeerName, offset,
							intValue(mMsg.getWidth()), intValue(mMsg.getHeight()));
					if (isSucc(ret) && ret.content != null && !ret.content.equals(content)) {
						// The files follow the picture id the server gave, so they are not fetched
						// again.
						BdFileHelper.renameFile(LocalFile.getBPicFilename(gid, content), LocalFile.getBPicFilename(gid, ret.content));
						BdFileHelper.renameFile(LocalFile.getSPicFilename(gid, content), LocalFile.getSPicFilename(gid, ret.content));
					}
					break;
				case 3:
					ret = http.submitMsgVoice(mGid, rid, content, mPeerUid, mPeerName, offset,
							intValue(mMsg.getDuration()));
					if (isSucc(ret) && ret.content != null && !ret.content.equals(content)) {
						BdFileHelper.renameFile(LocalFile.getVoiceFilename(gid, content), LocalFile.getVoiceFilename(gid, ret.content));
					}
					break;
				default:
					ret = http.submitMsgText(mGid, rid, content, mPeerUid, mPeerName, null);
					break;
				}
				if (!isSucc(ret)) {
					mUploadOffset = http.getUploadOffset();
				}
			} catch (Exception ex) {
				BdLog.e(TAG, "doInBackground", ex.getMessage());
			}
			return ret;
		}

		private int intValue(Integer value) {
			return value == null ? 0 : value.intValue();
		}

		private boolean isSucc(HTTPMsgService.SubmitMsgRet ret) {
			return ret != null && ret.errno != null && ret.errno == 0 && ret.msg_id != null;
		}

		@Override
		protected void onPostExecute(HTTPMsgService.SubmitMsgRet ret) {
			mTasks.remove(this);
			MsgsendPage page = new MsgsendPage();
			MsgLocalData localData = mMsg.getLocal_data();
			if (isSucc(ret)) {
				localData.setErrno(0L);
				localData.setUpload_offset(null);
				page.setErrno(0L);
				page.setErrmsg(ret.errmsg);
				// A new object, so the list can still find the placeholder by its rid.
				page.setMsg(copyMsg(mMsg, ret));
			} else {
				Long errno = (ret != null && ret.errno != null && ret.errno != 0) ? ret.errno : http.getErrno();
				if (errno == null || errno == 0) {
					errno = -51L;
				}
				localData.setErrno(errno);
				localData.setUpload_offset(mUploadOffset);
				page.setErrno(errno);
				page.setErrmsg((ret != null && ret.errmsg != null) ? ret.errmsg : http.getErrmsg());
				page.setMsg(mMsg);
			}
			if (mLoadDataCallback != null) {
				mLoadDataCallback.onAfterLoadData(mType, page);
			}
		}

		@Override
		public void cancel() {
			super.cancel(true);
			mTasks.remove(this);
			if (http != null) {
				http.cancel();
			}
		}
	}

	private static MsgData copyMsg(MsgData msg, HTTPMsgService.SubmitMsgRet ret) {
		MsgData sent = new MsgData();
		sent.setId(ret.msg_id);
		sent.setLast_id(msg.getLast_id());
		sent.setType(msg.getType());
		sent.setMsg_type(msg.getMsg_type());
		sent.setContent((ret.content != null && msg.getType() != 1) ? ret.content : msg.getContent());
		sent.setTime(msg.getTime());
		sent.setCount(msg.getCount());
		sent.setAuthor(msg.getAuthor());
		sent.setWidth(msg.getWidth());
		sent.setHeight(msg.getHeight());
		sent.setDuration(msg.getDuration());
		sent.setLocal_data(msg.getLocal_data());
		sent.setCache_data(msg.getCache_data());
		return sent;
	}
}
