/*
 * Nests the listener through which WebSocketClient reports open and close, incoming text and
 * binary frames, pong replies, and an emptied send queue.
 */
package com.baidu.adp.lib.webSocket;

/**
 * WebSocket连接事件，WebSocketClient在主线程回调
 */
public interface WebSocket 
{
	public interface ConnectionHandler 
	{
		public void onOpen();
		
		public void onClose(int code, String reason);
		
		public void onTextMessage(String payload);
		
		public void onRawTextMessage(byte[] payload);
		
		public void onBinaryMessage(byte[] payload);
		
		public void onPong();
		
		/**
		 * 发送队列已清空
		 * @param headerData 目前总为null
		 */
		public void onIdle(WebSocketSendData headerData);
	}
}
