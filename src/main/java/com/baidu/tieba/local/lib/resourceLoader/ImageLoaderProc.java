/*
 * Loader for group photos and share images keyed by url, supplying the memory, local and remote
 * stages of the resource loader. Every bitmap found in the database or downloaded is wrapped in a
 * BdImage and added to the shared photo memory cache, so a later lookup hits memory. mType chooses
 * which SQLiteService read and cache calls are used and which resize width applies.
 */
package com.baidu.tieba.local.lib.resourceLoader;

import android.graphics.Bitmap;

import com.baidu.adp.lib.resourceLoader2.BdResourceLoader;
import com.baidu.adp.lib.resourceLoader2.BdResourceLoaderExtraInfo;
import com.baidu.adp.lib.resourceLoader2.BdResourceLoaderProc;
import com.baidu.adp.lib.util.BdBitmapHelper;
import com.baidu.adp.widget.ImageView.BdImage;
import com.baidu.tbadk.imageManager.TbImageMemoryCache;
import com.baidu.tieba.local.config.Config;
import com.baidu.tieba.local.dataService.SQLiteService;
import com.baidu.tieba.local.lib.LocalEnum;
import com.baidu.tieba.tbadk.TbHttp;

/**
 * 群头像和分享图片加载器，key是图片的url。数据库缓存群头像和分享图片，内存缓存在头像缓存里。
 */
public class ImageLoaderProc implements BdResourceLoaderProc
{
	private int mType;

	/**
	 * @param type LocalEnum.ResourceType.GROUPPHOTO 或 SHAREIMAGE
	 */
	public ImageLoaderProc(int type)
	{
		mType = type;
	}

	public Object getFromMemory(String key, BdResourceLoaderExtraInfo extraInfo)
	{
		// Both types share the photo memory cache, keyed only by url.
		return TbImageMemoryCache.getInstance().getPhoto(key);
	}

	public Object getFromLocal(String key, BdResourceLoader.BdResourceLoaderTask task)
	{
		// Any type other than group photo is treated as a share image.
		Bitmap bm = mType == LocalEnum.ResourceType.GROUPPHOTO ? SQLiteService.getGroupHeadPhoto(key)
				: SQLiteService.getShareImage(key);
		return bm == null ? null : addToMemory(key, bm);
	}

	public Object getFromRemote(String key, BdResourceLoader.BdResourceLoaderTask task)
	{
		TbHttp http = new TbHttp(key);
		byte[] data = http.getNetData();
		// Null when the request fails, returns no bytes or the bytes do not decode; nothing is
		// cached then, so a later request goes to the network again.
		Bitmap bm = http.isSuccess() && data != null ? BdBitmapHelper.getInstance().Bytes2Bitmap(data) : null;
		if (bm == null) {
			return null;
		}
		if (mType == LocalEnum.ResourceType.GROUPPHOTO) {
			// Resized before caching, so both the database and memory hold the reduced bitmap
			// rather than the download.
			bm = BdBitmapHelper.getInstance().resizeBitmap(bm, Config.GROUP_PHOTO_WIDTH);
			SQLiteService.cacheGroupHeadPhoto(key, bm);
		} else {
			bm = BdBitmapHelper.getInstance().resizeBitmap(bm, Config.SHARE_IMAGE_WIDTH);
			SQLiteService.cacheShareImage(key, bm);
		}
		return addToMemory(key, bm);
	}

	private BdImage addToMemory(String key, Bitmap bm)
	{
		BdImage img = new BdImage(bm, false, key);
		TbImageMemoryCache.getInstance().addPhoto(key, img);
		return img;
	}
}
