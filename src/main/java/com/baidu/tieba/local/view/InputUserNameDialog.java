/*
 * Builds a name-entry dialog that the host activity drives: the activity is the click listener of
 * both the check and confirm buttons, runs its own requests, and brackets each with
 * beforeCheck/afterCheck or beforeDone/afterDone, which lock that button and show its progress
 * bar. Results come back through showInputUserNameError and setSuggestNames, and picking a
 * suggestion copies it into the name field that getName reads. Closing with the back key reports
 * AccountModel's current account to the cancel listener, while closeInputUserNameDialog closes
 * without that callback.
 */
package com.baidu.tieba.local.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.adp.base.BdBaseActivity;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.data.AccountData;
import com.baidu.tieba.local.model.AccountModel;

import java.util.List;

/**
 * 填写用户名对话框: an account that logged in without a user name picks one here. The activity
 * gets the clicks of the check and confirm buttons and tells them apart by identity.
 */
public class InputUserNameDialog {
	private BdBaseActivity mActivity = null;
	private Dialog mDialog = null;
	private TextView mPhoneInfo = null;
	private EditText mEditName = null;
	private Button mBtnCheck = null;
	private ProgressBar mCheckProgress = null;
	private TextView mErrorInfo = null;
	private RadioGroup mNamesGroup = null;
	private RadioButton mName1 = null;
	private RadioButton mName2 = null;
	private RadioButton mName3 = null;
	private Button mBtnConfirm = null;
	private ProgressBar mConfirmProgress = null;
	/**
	 * Null until setCallBackCancelListener; while null, a cancel just closes the dialog.
	 */
	private CallBackListener mCancelListener = null;

	/**
	 * Called when the user cancels the dialog, with the account that still has no name.
	 */
	public interface CallBackListener {
		void callback(AccountData account);
	}

	public InputUserNameDialog(BdBaseActivity activity) {
		mActivity = activity;
		mDialog = new Dialog(activity, R.style.input_username_dialog);
		mDialog.setContentView(R.layout.main_input_username);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				if (mCancelListener != null) {
					// The account is read from AccountModel at cancel time; the dialog itself
					// keeps no account.
					mCancelListener.callback(AccountModel.getInstance().getAccount());
				}
			}
		});

		mPhoneInfo = (TextView) mDialog.findViewById(R.id.phone_info);
		mEditName = (EditText) mDialog.findViewById(R.id.account);
		mBtnCheck = (Button) mDialog.findViewById(R.id.check_username);
		// Both buttons share the activity as listener, so its onClick must compare the view with
		// getCheckBtn and getConfirmBtn.
		mBtnCheck.setOnClickListener(activity);
		mCheckProgress = (ProgressBar) mDialog.findViewById(R.id.check_progress);
		mErrorInfo = (TextView) mDialog.findViewById(R.id.error_info);
		mNamesGroup = (RadioGroup) mDialog.findViewById(R.id.names_group);
		mName1 = (RadioButton) mDialog.findViewById(R.id.name1);
		mName2 = (RadioButton) mDialog.findViewById(R.id.name2);
		mName3 = (RadioButton) mDialog.findViewById(R.id.name3);
		mBtnConfirm = (Button) mDialog.findViewById(R.id.confirm);
		mBtnConfirm.setOnClickListener(activity);
		mConfirmProgress = (ProgressBar) mDialog.findViewById(R.id.confirm_progress);

		// A picked suggestion becomes the name.
		mNamesGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton name = (RadioButton) group.findViewById(checkedId);
				// clearCheck in setSuggestNames reports checkedId -1, which finds no button, so
				// the typed name stays as it is.
				if (name != null && name.isChecked()) {
					mEditName.setText(name.getText());
					// The cursor goes to the end so typing continues after the picked name.
					mEditName.setSelection(mEditName.getText().length());
				}
			}
		});
		setSuggestNames(null);
		mErrorInfo.setVisibility(View.GONE);
		mCheckProgress.setVisibility(View.GONE);
		mConfirmProgress.setVisibility(View.GONE);
	}

	public void setPhone(String phone) {
		mPhoneInfo.setText(phone);
	}

	public void showInputUserNameDialog() {
		// No second show while already showing, and no show over an activity that is finishing.
		if (!mDialog.isShowing() && !mActivity.isFinishing()) {
			mDialog.show();
		}
	}

	public void closeInputUserNameDialog() {
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	public void setCallBackCancelListener(CallBackListener listener) {
		mCancelListener = listener;
	}

	public Button getCheckBtn() {
		return mBtnCheck;
	}

	public Button getConfirmBtn() {
		return mBtnConfirm;
	}

	public String getName() {
		// Trimmed, so a name of only spaces comes back as an empty string.
		return mEditName.getText().toString().trim();
	}

	public void beforeCheck() {
		// Hides the last error and disables the button so only one check runs until afterCheck
		// enables it again.
		mErrorInfo.setVisibility(View.GONE);
		mBtnCheck.setEnabled(false);
		mCheckProgress.setVisibility(View.VISIBLE);
	}

	public void afterCheck() {
		mBtnCheck.setEnabled(true);
		mCheckProgress.setVisibility(View.GONE);
	}

	public void beforeDone() {
		mErrorInfo.setVisibility(View.GONE);
		mBtnConfirm.setEnabled(false);
		mConfirmProgress.setVisibility(View.VISIBLE);
	}

	public void afterDone() {
		mBtnConfirm.setEnabled(true);
		mConfirmProgress.setVisibility(View.GONE);
	}

	public void showInputUserNameError(String error) {
		// The error stays shown until the next beforeCheck or beforeDone hides it.
		mErrorInfo.setText(error);
		mErrorInfo.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows at most three suggestions; a null list hides them all.
	 */
	public void setSuggestNames(List<String> names) {
		// Clearing first drops a selection on a button whose text is about to change or which is
		// about to be hidden.
		mNamesGroup.clearCheck();
		RadioButton[] buttons = { mName1, mName2, mName3 };
		int size = (names == null) ? 0 : names.size();
		for (int i = 0; i < buttons.length; i++) {
			// Example: ["a", null] shows only the first button, hides the second and third, and
			// still shows the group because size is 2.
			if (i < size && names.get(i) != null) {
				buttons[i].setText(names.get(i));
				buttons[i].setVisibility(View.VISIBLE);
			} else {
				buttons[i].setVisibility(View.GONE);
			}
		}
		mNamesGroup.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
	}
}
