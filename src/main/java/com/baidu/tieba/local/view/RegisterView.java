/*
 * Builds and drives the account registration screen: the constructor sets the layout, looks up
 * every widget, wires listeners and a clickable agreement link, and the owning activity then
 * steers the screen through the public calls. One shared text watcher recomputes whether the
 * register control is enabled, drops the verification-code row whenever the phone changes, and
 * clears a field's red highlight once that field is edited. The error number and message stored by
 * setError, together with the vcode flag, decide in errorControlAttr which field backgrounds turn
 * red. beforeReg locks input and resets errors; afterReg or showErrInfo unlock it again.
 */
package com.baidu.tieba.local.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.SingleLineTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.adp.base.BdBaseActivity;
import com.baidu.adp.base.BdBaseView;
import com.baidu.adp.lib.util.BdStringHelper;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.activity.account.ProtocolActivity;
import com.baidu.tieba.local.data.RegisterData;

import java.util.List;

public class RegisterView extends BdBaseView {
	/**
	 * Error numbers compared with mErrorNo to choose which field background is drawn red; any
	 * other value, including -1, takes the branch that restores normal backgrounds.
	 */
	private static int ERROR_NAME = 27;
	private static int ERROR_PSW = 29;
	private static int ERROR_PHONE = 28;
	private static int ERROR_VCODE = 6;
	private Context mContext = null;
	/**
	 * Toggled by changePswDisplay: true takes the masking branch and becomes false, so starting at
	 * true makes the first call in initUI hide the password.
	 */
	private boolean mIsShowPassword = true;
	/**
	 * Whether the verification-code row is shown; when true, a non-empty code is required to
	 * enable registering and is copied into getRegData's result.
	 */
	private boolean mHaveVcode = false;
	private View mBack = null;
	private Button mBtnLogin = null;
	private TextView mTitleText = null;
	private Button mBtnShowPsw = null;
	private EditText mEditPsw = null;
	private ImageView mBtnDelName = null;
	private EditText mEditUserName = null;
	private ImageView mBtnDelPhone = null;
	private EditText mEditPhone = null;
	private Button mBtnRefreshRegVcode = null;
	private TextView mRegInfo = null;
	private TextView mTextError = null;
	private RadioGroup mNameGroup = null;
	private RadioButton mRadioChooseName1 = null;
	private RadioButton mRadioChooseName2 = null;
	private RadioButton mRadioChooseName3 = null;
	private EditText mEditVcode = null;
	private ImageView mImageVcode = null;
	private RelativeLayout mRegister = null;

	private TextView mRegButtonText = null;
	private ProgressBar mProgressBar = null;
	private ProgressBar mImageProgressBar = null;

	
	private LinearLayout 	mUserNameBg = null;
	private LinearLayout 	mRecommendBg = null;
	private LinearLayout 	mInputPwsBg = null;
	private LinearLayout 	mInputPhoneBg = null;
	private LinearLayout 	mInputVcodeBg = null;
	/**
	 * Horizontal padding captured once from the user-name row and reapplied to all five rows after
	 * backgrounds change, since a new background drawable can reset a view's padding.
	 */
	private int 			mBgPaddingLeft = 0;
	private int 			mBgPaddingRight = 0;
	
	
	/**
	 * -1 means no field is in error; setError and the text watcher change it.
	 */
	private int mErrorNo = -1;
	private String mErrorString = null;
	
    private LinearLayout mLayErrInfo = null;
    private TextView mTexErrInfo = null;
	
	public RegisterView(BdBaseActivity activity) {
		super(activity);
		mContext = activity;
		// The layout must be set before initUI, whose findViewById lookups depend on it.
		activity.setContentView(R.layout.account_register);
		
		initUI(activity);
		initAgreement();
	}
	
	private void initUI(BdBaseActivity activity) {
		mBack = activity.findViewById(R.id.back);
		// Back and register clicks go to the activity, which must be a View.OnClickListener; the
		// show, delete-name and delete-phone controls use mOnClickListener instead.
		mBack.setOnClickListener(activity);
		mBtnLogin = (Button) activity.findViewById(R.id.login_bt_reg);
		mTitleText = (TextView) activity.findViewById(R.id.title_text);
		
		mBtnShowPsw = (Button) activity.findViewById(R.id.show);
		mBtnShowPsw.setOnClickListener(mOnClickListener);
		mEditPsw = (EditText) activity.findViewById(R.id.edit_psw);
		mBtnDelName = (ImageView) activity.findViewById(R.id.del_user_name);
		mBtnDelName.setOnClickListener(mOnClickListener);
		mEditUserName = (EditText) activity.findViewById(R.id.edit_user_name);
		mBtnDelPhone = (ImageView) activity.findViewById(R.id.del_phone);
		mBtnDelPhone.setOnClickListener(mOnClickListener);
		mEditPhone = (EditText) activity.findViewById(R.id.edit_phone);
		mBtnRefreshRegVcode = (Button) activity.findViewById(R.id.change_vcode);
		mRegInfo = (TextView) activity.findViewById(R.id.reg_info);
		
		mRadioChooseName1 = (RadioButton) activity.findViewById(R.id.choose_name1);
		mRadioChooseName2 = (RadioButton) activity.findViewById(R.id.choose_name2);
		mRadioChooseName3 = (RadioButton) activity.findViewById(R.id.choose_name3);
		mNameGroup = (RadioGroup) activity.findViewById(R.id.name_group);
		mNameGroup.setOnCheckedChangeListener(mOnCheckedChangeListener);

		
		mRegister = (RelativeLayout) activity.findViewById(R.id.register);
		// Starts disabled; afterwards only the text watcher and setHaveVcode change its enabled
		// state.
		mRegister.setEnabled(false);
		mRegister.setOnClickListener(activity);
		
		mEditVcode = (EditText) activity.findViewById(R.id.edit_vcode);
		mImageVcode = (ImageView) activity.findViewById(R.id.image_vcode);
		mTextError = (TextView) activity.findViewById(R.id.register_text_error);
		mRegButtonText = (TextView)activity.findViewById(R.id.reg_text);
		mProgressBar = (ProgressBar)activity.findViewById(R.id.progress_reg);
		mImageProgressBar = (ProgressBar)activity.findViewById(R.id.image_progress_register);
		
		mUserNameBg = (LinearLayout)activity.findViewById(R.id.user_name_bg);
		// Read here, before any background is swapped, so restorePadding gets the layout's own
		// values.
		mBgPaddingLeft = mUserNameBg.getPaddingLeft();
		mBgPaddingRight = mUserNameBg.getPaddingRight();
		mRecommendBg = (LinearLayout)activity.findViewById(R.id.recommend_bg);
		mInputPwsBg = (LinearLayout)activity.findViewById(R.id.input_psw_bg);
		mInputPhoneBg = (LinearLayout)activity.findViewById(R.id.input_phone_bg);
		mInputVcodeBg = (LinearLayout)activity.findViewById(R.id.input_vcode_bg);

		// One watcher serves all four fields; afterTextChanged tells them apart by comparing the
		// Editable it receives with each field's.
		mEditPhone.addTextChangedListener(mTextWatcher);
		mEditPsw.addTextChangedListener(mTextWatcher);
		mEditUserName.addTextChangedListener(mTextWatcher);
		mEditVcode.addTextChangedListener(mTextWatcher);
		
		mEditPhone.setOnFocusChangeListener(mOnFocusChangeListener);
		mEditUserName.setOnFocusChangeListener(mOnFocusChangeListener);
		
		mLayErrInfo = (LinearLayout)activity.findViewById(R.id.lay_err_info);
		mTexErrInfo = (TextView)activity.findViewById(R.id.tex_err_info);
		
		// Applies the initial masked state, since mIsShowPassword starts at true.
		changePswDisplay();
	}
	/**
	 * Switches the password field between plain and masked text and relabels the button; the caret
	 * index is read before the transformation changes and set back afterwards so the cursor stays
	 * where it was.
	 */
	private void changePswDisplay(){
		int index=mEditPsw.getSelectionStart();
		if(!mIsShowPassword){
			mBtnShowPsw.setText(mContext.getString(R.string.hide));
			mEditPsw.setTransformationMethod(new SingleLineTransformationMethod());
			mEditPsw.setSelection(index);
			mIsShowPassword=true;
		}else{
			mBtnShowPsw.setText(mContext.getString(R.string.show));
			mEditPsw.setTransformationMethod(new PasswordTransformationMethod());
			mEditPsw.setSelection(index);
			mIsShowPassword=false;
		}
	}
	/**
	 * Locks or unlocks the form for a registration request: editable fields also lose
	 * focusability, and text turns to the hint color when disabled. The register control itself is
	 * not touched here.
	 */
	private void setAllControlAttr(boolean enabled) {
		mEditUserName.setEnabled(enabled);
		mEditUserName.setFocusable(enabled);
		mEditUserName.setFocusableInTouchMode(enabled);
		mEditVcode.setEnabled(enabled);
		mEditVcode.setFocusable(enabled);
		mEditVcode.setFocusableInTouchMode(enabled);
		mEditPsw.setEnabled(enabled);
		mEditPsw.setFocusable(enabled);
		mEditPsw.setFocusableInTouchMode(enabled);
		mBtnShowPsw.setEnabled(enabled);
		mEditPhone.setEnabled(enabled);
		mEditPhone.setFocusable(enabled);
		mEditPhone.setFocusableInTouchMode(enabled);
		mBtnDelPhone.setEnabled(enabled);
		mRadioChooseName1.setEnabled(enabled);
		mRadioChooseName2.setEnabled(enabled);
		mRadioChooseName3.setEnabled(enabled);
		mImageVcode.setEnabled(enabled);
		mBtnRefreshRegVcode.setEnabled(enabled);
		mRegInfo.setEnabled(enabled);
		
		if (enabled) {
			mEditUserName.setTextColor(mContext.getResources().getColor(R.color.reg_font_color));
			mEditVcode.setTextColor(mContext.getResources().getColor(R.color.reg_font_color));
			mEditPsw.setTextColor(mContext.getResources().getColor(R.color.reg_font_color));
			mEditPhone.setTextColor(mContext.getResources().getColor(R.color.reg_font_color));
			mRadioChooseName1.setTextColor(mContext.getResources().getColor(R.color.reg_font_color));
			mRadioChooseName2.setTextColor(mContext.getResources().getColor(R.color.reg_font_color));
			mRadioChooseName3.setTextColor(mContext.getResources().getColor(R.color.reg_font_color));
		} else {
			mEditUserName.setTextColor(mContext.getResources().getColor(R.color.text_hint_color));
			mEditVcode.setTextColor(mContext.getResources().getColor(R.color.text_hint_color));
			mEditPsw.setTextColor(mContext.getResources().getColor(R.color.text_hint_color));
			mEditPhone.setTextColor(mContext.getResources().getColor(R.color.text_hint_color));
			mRadioChooseName1.setTextColor(mContext.getResources().getColor(R.color.text_hint_color));
			mRadioChooseName2.setTextColor(mContext.getResources().getColor(R.color.text_hint_color));
			mRadioChooseName3.setTextColor(mContext.getResources().getColor(R.color.text_hint_color));			
		}
	}
	/**
	 * Shows or hides the code row. The phone row gets a middle-of-form background when the code
	 * row sits below it and a bottom background when it is last, unless the phone is in error, so
	 * its red background is not overwritten. Hiding also clears the code; that edit reaches the
	 * watcher as a code change, not a phone change, so it does not call back here.
	 */
	private void setHaveVcode(boolean haveVcode) {
		mHaveVcode = haveVcode;
		
		if (mHaveVcode) {
			mInputVcodeBg.setVisibility(View.VISIBLE);
			// A newly shown code row with no code typed disables registering until a code is
			// entered.
			if (mEditVcode.length() <= 0) {
				mRegister.setEnabled(false);
			}
			if (mErrorNo != ERROR_PHONE ) {
				mInputPhoneBg.setBackgroundResource(R.drawable.formm0);
			}
		} else {
			mInputVcodeBg.setVisibility(View.GONE);
			mEditVcode.setText(null);
			if (mErrorNo != ERROR_PHONE ) {
				mInputPhoneBg.setBackgroundResource(R.drawable.formdown2);
			}
		}
		errorControlAttr();
	}
	
	/**
	 * Shows mErrorString when non-null, else makes the message INVISIBLE so it keeps its space.
	 * Only the field matching mErrorNo is repainted red and the others keep their current
	 * backgrounds; only the no-error branch resets all four. Example: mErrorNo 28 with the code
	 * row shown paints the phone row formmred0.
	 */
	private void errorControlAttr() {
		mTextError.setText(mErrorString);
		if (mErrorString != null) {
			mTextError.setVisibility(View.VISIBLE);
		} else {
			mTextError.setVisibility(View.INVISIBLE);
		}
		if (mErrorNo == ERROR_NAME) {
			mUserNameBg.setBackgroundResource(R.drawable.formupred1);
		}
		else if (mErrorNo == ERROR_PSW) {
			mInputPwsBg.setBackgroundResource(R.drawable.formmred0);
		}
		else if (mErrorNo == ERROR_PHONE ) {
			// The phone row's red drawable depends on whether it is the middle row (code shown) or
			// the last one.
			if (mHaveVcode) {
				mInputPhoneBg.setBackgroundResource(R.drawable.formmred0);
			} else {
				mInputPhoneBg.setBackgroundResource(R.drawable.formdownred2);
			}
		}
		else if (mErrorNo == ERROR_VCODE) {
			mInputVcodeBg.setBackgroundResource(R.drawable.formdownred2);
		} else {
			mUserNameBg.setBackgroundResource(R.drawable.formup1);
			mInputPwsBg.setBackgroundResource(R.drawable.formm0);
			if (mHaveVcode) {
				mInputPhoneBg.setBackgroundResource(R.drawable.formm0);
			} else {
				mInputPhoneBg.setBackgroundResource(R.drawable.formdown2);
			}
			mInputVcodeBg.setBackgroundResource(R.drawable.formdown2);			
		}
		restorePadding();
	}
	
	/**
	 * 恢复padding的值
	 */
	private void restorePadding(){
		// Top and bottom padding are forced to 0; only left and right keep their captured values.
		mUserNameBg.setPadding(mBgPaddingLeft, 0, mBgPaddingRight, 0);
		mRecommendBg.setPadding(mBgPaddingLeft, 0, mBgPaddingRight, 0);
		mInputPwsBg.setPadding(mBgPaddingLeft, 0, mBgPaddingRight, 0);
		mInputPhoneBg.setPadding(mBgPaddingLeft, 0, mBgPaddingRight, 0);
		mInputVcodeBg.setPadding(mBgPaddingLeft, 0, mBgPaddingRight, 0);
	}
	
	public void allowInput(){
		setAllControlAttr(true);
	}
	
	public void forbidInput(){
		setAllControlAttr(false);
	}

	/**
	 * Appends the agreement text to the registration info and makes only the appended part
	 * clickable. Example: if reg_info has 10 characters and the agreement 6, the span covers
	 * offsets 10 to 16. The LinkMovementMethod is what lets the ClickableSpan receive taps.
	 */
	private void initAgreement(){
		String info = mContext.getString(R.string.reg_info);
		int start = info.length();
		String tmp = mContext.getString(R.string.user_server_agreement);
		info += tmp;
		int length = info.length();
		SpannableString span = new SpannableString(info);
		span.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(mContext, ProtocolActivity.class);
				mContext.startActivity(intent);
			}
		}, start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		mRegInfo.setMovementMethod(LinkMovementMethod.getInstance());
		mRegInfo.setText(span);
	}
	
	/**
	 * Resets the suggestion area: row hidden, all three buttons hidden and unchecked.
	 */
	public void initSuggestNames(){
		mRecommendBg.setVisibility(View.GONE);
		// clearCheck notifies the group listener with -1, which onCheckedChanged skips through its
		// checkedId > 0 test.
		mNameGroup.clearCheck();
		mRadioChooseName1.setVisibility(View.GONE);
		mRadioChooseName2.setVisibility(View.GONE);
		mRadioChooseName3.setVisibility(View.GONE);
	}
	
	/**
	 * Shows up to three suggested names; entries past the third are ignored, and a null entry
	 * leaves its button hidden. A null or empty list leaves the row hidden, while a non-empty list
	 * shows the row even if every entry is null.
	 */
	public void setSuggestNames(List<String> names) {
		initSuggestNames();

		if (names == null) {
			return;
		}
		
		int size = names.size();
		if (size > 0) {
			mRecommendBg.setVisibility(View.VISIBLE);
			if (size > 0 && names.get(0) != null) {

				mRadioChooseName1.setText(names.get(0));
				mRadioChooseName1.setVisibility(View.VISIBLE);
			}
			if (size > 1 && names.get(1) != null) {

				mRadioChooseName2.setText(names.get(1));
				mRadioChooseName2.setVisibility(View.VISIBLE);
			}
			if (size > 2 && names.get(2) != null) {
				mRadioChooseName3.setText(names.get(2));
				mRadioChooseName3.setVisibility(View.VISIBLE);
			}
		}
	}
	
	
	/**
	 * Stores the error and repaints at once; a null message hides the text, but the number alone
	 * still reddens its field.
	 */
	public void setError(int errorNo, String errorString) {
		mErrorNo = errorNo;
		mErrorString = errorString;
		
		errorControlAttr();
	}
	
	public View getBackBtn(){
		return mBack;
	}
	
	public Button getLoginBtn() {
		return mBtnLogin;
	}
	
	
	
	/************************** 注册 *******************************/
	public void afterReg() {
		mProgressBar.setVisibility(View.GONE);
		allowInput();
	}
	/**
	 * Prepares for a request: shows progress, locks input, and clears the error state before
	 * repainting so all field backgrounds return to normal; suggestions are hidden too.
	 */
	public void beforeReg() {
		mProgressBar.setVisibility(View.VISIBLE);
		forbidInput();
		mErrorNo = -1;
		mErrorString = null;
		errorControlAttr();
		mRecommendBg.setVisibility(View.GONE);
		mTextError.setVisibility(View.INVISIBLE);
		mTextError.setText(null);
	}
	/**
	 * Reads the fields at call time. The code is set only when its row is shown and non-empty;
	 * otherwise RegisterData keeps whatever default it has.
	 */
	public RegisterData getRegData() {
		RegisterData data = new RegisterData();
		data.setName(mEditUserName.getText().toString());
		data.setPwd(mEditPsw.getText().toString());
		data.setPhone(mEditPhone.getText().toString());
		
		if (mHaveVcode) {
			if (!BdStringHelper.isEmpty(mEditVcode.getText().toString())) {
				data.setVcode(mEditVcode.getText().toString());
			}
		}
		return data;
	}
	
	public View getRegisterAction() {
		return mRegister;
	}
	
	public View getRefreshVcodeBtn(){
		return mBtnRefreshRegVcode;
	}
	
	public View getRefreshVcodeImage(){
		return mImageVcode;
	}
	
	
	/**
	 * Clears the old code image and shows the spinner; loadVcode hides the spinner again.
	 */
	public void beforeRefresh(){
		mImageVcode.setImageBitmap(null);
		mImageProgressBar.setVisibility(View.VISIBLE);
	}
	
	public void showVcode() {
		setHaveVcode(true);
	}
	
	public void hideVcode() {
		setHaveVcode(false);
	}
	
	/**
	 * A null bitmap puts the fallback drawable in place of the code image.
	 */
	public void loadVcode(Bitmap bm){
		mImageProgressBar.setVisibility(View.GONE);
		if (bm != null) {
			mImageVcode.setImageBitmap(bm);
		} else {
			//默认图片
			mImageVcode.setImageResource(R.drawable.background);
		}
		
	}
	/**
	 * Shows the error panel with err, or the net_unable string when err is null or empty, then
	 * calls afterReg so progress is hidden and input unlocked.
	 */
	public void showErrInfo(String err){
		mLayErrInfo.setVisibility(View.VISIBLE);
		if (err != null && err.length() > 0) {
			mTexErrInfo.setText(err);
		}else{
			mTexErrInfo.setText(R.string.net_unable);
		}
		
		afterReg();
	}
	public void hideErrInfo(){
		mLayErrInfo.setVisibility(View.GONE);
	}
	
	/**
	 * Each delete icon is visible only while its own field has focus; focus changes on other views
	 * are ignored.
	 */
	private View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {  
	    public void onFocusChange(View v, boolean hasFocus) {
	    	View target = null;
	        if(v == mEditUserName) {
	        	target = mBtnDelName;
	        } else if (v == mEditPhone) {
	        	target = mBtnDelPhone;
	        }
	        
	        if (target != null) {
				if (hasFocus) {
					target.setVisibility(View.VISIBLE);
				} else {
					target.setVisibility(View.GONE);
				}
	        }
	    }  
	};
	private RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Ids of 0 or below, such as the -1 from clearCheck, are skipped. A checked suggestion
			// is copied into the user-name field, which in turn runs the text watcher.
			if (checkedId>0) {
					RadioButton v = (RadioButton)((BdBaseActivity)mContext).findViewById(checkedId);
				if (v.isChecked()) {
					mEditUserName.setText(v.getText());
				}
			}
		}
	};
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.show:
					changePswDisplay();
					break;
		    	case R.id.del_user_name:
		    		mEditUserName.setText(null);
		    		break;
		        case R.id.del_phone:
		        	mEditPhone.setText(null);
		    		break;
		    	default:
		    		break;
			}
		}	
	};
	
	private TextWatcher mTextWatcher = new TextWatcher() {        
        public void onTextChanged(CharSequence s, int start, int before,  
                int count) { 
        	
        } 
        public void beforeTextChanged(CharSequence s, int start, int count,  
                int after) {  
        }  
        // Register is enabled only when the user name is non-empty, the password has at least 6
        // characters, the phone is non-empty, and either no code row is shown or a code is typed.
        // Example: a 5-character password keeps it disabled whatever the other fields hold.
        public void afterTextChanged(Editable s) {
        	if (s == mEditPhone.getEditableText()) {
        		// Any phone edit hides the code row and clears its text, so a changed phone always
        		// drops the entered code.
        		setHaveVcode(false);
        	}
        	
        	//控制注册按钮
        	if (mEditUserName.length() > 0 
        			&& mEditPsw.length() >= 6
        			&& mEditPhone.length() > 0) {
        		if (!mHaveVcode
        				|| mEditVcode.length() > 0) {
        			mRegister.setEnabled(true);
        		} else {
        			mRegister.setEnabled(false);
        		}
        	}else{
        		mRegister.setEnabled(false);
        	}
        	//错误状态控制，用户一旦操作相应控件，则取消各种错误提示
        	if (	mErrorNo == ERROR_NAME 
        			&& s == mEditUserName.getEditableText()
        			|| mErrorNo == ERROR_PSW 
        			&& s == mEditPsw.getEditableText() 
        			|| mErrorNo == ERROR_PHONE
        			&& s == mEditPhone.getEditableText()
        			|| mErrorNo == ERROR_VCODE
        			&& s == mEditVcode.getEditableText()) {
        		
        		// Clears the error only when the edited field is the one in error; mErrorString is
        		// kept, so errorControlAttr leaves the message text shown.
        		mErrorNo = -1;
        		errorControlAttr();
        	}
        }  
    }; 
}
