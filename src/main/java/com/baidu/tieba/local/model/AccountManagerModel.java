/*
 * Runs account logout on a background task. logout sets the load mode and starts a fresh task,
 * cancelling any task that is already running. The task clears local data for the current account,
 * logs out on the server, invalidates the shared session token and moves the current forum over to
 * uid 0. It then clears the account and reports completion to the callback with null.
 */
package com.baidu.tieba.local.model;

import com.baidu.adp.base.BdBaseModel;
import com.baidu.adp.lib.asyncTask.BdAsyncTask;
import com.baidu.adp.lib.util.BdLog;
import com.baidu.tieba.local.data.MyGrouplistPage;
import com.baidu.tieba.local.dataService.HTTPAccountService;
import com.baidu.tieba.local.dataService.SQLiteAccountService;
import com.baidu.tieba.local.dataService.SQLiteCacheService;
import com.baidu.tieba.local.lib.AccountShareHelper;

public class AccountManagerModel extends BdBaseModel {
	
	private static final String TAG = MsglistModel.class.getName();
	public final static int MODE_LOGOUT = 1;

	MyGrouplistPage mData; 
	MyGrouplistPage mUnreadData;
	public MyGrouplistPage getData() {
		return mData;
	}

	AccountManageAsyncTask mTask = null;
	
	public AccountManagerModel() {
	}
	
	public boolean logout() {

		mLoadDataMode = MODE_LOGOUT;
		runTask();
		return true;
	}
	
	/**
	 * Only one task runs at a time: the previous task is cancelled, and its cancel also stops its
	 * HTTP request.
	 */
	private void runTask() {
		if (mTask!=null) {
			mTask.cancel();
			mTask = null;
		}
		mTask = new AccountManageAsyncTask();
		mTask.setPriority(3);
		mTask.execute();
	}
	
	@Override
	protected boolean LoadData() {
		return true;
	}
	
	@Override
	public boolean cancelLoadData() {
		if (mTask!=null) {
			mTask.cancel();
			mTask = null;
		}
		return true;
	}
	
	private class AccountManageAsyncTask extends BdAsyncTask<Object, Integer, Boolean> {
		HTTPAccountService http = new HTTPAccountService();
		SQLiteAccountService sql = new SQLiteAccountService();

		@Override
		protected Boolean doInBackground(Object... params) {
			try {
				// An exception from any step is logged and swallowed, so the task still returns
				// true.
				switch (mLoadDataMode) {
				case MODE_LOGOUT:
					doLogout();
					break;
				}
			}
			catch(Exception ex) {
				BdLog.e(TAG, "doInBackground", "error:"+ex.getMessage());
			}
			return true;
		}
		
		private void doLogout() {
			// clean local data
			if (AccountModel.getInstance().getAccount() != null) {
				String account = AccountModel.getInstance().getAccount()
						.getName();
				// Logout proceeds only for a named account; a placeholder account with an empty
				// name leaves everything in place.
				if (account != null && account.length() > 0) {
					sql.delAccountData(account);
					// 注销服务器账号
					http.logout(AccountModel.getInstance().getAccount().getBDUSS());
					
					// 让共享账号中的BDUSS失效
					AccountShareHelper.getInstance().invalid(AccountModel.getInstance().getAccount().getBDUSS());
					// 当前吧改存到未登录用户(uid 0)下
					SQLiteCacheService sql = new SQLiteCacheService(); 
					// Here sql is a local cache service that hides the account-service field; the
					// forum is read under the current user's id before the account is cleared.
					String currentForum = sql.getCurrentForum(AccountModel.getInstance().getAccount().getId());
					if (currentForum != null && currentForum.length() >0) {
						sql.saveCurrentForum(0L, currentForum);
					}
					// Clearing the account must come last, because each earlier step reads the
					// BDUSS or the id from it.
					AccountModel.getInstance().setAccount(null);
				}
			}
		}
		
		@Override
		protected void onPostExecute(Boolean succ) {
			switch(mLoadDataMode) {
			case  MODE_LOGOUT:
				break;
			}
            mLoadDataCallBack.callback(null);
		}
		
		@Override
		public void cancel() {
			super.cancel(true);
			if( http != null )
			{
				http.cancel();
			}
		}
	}
}
