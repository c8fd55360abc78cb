/*
 * Singleton factory mapping resource-type constants to loader procs. Each proc is created once
 * along with the factory and reused for every request of its type.
 */
package com.baidu.tieba.local.lib.resourceLoader;

import com.baidu.adp.lib.resourceLoader2.BdLoaderFactory;
import com.baidu.adp.lib.resourceLoader2.BdResourceLoaderProc;
import com.baidu.tieba.local.lib.LocalEnum;

/**
 * 按资源类型（LocalEnum.ResourceType）给出本应用的加载器
 */
public class LocalLoaderCreater implements BdLoaderFactory
{
	private static LocalLoaderCreater mInstance = null;

	private BdResourceLoaderProc mPicProc = new PicLoaderProc();
	private BdResourceLoaderProc mGroupPhotoProc = new ImageLoaderProc(LocalEnum.ResourceType.GROUPPHOTO);
	private BdResourceLoaderProc mUserPhotoProc = new UserPhotoImageLoaderProc();
	private BdResourceLoaderProc mVoiceProc = new VoiceLoaderProc();
	private BdResourceLoaderProc mShareImageProc = new ImageLoaderProc(LocalEnum.ResourceType.SHAREIMAGE);

	public static synchronized LocalLoaderCreater getInstance()
	{
		if (mInstance == null) {
			mInstance = new LocalLoaderCreater();
		}
		return mInstance;
	}

	public BdResourceLoaderProc getLoaderProc(int type)
	{
		switch (type) {
		// Small and big message images share one proc.
		case LocalEnum.ResourceType.SMALLIMAGE:
		case LocalEnum.ResourceType.BIGIMAGE:
			return mPicProc;
		// Group photos and share images use the same ImageLoaderProc class with different types,
		// so they differ only in storage calls and resize width.
		case LocalEnum.ResourceType.GROUPPHOTO:
			return mGroupPhotoProc;
		case LocalEnum.ResourceType.USERPHOTO:
			return mUserPhotoProc;
		case LocalEnum.ResourceType.VOICE:
			return mVoiceProc;
		case LocalEnum.ResourceType.SHAREIMAGE:
			return mShareImageProc;
		default:
			// An unknown type gets null, so callers must handle a missing loader.
			return null;
		}
	}
}
