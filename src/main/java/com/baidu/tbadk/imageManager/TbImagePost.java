/*
 * Starts the camera or a content picker for an image; the result returns to the activity with the
 * given request code.
 */
package com.baidu.tbadk.imageManager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.baidu.adp.lib.util.BdFileHelper;

/**
 * 拍照和从相册选图，结果回到activity的onActivityResult
 */
public class TbImagePost {
	/**
	 * @param file 照片保存的文件名（相对BdFileHelper的目录）
	 */
	public static void takePhoto(Activity activity, String file, int requestCode) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT the camera writes the full picture to this file.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(BdFileHelper.createFile(file)));
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 选中图片的Uri在结果的getData()中
	 */
	public static void getAlbumImage(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		activity.startActivityForResult(intent, requestCode);
	}
}
