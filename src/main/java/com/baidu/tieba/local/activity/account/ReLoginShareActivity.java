/*
 * Runs a silent re-login from a BDUSS and ptoken passed in the intent. onCreate reads the extras,
 * hooks reloginCallBack to a LoginModel and starts the re-login at once. The callback switches on
 * the model's load mode: relogin (4), name check (3) and name fill (2). A re-login that returns an
 * account without a user name opens an InputUserNameDialog for checking and filling one. Success
 * sends the login broadcast and either opens GroupTabActivity or returns RESULT_OK. Back or cancel
 * turns off auto login and clears any active account.
 */
package com.baidu.tieba.local.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.baidu.adp.base.BdLoadDataCallBack;
import com.baidu.adp.lib.util.BdLog;
import com.baidu.adp.lib.util.BdStringHelper;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.activity.LocalBaseActivity;
import com.baidu.tieba.local.activity.groupTab.GroupTabActivity;
import com.baidu.tieba.local.data.AccountData;
import com.baidu.tieba.local.data.LoginRetPage;
import com.baidu.tieba.local.dataService.BroadcastService;
import com.baidu.tieba.local.dataService.SQLiteAccountService;
import com.baidu.tieba.local.lib.AccountShareHelper;
import com.baidu.tieba.local.model.AccountModel;
import com.baidu.tieba.local.model.LoginModel;
import com.baidu.tieba.local.view.InputUserNameDialog;
import com.baidu.tieba.local.view.ReloginView;

public class ReLoginShareActivity extends LocalBaseActivity {
	/**
	 * Extra keys, reused as the saved-instance-state keys so both paths fill the same fields.
	 */
	public static final String BDUSS = "bduss";
	public static final String UNAME = "user_name";
	public static final String PTOKEN = "ptoken";
	/**
	 * Set only by the second startActivity overload; when true, every exit path returns a result
	 * instead of opening GroupTabActivity.
	 */
	private static final String CLOSE = "close";

	/**
	 * Layout modes passed to ReloginView.switchLayout: progress while requesting, failure with the
	 * error message.
	 */
	public static final int RELOADING = 0;
	public static final int RELOADFAIL = 1;

	private boolean mClose = false;

	private String mName = null;// 用户名
	private String mBDUSS = null;// bduss
	private String mPtoken = null;// pToken

	private InputUserNameDialog mInputUserNameDialog = null;

	private LoginModel mLoginModel = null;
	private ReloginView mReloginView = null;

	/**
	 * Leaves CLOSE unset, so on success GroupTabActivity is opened and goto_type is forwarded to
	 * it.
	 */
	public static void startActivity(Activity context, String name, String bduss,
									 String ptoken, String goto_tab, int requestCode) {
		Intent intent = new Intent(context, ReLoginShareActivity.class);
		intent.putExtra(UNAME, name);
		intent.putExtra(BDUSS, bduss);
		intent.putExtra(PTOKEN, ptoken);
		intent.putExtra("goto_type", goto_tab);
		context.startActivityForResult(intent, requestCode);
	}

	/**
	 * Sets CLOSE so the caller gets RESULT_OK or RESULT_CANCELED back instead of a new tab screen.
	 */
	public static void startActivity(Activity context, String name, String bduss,
									 String ptoken, int requestCode) {
		Intent intent = new Intent(context, ReLoginShareActivity.class);
		intent.putExtra(UNAME, name);
		intent.putExtra(BDUSS, bduss);
		intent.putExtra(PTOKEN, ptoken);
		intent.putExtra(CLOSE, true);
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	public boolean getGpuSwich() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_relogin_activity);
		initData();
		mLoginModel = new LoginModel();
		mLoginModel.setLoadDataCallBack(reloginCallBack);
		mReloginView = new ReloginView(this);
		// The model and view must exist first, because relogin returns without doing anything when
		// mLoginModel is null.
		relogin();
	}

	private void initData() {
		Intent intent = getIntent();
		mName = intent.getStringExtra(UNAME);
		mBDUSS = intent.getStringExtra(BDUSS);
		mPtoken = intent.getStringExtra(PTOKEN);
		mClose = intent.getBooleanExtra(CLOSE, false);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Runs after onCreate, so it overwrites the fields initData read from the intent, but the
		// first relogin request has already used the intent values.
		mName = savedInstanceState.getString(UNAME);
		mBDUSS = savedInstanceState.getString(BDUSS);
		mPtoken = savedInstanceState.getString(PTOKEN);
		mClose = savedInstanceState.getBoolean(CLOSE);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(UNAME, mName);
		outState.putString(BDUSS, mBDUSS);
		outState.putString(PTOKEN, mPtoken);
		outState.putBoolean(CLOSE, mClose);
	}

	/**
	 * Leaves without logging in. With no stored account id, null or 0, nothing is cleared.
	 * Otherwise the active account is removed from SQLite and from AccountModel before leaving.
	 */
	private void finishActivity() {
		Long id = AccountModel.getInstance().getAccount().getId();
		// The null check must come first; unboxing a null Long in the comparison with 0 would
		// throw.
		if (id == null || id == 0) {
			if (mClose) {
				this.setResult(RESULT_CANCELED);
			} else {
				GroupTabActivity.startActivity(this, null);
			}
		} else {
			SQLiteAccountService sql = new SQLiteAccountService();
			sql.clearActiveAccount();
			AccountModel.getInstance().setAccount(null);
			if (mClose) {
				this.setResult(RESULT_CANCELED);
			} else {
				GroupTabActivity.startActivityOnUserChanged(this, null);
			}
		}
		ReLoginShareActivity.this.finish();
	}

	@Override
	public void onClick(View v) {
		if (v == mReloginView.getBack() || v == mReloginView.getCancelBtn()) {
			// 返回按钮
			AccountShareHelper.getInstance().setAutoLogin(false);
			// Shares this exit path with the back key in onKeyDown.
			finishActivity();
		} else if (v == mReloginView.getRetryBtn()) {
			// 重试按钮
			relogin();
		} else if (mInputUserNameDialog != null && mInputUserNameDialog.getCheckBtn() == v) {
			// The dialog fields are checked for null because the dialog exists only after a
			// re-login returned no user name.
			mInputUserNameDialog.beforeCheck();
			checkName();
		} else if (mInputUserNameDialog != null && mInputUserNameDialog.getConfirmBtn() == v) {
			mInputUserNameDialog.beforeDone();
			fillUName();
		}
		// Runs after every branch, including clicks this method does not handle.
		super.onClick(v);
	}

	/**
	 * 网络检查用户名
	 */
	private void checkName() {
		if (mLoginModel != null) {
			// Cancelling first keeps one request in flight, so getLoadDataMode in the callback
			// refers to this request.
			mLoginModel.cancel();
			mLoginModel.checkName(mInputUserNameDialog.getName());
		}
	}

	/**
	 * 网络填写用户名
	 */
	private void fillUName() {
		if (mLoginModel != null) {
			mLoginModel.cancel();
			// mBDUSS here is the value reloginSuc copied from the re-login response, not
			// necessarily the intent's.
			mLoginModel.login(mBDUSS, mInputUserNameDialog.getName());
		}
	}

	/**
	 * 网络重新请求登录
	 */
	private void relogin() {
		if (mLoginModel != null) {
			mLoginModel.cancel();
			// Shows the progress layout labelled with the user name while the request runs.
			mReloginView.switchLayout(RELOADING, mName);
			mLoginModel.relogin(mBDUSS, mPtoken);
		}
	}

	private void fillUNameSucc() {
		// 填写用户名成功
		mInputUserNameDialog.closeInputUserNameDialog();
		this.setResult(RESULT_OK);
		goToGroupTab();
	}

	private void reloginSuc(LoginRetPage accountPage) {
		// 登录成功
		mBDUSS = accountPage.getUser().getBDUSS();
		// The returned BDUSS is kept for a later fillUName call. An empty name opens the name
		// dialog instead of finishing.
		if (!BdStringHelper.isEmpty(accountPage.getUser().getName())) {
			// 有用户名
			this.setResult(RESULT_OK);
			goToGroupTab();
		} else {
			// 没有用户名
			mReloginView.setProgressBar(false);
			mInputUserNameDialog = new InputUserNameDialog(this);
			mInputUserNameDialog.closeInputUserNameDialog();
			mInputUserNameDialog.showInputUserNameDialog();
			// Dismissing the name dialog counts as giving up: finishActivity clears the account
			// just logged in.
			mInputUserNameDialog.setCallBackCancelListener(new InputUserNameDialog.CallBackListener() {
				public void callback(AccountData account) {
					ReLoginShareActivity.this.finishActivity();
				}
			});
		}
	}

	/**
	 * Called after a successful login or name fill. It marks the shared account helper valid and
	 * broadcasts login success, then routes by mClose, removes the helper's data and finishes.
	 */
	private void goToGroupTab() {
		// 组织广播的发送
		AccountShareHelper.getInstance().valid();
		BroadcastService.loginSucc();
		if (mClose) {
			this.setResult(RESULT_OK);
		} else {
			String goto_type = getIntent().getStringExtra(
					"goto_type");
			GroupTabActivity.startActivityOnUserChanged(this, goto_type);
		}
		AccountShareHelper.getInstance().remove();
		this.finish();
	}

	@Override
	protected void onDestroy() {
		try {
			if (mLoginModel != null) {
				mLoginModel.cancel();
			}
			System.gc();
		} catch (Exception e) {
			BdLog.e(getClass().getName(), "onDestroy", e.getMessage());
		}
		if (mInputUserNameDialog != null) {
			mInputUserNameDialog.closeInputUserNameDialog();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Other keys return false without reaching super, so this activity does not handle them.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AccountShareHelper.getInstance().setAutoLogin(false);
			finishActivity();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 各种回调
	 */

	private BdLoadDataCallBack reloginCallBack = new BdLoadDataCallBack() {
		public void callback(Object result) {
			// A null result re-enables both dialog actions, if the dialog exists, and leaves the
			// current layout as it is.
			if (result == null) {
				BdLog.e("result = null");
				// 重新登录时还没有用户名对话框
				if (mInputUserNameDialog != null) {
					mInputUserNameDialog.afterDone();
					mInputUserNameDialog.afterCheck();
				}
				return;
			}

			// The mode is the one the model recorded for its last request: 2 fill name, 3 check
			// name, 4 relogin, going by the branch comments.
			switch (mLoginModel.getLoadDataMode()) {
				case 2: {
					// 填写用户名回调
					mInputUserNameDialog.afterDone();
					LoginRetPage loginRetPage =
							(LoginRetPage) result;
					if (loginRetPage.getErrno() != 0) {
						// In fill mode, errno 36 shows the error plus any suggested names, errno 1
						// closes the dialog and other codes only show the message. On errno 0, the
						// flow continues only when both name and BDUSS came back non-null.
						if (loginRetPage.getErrno() == 36) {
							// 用户名已存在
							mInputUserNameDialog
									.showInputUserNameError(loginRetPage
											.getErrmsg());
							if (loginRetPage.getSuggnames() != null) {
								mInputUserNameDialog.setSuggestNames(loginRetPage
										.getSuggnames());
							}
						} else if (loginRetPage.getErrno() == 1) {
							mInputUserNameDialog.closeInputUserNameDialog();
						} else {
							mInputUserNameDialog
									.showInputUserNameError(loginRetPage
											.getErrmsg());
						}
					} else {
						// 没有error，跳转页面并设置用户名
						if (loginRetPage.getUser().getName() != null && loginRetPage.getUser().getBDUSS() != null) {
							fillUNameSucc();
						}
					}

					break;
				}

				case 3: {
					// 检测账号回调
					mInputUserNameDialog.afterCheck();
					LoginRetPage loginRetPage =
							(LoginRetPage) result;
					// In check mode the name is usable on errno 0, and the name_not_use string is
					// shown through the same error display.
					if (loginRetPage.getErrno() != 0) {
						if (loginRetPage.getErrno() == 36) {
							// 用户名已存在
							mInputUserNameDialog
									.showInputUserNameError(loginRetPage
											.getErrmsg());
							if (loginRetPage.getSuggnames() != null) {
								mInputUserNameDialog.setSuggestNames(loginRetPage
										.getSuggnames());
							}
						} else {
							mInputUserNameDialog
									.showInputUserNameError(loginRetPage
											.getErrmsg());
						}
					} else {
						// 没有error，用户名可用，提示
						mInputUserNameDialog
								.showInputUserNameError(getString(R.string.name_not_use));
					}
					break;
				}

				case 4: {
					LoginRetPage accountPage =
							(LoginRetPage) result;
					// A non-zero errno shows the failure layout with the server message. The retry
					// button then calls relogin again.
					if (accountPage.getErrno() != 0) {
						// 登录失败
						mReloginView.switchLayout(RELOADFAIL, accountPage.getErrmsg());
					} else {
						// 没有error，登录成功
						reloginSuc(accountPage);
					}
					break;
				}

			}
		}
	};

}
