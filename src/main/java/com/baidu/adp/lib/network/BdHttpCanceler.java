/*
 * Cancel flag shared between threads; volatile, so a cancel set on one thread is seen by the
 * thread running the request.
 */
package com.baidu.adp.lib.network;

/**
 * 取消Http请求的delegate；BdHttpImpl在各步骤之间及读写数据时检查，取消后抛出BdHttpCancelException
 */
public class BdHttpCanceler 
{
	private volatile boolean mCanceled = false;
	
	/**
	 * 取消请求
	 */
	public void cancel()
	{
		mCanceled = true;
	}
	
	public boolean isCanceled()
	{
		return mCanceled;
	}
}
