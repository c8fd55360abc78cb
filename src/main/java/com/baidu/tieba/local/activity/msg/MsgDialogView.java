/*
 * Builds a confirm dialog's content by inflating its layout once in the constructor and keeping
 * the message text and the two buttons. Clicks on both buttons go to the owning activity, which
 * can compare the clicked view with getOkButton or getCanceButton to tell them apart.
 */
package com.baidu.tieba.local.activity.msg;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.adp.base.BdBaseActivity;
import com.baidu.adp.base.BdBaseView;
import com.baidu.tieba.local.R;

public class MsgDialogView extends BdBaseView {

	private BdBaseActivity mContext = null;
	private View rootView = null;
	private Button mBtnOk = null;
	private Button mBtnCancel = null;
	private TextView mMessage = null;

	public MsgDialogView(BdBaseActivity activity) {
		super(activity);
		this.mContext = activity;
		rootView = View.inflate(mContext, R.layout.msg_msgdialog_view, null);

		mBtnCancel = (Button) rootView.findViewById(R.id.btn_cancel);
		mBtnOk = (Button) rootView.findViewById(R.id.btn_ok);

		// The activity is the one click listener for both buttons, so its onClick must check which
		// view fired; this compiles only because BdBaseActivity is itself a View.OnClickListener.
		mBtnCancel.setOnClickListener(activity);
		mBtnOk.setOnClickListener(activity);

		mMessage = (TextView) rootView.findViewById(R.id.message);
	}

	public View getRootView() {
		return rootView;
	}

	public Button getOkButton() {
		return this.mBtnOk;
	}

	public Button getCanceButton() {
		return this.mBtnCancel;
	}

	public void setOKBttonText(String okButtonText) {
		mBtnOk.setText(okButtonText);
	}

	public void setCanceButtonText(String cancelButtonText) {
		mBtnCancel.setText(cancelButtonText);
	}

	public void setMessage(String message) {
		mMessage.setText(message);
	}
}
