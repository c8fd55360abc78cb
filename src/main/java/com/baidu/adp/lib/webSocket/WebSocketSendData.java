/*
 * Pairs one text payload with the listener for its send progress; both are fixed by the
 * constructor, and only the text has a public getter.
 */
package com.baidu.adp.lib.webSocket;

/**
 * 待发送的一条文本数据及其发送回调
 */
public class WebSocketSendData 
{
	/**
	 * 发送过程回调，在主线程调用
	 */
	public interface OnSendListener 
	{
		public void onStartSend(WebSocketSendData sendData);
		
		public void onSendError(WebSocketSendData sendData);
		
		public void onFinishSend(WebSocketSendData sendData);
	}
	
	private String mStringData;
	
	OnSendListener mListener;
	
	public WebSocketSendData(String data, OnSendListener listener)
	{
		mStringData = data;
		mListener = listener;
	}
	
	public String getStringData()
	{
		return mStringData;
	}
}
