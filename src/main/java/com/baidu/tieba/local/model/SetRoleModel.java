/*
 * Sends add-role or delete-role requests for a user in a group on a background task and passes the
 * resulting ErrorData to the load-data callback. addRole and deleteRole store the user, group and
 * role in fields and set the mode, then runTask starts a fresh setRoleAsyncTask. That task's
 * doInBackground reads those fields from this instance and picks the service call by mode.
 */
package com.baidu.tieba.local.model;

import com.baidu.adp.base.BdBaseModel;
import com.baidu.adp.lib.asyncTask.BdAsyncTask;
import com.baidu.adp.lib.util.BdLog;
import com.baidu.tieba.local.data.ErrorData;
import com.baidu.tieba.local.dataService.HTTPGroupService;

public class SetRoleModel extends BdBaseModel {
	public static final int MODE_ADD_ROLE = 1;
	public static final int MODE_DELETE_ROLE = 2;
	
	private static final String TAG = SetTopGroupModel.class.getName();
	private setRoleAsyncTask mTask = null;
	private long mUserId = 0;
	private String mGroupId = null;
	private int mRole = 0;
	private int mPosition = 0;
	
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
	
	/**
	 * The fields must be set before runTask, because the task reads them from this instance when
	 * it runs instead of taking them as parameters.
	 */
	public void addRole(long uid,String gid,int role)
	{
		mLoadDataMode = MODE_ADD_ROLE;
		mGroupId = gid;
		mRole = role;
		mUserId = uid;
		runTask();
	}
	
	public void deleteRole(long uid,String gid,int role) {
		mLoadDataMode = MODE_DELETE_ROLE;
		mGroupId = gid;
		mRole = role;
		mUserId = uid;
		runTask();
	}
	
	/**
	 * Cancels any earlier request, including its HTTP call, so only the latest add or delete
	 * reaches the callback.
	 */
	private void runTask()
	{
		if(mTask != null)
		{
			mTask.cancel();
		}
		mTask = new setRoleAsyncTask();
		mTask.setPriority(3);
		mTask.execute();
	}
	
	private class setRoleAsyncTask extends BdAsyncTask<Object, Integer, ErrorData>
	{
		private HTTPGroupService http = new HTTPGroupService();
		public setRoleAsyncTask()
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
				case MODE_ADD_ROLE:
					data = addRole();
					break;
				case MODE_DELETE_ROLE:
					data = deleteRole();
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
		
		private ErrorData deleteRole()
		{
			ErrorData data = http.deleteRole(mUserId, mGroupId, mRole);
			// A nonzero errno from the service replaces whatever the call returned with a new
			// ErrorData carrying that errno and message.
			if(http.getErrno() != 0)
			{
				data = error(http.getErrno(), http.getErrmsg());
			}
			return data;
		}
		private ErrorData addRole() {
			ErrorData data = http.addRole(mUserId, mGroupId, mRole);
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
