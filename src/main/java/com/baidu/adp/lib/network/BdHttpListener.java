package com.baidu.adp.lib.network;

import java.net.HttpURLConnection;

/**
 * Http请求监听器接口
 */
public interface BdHttpListener 
{
	/**
	 * 底层连接接通，就要回调
	 */
	public void onConnect();

	/**
	 * 这个数据接收进度
	 * @param progerss 进度
	 * @param maxsize 需要下载的大小，如果是-1表示未知，需要使用的方法内自行处理
	 * @param connection 响应请求的connection
	 */
	public void onProgress(int progerss, int maxsize, HttpURLConnection connection);
	
	/**
	 * 底层连接完成，要回调
	 * @param rsp
	 */
	public void onFinish(BdHttpResponse rsp);
	
	/**
	 * 当收到服务器返回头的时候回调
	 * @param responsecode 响应返回码
	 * @param connection 
	 */
	public void onResponse(int responsecode, HttpURLConnection connection);
}
