/*
 * Shows a registration form, submits it through RegisterModel and on errno 0 opens
 * ActivationActivity with request code 105. An OK result from activation finishes this screen with
 * RESULT_OK. Errno 5 and 6 carry a verification-code MD5 and image URL. The MD5 is attached to the
 * next submit, and VcodeModel loads the image into the view. Both models are cancelled before each
 * new request and on destroy.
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
import com.baidu.tieba.local.activity.LocalBaseActivity;
import com.baidu.tieba.local.data.RegisterData;
import com.baidu.tieba.local.data.RegisterRetPage;
import com.baidu.tieba.local.model.RegisterModel;
import com.baidu.tieba.local.model.VcodeModel;
import com.baidu.tieba.local.view.RegisterView;

/**
 * 注册界面
 */
public class RegisterActivity extends LocalBaseActivity {

	/**
	 * Controls the login button's visibility; it defaults to shown when the extra is absent.
	 */
	private static final String SHOWLOGIN = "show_login";

	private RegisterView mRegisterView = null;

	private RegisterModel mRegisterModel = null;
	private VcodeModel mVcodeModel = null;

	/**
	 * Both stay null until a register response with errno 5 or 6 supplies verification-code data.
	 */
	private String mVcodeUrl = null;

	private RegisterData mRegisterData = null;

	private String mVcodeMD5 = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mRegisterView = new RegisterView(this);
		mRegisterModel = new RegisterModel();
		mVcodeModel = new VcodeModel();
		boolean showLoginBtn = getIntent().getBooleanExtra(SHOWLOGIN, true);
		if (showLoginBtn) {
			mRegisterView.getLoginBtn().setVisibility(View.VISIBLE);
		} else {
			mRegisterView.getLoginBtn().setVisibility(View.GONE);
		}
		initCallBack();
		// The boolean result is ignored here; in onClick the same call decides whether register
		// runs.
		onProcNetworkError();
	}

	@Override
	public boolean getGpuSwich() {
		return false;
	}

	@Override
	protected void onDestroy() {
		cancelAsyncTask();
		super.onDestroy();
	}

	/**
	 * 启动本页面函数
	 * 
	 * @param activity
	 * @param requestCode
	 */
	public static void startActivity(Activity activity, int requestCode, boolean showLoginBtn) {
		Intent intent = new Intent(activity, RegisterActivity.class);
		intent.putExtra(SHOWLOGIN, showLoginBtn);
		activity.startActivityForResult(intent, requestCode);
	}

	public void onClick(View v) {
		super.onClick(v);
		// back
		if (v == mRegisterView.getBackBtn() || v == mRegisterView.getLoginBtn()) {
			// The back and login buttons both leave with RESULT_CANCELED.
			setResult(RESULT_CANCELED);
			finish();
		} else if (v == mRegisterView.getRegisterAction()) {
			// user click register action
			mRegisterView.beforeReg();
			// get model data
			mRegisterData = mRegisterView.getRegData();
			// register request
			if (onProcNetworkError()) {
				// beforeReg and reading the form happen before the network check, so they run even
				// when no request is sent.
				register();
			}
		} else if (v == mRegisterView.getRefreshVcodeBtn() || v == mRegisterView.getRefreshVcodeImage()) {
			mRegisterView.beforeRefresh();
			refreshVcode(mVcodeUrl);
		}
	}

	@Override
	protected void onProcCustomError(Long errCode, String msg) {
		// 网络错误处理
		if (errCode != null && errCode == 0L) {
			// Only an explicit code of 0 hides the error; a null or non-zero code shows msg.
			mRegisterView.hideErrInfo();
		} else {
			mRegisterView.showErrInfo(msg);
		}
	}

	private void initCallBack() {
		mRegisterModel.setLoadDataCallBack(mRegisterCallBack);
		mVcodeModel.setLoadDataCallBack(mVcodeCallBack);
	}

	/**
	 * 进行注册, 取得数据
	 * 
	 */
	private void register() {
		if (mRegisterModel == null) {
			mRegisterModel = new RegisterModel();
		}

		// Cancelling both models also drops a verification-image fetch still in flight.
		cancelAsyncTask();

		// Null until a verification code has been requested, so the first submit carries no MD5.
		mRegisterData.setVcodeMD5(mVcodeMD5);

		// An exception here is only logged; the view gets no afterReg call.
		try {
			mRegisterModel.register(mRegisterData);
		} catch (Exception e) {
			BdLog.e(RegisterActivity.class.getName(), "register", "erro = " + e.getMessage());
		}
	}

	private void refreshVcode(String url) {
		// 更新验证码
		cancelAsyncTask();
		// Also called from the register callback, where the register request has already delivered
		// its result.
		if (mVcodeModel == null) {
			mVcodeModel = new VcodeModel();
		}

		mVcodeModel.getVcodeImg(url);
	}

	private void cancelAsyncTask() {
		if (mVcodeModel != null) {
			mVcodeModel.cancel();
		}

		if (mRegisterModel != null) {
			mRegisterModel.cancel();
		}
	}

	/**
	 * 跳转到激活页面
	 */
	public void goToActivation() {
		// 105 is the request code matched in onActivityResult.
		ActivationActivity.startActivityForResult(RegisterActivity.this, mRegisterData, 105);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Activation results other than RESULT_OK leave this screen open.
		if (requestCode == 105 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Other keys return false without reaching super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED);
			finish();
			return true;
		}
		return false;
	}

	/**
	 * 本页面各种回调
	 */

	private BdLoadDataCallBack mRegisterCallBack = new BdLoadDataCallBack() {
		public void callback(Object result) {
			// Only mode 1 is handled; results for any other mode are ignored.
			switch (mRegisterModel.getLoadDataMode()) {
			case 1: {
				mRegisterView.afterReg();
				RegisterRetPage accountPage =
						(RegisterRetPage) result;
				// Errno 0 succeeds. 36 shows the error with suggested names. 5 fetches and shows a
				// verification code with no error. 6 does the same and also shows the error. Any
				// other code only shows the error.
				if (accountPage.getErrno() == 0) {

					// 注册成功后跳转到激活页面
					mRegisterView.hideVcode();
					// set retrytime
					mRegisterData.setSmsCodeTime(accountPage.getRetrytime());
					goToActivation();
				} else if (accountPage.getErrno() == 36) {
					mRegisterView.setError(accountPage.getErrno().intValue(), accountPage.getErrmsg());
					if (accountPage.getSuggnames() != null) {
						mRegisterView.setSuggestNames(accountPage.getSuggnames());
					}
				} else if (accountPage.getErrno() == 5) {
					// The new MD5 replaces the old one, and the image is fetched from the new URL.
					mVcodeMD5 = accountPage.getAnti().getVcode_md5();
					mVcodeUrl = accountPage.getAnti().getVcode_pic_url();
					refreshVcode(mVcodeUrl);
					// show vcode
					mRegisterView.showVcode();
				} else if (accountPage.getErrno() == 6) {
					mVcodeMD5 = accountPage.getAnti().getVcode_md5();
					mVcodeUrl = accountPage.getAnti().getVcode_pic_url();
					refreshVcode(mVcodeUrl);
					// show vcode
					mRegisterView.showVcode();
					mRegisterView.setError(accountPage.getErrno().intValue(), accountPage.getErrmsg());
				} else {
					mRegisterView.setError(accountPage.getErrno().intValue(), accountPage.getErrmsg());
				}
				break;
			}
			}
		}
	};

	private BdLoadDataCallBack mVcodeCallBack = new BdLoadDataCallBack() {
		public void callback(Object result) {
			// The result is cast straight to Bitmap and passed on; no null check is done here.
			Bitmap bm = (Bitmap) result;
			mRegisterView.loadVcode(bm);
		}

	};

}
