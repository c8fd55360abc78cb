/*
 * An image view that asks BdResourceLoader for a resource by key and type and shows it if it holds
 * a bitmap. mKey names the image the view wants now: loadImage sets it and clearImage resets it.
 * The shared callback drops results for any other key, so a reused view never shows a stale image.
 * mHasImage keeps setDefaultResource from covering a loaded image.
 */
package com.baidu.adp.widget.ImageView;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.baidu.adp.lib.resourceLoader2.BdResourceCallback;
import com.baidu.adp.lib.resourceLoader2.BdResourceLoader;
import com.baidu.adp.lib.resourceLoader2.BdResourceLoaderExtraInfo;

/**
 * 按key和资源类型载入图片的ImageView，图片到来前显示默认图
 */
public class BDImageView2 extends android.widget.ImageView {
	// 图片载入任务的优先级
	private static final int LOAD_PRIORITY = 1;
	private int mDefaultResource = 0;
	private String mKey = null;
	private boolean mHasImage = false;

	private BdResourceCallback<Object> mCallback = new BdResourceCallback<Object>() {
		@Override
		protected void onLoaded(Object resource, String key, BdResourceLoaderExtraInfo extraInfo) {
			// 视图已改载别的图片时丢弃
			if (key.equals(mKey)) {
				showImage(resource);
			}
		}
	};

	public BDImageView2(Context context) {
		super(context);
	}

	public BDImageView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDefaultResource(int resId) {
		mDefaultResource = resId;
		if (!mHasImage) {
			setImageResource(resId);
		}
	}

	/**
	 * 清除载入的图片，回到默认图
	 */
	public void clearImage() {
		mKey = null;
		mHasImage = false;
		setImageResource(mDefaultResource);
	}

	/**
	 * @param key 图片的唯一标识
	 * @param type 资源类型
	 */
	public void loadImage(String key, int type) {
		// A different key first returns to the default picture, while reloading the same key keeps
		// what is shown; key must not be null.
		if (!key.equals(mKey)) {
			clearImage();
			mKey = key;
		}
		// Whatever loadResource returns right away is shown if it holds a bitmap; null or other
		// values leave the view waiting for mCallback.
		showImage(BdResourceLoader.getInstance().loadResource(key, type, mCallback, getContext(), null, LOAD_PRIORITY));
	}

	private void showImage(Object resource) {
		Bitmap bm = resource instanceof BdImage ? ((BdImage) resource).getBitmap() : resource instanceof Bitmap ? (Bitmap) resource : null;
		if (bm != null) {
			mHasImage = true;
			setImageBitmap(bm);
		}
	}
}
