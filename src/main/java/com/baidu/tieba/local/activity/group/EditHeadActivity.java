/*
 * onCreate registers a broadcast receiver and then asks TiebaPrepareImageService to prepare the
 * image, capped at the message upload size. The service's resized broadcast either starts
 * GetImageTask, which reads the prepared file back and squares it off the UI thread, or reports
 * its error. The loaded bitmap lives in mBitmap, which rotation replaces and OK saves, and the OK
 * button stays disabled until a bitmap arrives. onDestroy cancels any running task and unregisters
 * the receiver, pairing with onCreate.
 */
package com.baidu.tieba.local.activity.group;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.baidu.adp.lib.asyncTask.BdAsyncTask;
import com.baidu.adp.lib.util.BdBitmapHelper;
import com.baidu.adp.lib.util.BdLog;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.activity.LocalBaseActivity;
import com.baidu.tieba.local.data.AccountData;
import com.baidu.tieba.local.lib.LocalFile;
import com.baidu.tieba.local.lib.LocalViewSize;
import com.baidu.tieba.tbadk.service.TiebaPrepareImageService;

/**
 * 头像编辑: takes the camera photo or the picked album image through TiebaPrepareImageService,
 * crops it to a centred square that can be turned left or right, and on OK writes it to
 * LocalFile.getResizedFilename() and returns RESULT_OK. Back returns RESULT_CANCELED.
 */
public class EditHeadActivity extends LocalBaseActivity {

	/**
	 * Intent extra key for the request code; onCreate reads it back, defaulting to 0.
	 */
	public static final String FROMCODE = "request";

	private static final String TAG = EditHeadActivity.class.getName();

	private ImageView mImage = null;
	private ProgressBar mProgress = null;
	private View mBtnBack = null;
	private View mBtnOk = null;
	/**
	 * Current crop shown on screen; null until GetImageTask succeeds, and both rotate and OK check
	 * it.
	 */
	private Bitmap mBitmap = null;
	/**
	 * At most one load task runs: a new broadcast cancels the old one before starting another, and
	 * the task clears this field itself when it finishes or is cancelled.
	 */
	private GetImageTask mTask = null;
	private ImageResizedReceiver mReceiver = null;

	/**
	 * fromCode is the camera (1200001, no uri) or album (1200002, the picked uri) request that
	 * produced the image.
	 */
	public static void startActivityForResult(Activity activity, int fromCode, int requestCode, Uri uri,
			AccountData account) {
		Intent intent = new Intent(activity, EditHeadActivity.class);
		intent.putExtra(FROMCODE, fromCode);
		intent.setData(uri);
		activity.startActivityForResult(intent, requestCode);
	}

	private class ImageResizedReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The service reports success with a boolean extra "result", and a missing extra
			// counts as failure; on failure the progress is hidden and its "error" text is shown.
			if (intent.getBooleanExtra("result", false)) {
				if (mTask != null) {
					mTask.cancel();
				}
				mTask = new GetImageTask();
				mTask.execute();
			} else {
				mProgress.setVisibility(View.GONE);
				showToast(intent.getStringExtra("error"));
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_edit_head_activity);
		initUI();

		mReceiver = new ImageResizedReceiver();
		// Registered before the service starts, so a resized broadcast sent quickly is not missed.
		registerReceiver(mReceiver, new IntentFilter("com.baidu.tieba.broadcast.image.resized"));

		Intent intent = getIntent();
		int fromCode = intent.getIntExtra(FROMCODE, 0);
		TiebaPrepareImageService.StartService(fromCode, intent.getData(),
				LocalViewSize.getInstance().getMsgUpPicMaxSizeInt());
	}

	private void initUI() {
		mImage = (ImageView) findViewById(R.id.image);
		mProgress = (ProgressBar) findViewById(R.id.progress);
		mProgress.setVisibility(View.VISIBLE);
		mBtnBack = findViewById(R.id.delete);
		mBtnBack.setOnClickListener(this);
		mBtnOk = findViewById(R.id.show_button);
		mBtnOk.setOnClickListener(this);
		// Enabled only by onPostExecute, once a bitmap is loaded.
		mBtnOk.setEnabled(false);
		findViewById(R.id.rotate_left).setOnClickListener(this);
		findViewById(R.id.rotate_right).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == mBtnBack) {
			setResult(RESULT_CANCELED);
			finish();
		} else if (v == mBtnOk) {
			// Writes the current, possibly rotated bitmap over the prepared file at quality 90; a
			// null from saveFile counts as failure and keeps the screen open with an error toast.
			if (mBitmap != null && BdBitmapHelper.getInstance().saveFile(LocalFile.getResizedFilename(), mBitmap, 90) != null) {
				setResult(RESULT_OK);
				finish();
			} else {
				showToast(getString(R.string.FileWriteError));
			}
		} else if (mBitmap != null && mProgress.getVisibility() != View.VISIBLE
				&& (v.getId() == R.id.rotate_left || v.getId() == R.id.rotate_right)) {
			// 0 turns left, 1 turns right.
			mBitmap = BdBitmapHelper.rotateBitmap(mBitmap, v.getId() == R.id.rotate_left ? 0 : 1);
			// Rotation runs only when a bitmap exists and the progress bar is hidden. The result
			// replaces mBitmap, so OK saves the rotated version.
			mImage.setImageBitmap(mBitmap);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key acts like the back button: it sets RESULT_CANCELED, finishes and consumes
		// the event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Loads the prepared image and cuts the largest centred square out of it.
	 */
	private class GetImageTask extends BdAsyncTask<Object, Integer, Bitmap> {

		@Override
		protected Bitmap doInBackground(Object... params) {
			Bitmap bitmap = null;
			try {
				bitmap = BdBitmapHelper.getInstance().getImage(null, LocalFile.getResizedFilename());
				// Square images are kept as they are; others lose equal margins on the long side.
				// E.g. 800x600 gives side 600, x offset (800-600)/2 = 100 and y offset 0, keeping
				// columns 100 to 699.
				if (bitmap != null && bitmap.getWidth() != bitmap.getHeight()) {
					int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
					bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
							(bitmap.getHeight() - side) / 2, side, side);
				}
			} catch (Exception e) {
				// Any failure while reading or cropping is logged, and the method returns whatever
				// bitmap it had so far: the uncropped image or null.
				BdLog.e(TAG, "GetImageTask", e.toString());
			}
			return bitmap;
		}

		@Override
		public void cancel() {
			super.cancel(true);
			// Clears mTask so that onDestroy and the receiver do not cancel it again.
			mTask = null;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			mTask = null;
			// Progress is hidden even on a null result, which leaves the image empty and OK still
			// disabled.
			mProgress.setVisibility(View.GONE);
			if (result != null) {
				mBitmap = result;
				mImage.setImageBitmap(result);
				mBtnOk.setEnabled(true);
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (mTask != null) {
			mTask.cancel();
		}
		unregisterReceiver(mReceiver);
		mImage.setImageBitmap(null);
		super.onDestroy();
	}
}
