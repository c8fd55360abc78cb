/*
 * Runs a login screen with two tabs, a normal account and a mobile number, that share one set of
 * account, password and verification code fields. Switching tabs saves the current tab's text,
 * error message, visibilities and error flag into an Account snapshot, then restores the other
 * tab's snapshot, or blank fields if that tab was never left. Text watchers clear the red error
 * state, re-check whether login can be enabled, and hide or re-show the code row when the account
 * text changes. The activity receives clicks for back, login, code refresh and both code images,
 * then drives the view through beforeLogin or getLoginData, afterLogin, setErroInfo or
 * showErrInfo, and beforeRefreshVcode followed by loadVcode.
 */
package com.baidu.tieba.local.view;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.adp.base.BdBaseActivity;
import com.baidu.adp.base.BdBaseView;
import com.baidu.adp.lib.util.BdStringHelper;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.data.LoginData;

public class LoginView extends BdBaseView{
	private static final int TYPE_LOGIN_NORMAL = 0;  //普通账号登录
	private static final int TYPE_LOGIN_MOBILE = 1;  //手机号登录
	/**
	 * Also sent as the isPhone value in getLoginData, so normal gives "0" and mobile gives "1".
	 */
	private int mLoginType = TYPE_LOGIN_NORMAL;     //记录当前登录类型

	/**
	 * Stays null until the user first leaves this tab; restoreAccount treats null as a request for
	 * blank fields.
	 */
	private Account mNormalAccount = null;          //保存普通账号登录的各种属性
	private Account mMobileAccount = null;          //保存手机号登录的各种属性
	private boolean mIsInputCorrect = true;         //界面输入是否正确
	/**
	 * Set only in restoreAccount; the account watcher re-shows the code row whenever the account
	 * text matches this value again.
	 */
	private String mAccount = null;                 //记录显示验证码时的账号
	private boolean mIsVcodeShown=false;            //验证码是否显示出来
	private View mBack = null;
	private Button mBtnReg = null;
	/**
	 * Always points to mImageVcode1 or mImageVcode2, whichever matches the current tab; enable,
	 * disable, refresh and load all act on it.
	 */
	private ImageView mImageVcode = null;           //当前正在使用的ImageVode对象
	private ImageView mImageVcode1 = null;          //普通账号登录的ImageView对象
	private ImageView mImageVcode2 = null;          //手机号登录的ImageView对象
	private EditText mEditAccount = null;
	private EditText mEditPassword = null;
	private EditText mEditVcode = null;
	private TextView mTextAccountTitle = null;      //标题显示与椭圆边框内，可能是账号或手机号
	private Button mBtnNormal = null;               //普通账号登录切换
	private Button mBtnMobile = null;               //手机号登录切换
	private TextView mTextError = null;
	private View mLayoutAccount = null;
	private View mLayoutPassword = null;
	private View mLayoutVcode = null;
	private View mLayoutLogin = null;
	private Button mBtnAccountDel = null;
	private Button mBtnPassDel = null;
	private Button mBtnVcodeDel = null;
	private Button mBtnRefreshLogVcode = null;
	private ProgressBar mProgressBar = null;
	private ProgressBar mLoginProgressBar = null;
	
	private TextView mTextInfo = null;
	private TextView mTextLogin = null;
	
	private LinearLayout mLayErrInfo = null;
	private TextView mTexErrInfo = null;

	public LoginView(BdBaseActivity activity) {
		super(activity);
		
		// The layout must be set before initUI, because every findViewById there would otherwise
		// return null.
		activity.setContentView(R.layout.account_login);
		initUI(activity);
	}

	private void initUI(BdBaseActivity activity) {
		mBack = activity.findViewById(R.id.back);
		// Back, login, refresh and both code images send their clicks to the activity, so it must
		// implement View.OnClickListener; the tab and delete buttons use the inner
		// onClickListener.
		mBack.setOnClickListener(activity);

		mBtnReg = (Button) activity.findViewById(R.id.login_bt_reg);

		mImageVcode1 = (ImageView)activity.findViewById(R.id.image_vcode1);
		mImageVcode2 = (ImageView)activity.findViewById(R.id.image_vcode2);
		
		// Starts on the first image to match the default TYPE_LOGIN_NORMAL.
		mImageVcode = mImageVcode1;
		mImageVcode1.setOnClickListener(activity);
		mImageVcode2.setOnClickListener(activity);
		
		mEditAccount = (EditText) activity.findViewById(R.id.login_edit_account);
		mEditPassword = (EditText) activity
				.findViewById(R.id.login_edit_password);
		mEditVcode = (EditText) activity.findViewById(R.id.edit_vcode_log);
		mTextAccountTitle = (TextView) activity.findViewById(R.id.text_title_account);
		mBtnNormal = (Button) activity.findViewById(R.id.normal_login);
		mBtnMobile = (Button)activity.findViewById(R.id.mobile_login);
		// The onClickListener field initializer has already run by this point, because field
		// initializers run before the constructor body calls initUI.
		mBtnNormal.setOnClickListener(onClickListener);
		mBtnMobile.setOnClickListener(onClickListener);

		mTextError = (TextView) activity.findViewById(R.id.login_text_error);

		mLayoutAccount = activity.findViewById(R.id.layout_account);
		mLayoutPassword = activity.findViewById(R.id.layout_password);
		mLayoutVcode = activity.findViewById(R.id.layout_vcode);
		mLayoutLogin = activity.findViewById(R.id.layout_login);
		// Stays disabled until validateLogin finds every required field filled.
		mLayoutLogin.setEnabled(false);
		mLayoutLogin.setOnClickListener(activity);

		mBtnAccountDel = (Button) activity
				.findViewById(R.id.button_account_del);
		mBtnPassDel = (Button) activity.findViewById(R.id.button_pass_del);
		mBtnVcodeDel = (Button)activity.findViewById(R.id.button_vcode_del);
		mBtnRefreshLogVcode = (Button) activity
				.findViewById(R.id.button_vcode_refresh);
		mBtnRefreshLogVcode.setOnClickListener(activity);
		mBtnAccountDel.setOnClickListener(onClickListener);
		mBtnPassDel.setOnClickListener(onClickListener);
		mBtnVcodeDel.setOnClickListener(onClickListener);
		
		mProgressBar = (ProgressBar) activity.findViewById(R.id.image_progress);
		mLoginProgressBar = (ProgressBar)activity.findViewById(R.id.progress_login);
		
		mLayErrInfo = (LinearLayout) activity.findViewById(R.id.lay_err_info);
		mTexErrInfo = (TextView) activity.findViewById(R.id.tex_err_info);
		
		mTextInfo = (TextView)activity.findViewById(R.id.text_info);
		mTextLogin = (TextView)activity.findViewById(R.id.text_login);
		
		//焦点发生变化后，显示不同的删除按钮
		View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Only gaining focus changes anything; losing focus leaves the current delete
				// button visible until another field takes focus.
				if(hasFocus)
				{
					switch (v.getId()) {
					case R.id.login_edit_account:
						mBtnPassDel.setVisibility(View.GONE);
						mBtnAccountDel.setVisibility(View.VISIBLE);
						mBtnVcodeDel.setVisibility(View.GONE);
						break;
					case R.id.login_edit_password:
						mBtnPassDel.setVisibility(View.VISIBLE);
						mBtnAccountDel.setVisibility(View.GONE);
						mBtnVcodeDel.setVisibility(View.GONE);
						break;
					case R.id.edit_vcode_log:
						mBtnPassDel.setVisibility(View.GONE);
						mBtnAccountDel.setVisibility(View.GONE);
						mBtnVcodeDel.setVisibility(View.VISIBLE);
						break;
					}
				}
			}
		};
		mEditAccount.setOnFocusChangeListener(focusChangeListener);
		mEditPassword.setOnFocusChangeListener(focusChangeListener);
		mEditVcode.setOnFocusChangeListener(focusChangeListener);

		//监听账号变化
		mEditAccount.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any edit to the account hides a code row that was shown for the previous account
				// text.
				if(mIsVcodeShown)
				{
					hideVcode();
				}
				// Any keystroke drops the red error backgrounds set by setErroInfo.
				mIsInputCorrect = true;
				setEditBg();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				validateLogin();
				
				// Example: the code row was shown for "abc"; typing "abcd" hides it, and deleting
				// back to "abc" shows it again with an emptied code field.
				if(!BdStringHelper.isEmpty(mAccount)&&s.toString().equals(mAccount))
				{
					showVcode();
				}
			}
		});
		
		//监听密码变化
		mEditPassword.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				mIsInputCorrect = true;
				setEditBg();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				validateLogin();
			}
		});
		
		//监听验证码变化
		mEditVcode.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				mIsInputCorrect = true;
				setEditBg();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				validateLogin();
			}
		});
		
		//初始化界面时不显示验证码
		hideVcode();
	}
	
	//处理登录方式切换及删除按钮点击事件
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.normal_login:
			case R.id.mobile_login:
				switchTab(v.getId());
				break;
				
			case R.id.button_account_del:
				// setText fires the account watcher, so clearing the account also hides the code
				// row and disables login.
				mEditAccount.setText(null);				
				break;
			case R.id.button_pass_del:
				mEditPassword.setText(null);
				break;
			case R.id.button_vcode_del:
				mEditVcode.setText(null);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Clicking the tab that is already active still saves and restores that same tab, which
	 * re-applies its snapshot.
	 */
	private void switchTab(int id)
	{
		switch (id) {
			case R.id.normal_login:
				
				mImageVcode = mImageVcode1;
				mImageVcode1.setVisibility(View.VISIBLE);
				mImageVcode2.setVisibility(View.GONE);				
				//首先保存mLoginType对应的账号
				saveAccount();
				mLoginType = TYPE_LOGIN_NORMAL;
				
				restoreAccount();
				//重置编辑框
				mEditAccount.setHint(R.string.account_hint_normal);
				mTextAccountTitle.setText(R.string.account_account);
				mEditAccount.requestFocus();
				// Plain text keyboard for account names; the mobile tab switches to a phone
				// keypad.
				mEditAccount.setInputType(InputType.TYPE_CLASS_TEXT);
				setTabButtonStyle();
				
				break;
			case R.id.mobile_login:
				mImageVcode = mImageVcode2;
				mImageVcode1.setVisibility(View.GONE);
				mImageVcode2.setVisibility(View.VISIBLE);
				//首先保存mLoginType对应的账号
				saveAccount();
				mLoginType = TYPE_LOGIN_MOBILE;
				
				restoreAccount();
				//重置编辑框
				mEditAccount.setHint(R.string.account_mobile);
				mTextAccountTitle.setText(R.string.account_mobile);
				mEditAccount.requestFocus();
				mEditAccount.setInputType(InputType.TYPE_CLASS_PHONE);
				
				setTabButtonStyle();
				break;
	
			default:
				break;
			}
	}
	
	//此函数按照mLoginType的值设置Tab头的背景
	private void setTabButtonStyle()
	{
		if(mLoginType == TYPE_LOGIN_NORMAL)
		{
			mBtnNormal.setBackgroundResource(R.drawable.pass_tabno);
			mBtnMobile.setBackgroundResource(R.drawable.pass_tab);
		}else
		{
			mBtnMobile.setBackgroundResource(R.drawable.pass_tabno);
			mBtnNormal.setBackgroundResource(R.drawable.pass_tab);
		}
	}

	//此函数保存当前显示的账号信息到不同的成员变量里
	//即mNormalAccount或mMobileAccount中
	private void saveAccount()
	{
		if(mLoginType == TYPE_LOGIN_NORMAL)
		{
			// A new snapshot replaces the previous one on every switch away from this tab.
			mNormalAccount = new Account();
			mNormalAccount.mAccount = mEditAccount.getText().toString();
			mNormalAccount.mPassword = mEditPassword.getText().toString();
			mNormalAccount.mVcode = mEditVcode.getText().toString();
			mNormalAccount.mError = mTextError.getText().toString();
			// Taken from the layout's real visibility rather than mIsVcodeShown; restoreAccount
			// rebuilds the flag from this value.
			mNormalAccount.mVcodeVisibility = mLayoutVcode.getVisibility();
			mNormalAccount.mErrorVisibility = mTextError.getVisibility();
			mNormalAccount.mIsInputCorrect = mIsInputCorrect;
		}else
		{
			mMobileAccount = new Account();
			mMobileAccount.mAccount = mEditAccount.getText().toString();
			mMobileAccount.mPassword = mEditPassword.getText().toString();
			mMobileAccount.mVcode = mEditVcode.getText().toString();
			mMobileAccount.mError = mTextError.getText().toString();
			mMobileAccount.mVcodeVisibility = mLayoutVcode.getVisibility();
			mMobileAccount.mErrorVisibility = mTextError.getVisibility();
			mMobileAccount.mIsInputCorrect = mIsInputCorrect;
		}
	}

	//此函数按照mLoginType的值，将对应的账号信息、状态信息（编辑框是否显示出来，是否有错误提示等）从对应的变量里恢复到编辑框中。
	private void restoreAccount()
	{
		if(mLoginType == TYPE_LOGIN_NORMAL)
		{
			if(mNormalAccount == null)
			{
				// Null mAccount keeps the account watcher from re-showing the code row while the
				// fields are cleared.
				mAccount = null;
				mEditAccount.setText(null);
				mEditPassword.setText(null);
				mEditVcode.setText(null);
				mLayoutVcode.setVisibility(View.GONE);
				mTextError.setVisibility(View.INVISIBLE);
				mIsInputCorrect = true;
				mIsVcodeShown = false;
			}else
			{
				// mAccount is set before the setText calls because those calls fire the watchers,
				// which may hide or show the code row, clear the code field and reset the error
				// flag; the lines that follow overwrite all of those side effects with the saved
				// values.
				mAccount = mNormalAccount.mAccount;
				mEditAccount.setText(mNormalAccount.mAccount);
				mEditPassword.setText(mNormalAccount.mPassword);
				mEditVcode.setText(mNormalAccount.mVcode);
				mTextError.setText(mNormalAccount.mError);
				mLayoutVcode.setVisibility(mNormalAccount.mVcodeVisibility);
				mTextError.setVisibility(mNormalAccount.mErrorVisibility);
				mIsInputCorrect = mNormalAccount.mIsInputCorrect;
				mIsVcodeShown = (mNormalAccount.mVcodeVisibility==View.VISIBLE);
			}
		}else
		{
			if(mMobileAccount == null)
			{
				mAccount = null;
				mEditAccount.setText(null);
				mEditPassword.setText(null);
				mEditVcode.setText(null);
				mLayoutVcode.setVisibility(View.GONE);
				mTextError.setVisibility(View.INVISIBLE);
				mIsInputCorrect = true;
				mIsVcodeShown = false;
			}else 
			{
				mAccount = mMobileAccount.mAccount;
				mEditAccount.setText(mMobileAccount.mAccount);
				mEditPassword.setText(mMobileAccount.mPassword);
				mEditVcode.setText(mMobileAccount.mVcode);
				mTextError.setText(mMobileAccount.mError);
				mLayoutVcode.setVisibility(mMobileAccount.mVcodeVisibility);
				mTextError.setVisibility(mMobileAccount.mErrorVisibility);
				mIsInputCorrect = mMobileAccount.mIsInputCorrect;
				mIsVcodeShown = (mMobileAccount.mVcodeVisibility==View.VISIBLE);
			}
		}
		
		// Runs after the flags are restored, so the backgrounds and login state match the restored
		// tab.
		setEditBg();
		validateLogin();
	}
	
	/**
	 * The password row uses a middle-row drawable when the code row sits below it and a bottom-row
	 * drawable otherwise; a red set replaces these when input was marked wrong.
	 */
	private void setEditBg()
	{
		if(mIsInputCorrect)
		{
			mLayoutAccount.setBackgroundResource(R.drawable.formup1);
			if(mIsVcodeShown)
			{
				mLayoutPassword.setBackgroundResource(R.drawable.formm0);	
			}else
			{
				mLayoutPassword.setBackgroundResource(R.drawable.formdown2);	
			}
			mLayoutVcode.setBackgroundResource(R.drawable.formdown2);
			
		}else
		{
			mLayoutAccount.setBackgroundResource(R.drawable.formupred1);
			if(mIsVcodeShown)
			{
				mLayoutPassword.setBackgroundResource(R.drawable.formmred0);	
			}else
			{
				mLayoutPassword.setBackgroundResource(R.drawable.formdownred2);	
			}
			mLayoutVcode.setBackgroundResource(R.drawable.formdownred2);
		}
	}

	/**
	 * Enables login only when the account and password are non-empty, plus the code when its row
	 * is not GONE. Example: account "a" with an empty password leaves login disabled.
	 */
	private void validateLogin() {
		boolean isEmpty;
		String account = mEditAccount.getText().toString();
		String pass = mEditPassword.getText().toString();
		String vcode = mEditVcode.getText().toString();
		
		if (mLayoutVcode.getVisibility() == View.GONE) {// 没验证码
			isEmpty = BdStringHelper.isEmpty(account)||BdStringHelper.isEmpty(pass);
		} else {
			isEmpty = BdStringHelper.isEmpty(account)
					||BdStringHelper.isEmpty(pass)
					||BdStringHelper.isEmpty(vcode);
		}
		if (!isEmpty) {
			mLayoutLogin.setEnabled(true);
		} else {
			mLayoutLogin.setEnabled(false);
		}
	}

	/**
	 * The code field is emptied so that a newly shown code row always needs fresh input before
	 * login is enabled.
	 */
	public void showVcode() {
		mIsVcodeShown = true;
		mLayoutVcode.setVisibility(View.VISIBLE);
		mEditVcode.setText(null);
		
		if(mIsInputCorrect)
		{
			mLayoutPassword.setBackgroundResource(R.drawable.formm0);
		}else
		{
			mLayoutPassword.setBackgroundResource(R.drawable.formmred0);
		}
		
		validateLogin();
	}

	/**
	 * Moves the password row back to the bottom-row background and re-checks login, since the code
	 * field no longer counts.
	 */
	public void hideVcode() {
		mIsVcodeShown = false;
		mLayoutVcode.setVisibility(View.GONE);
		
		if(mIsInputCorrect)
		{
			mLayoutPassword.setBackgroundResource(R.drawable.formdown2);
		}else
		{
			mLayoutPassword.setBackgroundResource(R.drawable.formdownred2);
		}
		
		validateLogin();
	}

	/**
	 * The login layout itself is not disabled here; the account, password and code text turns grey
	 * (136,136,136).
	 */
	private void disableViews()
	{
		mEditAccount.setEnabled(false);
		mEditPassword.setEnabled(false);
		mEditVcode.setEnabled(false);
		mBtnRefreshLogVcode.setEnabled(false);
		mImageVcode.setEnabled(false);
		mBtnAccountDel.setEnabled(false);
		mBtnPassDel.setEnabled(false);
		mBtnVcodeDel.setEnabled(false);
		mBtnNormal.setEnabled(false);
		mBtnMobile.setEnabled(false);
		
		mEditAccount.setTextColor(Color.rgb(136, 136, 136));
		mEditPassword.setTextColor(Color.rgb(136, 136, 136));
		mEditVcode.setTextColor(Color.rgb(136, 136, 136));
	}
	
	/**
	 * Re-enables every control disabled by disableViews.
	 */
	private void enableViews()
	{
		mEditAccount.setEnabled(true);
		mEditPassword.setEnabled(true);
		mEditVcode.setEnabled(true);
		mBtnRefreshLogVcode.setEnabled(true);
		mImageVcode.setEnabled(true);
		mBtnAccountDel.setEnabled(true);
		mBtnPassDel.setEnabled(true);
		mBtnVcodeDel.setEnabled(true);
		mBtnNormal.setEnabled(true);
		mBtnMobile.setEnabled(true);
	}
	public View getBackBtn() {
		return mBack;
	}

	public View getRegBtn() {
		return mBtnReg;
	}

	public View getLoginBtn() {
		return mLayoutLogin;
	}
	
	/**
	 * Clears the previous error message and swaps the login label for a loading text while the
	 * spinner runs.
	 */
	public void beforeLogin()
	{
		//将各种View置为不可点击
		disableViews();
		
		mLoginProgressBar.setVisibility(View.VISIBLE);
		mTextError.setVisibility(View.INVISIBLE);
		
		mTextLogin.setText(R.string.account_login_loading);
	}
	
	/**
	 * Undoes the disabling done by beforeLogin or getLoginData; showErrInfo also calls it.
	 */
	public void afterLogin()
	{
		mLoginProgressBar.setVisibility(View.GONE);
		mTextLogin.setText(R.string.account_login);
		enableViews();
	}
	public View getRefreshBtn() {
		return mBtnRefreshLogVcode;
	}
	public View getRefreshImg1() {
		return mImageVcode1;
	}
	public View getRefreshImg2() {
		return mImageVcode2;
	}

	/**
	 * Null or empty names are ignored. Setting text fires the account watcher, and the caret is
	 * moved to the end of the name.
	 */
	public void setUserName(String userName) {
		if (!BdStringHelper.isEmpty(userName)) {
			mEditAccount.setText(userName);
			mEditAccount.setSelection(userName.length());
		}
	}
	
	/**
	 * Call before loadVcode; the image is blanked and the spinner shown until loadVcode hides it.
	 */
	public void beforeRefreshVcode()
	{
		mProgressBar.setVisibility(View.VISIBLE);
		mImageVcode.setImageBitmap(null);
	}
	/**
	 * A null bitmap falls back to the background drawable, so a failed download still hides the
	 * spinner.
	 */
	public void loadVcode(Bitmap bm)
	{
		if(bm!=null)
		{
			mImageVcode.setImageBitmap(bm);
		}else
		{
			mImageVcode.setImageResource(R.drawable.background);
		}
		mProgressBar.setVisibility(View.GONE);
	}
	
	//输入有效时，调用此函数会将View置为不可点击
	public LoginData getLoginData()
	{
		LoginData loginData = null;
		
		String account = mEditAccount.getText().toString();
		String password = mEditPassword.getText().toString();
		
		if (account.length() > 0 && password.length() > 0) {
			if (mIsVcodeShown) {
				String vcode = mEditVcode.getText().toString();
				if (BdStringHelper.isEmpty(vcode)) {
					return null;
				}
			}

			disableViews();
			loginData = new LoginData();
			loginData.setName(account);
			loginData.setPwd(password);
			loginData.setIsPhone(String.valueOf(mLoginType));

			// The code is sent only while its row is visible; otherwise the vcode is null.
			if (mLayoutVcode != null
				&& mLayoutVcode.getVisibility() == View.VISIBLE) {
				loginData.setVcode(mEditVcode.getText().toString());
			} else {
				loginData.setVcode(null);
			}
		}
		
		return loginData;
	}

	/**
	 * Turns every field border red until the next edit and hides the info text; it does not
	 * re-enable views.
	 */
	public void setErroInfo(String errMsg) {
		mTextError.setVisibility(View.VISIBLE);
		mTextError.setText(errMsg);
		mTextInfo.setVisibility(View.GONE);
		mIsInputCorrect = false;
		setEditBg();
	}

	/**
	 * A null or empty message falls back to the net_unable string. Both spinners are hidden,
	 * because afterLogin hides the login spinner.
	 */
	public void showErrInfo(String err){
		mLayErrInfo.setVisibility(View.VISIBLE);
		if(err==null||err.length()<=0){
			mTexErrInfo.setText(R.string.net_unable);
		}else{
			mTexErrInfo.setText(err);
		}
		mProgressBar.setVisibility(View.GONE);
		afterLogin();
	}
	public void hideErrInfo(){
		mLayErrInfo.setVisibility(View.GONE);
	}
	
	//用来保存用户名、密码、验证码、状态信息等，在切换普通账号、手机号登录的时候会用到
	private class Account
	{
		String mAccount;
		String mPassword;
		String mVcode;
		String mError;
		int mVcodeVisibility;
		int mErrorVisibility;
		boolean mIsInputCorrect;
	}
}
