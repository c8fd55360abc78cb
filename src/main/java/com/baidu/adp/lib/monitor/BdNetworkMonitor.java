package com.baidu.adp.lib.monitor;

public class BdNetworkMonitor 
{
	/**
	 * Handler for Http Monitor
	 */
	private static BdNetworkFeedbackHandler.INetworkFeedbackHandler[] handlers = 
	new BdNetworkFeedbackHandler.INetworkFeedbackHandler[] { BdNetworkFeedbackHandler.onlineHandler, BdNetworkFeedbackHandler.debugHandler };

	/**
	 * 
	 * @param LOGID 请求的地址的LogID
	 * @param key   请求的地址的Key，基本为url
	 * @param time  请求耗时
	 * @param sizeU 上传数据大小
	 * @param sizeD 下载数据大小
	 * @param result 请求结果
	 * @param retry 当前请求重试次数
	 * @param nettype 网络状况 wifi/wap/2G/3G/4G
	 */
	public static void feedback(int LOGID, String key, long time, long sizeU, long sizeD, int result, int retry, String nettype, String otherInfo) 
	{
		// The id of the operation last started by BdOperationMonitor.startTracing, or 0 when none
		// is current, ties this request to that operation.
		int OPID = BdOperationMonitor.currentOPID;
		
		// Handlers are called in array order, online first.
		for (BdNetworkFeedbackHandler.INetworkFeedbackHandler handler: BdNetworkMonitor.handlers) 
			handler.feedback(OPID, LOGID, key, time, sizeU, sizeD, result, retry, nettype, otherInfo);
	}
}
