package com.baidu.adp.lib.resourceLoader2;

/**
 * 资源异步载入完成的回调，在主线程调用
 */
public class BdResourceCallback<T> {
	/**
	 * @param resource 载入的资源，失败时为null
	 * @param key 资源的唯一字符串标识
	 * @param extraInfo 载入时传入的外部信息
	 */
	protected void onLoaded(T resource, String key, BdResourceLoaderExtraInfo extraInfo) {
	}
}
