/*
 * A shared pair of LRU caches for BdImage values. initial must run before any get, add or delete,
 * and calling it again replaces both caches with empty ones.
 */
package com.baidu.tbadk.imageManager;

import android.util.LruCache;

import com.baidu.adp.widget.ImageView.BdImage;

/**
 * 图片的内存缓存：头像按个数、图片按字节数淘汰最久未用的
 */
public class TbImageMemoryCache {
	private static TbImageMemoryCache mInstance = null;
	private LruCache<String, BdImage> mPhotoCache = null;
	private LruCache<String, BdImage> mPicCache = null;

	public static synchronized TbImageMemoryCache getInstance() {
		if (mInstance == null) {
			mInstance = new TbImageMemoryCache();
		}
		return mInstance;
	}

	/**
	 * @param maxPhotoCount 头像的最大个数
	 * @param maxPicBytes 图片的最大字节数
	 */
	public void initial(int maxPhotoCount, int maxPicBytes) {
		// The default sizeOf counts each entry as 1, so this limit is a number of images.
		mPhotoCache = new LruCache<String, BdImage>(maxPhotoCount);
		// Weighted by bitmap bytes: a 1000x1000 ARGB_8888 bitmap counts 4,000,000, so a limit of
		// 8,000,000 holds two such images.
		mPicCache = new LruCache<String, BdImage>(maxPicBytes) {
			@Override
			protected int sizeOf(String key, BdImage value) {
				return value.getBitmap().getByteCount();
			}
		};
	}

	public BdImage getPhoto(String key) {
		return mPhotoCache.get(key);
	}

	public void addPhoto(String key, BdImage image) {
		mPhotoCache.put(key, image);
	}

	public void deletePhoto(String key) {
		mPhotoCache.remove(key);
	}

	public BdImage getPic(String key) {
		return mPicCache.get(key);
	}

	public void addPic(String key, BdImage image) {
		mPicCache.put(key, image);
	}

	/**
	 * 淘汰图片直到不超过size字节，0为全部清除
	 */
	public void deletePic(int size) {
		mPicCache.trimToSize(size);
	}
}
