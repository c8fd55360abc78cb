package com.baidu.tieba.local.model;

import com.baidu.adp.base.BdBaseModel;
import com.baidu.adp.lib.asyncTask.BdAsyncTask;
import com.baidu.adp.lib.util.BdLog;
import com.baidu.tieba.local.data.AccountData;
import com.baidu.tieba.local.data.LoginData;
import com.baidu.tieba.local.data.LoginRetPage;
import com.baidu.tieba.local.data.UserData;
import com.baidu.tieba.local.dataService.HTTPAccountService;
import com.baidu.tieba.local.dataService.SQLiteAccountService;

/**
 * 登录MODEL: login, fill in the user name, check a user name, and relogin with a shared account.
 * Each request hands a LoginRetPage to the base-class callback, or null after an exception.
 */
public class LoginModel extends BdBaseModel {

	public static final int MODE_LOGIN = 1;
	public static final int MODE_FILL_NAME = 2;
	public static final int MODE_CHECK_NAME = 3;
	public static final int MODE_RELOGIN = 4;

	private LoginAsyncTask mLoginAsyncTask = null;

	@Override
	protected boolean LoadData() {
		return true;
	}

	@Override
	public boolean cancelLoadData() {
		cancel();
		return true;
	}

	public void cancel() {
		if (mLoginAsyncTask != null) {
			mLoginAsyncTask.cancel();
			mLoginAsyncTask = null;
		}
	}

	public void login(LoginData loginData) {
		start(MODE_LOGIN, loginData, null, null);
	}

	/**
	 * Fills in the user name of an account that logged in without one.
	 */
	public void login(String bduss, String userName) {
		start(MODE_FILL_NAME, null, bduss, userName);
	}

	public void checkName(String userName) {
		start(MODE_CHECK_NAME, null, null, userName);
	}

	public void relogin(String bduss, String ptoken) {
		start(MODE_RELOGIN, null, bduss, ptoken);
	}

	private void start(int mode, LoginData loginData, String param1, String param2) {
		cancel();
		mLoadDataMode = mode;
		mLoginAsyncTask = new LoginAsyncTask(mode, loginData, param1, param2);
		mLoginAsyncTask.setPriority(3);
		mLoginAsyncTask.execute();
	}

	private class LoginAsyncTask extends BdAsyncTask<Object, Integer, LoginRetPage> {
		private HTTPAccountService http = new HTTPAccountService();
		private int mMode;
		private LoginData mLoginData = null;
		private String mParam1 = null;
		private String mParam2 = null;

		public LoginAsyncTask(int mode, LoginData loginData, String param1, String param2) {
			mMode = mode;
			mLoginData = loginData;
			mParam1 = param1;
			mParam2 = param2;
		}

		@Override
		protected LoginRetPage doInBackground(Object... params) {
			LoginRetPage data = null;
			try {
				switch (mMode) {
				case MODE_LOGIN:
					data = http.login(mLoginData);
					break;
				case MODE_FILL_NAME:
					data = http.fillName(mParam1, mParam2);
					break;
				case MODE_CHECK_NAME:
					data = http.checkName(mParam2);
					break;
				case MODE_RELOGIN:
					data = http.relogin(mParam1, mParam2);
					break;
				}
				// A service error replaces the page, so relogin failures (null from the service)
				// still reach the screen with their errno and message.
				if (http.getErrno() != 0) {
					data = error(http.getErrno(), http.getErrmsg());
				} else if (data != null && mMode != MODE_CHECK_NAME && data.getErrno() != null
						&& data.getErrno() == 0 && data.getUser() != null) {
					saveAccount(data.getUser());
				}
			} catch (Exception e) {
				BdLog.e(getClass().getName(), "doInBackground", e.getMessage());
				data = null;
			}
			return data;
		}

		/**
		 * The logged-in account becomes the active one, in memory first and then in SQLite, before
		 * the screen broadcasts the login. A name fill-in keeps the account of the login it
		 * completes.
		 */
		private void saveAccount(UserData user) {
			AccountData account = null;
			if (mMode == MODE_FILL_NAME) {
				account = AccountModel.getInstance().getAccount();
			} else {
				account = new AccountData();
				account.setPortrait(user.getPortrait());
				if (mMode == MODE_LOGIN) {
					// The password is not kept on the device, so TbHttp's background relogin
					// fails and the user logs in again.
					account.setPasswd(null);
				} else {
					account.setPasswd(user.getPasswd());
				}
			}
			if (user.getId() != null) {
				account.setId(user.getId());
			}
			account.setName(user.getName());
			account.setBDUSS(user.getBDUSS());
			account.setIsActive(1L);
			account.setLocate(user.getLocate());

			if (mMode == MODE_LOGIN) {
				AccountModel.getInstance().setIsBaiduAccount(false);
			} else if (mMode == MODE_RELOGIN) {
				// A shared account has no password to log in again with.
				AccountModel.getInstance().setIsBaiduAccount(true);
			}
			AccountModel.getInstance().setAccount(account);

			SQLiteAccountService sql = new SQLiteAccountService();
			sql.saveAccount(account);
		}

		private LoginRetPage error(Long errno, String errmsg) {
			LoginRetPage result = new LoginRetPage();
			result.setErrno(errno.longValue());
			result.setErrmsg(errmsg);
			return result;
		}

		@Override
		protected void onPostExecute(LoginRetPage result) {
			mLoginAsyncTask = null;
			mLoadDataCallBack.callback(result);
		}

		public void cancel() {
			super.cancel(true);
			if (http != null) {
				http.cancel();
			}
		}
	}
}
