/*
 * Face lookup used by TbFaceManager and TbRichText; they treat an id of 0 as an unknown face and
 * use a browse id as a drawable resource id.
 */
package com.baidu.tbadk.imageManager;

import android.content.Context;

/**
 * 表情的提供者。"##文件名##"是浏览表情的标记，"#(名称)"是输入的表情标签
 */
public interface TbFaceProvider {
	public int getBrowseFaceId(String fileKey);

	public int getWriteFaceId(String tagKey);

	public String getNameByFile(String file);

	public int getWriteFaceNum();

	public int getWriteFaceId(int index);

	public String getWriteFaceName(int index);

	/**
	 * @return 表情的显示大小，为null时用图片本身的大小
	 */
	public ImageSize getBrowseFaceSize(Context context, String faceName);

	public static class ImageSize {
		public int width;
		public int height;
	}
}
