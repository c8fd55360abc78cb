/*
 * Formats a finished operation's record as a colon-separated line, with no prefix, and queues it
 * in the shared feedback center. BdOperationMonitor calls both shared instances for each stopped
 * trace.
 */
package com.baidu.adp.lib.monitor;

public class BdOperationFeebackHandler 
{
	/**
	 * Handler for Feedback
	 */
	public static interface IOperationFeebackHandler 
	{
		public void feedback(int OPID, String key, long time_consume, int bRet);
	}
	
	public static class OperationFeebackHandlerOnline 
		implements BdOperationFeebackHandler.IOperationFeebackHandler
	{
		public void feedback(int OPID, String key, long time_consume, int bRet) 
		{
			// For example, OPID 5, key "login", 300 ms and result 1 give "5:login:300:1".
			StringBuffer message = new StringBuffer();
			message.append(OPID);
			message.append(":").append(key);
			message.append(":").append(time_consume);			
			message.append(":").append(bRet);
			BdOnlineFeedbackCenter.addFeedback(message.toString());
		}
	}
	
	public static class OperationFeebackHandlerDebug 
		implements BdOperationFeebackHandler.IOperationFeebackHandler
	{
		public void feedback(int OPID, String key, long time_consume, int bRet) 
		{
		}
	}
	
	public static BdOperationFeebackHandler.IOperationFeebackHandler onlineHandler = new OperationFeebackHandlerOnline();
	public static BdOperationFeebackHandler.IOperationFeebackHandler debugHandler = new OperationFeebackHandlerDebug();
}
