/*
 * Runs the account login screen. The static entry points either hand off to ReLoginShareActivity,
 * when shared account data allows automatic re-login, or open this activity for a result. Taps on
 * the LoginView start a password login, a captcha refresh, a name check or a name fill through
 * LoginModel and VcodeModel, and their results arrive through the two callback fields. A
 * successful login that yields a name, or a successful name fill, marks the shared account data
 * valid, broadcasts success, then either returns RESULT_OK or opens the group tab. Every new
 * request first cancels pending work in both models.
 */
package com.baidu.tieba.local.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.baidu.adp.base.BdLoadDataCallBack;
import com.baidu.adp.lib.util.BdLog;
import com.baidu.adp.lib.util.BdStringHelper;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.activity.LocalBaseActivity;
import com.baidu.tieba.local.activity.groupTab.GroupTabActivity;
import com.baidu.tieba.local.data.LoginData;
import com.baidu.tieba.local.data.LoginRetPage;
import com.baidu.tieba.local.dataService.BroadcastService;
import com.baidu.tieba.local.lib.AccountShareHelper;
import com.baidu.tieba.local.model.LoginModel;
import com.baidu.tieba.local.model.VcodeModel;
import com.baidu.tieba.local.view.InputUserNameDialog;
import com.baidu.tieba.local.view.LoginView;

public class LoginActivity extends LocalBaseActivity{

	/**
	 * Intent extra keys. When the CLOSE flag is true, a successful login returns RESULT_OK to the
	 * caller instead of opening the group tab.
	 */
	private static final String CLOSE = "close";
	private static final String USERNAME = "user_name";
	public static final String GOTO_VIEW = "goto_view";
	
	private LoginView mLoginView = null;
	private LoginModel mLoginModel = null;
	private VcodeModel mVcodeModel = null;
	private InputUserNameDialog mInputUserNameDialog = null;
	/**
	 * Captcha data from the last errno 5 or 6 login response; the md5 is attached to the next
	 * login, and both values are cleared on any other login error.
	 */
	private String mVcodeMd5 = null;
	private String mVcodeUrl = null;
	/**
	 * Saved on login success and reused by fillUName when the account still lacks a user name.
	 */
	private String mBDUSS = null;
	private LoginData mloginData = null;
	private boolean mClose = false;

	/**
	 * prepare() is called before the isAutoLogin and isCanRelogin checks that read the shared
	 * state, and cancel() runs after the hand-off; otherwise the chosen tab is stored for
	 * goToGroupTab.
	 */
	public static void startActivity(Activity context, String goto_view, int requestCode) {
		AccountShareHelper.getInstance().prepare();
		boolean isAutoLogin = AccountShareHelper.getInstance().isAutoLogin();
		if(AccountShareHelper.getInstance().isCanRelogin() && isAutoLogin){
			AccountShareHelper.LoginShareData loginShareData = AccountShareHelper.getInstance().getLoginShareData();
			ReLoginShareActivity.startActivity(context, loginShareData.name, loginShareData.bduss, loginShareData.ptoken, goto_view, requestCode);	
			AccountShareHelper.getInstance().cancel();
		}else{
			Intent intent = new Intent(context, LoginActivity.class);
			intent.putExtra(GOTO_VIEW, goto_view);
			context.startActivityForResult(intent, requestCode);
		}
    }
	/**
	 * Sets CLOSE, so a successful login just returns RESULT_OK to the caller; no tab is forwarded.
	 */
	public static void startActivity(Activity context, int requestCode) {
		AccountShareHelper.getInstance().prepare();
		boolean isAutoLogin = AccountShareHelper.getInstance().isAutoLogin();
		if(AccountShareHelper.getInstance().isCanRelogin() && isAutoLogin){
			AccountShareHelper.LoginShareData loginShareData = AccountShareHelper.getInstance().getLoginShareData();
			ReLoginShareActivity.startActivity(context, loginShareData.name, loginShareData.bduss, loginShareData.ptoken, requestCode);	
			AccountShareHelper.getInstance().cancel();
		}else{
			Intent intent = new Intent(context, LoginActivity.class);
			intent.putExtra(CLOSE, true);
			context.startActivityForResult(intent, requestCode);
		}
    }
	/**
	 * Same as the CLOSE variant but pre-fills the user name; the re-login path ignores userName.
	 */
	public static void startActivity(Activity context, int requestCode, String userName) {
		AccountShareHelper.getInstance().prepare();
		boolean isAutoLogin = AccountShareHelper.getInstance().isAutoLogin();
		if(AccountShareHelper.getInstance().isCanRelogin() && isAutoLogin){
			AccountShareHelper.LoginShareData loginShareData = AccountShareHelper.getInstance().getLoginShareData();
			ReLoginShareActivity.startActivity(context, loginShareData.name, loginShareData.bduss, loginShareData.ptoken, requestCode);	
			AccountShareHelper.getInstance().cancel();
		}else{
			Intent intent = new Intent(context, LoginActivity.class);
			intent.putExtra(USERNAME, userName);
			intent.putExtra(CLOSE, true);
			context.startActivityForResult(intent, requestCode);
		}
    }
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        mClose = intent.getBooleanExtra(CLOSE,false);
        String userName = intent.getStringExtra(USERNAME);
        
        mLoginModel = new LoginModel();
        mVcodeModel = new VcodeModel();
		mLoginView = new LoginView(this);
		mLoginView.setUserName(userName);
		initCallback();
		// Called once at creation with its result unused; in onClick the same check decides
		// whether login() runs at all.
		onProcNetworkError();
    }
	
	@Override
	public boolean getGpuSwich() {
		return false;
	}
	
	@Override
	protected void onProcCustomError(Long errCode, String msg) {
		// Hides the error for code 0 only; a null or nonzero code shows msg.
		if(errCode != null && errCode == 0){
			mLoginView.hideErrInfo();
		}else{
			mLoginView.showErrInfo(msg);
		}
	}
	
	public void initCallback(){
		mVcodeModel.setLoadDataCallBack(mVcodeCallBack);
		mLoginModel.setLoadDataCallBack(mLoginCallBack);
	}
	  
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v == mLoginView.getBackBtn()){
			setResult(RESULT_CANCELED);
			this.finish();
		}else if(v == mLoginView.getRegBtn()){
			goToReg();
		}else if(v == mLoginView.getLoginBtn()){
			// beforeLogin runs before the network check, so the view is updated even when login is
			// not started.
			mLoginView.beforeLogin();
			if(onProcNetworkError()){
				login();
			}
		}else if(v == mLoginView.getRefreshBtn() || v == mLoginView.getRefreshImg1() || v == mLoginView.getRefreshImg2()){
			mLoginView.beforeRefreshVcode();
			refreshImage(mVcodeUrl);
		}else if(mInputUserNameDialog!=null && mInputUserNameDialog.getCheckBtn() == v){
			mInputUserNameDialog.beforeCheck();
			checkName();
		}else if(mInputUserNameDialog!=null && mInputUserNameDialog.getConfirmBtn() == v){
				mInputUserNameDialog.beforeDone();
				fillUName();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Pending model requests are cancelled before the activity is torn down, and any open name
		// dialog is closed afterwards.
		try {
			cancelAsyncTask();
			System.gc();
		} catch (Exception e) {
			BdLog.e(getClass().getName(), "onDestroy", e.getMessage());
		}
		if(mInputUserNameDialog != null){
			mInputUserNameDialog.closeInputUserNameDialog();
		}
		super.onDestroy();
	}

	private void refreshImage(String url){
		cancelAsyncTask();
		mVcodeModel.getVcodeImg(url);
	}

	private void login(){
		cancelAsyncTask();
		// A null from getLoginData means nothing is sent; the data is kept because loginSucc later
		// passes its name to the dialog as the phone.
		mloginData = mLoginView.getLoginData();
		if(mloginData != null){
			mloginData.setVcode_md5(mVcodeMd5);
			mLoginModel.login(mloginData);
		}
	}
	private void checkName(){
		cancelAsyncTask();
		mLoginModel.checkName(mInputUserNameDialog.getName());
	}
	private void fillUName(){
		cancelAsyncTask();
		// The second login sends the saved BDUSS with the chosen name; its result is handled in
		// mode 2 of mLoginCallBack.
		mLoginModel.login(mBDUSS, mInputUserNameDialog.getName());
	}
	private void fillUNameSucc(){
		mInputUserNameDialog.closeInputUserNameDialog();
		setResult(RESULT_OK);
		AccountShareHelper.getInstance().valid();
		BroadcastService.loginSucc();
		this.goToGroupTab();
	}
	
	private void goToReg(){
		// Request code 104 is matched in onActivityResult, where RESULT_OK from registration goes
		// straight to goToGroupTab.
		RegisterActivity.startActivity(this, 104, true);
	}
	
	private void loginSucc(LoginRetPage accountPage){
		// A non-empty name means the account is complete; an empty name opens a fresh
		// InputUserNameDialog instead of finishing.
		mBDUSS = accountPage.getUser().getBDUSS();
		if(!BdStringHelper.isEmpty(accountPage.getUser().getName())){
			setResult(RESULT_OK);
			AccountShareHelper.getInstance().valid();
			BroadcastService.loginSucc();
			this.goToGroupTab();
			return;
		}else{
			// account has no user name yet: ask for one
			mInputUserNameDialog = new InputUserNameDialog(this);
			mInputUserNameDialog.setPhone(mloginData.getName());
			mInputUserNameDialog.closeInputUserNameDialog();
			mInputUserNameDialog.showInputUserNameDialog();
		}
	}

	private void cancelAsyncTask() {
		if(mLoginModel != null) mLoginModel.cancel();
		if(mVcodeModel != null) mVcodeModel.cancel();
	}
	  
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the registration request code 104 is handled; other results are ignored here.
		if(requestCode == 104){
			if (resultCode == RESULT_CANCELED) {
				BdLog.d(LoginActivity.class.getName(), "onActivityResult",
						"RESULT_CANCELED");
			} else if (resultCode == RESULT_OK) {
				BdLog.d(LoginActivity.class.getName(), "onActivityResult",
						"RESULT_OK");
				goToGroupTab();
			}
		}
	}

	private BdLoadDataCallBack mVcodeCallBack = new BdLoadDataCallBack() {
		public void callback(Object result) {
			Bitmap bm = (Bitmap) result;
			mLoginView.loadVcode(bm);
		}
	};
	
	
    private BdLoadDataCallBack mLoginCallBack = new BdLoadDataCallBack() {
		public void callback(Object result) {
			// A null result only resets the busy state of the login view and of the name dialog,
			// if one exists.
			if(result == null){
				if(mInputUserNameDialog != null){
					mInputUserNameDialog.afterDone();
					mInputUserNameDialog.afterCheck();
				}
				mLoginView.afterLogin();
				return;
			}
			// Case 1 handles a password login page, case 2 a name fill and case 3 a name check;
			// unknown modes are ignored.
			switch (mLoginModel.getLoadDataMode()) {
			case 1:
				mLoginView.afterLogin();
				LoginRetPage accountPage = (LoginRetPage) result;
				if (accountPage.getErrno() == 0) {
					loginSucc(accountPage);
					return;
				} else {
					// Errno 5 and 6 both store the new captcha md5 and URL, reload the image and
					// show the captcha field; errno 6 also shows the server message.
					if (accountPage.getErrno() == 5) {
						mVcodeMd5 = accountPage.getAnti().getVcode_md5();
						mVcodeUrl = accountPage.getAnti().getVcode_pic_url();
						refreshImage(mVcodeUrl);
						mLoginView.showVcode();
					} else if(accountPage.getErrno() == 6){
						mLoginView.setErroInfo(accountPage.getErrmsg());
						mVcodeMd5 = accountPage.getAnti().getVcode_md5();
						mVcodeUrl = accountPage.getAnti().getVcode_pic_url();
						refreshImage(mVcodeUrl);
						mLoginView.showVcode();
						
					}else{
						// Any other error drops the captcha, so the next login sends a null md5.
						mVcodeMd5 = null;
						mVcodeUrl = null;
						mLoginView.hideVcode();
						mLoginView.setErroInfo(accountPage.getErrmsg());
					}
				}
				return;
			case 2:
				mInputUserNameDialog.afterDone();
				LoginRetPage loginRetPage = (LoginRetPage) result;
				if (loginRetPage.getErrno() == 0) {
					// Success counts only when both name and BDUSS are present; otherwise the
					// dialog stays open with no message.
					if (loginRetPage.getUser().getName() != null
							&& loginRetPage.getUser().getBDUSS() != null){
						fillUNameSucc();
					}
					return;
				} else if(loginRetPage.getErrno() == 36){
					mInputUserNameDialog.showInputUserNameError(loginRetPage.getErrmsg());
					if(loginRetPage.getSuggnames() != null)
						mInputUserNameDialog.setSuggestNames(loginRetPage.getSuggnames());
					return;
				}else if(loginRetPage.getErrno() == 1){
					mInputUserNameDialog.closeInputUserNameDialog();
				}else{
					mInputUserNameDialog.showInputUserNameError(loginRetPage.getErrmsg());
				}
				return;
			case 3:
				mInputUserNameDialog.afterCheck();
				loginRetPage = (LoginRetPage) result;
				// On a check, errno 0 shows the name_not_use string in the dialog's error area.
				if (loginRetPage.getErrno() == 0) {
					mInputUserNameDialog.showInputUserNameError(getString(R.string.name_not_use));
					return;
				} else if(loginRetPage.getErrno() == 36){
					mInputUserNameDialog.showInputUserNameError(loginRetPage.getErrmsg());
					if(loginRetPage.getSuggnames() != null)
						mInputUserNameDialog.setSuggestNames(loginRetPage.getSuggnames());
					return;
				}else{
					mInputUserNameDialog.showInputUserNameError(loginRetPage.getErrmsg());
				}
				return;
			default:
				return;
			}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	       boolean b = false;
	       switch (keyCode) {
	       // The back key mirrors the back button: RESULT_CANCELED, then finish.
	       case KeyEvent.KEYCODE_BACK:
	           setResult(RESULT_CANCELED);
	           this.finish();
	           b = true;
	           break;
	       default:
	           b = super.onKeyDown(keyCode, event);
	       }
	       return b;
	}
	
	private void goToGroupTab() {
		// With CLOSE set, only the result is set. Otherwise the group tab opens with the GOTO_VIEW
		// extra, which is null when the activity was started without one. Both paths finish this
		// activity.
		if(mClose){
			setResult(RESULT_OK);
		}else{
			String tab = this.getIntent().getStringExtra(GOTO_VIEW);
			BdLog.d(tab);
			GroupTabActivity.startActivityOnUserChanged(this, tab);
		}
		this.finish();
	}
}
