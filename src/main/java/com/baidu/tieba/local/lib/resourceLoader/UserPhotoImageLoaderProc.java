/*
 * Loads user avatar bitmaps in three tiers: the shared image memory cache, then the local SQLite
 * store, then the network. A bitmap found locally is copied into the memory cache. A bitmap
 * fetched remotely is downscaled, given rounded corners and written to both the database and the
 * memory cache. The remote step itself returns null, so that bitmap is reached only through those
 * stores.
 */
package com.baidu.tieba.local.lib.resourceLoader;

import android.graphics.Bitmap;

import com.baidu.adp.lib.resourceLoader2.BdResourceLoader;
import com.baidu.adp.lib.resourceLoader2.BdResourceLoaderExtraInfo;
import com.baidu.adp.lib.resourceLoader2.BdResourceLoaderProc;
import com.baidu.adp.lib.util.BdBitmapHelper;
import com.baidu.adp.lib.util.BdLog;
import com.baidu.adp.lib.util.BdUtilHelper;
import com.baidu.adp.widget.ImageView.BdImage;
import com.baidu.tbadk.imageManager.TbImageMemoryCache;
import com.baidu.tieba.local.LocalApplication;
import com.baidu.tieba.local.config.Config;
import com.baidu.tieba.local.dataService.SQLiteService;
import com.baidu.tieba.tbadk.TbHttp;

/**
 * 用户头像加载器
 */
public class UserPhotoImageLoaderProc implements BdResourceLoaderProc
{
	/**
	 * 从内存获取数据
	 * @param key 资源的唯一字符串标识
	 * @param extraInfo 该资源的外部信息
	 * @return 内存缓存中的头像
	 */
	public Object getFromMemory(String key, BdResourceLoaderExtraInfo extraInfo)
	{
		BdLog.i(key);
		// The key is used unchanged as the cache key, the same key that getFromLocal and
		// getFromRemote store under.
		return TbImageMemoryCache.getInstance().getPhoto(key);
	}
	
	/**
	 * 从本地获取数据
	 * @param key 资源的唯一字符串标识
	 * @return 数据库中的头像，没有时为null
	 */
	public Object getFromLocal(String key, BdResourceLoader.BdResourceLoaderTask task)
	{
		BdLog.i(key);
		// 从数据库里取数据（真正意义上的本地）
		Bitmap photo = SQLiteService.getUserHeadPhoto(key);
		// Only a found bitmap is put into memory, so a later getFromMemory for the same key can
		// skip the database; on a miss this returns null and caches nothing.
		if (photo != null) {
			BdImage img = new BdImage(photo, false, key/* 图片名称暂时使用key */);
			TbImageMemoryCache.getInstance().addPhoto(key, img);
		}
		return photo;
	}
	
	/**
	 * 从远端获取数据，结果存入数据库和内存缓存
	 * @param key 资源的唯一字符串标识
	 * @return 总是null
	 */
	public Object getFromRemote(String key, BdResourceLoader.BdResourceLoaderTask task)
	{
		BdLog.i(key);
		String url = new StringBuilder(String.valueOf(Config.USER_PHOTO_ADDRESS)).append(key)
				.toString();
		TbHttp<String, Object> mBdNetWork = new TbHttp<String, Object>(url);
		byte[] tmp = mBdNetWork.getNetData();
		Bitmap mBitmap = null;
		if (mBdNetWork.isSuccess()) {
			mBitmap = BdBitmapHelper.getInstance().Bytes2Bitmap(tmp);
			if (mBitmap != null) {
				// Downscaling happens only when the width or the height exceeds the configured
				// limit; smaller images keep their size.
				if (mBitmap.getWidth() > Config.PHOTO_MAX_SIZE
						|| mBitmap.getHeight() > Config.PHOTO_MAX_SIZE) {
					mBitmap = BdBitmapHelper.getInstance().resizeBitmap(
							mBitmap, Config.PHOTO_MAX_SIZE);
				}
				// 图片圆角处理 5.0dp
				mBitmap = BdBitmapHelper.getInstance().getRoundedCornerBitmap2(
						mBitmap,
						BdUtilHelper.dip2px(LocalApplication.getApp(), 5.0f));
			}
		}
		// 成功的话，数据缓存到数据库里
		if (mBitmap != null && tmp != null) {
			// Both the raw bytes and the decoded bitmap must be present here, so a failed request
			// or undecodable data leaves both stores untouched.
			SQLiteService.cacheUserHeadPhoto(key, mBitmap);

			BdImage img = new BdImage(mBitmap, false, key/* 图片名称暂时使用key */);
			TbImageMemoryCache.getInstance().addPhoto(key, img);
		}
		return null;
	}
}
