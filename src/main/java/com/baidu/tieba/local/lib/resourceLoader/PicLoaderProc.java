package com.baidu.tieba.local.lib.resourceLoader;

import android.graphics.Bitmap;

import com.baidu.adp.lib.resourceLoader2.BdResourceLoader;
import com.baidu.adp.lib.resourceLoader2.BdResourceLoaderExtraInfo;
import com.baidu.adp.lib.resourceLoader2.BdResourceLoaderProc;
import com.baidu.adp.lib.util.BdBitmapHelper;
import com.baidu.adp.lib.util.BdFileHelper;
import com.baidu.adp.lib.util.BdLog;
import com.baidu.adp.lib.util.BdStringHelper;
import com.baidu.adp.widget.ImageView.BdImage;
import com.baidu.tbadk.imageManager.TbImageMemoryCache;
import com.baidu.tieba.local.config.Config;
import com.baidu.tieba.local.data.ViewTagData;
import com.baidu.tieba.local.lib.LocalFile;
import com.baidu.tieba.local.lib.LocalViewSize;
import com.baidu.tieba.tbadk.TbHttp;

/**
 * 消息图片加载器。key是图片的view tag（"s"小图或"b"大图:gid:pid:高:宽），
 * 大图存在group/gid/bpic/pid，小图没有自己的文件时由大图缩小而来。
 */
public class PicLoaderProc implements BdResourceLoaderProc
{
	private static final String TAG = PicLoaderProc.class.getName();

	/**
	 * 从内存获取数据
	 */
	public Object getFromMemory(String key, BdResourceLoaderExtraInfo extraInfo)
	{
		ViewTagData vtag = LocalFile.splitPicViewTag(key);
		if (vtag == null || !LocalFile.checkPicViewTag(vtag)) {
			return null;
		}
		return TbImageMemoryCache.getInstance().getPic(getMemKey(vtag));
	}

	/**
	 * 从本地文件获取数据，结果存入内存缓存
	 */
	public Object getFromLocal(String key, BdResourceLoader.BdResourceLoaderTask task)
	{
		ViewTagData vtag = LocalFile.splitPicViewTag(key);
		if (vtag == null || !LocalFile.checkPicViewTag(vtag)) {
			return null;
		}
		boolean isSmall = LocalFile.VIEW_TYPE_MSG_SML_PIC.equals(vtag.getType());
		Bitmap bm = null;
		if (isSmall && BdFileHelper.checkFile(LocalFile.getSPicFilename(vtag.getGid(), vtag.getPid()))) {
			bm = BdBitmapHelper.getInstance().getImage(LocalFile.getSPicFilename(vtag.getGid(), vtag.getPid()));
		} else if (BdFileHelper.checkFile(LocalFile.getBPicFilename(vtag.getGid(), vtag.getPid()))) {
			bm = BdBitmapHelper.getInstance().getImage(LocalFile.getBPicFilename(vtag.getGid(), vtag.getPid()));
			if (bm != null && isSmall) {
				bm = BdBitmapHelper.getInstance().resizeBitmap(bm, LocalViewSize.getInstance().getMsgSPicMaxSizeInt());
			}
		}
		if (bm == null) {
			return null;
		}
		BdImage img = new BdImage(bm, false, key);
		TbImageMemoryCache.getInstance().addPic(getMemKey(vtag), img);
		return img;
	}

	/**
	 * 从服务器取大图存成文件，再按本地文件加载
	 */
	public Object getFromRemote(String key, BdResourceLoader.BdResourceLoaderTask task)
	{
		ViewTagData vtag = LocalFile.splitPicViewTag(key);
		if (vtag == null || !LocalFile.checkPicViewTag(vtag)) {
			return null;
		}
		String url = Config.IMAGE_ADDRESS + "pid=" + BdStringHelper.getUrlEncode(vtag.getPid());
		TbHttp http = new TbHttp(url);
		byte[] data = http.getNetData();
		if (!http.isSuccess() || data == null || data.length == 0) {
			BdLog.e(TAG, "getFromRemote", "fail URL:" + url);
			return null;
		}
		if (!BdFileHelper.saveFile(LocalFile.getBPicFilename(vtag.getGid(), vtag.getPid()), data)) {
			BdLog.e(TAG, "getFromRemote", "saveFile fail:" + key);
			return null;
		}
		return getFromLocal(key, task);
	}

	private String getMemKey(ViewTagData vtag)
	{
		return LocalFile.VIEW_TYPE_MSG_SML_PIC.equals(vtag.getType()) ? LocalFile.getMsgSPicMemKey(vtag.getPid())
				: LocalFile.getMsgBPicMemKey(vtag.getPid());
	}
}
