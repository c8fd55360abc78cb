/*
 * Starts the camera or the album picker through TbImagePost with the app's request codes;
 * TiebaPrepareImageService later reads the same camera file for REQUEST_CAMERA.
 */
package com.baidu.tieba.tbadk;

import android.app.Activity;

import com.baidu.tbadk.imageManager.TbImagePost;
import com.baidu.tieba.local.lib.LocalEnum;
import com.baidu.tieba.local.lib.LocalFile;

/**
 * 拍照（结果码REQUEST_CAMERA，照片存为LocalFile.getCameraFilename()）和从相册选图（REQUEST_ALBUM_IMAGE）
 */
public class WriteUtil {
	public static void takePhoto(Activity activity) {
		TbImagePost.takePhoto(activity, LocalFile.getCameraFilename(), LocalEnum.RequestResponseCode.REQUEST_CAMERA);
	}

	public static void getAlbumImage(Activity activity) {
		TbImagePost.getAlbumImage(activity, LocalEnum.RequestResponseCode.REQUEST_ALBUM_IMAGE);
	}
}
