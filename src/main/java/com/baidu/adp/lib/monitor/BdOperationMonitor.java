/*
 * Times named operations and reports each result to the operation feedback handlers. startTracing
 * derives an id from the elapsed clock and makes it the current id, which BdNetworkMonitor reads.
 * It then stores the id and start time under the key. stopTracing looks up the key, clears the
 * current id only if it still matches, computes the elapsed time and calls every handler. Stopping
 * a key that was never started does nothing, and restarting a key replaces its entry.
 */
package com.baidu.adp.lib.monitor;

import android.os.SystemClock;

import java.util.concurrent.ConcurrentHashMap;

public class BdOperationMonitor 
{
	public static class OpTracingWapper
	{
		protected int OPID;
		protected long start;
	}
	
	/**
	 * 按key记录的Tracing信息
	 */
	private static ConcurrentHashMap<String, BdOperationMonitor.OpTracingWapper> map;
	
	public static int currentOPID = 0;
	
	static {
		map = new ConcurrentHashMap<String, BdOperationMonitor.OpTracingWapper>();
		currentOPID = 0;
	}
	
	private static synchronized void resetCurrentOPID(int opid)
	{
		// Clears only a matching id, so a newer operation started in between stays current.
		if (BdOperationMonitor.currentOPID == opid)
			BdOperationMonitor.currentOPID = 0;
	}
	
	private static synchronized void setCurrentOPID(int opid) 
	{
		BdOperationMonitor.currentOPID = opid;
	}
	
	public static void startTracing(String key) 
	{
		long startTime = SystemClock.elapsedRealtime();
		int id = generateOPID();
		
		BdOperationMonitor.setCurrentOPID(id);
		
		OpTracingWapper wapper = new OpTracingWapper();
		wapper.OPID = id;
		wapper.start = startTime;
		map.put(key, wapper);
	}
	
	public static void stopTracing(String key, int result) 
	{
		// get does not remove the entry, so stopping the same key twice reports twice, with the
		// later stop measured from the same start.
		BdOperationMonitor.OpTracingWapper wapper = map.get(key);
		if (wapper != null) {
			resetCurrentOPID(wapper.OPID);
			
			long end = SystemClock.elapsedRealtime();
			long time_consume = end - wapper.start;
			
			BdOperationMonitor.doFeedback(wapper.OPID, key, time_consume, result);
		}
	}
	
	private static synchronized int generateOPID()
	{
		long time = SystemClock.elapsedRealtime();
		// The id is the elapsed milliseconds truncated to int, so two starts in the same
		// millisecond get the same id. A negative value is negated, for example -5 becomes 5.
		int id = (int) time;
		if (id < 0)
			id = 0 - id;
		
		return id;
	}
	
	/**
	 * Handler for OPerationMonitor
	 */
	private static BdOperationFeebackHandler.IOperationFeebackHandler[] handles = 
	new BdOperationFeebackHandler.IOperationFeebackHandler[] { BdOperationFeebackHandler.onlineHandler, BdOperationFeebackHandler.debugHandler };

	private static void doFeedback(int OPID, String key, long time_consume, int bRet) 
	{
		for (BdOperationFeebackHandler.IOperationFeebackHandler handle: handles) {
			handle.feedback(OPID, key, time_consume, bRet);
		}
	}
}
