/*
 * Counters for one HTTP exchange, covering data up and down, timings, retries and total cost, all
 * starting at zero.
 */
package com.baidu.adp.lib.network;

public class BdHttpStat 
{
	/**
	 * 上传数据量
	 */
	public int upDataSize = 0;
	
	/**
	 * 下载数据量
	 */
	public int downloadSize = 0;

	/**
	 * 连接接通时间
	 */
	public long connectTime = 0;
	
	/**
	 * 接收服务器response时间
	 */
	public long rspTime = 0;
	
	/**
	 * 重试次数
	 */
	public int retry = 0;
	
	/**
	 * 执行过程整个耗时
	 */
	public long allCostTime = 0;
}
