/*
 * Runs one image preparation at a time. StartService puts the request code, maximum size and Uri
 * into an intent, and onStartCommand cancels any running task and starts a new PrepareImageTask
 * with them. The task decodes and shrinks the image off the main thread and writes the large and
 * small files. In onPostExecute it broadcasts the outcome, clears mTask and stops the service.
 */
package com.baidu.tieba.tbadk.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.IBinder;

import com.baidu.adp.base.BdBaseApplication;
import com.baidu.adp.lib.asyncTask.BdAsyncTask;
import com.baidu.adp.lib.util.BdBitmapHelper;
import com.baidu.adp.lib.util.BdFileHelper;
import com.baidu.adp.lib.util.BdLog;
import com.baidu.adp.lib.util.BdUtilHelper;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.config.Config;
import com.baidu.tieba.local.lib.LocalEnum;
import com.baidu.tieba.local.lib.LocalFile;
import com.baidu.tieba.local.lib.LocalViewSize;

import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 准备要发的图片：把拍照的文件（REQUEST_CAMERA）或相册选中的Uri缩小到maxSize以内，存为
 * LocalFile.getResizedFilename()，再存一张圆角小图LocalFile.getResizedSmlFilename()，
 * 然后发Config.BROADCAST_IMAGE_RESIZED广播："result"为是否成功，失败时"error"为提示文字
 */
public class TiebaPrepareImageService extends Service {
	private static final String TAG = TiebaPrepareImageService.class.getName();

	private static final String REQUEST_CODE = "request_code";
	private static final String MAX_SIZE = "max_size";

	private PrepareImageTask mTask = null;

	/**
	 * Uses the application context, so no activity is needed; for REQUEST_CAMERA the Uri is never
	 * read.
	 */
	public static void StartService(int requestCode, Uri uri, int maxSize) {
		Context context = BdBaseApplication.getInst();
		Intent intent = new Intent(context, TiebaPrepareImageService.class);
		intent.putExtra(REQUEST_CODE, requestCode);
		intent.putExtra(MAX_SIZE, maxSize);
		intent.setData(uri);
		context.startService(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * 新的请求取代还在处理的请求
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (mTask != null) {
			mTask.cancel();
		}
		// Missing extras read as 0.
		mTask = new PrepareImageTask(intent.getIntExtra(REQUEST_CODE, 0), intent.getData(),
				intent.getIntExtra(MAX_SIZE, 0));
		mTask.execute();
		// If the process dies, the request is not delivered again.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		if (mTask != null) {
			mTask.cancel();
			mTask = null;
		}
		super.onDestroy();
	}

	private class PrepareImageTask extends BdAsyncTask<Object, Integer, Boolean> {
		private int mRequestCode;
		private Uri mUri;
		private int mMaxSize;
		private String mError = null;

		PrepareImageTask(int requestCode, Uri uri, int maxSize) {
			mRequestCode = requestCode;
			mUri = uri;
			mMaxSize = maxSize;
		}

		@Override
		protected Boolean doInBackground(Object... params) {
			try {
				Bitmap bitmap = decode();
				if (bitmap == null) {
					mError = getString(R.string.pic_parser_error);
					return false;
				}
				// Quality 90; a null return is taken as a failed write.
				if (BdBitmapHelper.getInstance().saveFile(LocalFile.getResizedFilename(), bitmap, 90) == null) {
					mError = getString(R.string.FileWriteError);
					return false;
				}
				// 小图和EditImageActivity保存的小图一样：缩到小图尺寸，9dp圆角，PNG
				Bitmap small = BdBitmapHelper.getInstance().resizeBitmap(bitmap,
						LocalViewSize.getInstance().getMsgSPicMaxSizeInt());
				small = BdBitmapHelper.getInstance().getRoundedCornerBitmap(small,
						BdUtilHelper.dip2px(TiebaPrepareImageService.this, 9));
				if (!BdFileHelper.saveFile(LocalFile.getResizedSmlFilename(),
						BdBitmapHelper.getInstance().Bitmap2BytesPng(small, 80))) {
					mError = getString(R.string.FileWriteError);
					return false;
				}
				return true;
			} catch (Exception e) {
				BdLog.e(TAG, "doInBackground", e.toString());
				// Any exception, such as an unreadable file or Uri, ends as the parse error
				// message.
				mError = getString(R.string.pic_parser_error);
				return false;
			}
		}

		/**
		 * 先只读尺寸，按2的幂缩小解码，使长边仍不小于maxSize，再精确缩到maxSize以内
		 */
		private Bitmap decode() throws Exception {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// This pass only fills outWidth and outHeight; no pixels are decoded.
			opt.inJustDecodeBounds = true;
			read(opt);
			int side = Math.max(opt.outWidth, opt.outHeight);
			opt.inSampleSize = 1;
			// Example: a 3000 px long side with maxSize 800 gives 3000/2 = 1500 ≥ 800, so
			// inSampleSize becomes 2; then 3000/4 = 750 < 800 stops, about 1500 px is decoded, and
			// resizeBitmap takes it to 800. An image already under maxSize keeps inSampleSize 1.
			while (side / (opt.inSampleSize * 2) >= mMaxSize) {
				opt.inSampleSize *= 2;
			}
			opt.inJustDecodeBounds = false;
			// A fresh stream is opened because read closed the first one.
			Bitmap bitmap = read(opt);
			return bitmap == null ? null : BdBitmapHelper.getInstance().resizeBitmap(bitmap, mMaxSize);
		}

		private Bitmap read(BitmapFactory.Options opt) throws Exception {
			InputStream in = mRequestCode == LocalEnum.RequestResponseCode.REQUEST_CAMERA
					? new FileInputStream(BdFileHelper.getFile(LocalFile.getCameraFilename()))
					: getContentResolver().openInputStream(mUri);
			try {
				return BitmapFactory.decodeStream(in, null, opt);
			} finally {
				// Closed even when decoding throws.
				in.close();
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			Intent intent = new Intent(Config.BROADCAST_IMAGE_RESIZED);
			intent.putExtra("result", result.booleanValue());
			if (!result) {
				intent.putExtra("error", mError);
			}
			sendBroadcast(intent);
			// Cleared before stopSelf so onDestroy finds no task to cancel.
			mTask = null;
			stopSelf();
		}
	}
}
