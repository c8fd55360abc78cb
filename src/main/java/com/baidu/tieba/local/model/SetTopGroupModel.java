/*
 * Sets, force-sets or clears a group's top position in a forum on a background task and passes the
 * ErrorData outcome to the load-data callback. Each public request records the forum, group and
 * label in fields and sets a mode, then runTask replaces any running SetTopAsyncTask. The task
 * reads those fields and the mode when it runs, and the same fields back the getPrev getters
 * afterwards.
 */
package com.baidu.tieba.local.model;

import com.baidu.adp.base.BdBaseModel;
import com.baidu.adp.lib.asyncTask.BdAsyncTask;
import com.baidu.adp.lib.util.BdLog;
import com.baidu.tieba.local.data.ErrorData;
import com.baidu.tieba.local.dataService.HTTPGroupService;

public class SetTopGroupModel extends BdBaseModel {
	public static final int MODE_SET_TOP = 1;
	public static final int MODE_UN_SET_TOP = 2;
	// force set top
	public static final int MODE_FORCE_SET_TOP = 3;
	private static final String TAG = SetTopGroupModel.class.getName();
	private SetTopAsyncTask mTask = null;
	private String mGroupId = null;
	private long mForumId = 0;
	private String mSetTopLabel = null;

	/**
	 * The getters return the values of the most recent request; unSetTopGroup leaves mSetTopLabel
	 * holding the label of the last set call.
	 */
	public String getPrevGroupId() {
		return mGroupId;
	}

	public String getPrevGroupLabel() {
		return mSetTopLabel;
	}

	public long getPrevForumId() {
		return mForumId;
	}
	
	@Override
	protected boolean LoadData() {
		return true;
	}

	@Override
	public boolean cancelLoadData() {
		if(mTask != null)
		{
			mTask.cancel();
			mTask = null;
		}
		return true;
	}
	
	public void setTopGroup(long forumId,String gid,String label)
	{
		mLoadDataMode = MODE_SET_TOP;
		mGroupId = gid;
		mSetTopLabel = label;
		mForumId = forumId;
		runTask();
	}
	
	/**
	 * No label is stored here, since clearing needs only the forum and the group.
	 */
	public void unSetTopGroup(long forumId,String gid) {
		mLoadDataMode = MODE_UN_SET_TOP;
		mGroupId = gid;
		mForumId = forumId;
		runTask();
	}
	
	public void forceSetTopGroup(long forumId,String gid,String label)
	{
		mLoadDataMode = MODE_FORCE_SET_TOP;
		mGroupId = gid;
		mSetTopLabel = label;
		mForumId = forumId;
		runTask();
	}
	
	private void runTask()
	{
		if(mTask != null)
		{
			mTask.cancel();
		}
		mTask = new SetTopAsyncTask();
		mTask.setPriority(3);
		mTask.execute();
	}
	
	private class SetTopAsyncTask extends BdAsyncTask<Object, Integer, ErrorData>
	{
		private HTTPGroupService http = new HTTPGroupService();
		public SetTopAsyncTask()
		{
			super();
		}
		@Override
		protected ErrorData doInBackground(Object... params) {
			ErrorData data = null;
			try
			{
				switch(mLoadDataMode)
				{
				// Set and force-set share one call; setTop tells them apart by the mode and passes
				// true as its last argument only for MODE_FORCE_SET_TOP.
				case MODE_SET_TOP:
					// 继续使用setTop();
				case MODE_FORCE_SET_TOP:
					data = setTop();
					break;
				case MODE_UN_SET_TOP:
					data = unSetTop();
					break;
				default:
					break;
				}
			}
			catch(Exception ex)
			{
				BdLog.e(TAG, "doInBackground", "error:" + ex.getMessage());
			}
			return data;
		}
		
		private ErrorData unSetTop()
		{
			ErrorData data = http.unSetTopGroup(mForumId,mGroupId);
			if(http.getErrno() != 0)
			{
				data = error(http.getErrno(), http.getErrmsg());
			}
			return data;
		}
		private ErrorData setTop() {
			ErrorData data = http.setTopGroup(mForumId,mGroupId, mSetTopLabel,(mLoadDataMode==MODE_FORCE_SET_TOP));
			// As in unSetTop, a nonzero errno replaces the returned data with one built from the
			// service's errno and message.
			if(http.getErrno() != 0)
			{
				data = error(http.getErrno(), http.getErrmsg());
			}
			return data;
		}
		private ErrorData error(Long errno,String errmsg)
		{
			ErrorData result = new ErrorData();
			result.setErrno(errno);
			result.setErrmsg(errmsg);
			return result;
		}
		@Override
		protected void onPostExecute(ErrorData result) {
			// Receives null if the mode was unknown or the call threw.
			mLoadDataCallBack.callback(result);
		}

		@Override
		public void cancel()
		{
			super.cancel(true);
			if(http != null)
			{
				http.cancel();
			}
		}
	}
}
