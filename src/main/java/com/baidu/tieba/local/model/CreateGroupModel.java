/*
 * Holds one draft group and runs the background work around it: creating or editing the group over
 * HTTP, loading the resized cover image from local storage, and posting a share thread. The
 * setters write into the single CreateGroupData inside mData, and submit and editGroup send that
 * same object. Each operation sets mLoadDataMode before its task starts, and results come back
 * through mLoadDataCallBack, so the callback reads the mode to tell them apart. Starting an
 * operation cancels the earlier task of the same kind. The two static convert methods map between
 * the create form and the list-style GroupData.
 */
package com.baidu.tieba.local.model;

import android.graphics.Bitmap;

import com.baidu.adp.base.BdBaseModel;
import com.baidu.adp.lib.asyncTask.BdAsyncTask;
import com.baidu.adp.lib.util.BdBitmapHelper;
import com.baidu.adp.lib.util.BdLog;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.data.CreateGroupData;
import com.baidu.tieba.local.data.CreateGroupPage;
import com.baidu.tieba.local.data.ForumData;
import com.baidu.tieba.local.data.GroupData;
import com.baidu.tieba.local.data.GroupSharePage;
import com.baidu.tieba.local.dataService.HTTPGroupService;
import com.baidu.tieba.local.lib.LocalFile;

import java.util.Date;

public class CreateGroupModel extends BdBaseModel {
	private static final String TAG = MsglistModel.class.getName();
	// 提交——创建
	public static final int MODE_SUBMIT = 1;
	// 提交——修改
	public static final int MODE_EDIT = 2;
	// 拉取封面图片
	public static final int MODE_GET_HEAD = 3;
	// 群分享
	public static final int MODE_SHARE = 4;
	/**
	 * One task serves both create and edit, so a new submit or edit replaces any request still in
	 * flight.
	 */
	private CreateGroupAsyncTask mTask = null;
	private GetImageTask mImageTask = null;

	/**
	 * Kept apart from mTask so starting a share does not cancel a pending create or edit.
	 */
	private CreateGroupShareTask mShareTask = null;

	/**
	 * The share arguments are parked in fields because CreateGroupShareTask reads them on its
	 * background thread instead of taking parameters.
	 */
	private String mShareTitle = null;
	private String mShareContent = null;
	private ForumData mShareForum = null;
	private GroupData mShareGroup = null;
	// 数据
	private CreateGroupPage mData;

	/**
	 * Starts with an empty CreateGroupData so the setters below always have a group to write into.
	 */
	public CreateGroupModel() {
		mData = new CreateGroupPage();
		mData.setGroup(new CreateGroupData());
	}

	public CreateGroupPage getData() {
		return mData;
	}

	/**
	 * Builds a new ForumData from the group's forum id and name each call, so editing the returned
	 * object does not change the group.
	 */
	public ForumData getForum() {
		ForumData forum = null;
		if (mData != null && mData.getGroup() != null) {
			forum = new ForumData();
			forum.setId(mData.getGroup().getForum_id());
			forum.setName(mData.getGroup().getForum_name());
		}
		return forum;
	}

	public void setForumId(long fid) {
		if (mData != null && mData.getGroup() != null) {
			mData.getGroup().setForum_id(fid);
		}
	}

	public void setForumName(String fname) {
		if (mData != null && mData.getGroup() != null) {
			mData.getGroup().setForum_name(fname);
		}
	}

	public void setGroupName(String name) {
		if (mData != null && mData.getGroup() != null) {
			mData.getGroup().setTitle(name);
		}
	}

	public void setGroupContent(String content) {
		if (mData != null && mData.getGroup() != null) {
			mData.getGroup().setContent(content);
		}
	}

	public void setGroupType(long groupType) {
		if (mData != null && mData.getGroup() != null) {
			mData.getGroup().setGroup_type(groupType);
		}
	}

	@Override
	protected boolean LoadData() {
		return true;
	}

	@Override
	public boolean cancelLoadData() {
		if (mImageTask != null) {
			mImageTask.cancel();
		}
		if (mTask != null) {
			mTask.cancel();
			mTask = null;
		}
		return true;
	}

	public boolean refreshData() {
		return true;
	}

	/**
	 * @return 0：已提交；否则为错误提示的字符串资源id
	 */
	public int submit() {
		int errorDescId = 0;
		// Checks run in order and only the first failure is reported: with an empty title and no
		// type the result is error_group_name_empty and nothing is sent.
		if (mData.getGroup().getTitle() == null
				|| mData.getGroup().getTitle().length() == 0) {
			errorDescId = R.string.error_group_name_empty;
		} else if (mData.getGroup().getContent() == null
				|| mData.getGroup().getContent().length() == 0) {
			errorDescId = R.string.error_group_content_empty;
		} else if (mData.getGroup().getGroup_type() == null
				|| mData.getGroup().getGroup_type() == 0) {
			errorDescId = R.string.error_group_type_empty;
		} else {
			mLoadDataMode = MODE_SUBMIT;
			// Cancels the previous create or edit so only one request can report back.
			if (mTask != null) {
				mTask.cancel();
				mTask = null;
			}
			mTask = new CreateGroupAsyncTask();
			mTask.setPriority(3);
			mTask.execute();
		}
		return errorDescId;
	}

	/**
	 * Unlike submit this skips field validation, and the task picks edit or create from
	 * isEditGroup, so a group without an id is still sent as a create.
	 */
	public void editGroup() {
		mLoadDataMode = MODE_EDIT;
		if (mTask != null) {
			mTask.cancel();
			mTask = null;
		}
		mTask = new CreateGroupAsyncTask();
		mTask.setPriority(3);
		mTask.execute();
	}

	public void refreshHead() {
		mLoadDataMode = MODE_GET_HEAD;
		if (mImageTask != null) {
			mImageTask.cancel();
		}
		mImageTask = new GetImageTask();
		mImageTask.execute();
	}

	/**
	 * Starts the share task; its result reaches mLoadDataCallBack with the mode set to MODE_SHARE.
	 */
	public void addSysThread(String subject, ForumData forum, String content,
			GroupData group) {
		mShareTitle = subject;
		mShareContent = content;
		mShareForum = forum;
		mShareGroup = group;
		mLoadDataMode = MODE_SHARE;
		if (mShareTask != null) {
			mShareTask.cancel();
			mShareTask = null;
		}
		mShareTask = new CreateGroupShareTask();
		mShareTask.setPriority(3);
		mShareTask.execute();
	}

	/**
	 * Reads the image file named by LocalFile.getResizedFilename and decodes it off the main
	 * thread.
	 */
	private class GetImageTask extends BdAsyncTask<Object, Integer, Bitmap> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Bitmap doInBackground(Object... params) {
			return BdBitmapHelper.getInstance().getImage(
					LocalFile.getResizedFilename());
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// Clears the reference so a later cancelLoadData does not try to cancel a finished
			// task.
			mImageTask = null;
			// A null bitmap produces no callback at all.
			if (mLoadDataCallBack != null && result != null) {
				// Resets the mode because another operation may have changed mLoadDataMode while
				// the image loaded.
				mLoadDataMode = MODE_GET_HEAD;
				mLoadDataCallBack.callback(result);
			}
		}
	}

	private class CreateGroupAsyncTask extends
			BdAsyncTask<Object, Integer, CreateGroupPage> {
		/**
		 * Each task owns its service, so cancel aborts only this task's request.
		 */
		HTTPGroupService http = new HTTPGroupService();

		@Override
		protected void onPreExecute() {
		}

		/**
		 * Builds a page that carries only the error code and message for the callback.
		 */
		private CreateGroupPage error(Long errno, String errmsg) {
			CreateGroupPage result = new CreateGroupPage();
			result.setErrno(errno);
			result.setErrmsg(errmsg);
			return result;
		}

		@Override
		protected CreateGroupPage doInBackground(Object... params) {
			CreateGroupPage data = null;
			try {
				if (isEditGroup()) {
					data = http.editGroup(AccountModel.getInstance()
							.getAccount(), mData.getGroup());
				} else {
					data = http.createGroup(AccountModel.getInstance()
							.getAccount(), mData.getGroup());
				}
				// A nonzero service errno replaces whatever the call returned with an error page.
				if (http.getErrno() != 0) {
					data = error(http.getErrno(), http.getErrmsg());
				}
			} catch (Exception ex) {
				BdLog.e(TAG, "doInBackground", "error:" + ex.getMessage());
			}
			return data;
		}

		@Override
		protected void onPostExecute(CreateGroupPage data) {
			mLoadDataCallBack.callback(data);
		}

		@Override
		public void cancel() {
			super.cancel(true);
			if (http != null) {
				http.cancel();
			}
		}
	}

	public void setPhotoChanged(boolean changed) {
		if (mData != null && mData.getGroup() != null) {
			// The flag is stored as a Long, 1 for changed and 0 for unchanged.
			mData.getGroup().setHead_photo_has_changed(changed ? 1l : 0l);
		}
	}

	/**
	 * Replaces the whole group object, so values set earlier through the setters are lost; a null
	 * argument keeps the current group.
	 */
	public void setGroupData(CreateGroupData data) {
		if (data != null) {
			mData.setGroup(data);
		}
	}

	/**
	 * True only for a non-empty id: a group with id "" or null is treated as new and sent as a
	 * create.
	 */
	public boolean isEditGroup() {
		return mData == null || mData.getGroup() == null
				|| mData.getGroup().getId() == null
				|| mData.getGroup().getId().length() <= 0 ? false : true;
	}

	/**
	 * Shapes a just-created group as its creator sees it: joined, one member online, no new
	 * messages and group_class 0; last_reply_time is now in seconds, so 1700000000123 ms becomes
	 * 1700000000.
	 */
	public static GroupData convert(CreateGroupData data) {
		if (data == null) {
			return null;
		}

		GroupData result = new GroupData();
		result.setAuthor(data.getAuthor());
		result.setContent(data.getContent());
		result.setCover_url(data.getCover_url());
		result.setId(data.getId());
		result.setLast_reply_time(new Date().getTime() / 1000);
		result.setHas_joined(1l);
		result.setMember_num(1l);
		result.setMember_num_online(1l);
		result.setMessage_num_new(0l);
		result.setTitle(data.getTitle());
		result.setGroup_type(data.getGroup_type());

		result.setGroup_class(0l);

		return result;
	}

	/**
	 * Copies only author, content, cover URL, id, title and type; forum fields and the photo flag
	 * stay at their defaults.
	 */
	public static CreateGroupData convert(GroupData data) {
		if (data == null) {
			return null;
		}

		CreateGroupData result = new CreateGroupData();
		result.setAuthor(data.getAuthor());
		result.setContent(data.getContent());
		result.setCover_url(data.getCover_url());
		result.setId(data.getId());

		result.setTitle(data.getTitle());
		result.setGroup_type(data.getGroup_type());

		return result;
	}

	private class CreateGroupShareTask extends
			BdAsyncTask<Object, Integer, GroupSharePage> {
		private HTTPGroupService http = new HTTPGroupService();

		@Override
		protected GroupSharePage doInBackground(Object... params) {
			GroupSharePage result = addSysThread();
			return result;
		}

		/**
		 * The error page replaces the response whenever the service reports a nonzero errno.
		 */
		private GroupSharePage addSysThread() {
			GroupSharePage data = http.addSysThread(mShareTitle, mShareForum,
					mShareContent, mShareGroup);
			if (http.getErrno() != 0) {
				data = error(http.getErrno(), http.getErrmsg());
			}
			return data;
		}

		private GroupSharePage error(Long errno, String errmsg) {
			GroupSharePage result = new GroupSharePage();
			result.setErrno(errno);
			result.setErrmsg(errmsg);
			return result;
		}

		@Override
		protected void onPostExecute(GroupSharePage result) {
			// Passes the page or error page straight to the callback.
			mLoadDataCallBack.callback(result);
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
