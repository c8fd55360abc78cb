/*
 * Package-private timing settings that WebSocketClient reads whenever it connects, pings or
 * schedules a reconnect. The setters only store the value, so a change to the options object in
 * use applies from its next such use.
 */
package com.baidu.adp.lib.webSocket;

/**
 * WebSocketClient的参数，时间单位为毫秒
 */
public class WebSocketClientOptions 
{
	int mConnectTimeOut = 30000;
	
	/**
	 * 发出PING后在此时间内没有PONG即认为连接已断
	 */
	int mPingTimeOut = 30000;
	
	/**
	 * 心跳间隔
	 */
	int mPingTimeInterval = 60000;
	
	/**
	 * 连接断开后依次等待的重连时间，最后一个值重复使用
	 */
	int[] mReconnectTimeInterval = { 1000, 5000, 10000, 30000, 60000 };
	
	public void setConnectTimeOut(int ms)
	{
		mConnectTimeOut = ms;
	}
	
	public void setPingTimeOut(int ms)
	{
		mPingTimeOut = ms;
	}
	
	public void setPingTimeInterval(int ms)
	{
		mPingTimeInterval = ms;
	}
	
	public void setReconnectTimeInterVal(int[] ms)
	{
		mReconnectTimeInterval = ms;
	}
}
