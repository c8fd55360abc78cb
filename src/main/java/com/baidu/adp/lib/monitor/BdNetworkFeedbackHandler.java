/*
 * Formats one network request record into a colon-separated line and queues it in the shared
 * feedback center. The interface fixes a ten-argument feedback call. The online handler writes
 * "net" and then each field, in argument order, and passes the result to
 * BdOnlineFeedbackCenter.addFeedback. The debug handler has an empty body. Both are kept as shared
 * static instances, and BdNetworkMonitor calls each of them for every request it reports.
 */
package com.baidu.adp.lib.monitor;

/**
 * 网络监控
 */
public class BdNetworkFeedbackHandler
{

	/**
	 * Handler for Feedback
	 */
	public static interface INetworkFeedbackHandler 
	{
		public void feedback(int OPID, int LOGID, String key, long time_consume, long size_U, long size_D, int result, int retry, String nettype, String other);
	}
	
	public static class NetworkFeedbackHandlerOnline 
		implements BdNetworkFeedbackHandler.INetworkFeedbackHandler
	{
		public void feedback(int OPID, int LOGID, String key, long time_consume, long size_U, long size_D, int result, int retry, String nettype, String other) 
		{
			StringBuffer message = new StringBuffer("net");
			message.append(":").append(OPID);
			message.append(":").append(LOGID);
			message.append(":").append(key);
			message.append(":").append(time_consume);
			message.append(":").append(size_U);
			message.append(":").append(size_D);
			message.append(":").append(result);
			message.append(":").append(retry);
			message.append(":").append(nettype);
			// The other field is appended only when it is non-null. For example, OPID 7, LOGID 3,
			// key "u", 120 ms, 10 bytes up, 200 bytes down, result 0, retry 1 and "wifi" give
			// "net:7:3:u:120:10:200:0:1:wifi".
			if (other != null)
				message.append(":").append(other);
			BdOnlineFeedbackCenter.addFeedback(message.toString());
		}
	}
	
	public static class NetworkFeedbackHandlerDebug 
		implements BdNetworkFeedbackHandler.INetworkFeedbackHandler
	{
		public void feedback(int OPID, int LOGID, String key, long time_consume, long size_U, long size_D, int result, int retry, String nettype, String other) 
		{
		}
	}
	
	public static BdNetworkFeedbackHandler.INetworkFeedbackHandler onlineHandler = new NetworkFeedbackHandlerOnline();
	public static BdNetworkFeedbackHandler.INetworkFeedbackHandler debugHandler = new NetworkFeedbackHandlerDebug();
}
