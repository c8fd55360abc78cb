/*
 * Lets the user preview an image chosen for a message, apply one-key filters, rotations or flips,
 * and then return the stored picture files to the calling activity. onCreate starts
 * TiebaPrepareImageService to produce a resized copy and registers a receiver for its broadcast.
 * On success, GetImageTask loads that copy and builds a thumbnail for each filter, and makeFilters
 * turns the thumbnails into a selectable strip. Each filter, rotation or flip runs in FilterTask,
 * which keeps the newest result in mPreparedBitmap. The OK button either saves that bitmap as new
 * big and small pictures or renames the resized files into place, and the visibility of mProgress
 * serves as the busy flag that click handlers check.
 */
package com.baidu.tieba.local.activity.msg;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.garrilix.lib.filters.FilterFactory;

import com.baidu.adp.lib.asyncTask.BdAsyncTask;
import com.baidu.adp.lib.util.BdBitmapHelper;
import com.baidu.adp.lib.util.BdFileHelper;
import com.baidu.adp.lib.util.BdLog;
import com.baidu.adp.lib.util.BdUtilHelper;
import com.baidu.tieba.local.LocalApplication;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.activity.LocalBaseActivity;
import com.baidu.tieba.local.data.ViewTagData;
import com.baidu.tieba.local.lib.LocalFile;
import com.baidu.tieba.local.lib.LocalViewSize;
import com.baidu.tieba.tbadk.service.TiebaPrepareImageService;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class EditImageActivity extends LocalBaseActivity {

	/**
	 * Intent extra key for the caller's fromcode; onCreate reads it into requestCode and forwards
	 * it to the prepare service.
	 */
	public static final String		FROMCODE		= "request";

	private static final String	TAG				= EditImageActivity.class.getName();

	/**
	 * Filter key for the unfiltered image; choosing it restores mSourceBitmap directly instead of
	 * starting a FilterTask.
	 */
	public static final String		FILTER_NAME_NORMAL	= "normal";

	/**
	 * Entries of the fiter_name array resource, each split at its first "|": for an entry "a|b",
	 * "a" is the filter key and "b" is the label shown under the preview.
	 */
	private static String[]			filterNameArray	= null;

	private ImageView				mImage			= null;
	/**
	 * Bitmap decoded from the resized file. Rotations and flips are applied to it as well, but
	 * filters never are, so it stays the base for every filter.
	 */
	private Bitmap					mSourceBitmap	= null;
	/**
	 * Latest FilterTask result, which OK writes out; each new result recycles the one it replaces.
	 */
	private Bitmap					mPreparedBitmap	= null;

	private Button					mBtnBack		= null;
	private Button					mBtnOk			= null;

	private LinearLayout			mLayTitle		= null;
	private HorizontalScrollView	mBeautifyView	= null;
	private ProgressBar				mProgress		= null;

	/**
	 * Running image load; its cancel and onPostExecute both reset it to null, so null means no
	 * load is in progress.
	 */
	private GetImageTask			mTask			= null;
	private FilterTask				mFilterTask		= null;

	private LinearLayout			mRotateView			= null;
	private LinearLayout			mBeautifyRotateView	= null;
	private RadioButton				mBtnBeautify		= null;
	private RadioButton				mBtnRotate			= null;
	private TextView				mTexTitle			= null;
	private ImageResizedReceiver	receiver			= null;

	/**
	 * Padding in pixels (2dp) that setChecked applies around both the newly highlighted and the
	 * previously highlighted preview.
	 */
	private int						BOUND			= 0;

	/**
	 * Puts fromcode under FROMCODE, the image Uri as the intent data and the ViewTagData under
	 * "vtag", so onCreate can read all three back.
	 */
	public static void startActivityForResult(Activity ac, int fromcode, int requestcode, Uri uri,
			ViewTagData tag) {
		Intent intent = new Intent(ac, EditImageActivity.class);
		intent.putExtra(EditImageActivity.FROMCODE, fromcode);
		intent.setData(uri);
		intent.putExtra("vtag", tag);
		ac.startActivityForResult(intent, requestcode);
	}

	/**
	 * Handles the prepare service's broadcast. Any earlier load and preview thumbnails are dropped
	 * first; then a true "result" extra reloads the resized file, and anything else shows the
	 * "error" extra as a toast.
	 */
	private class ImageResizedReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			releaseResouce();
			boolean res = intent.getBooleanExtra("result", false);
			if (res) {
				BdLog.i("========== EditImageActivity, onReceive");

				initData();
			} else {
				BdLog.e(TAG, "onReceive", "error res from TiebaPrepareImageService is False");
				String extra_str = intent.getStringExtra("error");
				showToast(extra_str);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with delRemoteActivity at the end of onDestroy.
		LocalApplication.getApp().addRemoteActivity(this);
		setContentView(R.layout.msg_editimage_activity);

		Intent intent = this.getIntent();
		requestCode = intent.getIntExtra(EditImageActivity.FROMCODE, 0);

		mVtag = (ViewTagData) intent.getSerializableExtra("vtag");

		// Views are looked up here, before the service starts, because the receiver and both tasks
		// later use mImage, mProgress and mBtnOk.
		initUI();

		// Size limit from LocalViewSize that the service applies when it writes the resized copy;
		// a null Uri is passed through unchanged.
		int max_size = LocalViewSize.getInstance().getMsgUpPicMaxSizeInt();
		if (intent.getData() != null) {
			TiebaPrepareImageService.StartService(requestCode, intent.getData(), max_size);
		} else {
			TiebaPrepareImageService.StartService(requestCode, null, max_size);
		}

		regReceiver();

		// Read once per creation into a static field, which GetImageTask and makeFilters use after
		// the broadcast arrives.
		filterNameArray = getResources().getStringArray(R.array.fiter_name);

		isMotuOn = LocalApplication.getApp().getIsMotuOn();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reloads the resized file only when the view still holds a BitmapDrawable whose bitmap is
		// null and no load is running.
		Drawable dr = mImage.getDrawable();
		if (dr != null && dr instanceof BitmapDrawable) {
			if (((BitmapDrawable) dr).getBitmap() == null) {
				if (mTask == null) {
					mTask = new GetImageTask();
					mTask.execute();
				}
			}
		}
	}

	@Override
	public void releaseResouce() {
		if (mTask != null) {
			mTask.cancel();
		}
		mImage.setImageBitmap(null);

		releasePreviewResouce();
	}

	/**
	 * Detaches every preview view before recycling the thumbnails, so no view is left pointing at
	 * a recycled bitmap. Both maps are then nulled, which makes makeFilters return early until
	 * GetImageTask rebuilds them.
	 */
	private void releasePreviewResouce() {
		if (previewImageView != null) {
			Iterator<Map.Entry<String, ImageView>> iter = previewImageView.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, ImageView> tempEntry = iter.next();
				ImageView tempBitmap = tempEntry.getValue();
				if (tempBitmap != null) {
					tempBitmap.setImageBitmap(null);
				}
			}
			previewImageView.clear();
			previewImageView = null;
		}
		if (previewBitmaps != null) {
			Iterator<Map.Entry<String, Bitmap>> iter = previewBitmaps.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, Bitmap> tempEntry = iter.next();
				Bitmap tempBitmap = tempEntry.getValue();
				if (tempBitmap != null && !tempBitmap.isRecycled()) {
					tempBitmap.recycle();
				}
			}
			previewBitmaps.clear();
			previewBitmaps = null;
		}
	}

	/**
	 * Replaces any running load. cancel hides the progress bar, and the new task's onPreExecute
	 * shows it again.
	 */
	private void initData() {
		if (mTask != null) {
			mTask.cancel();
		}
		mTask = new GetImageTask();
		mTask.execute();
	}

	@Override
	protected void onDestroy() {
		// The view is cleared before the bitmaps below are recycled, so it never draws a recycled
		// bitmap.
		this.releaseResouce();
		super.onDestroy();
		if (mSourceBitmap != null && !mSourceBitmap.isRecycled()) {
			mSourceBitmap.recycle();
			mSourceBitmap = null;
		}
		if (mPreparedBitmap != null && !mPreparedBitmap.isRecycled()) {
			mPreparedBitmap.recycle();
			mPreparedBitmap = null;
		}
		if (mTask != null) {
			mTask.cancel();
			mTask = null;
		}
		mProgress.setVisibility(View.GONE);

		// Matches the registration made by regReceiver in onCreate.
		unregisterReceiver(receiver);

		LocalApplication.getApp().delRemoteActivity(this);
	}

	/**
	 * Returns RESULT_CANCELED with an empty intent; the hardware Back key reaches it through
	 * onKeyDown, while the title back button calls finish() on its own.
	 */
	private View.OnClickListener	backOnClickListener	= new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			setResult(RESULT_CANCELED, intent); // 未改动图片直接返回
			finish();
		}
	};

	/**
	 * Back is consumed (true is returned) after the cancel result is set; every other key goes to
	 * the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean res = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backOnClickListener.onClick(null);
		} else {
			res = super.onKeyDown(keyCode, event);
		}
		return res;
	}

	/** 当前请求状态编号 */
	private int						requestCode			= 0;

	/**
	 * Thumbnails keyed by filter key: built by GetImageTask, shown by makeFilters, recycled by
	 * releasePreviewResouce.
	 */
	private HashMap<String, Bitmap>	previewBitmaps		= null;
	/**
	 * Preview views keyed by filter key; setChecked uses this map to move the highlight.
	 */
	private HashMap<String, ImageView>	previewImageView	= null;
	private LinearLayout			mFilterView			= null;

	/**
	 * Position in the strip of the most recently clicked preview.
	 */
	private int						motuID				= 0;
	private boolean					isMotuOn			= true;
	/**
	 * Key of the highlighted preview; a click on the same filter key is ignored, so the filter is
	 * not run twice.
	 */
	private String					lastFilter			= null;
	/**
	 * True when mPreparedBitmap holds a result that OK should save. Rotate clicks clear it, and
	 * FilterTask sets it again when a result arrives.
	 */
	private boolean					isEdited			= false;
	/**
	 * Becomes true after the first finished rotation or flip and stays true, so choosing Normal
	 * still keeps the turned image as a change.
	 */
	private boolean					isRotated			= false;
	private ViewTagData				mVtag				= null;

	private void initUI() {
		mProgress = (ProgressBar) findViewById(R.id.progress);
		mProgress.setVisibility(View.GONE);
		mImage = (ImageView) findViewById(R.id.image);

		// Tapping the image shows or hides the title bar and the tab bar together.
		mImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mLayTitle.getVisibility() == View.VISIBLE) {
					mLayTitle.setVisibility(View.GONE);
					mBeautifyRotateView.setVisibility(View.GONE);
				} else {
					mLayTitle.setVisibility(View.VISIBLE);
					mBeautifyRotateView.setVisibility(View.VISIBLE);
				}
			}
		});

		// mSourceBitmap is still null at this point; the real image is set by
		// GetImageTask.onPostExecute.
		mImage.setImageBitmap(mSourceBitmap);

		mLayTitle = (LinearLayout) findViewById(R.id.lay_title);

		mBeautifyView = (HorizontalScrollView) findViewById(R.id.filters_layout);

		mBtnBack = (Button) findViewById(R.id.btn_editimage_back);
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// OK saves the edited bitmap and deletes the resized originals. If nothing was edited, or
		// saving fails, it falls back to mvFile, and "use_motu" is true only when the saved files
		// replaced them. For example, with no edit, isEdited is false, mvFile runs, and "vtag" is
		// attached only if both renames succeed.
		mBtnOk = (Button) findViewById(R.id.btn_editimage_ok);
		mBtnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				boolean isFileChanged = false;
				boolean ret = false;

				if (isEdited && mPreparedBitmap != null && !mPreparedBitmap.isRecycled()) { //如果保存成功,删除被替换的图片
					ret = saveFile();
					if (ret) {
						isFileChanged = true;
						delFile();
					} else {
						BdLog.e(TAG, "Back-onClick", "saveFile fail");
					}
				}

				if (!isFileChanged) {
					ret = mvFile();
					if (!ret) {
						BdLog.e(TAG, "Back-onClick", "mvFile fail");
					}
				}

				Intent intent = new Intent();
				intent.putExtra("use_motu", isFileChanged);

				// 有可能切图失败(bitmap自身已释放), 需要检查是否有保存
				if (ret) {
					intent.putExtra("vtag", mVtag);
					BdLog.i(TAG, "OK", "info:" + mVtag.getGid() + " " + mVtag.getPid() + " "
							+ mVtag.getHeight() + " " + mVtag.getWidth());
				}

				setResult(RESULT_OK, intent);
				finish();
			}
		});
		// Stays disabled until GetImageTask finishes; onPostExecute enables it even when the load
		// produced no bitmap.
		mBtnOk.setEnabled(false);

		mFilterView = (LinearLayout) findViewById(R.id.filters);
		BOUND = BdUtilHelper.dip2px(this, 2.0f);

		mTexTitle = (TextView) findViewById(R.id.editimage_title);
		mBeautifyRotateView = (LinearLayout) findViewById(R.id.beautify_rotate);
		mRotateView = (LinearLayout) findViewById(R.id.rotate);
		mBtnBeautify = (RadioButton) findViewById(R.id.beautify_btn);
		mBtnRotate = (RadioButton) findViewById(R.id.rotate_btn);

		// Shared by both tabs: the checked tab turns white and shows its panel while hiding the
		// other panel with INVISIBLE, and an unchecked tab takes the grey colour.
		CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					buttonView.setTextColor(getResources().getColor(R.color.white));
					if (buttonView == mBtnBeautify) {
						mBeautifyView.setVisibility(View.VISIBLE);
						mRotateView.setVisibility(View.INVISIBLE);
						mTexTitle.setText(getString(R.string.beautify));
					} else if (buttonView == mBtnRotate) {
						mBeautifyView.setVisibility(View.INVISIBLE);
						mRotateView.setVisibility(View.VISIBLE);
						mTexTitle.setText(getString(R.string.rotate));
					}
				} else {
					buttonView.setTextColor(getResources().getColor(R.color.beautify_rotate_tab_unchecked_color));
				}
			}
		};

		mBtnBeautify.setOnCheckedChangeListener(onCheckedChangeListener);
		mBtnRotate.setOnCheckedChangeListener(onCheckedChangeListener);
		// Checking Beautify fires the listener above, so the filter panel and its title appear
		// first.
		mBtnBeautify.setChecked(true);

		Button rotateLeft = (Button) findViewById(R.id.rotate_left);
		Button rotateRight = (Button) findViewById(R.id.rotate_right);
		Button rotateLeftRight = (Button) findViewById(R.id.rotate_left_right);
		Button rotateUpDown = (Button) findViewById(R.id.rotate_up_down);
		// Tags are passed to FilterTask as strings. "0" and "1" go to rotateBitmap and "2" and "3"
		// to reversalBitmap, with the number as the mode argument.
		rotateLeft.setTag(0);
		rotateRight.setTag(1);
		rotateLeftRight.setTag(2);
		rotateUpDown.setTag(3);
		View.OnClickListener rotateClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignored while a task is running or before any bitmap exists. isEdited is cleared
				// so OK will not save the previous result while the turn is still pending.
				if (mProgress.getVisibility() != View.VISIBLE) {
					if ((mSourceBitmap != null || mPreparedBitmap != null) && v.getTag() != null) {
						isEdited = false;
						startFilterTask(v.getTag().toString());
					}
				}
			}
		};
		rotateLeft.setOnClickListener(rotateClickListener);
		rotateRight.setOnClickListener(rotateClickListener);
		rotateLeftRight.setOnClickListener(rotateClickListener);
		rotateUpDown.setOnClickListener(rotateClickListener);

		// The beautify/rotate bar starts hidden on SDK levels below 7 or when isMotuOn is false;
		// makeFilters shows it again once the strip has been built.
		if (Build.VERSION.SDK_INT < 7 || !isMotuOn) {
			mBeautifyRotateView.setVisibility(View.GONE);
		}
	}

	/**
	 * Decodes the resized file off the main thread and records its height and width in mVtag. When
	 * filters are enabled, it builds thumbnails resized to 63.5dp width with 5dp rounded corners.
	 */
	private class GetImageTask extends BdAsyncTask<Object, Integer, Bitmap> {

		@Override
		protected Bitmap doInBackground(Object... arg) {
			Bitmap bitmap = null;
			try {
				bitmap = BdBitmapHelper.getInstance().getImage(null, LocalFile.getResizedFilename());
				
				// If the load was cancelled during decoding, the bitmap is recycled and null is
				// returned.
				if (isCancelled() && bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
					bitmap = null;
				} else {
					if (bitmap != null) {
						mVtag.setHeight(bitmap.getHeight());
						mVtag.setWidth(bitmap.getWidth());
						Bitmap smallBitmap, displayBitmap;
						int bitmapWidth = BdUtilHelper.dip2px(EditImageActivity.this, 63.5f);
						// 如果 sdk版本大于2.1 & 打开美图秀秀开关
						if (Build.VERSION.SDK_INT >= 7 && isMotuOn) {
							smallBitmap = BdBitmapHelper.getInstance().getResizedBitmap(bitmap, bitmapWidth);
							displayBitmap = BdBitmapHelper.getInstance().getRoundedCornerBitmap(smallBitmap,
									BdUtilHelper.dip2px(EditImageActivity.this, 5));
							previewBitmaps = new HashMap<String, Bitmap>();
							previewImageView = new HashMap<String, ImageView>();
							previewBitmaps.put(FILTER_NAME_NORMAL, displayBitmap);

							for (String filter : filterNameArray) {
								// An entry without "|" makes substring throw; the catch logs it,
								// and the decoded bitmap is still returned together with the
								// thumbnails built so far.
								String _filter = filter.substring(0, filter.indexOf("|"));
								if (!_filter.equals(FILTER_NAME_NORMAL)) {
									// Each filter works on a mutable copy, so the shared normal
									// thumbnail stays unfiltered.
									Bitmap resultBitmap = FilterFactory.createOneKeyFilter(
											EditImageActivity.this, _filter).apply(EditImageActivity.this,
											displayBitmap.copy(displayBitmap.getConfig(), true));
									previewBitmaps.put(_filter, resultBitmap);
								}
							}

						}
					}
				}
			} catch (Exception e) {
				BdLog.e(getClass().getName(), "GetImageTask", e.toString());
			}
			return bitmap;
		}

		@Override
		protected void onPreExecute() {
			mProgress.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		/**
		 * Clears mTask and hides the progress bar at once, so onResume and initData can start
		 * another load right away.
		 */
		@Override
		public void cancel() {
			super.cancel(true);
			mTask = null;
			mProgress.setVisibility(View.GONE);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			mTask = null;
			mSourceBitmap = result;
			mProgress.setVisibility(View.GONE);
			mBtnOk.setEnabled(true);
			if (result == null || result.isRecycled()) {
				return;
			}

			if (result != null) {
				mImage.setImageBitmap(result);
				// 如果 sdk版本大于2.1 & 打开美图秀秀开关
				if (Build.VERSION.SDK_INT >= 7 && isMotuOn) {
					makeFilters(filterNameArray);
				}
			}
		}
	}

	/**
	 * Produces one edited bitmap from a label. Rotations and flips copy mPreparedBitmap when it is
	 * usable, so turns stack on the current filtered image; filters always copy mSourceBitmap. A
	 * copy larger than getMsgBPicMaxSizeInt on either side is resized before the transform.
	 */
	private class FilterTask extends BdAsyncTask<String, Void, Bitmap> {
		private String	mLabel;
		/**
		 * Working copy, kept in a field so cancel can recycle it.
		 */
		private Bitmap	bitmap;
		private Boolean	isRotate	= false;
		private Boolean	isRecyle	= false;

		@Override
		protected void onPreExecute() {
			mProgress.setVisibility(View.VISIBLE);
			// OK is made unclickable while the task runs; cancel and onPostExecute make it
			// clickable again.
			mBtnOk.setClickable(false);
		}

		@Override
		protected Bitmap doInBackground(String... arg) {
			mLabel = arg[0];
			if (mSourceBitmap == null && mPreparedBitmap == null) {
				return null;
			} else {
				if (mLabel.equals("0") || mLabel.equals("1")) {
					isRotate = true;
				} else if (mLabel.equals("2") || mLabel.equals("3")) {
					isRecyle = true;
				}
				if (isRotate || isRecyle) {
					if (mPreparedBitmap != null && !mPreparedBitmap.isRecycled()) {
						bitmap = mPreparedBitmap.copy(mPreparedBitmap.getConfig(), true);
					} else if (!mSourceBitmap.isRecycled()) {
						bitmap = mSourceBitmap.copy(mSourceBitmap.getConfig(), true);
					}
				} else {
					if (!mSourceBitmap.isRecycled()) {
						bitmap = mSourceBitmap.copy(mSourceBitmap.getConfig(), true);
					}
				}
				int maxSize = LocalViewSize.getInstance().getMsgBPicMaxSizeInt();
				if (bitmap.getWidth() > maxSize || bitmap.getHeight() > maxSize) {
					bitmap = BdBitmapHelper.getInstance().resizeBitmap(bitmap, maxSize);
				}
				
				if (isRotate) {
					bitmap = BdBitmapHelper.rotateBitmap(bitmap, Integer.parseInt(mLabel));
				} else if (isRecyle) {
					bitmap = BdBitmapHelper.reversalBitmap(bitmap, Integer.parseInt(mLabel));
				} else {
					bitmap = FilterFactory.createOneKeyFilter(EditImageActivity.this, mLabel)
							.apply(EditImageActivity.this, bitmap);
				}
				return bitmap;
			}
		}

		@Override
		public void cancel() {
			super.cancel(true);
			if (bitmap != null && !bitmap.isRecycled() && mPreparedBitmap != bitmap) {
				bitmap.recycle();
			}
			bitmap = null;
			mProgress.setVisibility(View.GONE);
			mBtnOk.setClickable(true);
		}

		@Override
		protected void onPostExecute(Bitmap bm) {
			mProgress.setVisibility(View.GONE);
			mBtnOk.setClickable(true);
			if (bm == null || bm.isRecycled()) {
				return;
			}
			isEdited = true;
			isRotated = isRotated || isRotate || isRecyle;
			mImage.setImageBitmap(bm);
			int maxSize = LocalViewSize.getInstance().getMsgBPicMaxSizeInt();
			if (mSourceBitmap != null) {
				if (isRotate || isRecyle) {
					if (mSourceBitmap.getWidth() > maxSize || mSourceBitmap.getHeight() > maxSize) {
						mSourceBitmap = BdBitmapHelper.getInstance().resizeBitmap(mSourceBitmap, maxSize);
					}
					if (isRotate) {
						mSourceBitmap = BdBitmapHelper.rotateBitmap(mSourceBitmap, Integer.parseInt(mLabel));
					} else if (isRecyle) {
						mSourceBitmap = BdBitmapHelper.reversalBitmap(mSourceBitmap, Integer.parseInt(mLabel));
					}
				}
			}
			
			// The replaced result is recycled; the new bitmap is already on screen.
			if (mPreparedBitmap != null && !mPreparedBitmap.isRecycled()) {
				mPreparedBitmap.recycle();
			}
			mPreparedBitmap = bm;

		}
	}

	/** 保存 */
	private boolean saveFile() {
		boolean res = false;

		try {
			String bpic = LocalFile.getBPicFilename(mVtag.getGid(), mVtag.getPid());
			String spic = LocalFile.getSPicFilename(mVtag.getGid(), mVtag.getPid());

			String path = BdBitmapHelper.getInstance().saveFile(bpic, mPreparedBitmap, 90);
			mImage.setImageBitmap(null);
			if (path == null) {
				BdLog.e(TAG, "saveFile", "save big pic error:" + bpic);
			} else {

				mVtag.setHeight(mPreparedBitmap.getHeight());
				mVtag.setWidth(mPreparedBitmap.getWidth());

				Bitmap display_bitmap = mPreparedBitmap;
				byte[] display_bype;

				int max_size = LocalViewSize.getInstance().getMsgSPicMaxSizeInt();
				if ((mVtag.getHeight() > max_size) || (mVtag.getWidth() > max_size)) {
					display_bitmap = BdBitmapHelper.getInstance().resizeBitmap(mPreparedBitmap, max_size);
				}

				if (display_bitmap == null) {
					BdLog.e(TAG, "saveFile", "gen small pic error");
				} else {
					display_bitmap = BdBitmapHelper.getInstance().getRoundedCornerBitmap(
							display_bitmap,
							BdUtilHelper.dip2px(EditImageActivity.this, 9));
					if (display_bitmap == null) {
						BdLog.e(TAG, "saveFile", "get small pic bitmap error:" + spic);
					} else {
						display_bype = BdBitmapHelper.getInstance().Bitmap2BytesPng(display_bitmap, 80);
						if (display_bype == null) {
							BdLog.e(TAG, "saveFile", "get display byte[] error");
						} else {
							res = BdFileHelper.saveFile(spic, display_bype);
							if (!res) {
								BdLog.e(TAG, "saveFile", "display byte[] saveFile error");
							}
						}
					}
				}
			}
		} catch (Exception e) {
			BdLog.e(this.getClass().getName(), "saveFile", e.toString());
		}

		return res;
	}

	/** 删除 */
	private boolean delFile() {
		boolean res = false;

		try {
			String src_bpic = LocalFile.getResizedFilename();
			String src_spic = LocalFile.getResizedSmlFilename();

			boolean del_b = BdFileHelper.delFile(src_bpic);
			if (!del_b) {
				BdLog.e(TAG, "delFile", src_bpic);
			}

			boolean del_s = BdFileHelper.delFile(src_spic);
			if (!del_s) {
				BdLog.e(TAG, "delFile", src_spic);
			}

			res = true;
		} catch (Exception ex) {
			BdLog.e(TAG, "delFile", "error:" + ex.getMessage());
		}

		return res;
	}

	/** 移动改过的图片到正式路径 */
	private boolean mvFile() {
		boolean res = true;

		// 生成目标文件名
		String bpic = LocalFile.getBPicFilename(mVtag.getGid(), mVtag.getPid());
		String spic = LocalFile.getSPicFilename(mVtag.getGid(), mVtag.getPid());

		// 源文件名
		String src_bpic = LocalFile.getResizedFilename();
		String src_spic = LocalFile.getResizedSmlFilename();

		boolean ren_b = BdFileHelper.renameFile(src_bpic, bpic);
		if (!ren_b) {
			res = false;
			BdLog.e(TAG, "mvFile", "rename B pic fail:" + src_bpic + " " + bpic);
		}

		boolean ren_s = BdFileHelper.renameFile(src_spic, spic);
		if (!ren_s) {
			res = false;
			BdLog.e(TAG, "mvFile", "rename S pic fail:" + src_spic + " " + spic);
		}

		return res;
	}

	/**
	 * Rebuilds the strip with one item per array entry, in array order, each labelled with the
	 * text after "|" and showing its thumbnail from previewBitmaps. Each item's position is
	 * captured as fid, and the strip ends with Normal highlighted.
	 */
	private void makeFilters(String[] framenames) {
		if (previewBitmaps == null || framenames == null) {
			return;
		}
		mFilterView.removeAllViews();
		mBeautifyRotateView.setVisibility(View.VISIBLE);
		int id = 0;

		View filter = getLayoutInflater().inflate(R.layout.filter_item, null);
		ImageView framePreview = (ImageView) filter.findViewById(R.id.filter_immage);
		TextView frameName = (TextView) filter.findViewById(R.id.filter_text);

		for (String framename : framenames) {

			final String filtername = framename.substring(0, framename.indexOf("|"));
			final String filtershow = framename.substring(framename.indexOf("|") + 1);

			filter = getLayoutInflater().inflate(R.layout.filter_item, null);
			framePreview = (ImageView) filter.findViewById(R.id.filter_immage);
			frameName = (TextView) filter.findViewById(R.id.filter_text);

			final int fid = id;

			frameName.setText(filtershow);

			framePreview.setImageBitmap(previewBitmaps.get(filtername));

			if (filtername.equals(FILTER_NAME_NORMAL)) {
				framePreview.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mProgress.getVisibility() != View.VISIBLE) {
							// Normal restores the source without a task; OK moves the unedited
							// files unless the source was rotated or flipped.
							mImage.setImageBitmap(mSourceBitmap);
							if (mPreparedBitmap != null && !mPreparedBitmap.isRecycled()) {
								mPreparedBitmap.recycle();
							}
							// After a turn, a copy of the turned source becomes the result and
							// isEdited stays true, so OK saves the turn; without one there is
							// nothing to save.
							mPreparedBitmap = isRotated ? mSourceBitmap.copy(mSourceBitmap.getConfig(), true) : null;
							isEdited = isRotated;
							setChecked(FILTER_NAME_NORMAL);
							motuID = fid;
						}
					}
				});
			} else {
				framePreview.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A click on the already-selected key, or any click while a task runs,
						// does nothing.
						if (mProgress.getVisibility() != View.VISIBLE && !filtername.equals(lastFilter)) {
							startFilterTask(filtername);
							setChecked(filtername);
							motuID = fid;
						}
					}
				});
			}
			mFilterView.addView(filter);
			// setChecked finds previews through this map, so every item is registered under its
			// key.
			previewImageView.put(filtername, framePreview);
			id++;
		}
		setChecked(FILTER_NAME_NORMAL);
	}

	/**
	 * Cancels the previous FilterTask first, so only the most recent request delivers a result.
	 */
	private void startFilterTask(String filtername) {
		if (mFilterTask != null) {
			mFilterTask.cancel();
		}
		mFilterTask = new FilterTask();
		mFilterTask.execute(filtername);
	}

	/**
	 * Removes the old highlight background, keeping the padding, and puts the round_corner
	 * background on the new preview. The key is recorded even if it has no view, and null is
	 * ignored.
	 */
	private void setChecked(String filtername) {
		if (filtername != null) {
			if (lastFilter != null) {
				ImageView lastImageView = previewImageView.get(lastFilter);
				if (lastImageView != null) {
					lastImageView.setBackgroundDrawable(null);
					lastImageView.setPadding(BOUND, BOUND, BOUND, BOUND);
				}
			}
			ImageView imageView = previewImageView.get(filtername);
			if (imageView != null) {
				imageView.setBackgroundResource(R.drawable.round_corner);
				imageView.setPadding(BOUND, BOUND, BOUND, BOUND);
			}
			lastFilter = filtername;
		}
	}

	/**
	 * Listens for the resized-image action that the prepare service broadcasts when its work ends.
	 */
	private void regReceiver() {
		receiver = new ImageResizedReceiver();

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.baidu.tieba.broadcast.image.resized");

		registerReceiver(receiver, filter);

	}

}
