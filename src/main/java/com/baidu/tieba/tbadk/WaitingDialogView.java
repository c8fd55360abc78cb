/*
 * Keeps one ProgressDialog per instance, built on the first show and reused until
 * DeinitWaitingDialog drops it.
 */
package com.baidu.tieba.tbadk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

/**
 * 模态的等待对话框，在第一次显示时创建
 */
public class WaitingDialogView {
	private Activity mActivity = null;
	private ProgressDialog mDialog = null;

	public WaitingDialogView(Activity activity) {
		mActivity = activity;
	}

	/**
	 * 不可取消
	 */
	public void showLoadingDialog(String msg) {
		showLoadingDialog(msg, null);
	}

	/**
	 * listener不为null时可按返回键取消，取消时回调listener
	 */
	public void showLoadingDialog(String msg, DialogInterface.OnCancelListener listener) {
		if (mDialog == null) {
			mDialog = new ProgressDialog(mActivity);
		}
		mDialog.setMessage(msg);
		// Both are set on every show, so a show without a listener after a cancelable one is not
		// cancelable and drops the old listener.
		mDialog.setCancelable(listener != null);
		mDialog.setOnCancelListener(listener);
		mDialog.show();
	}

	public void closeLoadingDialog() {
		// Does nothing before the first show.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	/**
	 * 关闭并丢弃对话框，下次显示时重新创建
	 */
	public void DeinitWaitingDialog() {
		closeLoadingDialog();
		mDialog = null;
	}
}
