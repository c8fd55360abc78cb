/*
 * Fetches a user's rewards and adds a reward for a user in a group, through one background task
 * slot. getReward and addReward cancel any running task, keep the request's inputs in outer
 * fields, give a fresh task its own mode (MODEL_TYPE_GET_REWARD for a fetch, 50 for an add) and
 * start it. The task reads those fields in the background and hands its mode and result to
 * mLoadDataCallback.onAfterLoadData, so listeners tell results apart by mode.
 */
package com.baidu.tieba.local.model;

import com.baidu.adp.base.BdBaseModelEx;
import com.baidu.adp.lib.asyncTask.BdAsyncTask;
import com.baidu.adp.lib.util.BdLog;
import com.baidu.tieba.local.data.GroupData;
import com.baidu.tieba.local.data.RewardPage;
import com.baidu.tieba.local.dataService.HttpRewardService;

public class RewardModel extends BdBaseModelEx{
	
	public final String TAG = RewardModel.class.getName();
	public static final int MODEL_TYPE_GET_REWARD = 51;
	private RewardAsyTask mTask = null;
	private String mUid = null;
	private String mUName = null;
	private String mGid = null;
	private GroupData mGroupData = null;

	@Override
	public boolean cancelLoadData() {
		if (mTask != null) {
			mTask.cancel();
			mTask = null;
		}
		return true;
	}
	
	public void setUId(String uid){
		mUid = uid;
	}
	public String getUID(){
		return mUid;
	}
	
	public void setGroup(GroupData data){
		mGroupData = data;
	}
	public GroupData getGroup(){
		return mGroupData;
	}
	
	/**
	 * Uses the uid stored through setUId or a previous addReward, so one of those must come first.
	 */
	public void getReward(){
		if (mTask != null) {
			mTask.cancel();
			mTask = null;
		}	
		mTask = new RewardAsyTask();
		mTask.mLoadDataMode = MODEL_TYPE_GET_REWARD;
		mTask.setPriority(3);
		mTask.execute();
	}
	
	public void addReward(String uid,String uName,String gid){
		if (mTask != null) {
			mTask.cancel();
			mTask = null;
		}
		// Kept in outer fields because the task reads them from its background thread.
		mUid = uid;
		mUName = uName;
		mGid = gid;
		mTask = new RewardAsyTask();
		// mode 50: add a reward
		mTask.mLoadDataMode = 50;
		mTask.setPriority(3);
		mTask.execute();
	}
	
	private class RewardAsyTask extends BdAsyncTask<Integer, Integer, RewardPage> {
		HttpRewardService http = new HttpRewardService();
		/**
		 * Per-task mode set by the caller before execute; the default 0 matches no case and so
		 * yields an error page.
		 */
		int mLoadDataMode = 0;
		
		public RewardAsyTask(){
			
		}

		@Override
		protected RewardPage doInBackground(Integer... params) {
			RewardPage result = null;
			try {
				switch(mLoadDataMode){
					case 50:
						result = http.addReward(mUid, mUName, mGid);
						break;
					case MODEL_TYPE_GET_REWARD:
						result = http.getReward(mUid);
						break;
					default:
					   break;
				}
				// A null service result, including one from an unknown mode, becomes a page
				// carrying the service's errno and message, so the callback gets a page unless an
				// exception was thrown.
				if(result == null ){
					result = new RewardPage();
					result.setErrmsg(http.getErrmsg());
					result.setErrno(http.getErrno());
					BdLog.e(TAG, "doInBackground, result == null  ","fail error[" +result.getErrno() + "|" + result.getErrmsg() + "]");
				}
			} catch (Exception e) {
				BdLog.e(TAG, "RewardAsyTask doInBackground", "error: " + e.getMessage());
			}
			
			return result;
		}

		@Override
		protected void onPostExecute(RewardPage result) {
			mLoadDataCallback.onAfterLoadData(mLoadDataMode, result);
		}

		public void cancel() {
			super.cancel();
			if (http != null) {
				http.cancel();
				http.cancel();
			}
		}
	}

}
