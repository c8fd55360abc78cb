/*
 * Passes cancellation on to the resourceLoader2 singleton, which holds the task list.
 */
package com.baidu.adp.lib.resourceLoader;

import android.content.Context;

/**
 * 旧接口，载入由resourceLoader2.BdResourceLoader完成
 */
public class BdResourceLoader {
	/**
	 * 取消为该上下文发起的异步载入任务
	 */
	public static void cancelTask(Context context) {
		com.baidu.adp.lib.resourceLoader2.BdResourceLoader.getInstance().cancelTask(context);
	}
}
