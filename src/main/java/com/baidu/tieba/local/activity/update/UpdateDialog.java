/*
 * Activity that exists only to host dialogs. onCreate reads the VersionData extra and quits at
 * once if it, its download URL or its target file is missing; otherwise it shows the offer dialog.
 * Choosing update swaps to a progress dialog and starts UpdateModel, which reports byte counts to
 * mHandler and finally calls back with success or failure. The activity finishes after installing
 * or after showing a network error. onDestroy cancels the model, dismisses whichever dialog is
 * showing and drops pending progress messages.
 */
package com.baidu.tieba.local.activity.update;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.baidu.adp.base.BdLoadDataCallBack;
import com.baidu.adp.lib.util.BdFileHelper;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.activity.LocalBaseActivity;
import com.baidu.tieba.local.config.Config;
import com.baidu.tieba.local.data.VersionData;
import com.baidu.tieba.local.model.UpdateModel;

import java.io.File;

/**
 * 新版本提示: offers the new version with its description. Update downloads it with UpdateModel,
 * showing the progress, and then hands the package to the installer. A forced update cannot be
 * put off.
 */
public class UpdateDialog extends LocalBaseActivity {
	private static final String VERSION_DATA = "version_data";

	/**
	 * Read from the intent as a Serializable; it is non-null once onCreate passes its check.
	 */
	private VersionData mData = null;
	private UpdateModel mModel = null;
	private AlertDialog mDialog = null;
	private ProgressDialog mProgressDialog = null;

	/**
	 * Callers pass the application context, so the screen starts in a new task.
	 */
	public static void startActivity(Context context, VersionData data) {
		Intent intent = new Intent(context, UpdateDialog.class);
		intent.putExtra(VERSION_DATA, data);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mData = (VersionData) getIntent().getSerializableExtra(VERSION_DATA);
		if (mData == null || mData.getNew_version_url() == null || mData.getNew_file() == null) {
			finish();
			return;
		}
		showUpdateDialog();
	}

	private boolean isForceUpdate() {
		// The Integer may be null, and only the value 1 forces the update.
		return mData.getForce_update() != null && mData.getForce_update() == 1;
	}

	private void showUpdateDialog() {
		// update_new_ver is a format string with the version substituted in; the description, when
		// present, follows on a new line.
		StringBuilder message = new StringBuilder(String.format(getString(R.string.update_new_ver), mData.getNew_version()));
		if (mData.getNew_version_desc() != null) {
			message.append("\n").append(mData.getNew_version_desc());
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.update_client);
		builder.setMessage(message.toString());
		builder.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				startDownload();
			}
		});
		// A forced update gets no later button and no cancel listener, and the dialog cannot be
		// cancelled, so update is the only way out.
		if (!isForceUpdate()) {
			builder.setNegativeButton(R.string.remind_later, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					finish();
				}
			});
		}
		builder.setCancelable(!isForceUpdate());
		mDialog = builder.create();
		mDialog.show();
	}

	private void startDownload() {
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setTitle(R.string.downloading);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setMax(100);
		// The same rule holds during download: a forced update's progress cannot be cancelled,
		// while cancelling otherwise stops the model and closes the screen.
		mProgressDialog.setCancelable(!isForceUpdate());
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				mModel.cancelLoadData();
				finish();
			}
		});
		mProgressDialog.show();

		// The progress dialog exists before the model starts, so progress messages always find
		// mProgressDialog set.
		mModel = new UpdateModel(mData, mHandler);
		mModel.setLoadDataCallBack(new BdLoadDataCallBack() {
			public void callback(Object result) {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				// The result must be a Boolean true; null or false counts as a download failure.
				if (result != null && (Boolean) result) {
					install();
				} else {
					showToast(getString(R.string.neterror));
				}
				// The screen closes whether or not the installer was launched.
				finish();
			}
		});
		mModel.downLoadData();
	}

	private void install() {
		File file = BdFileHelper.getFile(mData.getNew_file());
		// Installs only if the downloaded file exists; otherwise nothing happens and the screen
		// still finishes.
		if (file != null && file.exists()) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

	/**
	 * Download progress: arg1 bytes so far of arg2.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == Config.NET_MSG_GETLENTH && msg.arg2 > 0 && mProgressDialog != null) {
				// Multiplying by 100L first keeps the product in long range; e.g. 512000 of
				// 2048000 bytes gives 25. An arg2 of zero or less is skipped, so there is no
				// division by zero.
				mProgressDialog.setProgress((int) (msg.arg1 * 100L / msg.arg2));
			}
		}
	};

	@Override
	protected void onDestroy() {
		if (mModel != null) {
			mModel.cancelLoadData();
		}
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		// Clears queued progress messages, so none reach the dialog after the activity is gone.
		mHandler.removeMessages(Config.NET_MSG_GETLENTH);
		super.onDestroy();
	}
}
