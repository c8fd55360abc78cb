/*
 * Wraps a bitmap with its gif flag and name. The size getters and the drawable read the bitmap
 * directly, so they need a non-null bitmap, and getAsBitmapDrawable builds a new drawable on every
 * call.
 */
package com.baidu.adp.widget.ImageView;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * 内存缓存中的一张图片
 */
public class BdImage {
	private Bitmap mBitmap;
	private boolean mIsGif;
	private String mName;

	/**
	 * @param bitmap 图片
	 * @param isGif 是否gif
	 * @param name 图片名称
	 */
	public BdImage(Bitmap bitmap, boolean isGif, String name) {
		mBitmap = bitmap;
		mIsGif = isGif;
		mName = name;
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}

	public BitmapDrawable getAsBitmapDrawable() {
		return new BitmapDrawable(mBitmap);
	}

	public int getWidth() {
		return mBitmap.getWidth();
	}

	public int getHeight() {
		return mBitmap.getHeight();
	}
}
