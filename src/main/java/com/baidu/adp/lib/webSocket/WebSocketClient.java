/*
 * Keeps one connection at a time. open() builds a fresh Connection, whose library callbacks are
 * posted to the main looper, dropped unless that Connection is still current, and then dispatched
 * by onEvent. On open, onEvent resets the reconnect count, starts the ping loop and drains mQueue.
 * On close it cancels the pings and, unless close() set mClosedByUser, schedules a reconnect from
 * the options' delay table. mQueue has its own lock, while open and close synchronize on the
 * client.
 */
package com.baidu.adp.lib.webSocket;

import android.os.Handler;
import android.os.Looper;

import com.baidu.adp.lib.util.BdLog;

import java.net.URI;
import java.nio.ByteBuffer;
import java.util.LinkedList;

import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.enums.ReadyState;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ServerHandshake;

/**
 * WebSocket客户端单例(基于Java-WebSocket)：
 * 发送队列在连接打开后依次发出；按心跳间隔发PING，超时没有PONG则断开；
 * 非主动关闭时按重连间隔自动重连。所有回调都在主线程执行
 */
public class WebSocketClient 
{
	private static final String TAG = "WebSocketClient";
	
	/**
	 * Event codes passed from Connection.post to onEvent; they only need to be distinct.
	 */
	private static final int EVENT_OPEN = 1;
	private static final int EVENT_CLOSE = 2;
	private static final int EVENT_TEXT = 3;
	private static final int EVENT_BINARY = 4;
	private static final int EVENT_PONG = 5;
	
	private static WebSocketClient mInstance = null;
	
	public static synchronized WebSocketClient getInstance()
	{
		if (mInstance == null) {
			mInstance = new WebSocketClient();
		}
		return mInstance;
	}
	
	/**
	 * All runnables and event dispatch run on this handler, so mReconnectCount and the listener
	 * calls are touched only from the main thread.
	 */
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	
	/**
	 * 待发送队列
	 */
	private final LinkedList<WebSocketSendData> mQueue = new LinkedList<WebSocketSendData>();
	
	/**
	 * The timing fields are read at each use, so replacing the options affects the next connect,
	 * ping or reconnect.
	 */
	private WebSocketClientOptions mOptions = new WebSocketClientOptions();
	
	private String mUri = null;
	
	private WebSocket.ConnectionHandler mHandler = null;
	
	/**
	 * 当前连接，每次连接都新建一个
	 */
	private volatile Connection mConnection = null;
	
	/**
	 * 主动关闭后不再自动重连
	 */
	private volatile boolean mClosedByUser = false;
	
	/**
	 * 连续重连的次数，连接打开后清零
	 */
	private int mReconnectCount = 0;
	
	private WebSocketClient() {}
	
	/**
	 * 设置地址和回调，不会建立连接，可重复调用
	 * @param uri 如 ws://host:port
	 * @param handler
	 */
	public void init(String uri, WebSocket.ConnectionHandler handler)
	{
		mUri = uri;
		mHandler = handler;
	}
	
	public void setWebSocketClientOptions(WebSocketClientOptions options)
	{
		mOptions = options;
	}
	
	public boolean isActive()
	{
		Connection con = mConnection;
		return con != null && con.isOpen();
	}
	
	/**
	 * 异步开始连接；已打开或正在连接时什么也不做
	 */
	public synchronized void open()
	{
		mClosedByUser = false;
		// The flag is cleared before the early return, so calling open() on a live or connecting
		// socket re-enables automatic reconnect after a later drop.
		if (mUri == null || isActive() || (mConnection != null && mConnection.getReadyState() == ReadyState.NOT_YET_CONNECTED))
			return;
		// Cancels a pending reconnect so it cannot start a second connection right after this one.
		mMainHandler.removeCallbacks(mReconnectRunnable);
		// Replacing mConnection makes post() discard any later events from the previous
		// connection.
		mConnection = new Connection(URI.create(mUri), mOptions.mConnectTimeOut);
		// connect() returns immediately; the result arrives later as EVENT_OPEN or EVENT_CLOSE.
		mConnection.connect();
	}
	
	/**
	 * 主动关闭连接，之后不自动重连；发送队列保留
	 */
	public synchronized void close()
	{
		mClosedByUser = true;
		mMainHandler.removeCallbacks(mReconnectRunnable);
		mMainHandler.removeCallbacks(mPingRunnable);
		mMainHandler.removeCallbacks(mPingTimeoutRunnable);
		// The resulting EVENT_CLOSE sees mClosedByUser set and skips reconnecting; mConnection is
		// kept, so isActive() turns false once the socket closes.
		if (mConnection != null)
			mConnection.close();
	}
	
	/**
	 * 加入发送队列；连接未打开时开始连接
	 * @return 当前队列长度
	 */
	public int sendMessage(WebSocketSendData data)
	{
		int size;
		// The size is read under the same lock as add, so the returned length includes this item.
		synchronized (mQueue) {
			mQueue.add(data);
			size = mQueue.size();
		}
		// Posting keeps sends on the main thread. Extra posts are harmless, though each run that
		// finds the queue empty calls onIdle.
		if (isActive())
			mMainHandler.post(mSendRunnable);
		else
			open();
		return size;
	}
	
	/**
	 * 丢弃队列中最早的n条数据
	 */
	public void removeMessage(int n)
	{
		synchronized (mQueue) {
			// An n larger than the queue just empties it, and n <= 0 removes nothing.
			for (int i = 0; i < n && !mQueue.isEmpty(); i++)
				mQueue.removeFirst();
		}
	}
	
	/**
	 * 在主线程依次发出队列中的数据；出错时放回队首并停止，队列清空时回调onIdle
	 */
	private final Runnable mSendRunnable = new Runnable() {
		@Override
		public void run() {
			// If the connection drops mid-drain, the loop stops and the remaining items wait for
			// the next EVENT_OPEN.
			while (isActive()) {
				WebSocketSendData data;
				synchronized (mQueue) {
					data = mQueue.poll();
				}
				if (data == null) {
					if (mHandler != null)
						mHandler.onIdle(null);
					return;
				}
				if (data.mListener != null)
					data.mListener.onStartSend(data);
				try {
					// Sent through send(String), so each item goes out as a text frame.
					mConnection.send(data.getStringData());
				}
				catch (Exception e) {
					BdLog.e(TAG, "send", e.toString());
					synchronized (mQueue) {
						// Put back at the head so the original order survives the next drain.
						mQueue.addFirst(data);
					}
					if (data.mListener != null)
						data.mListener.onSendError(data);
					return;
				}
				if (data.mListener != null)
					data.mListener.onFinishSend(data);
			}
		}
	};
	
	private final Runnable mPingRunnable = new Runnable() {
		@Override
		public void run() {
			if (isActive()) {
				// Each ping arms a timeout that EVENT_PONG cancels. With the defaults, a ping goes
				// out every 60 s and the connection is dropped if no pong arrives within 30 s.
				mConnection.sendPing();
				mMainHandler.postDelayed(mPingTimeoutRunnable, mOptions.mPingTimeOut);
				// The loop reschedules only while active, and EVENT_CLOSE and close() remove it.
				mMainHandler.postDelayed(this, mOptions.mPingTimeInterval);
			}
		}
	};
	
	private final Runnable mPingTimeoutRunnable = new Runnable() {
		@Override
		public void run() {
			BdLog.i(TAG, "ping", "no pong, close");
			if (mConnection != null)
				mConnection.closeConnection(CloseFrame.ABNORMAL_CLOSE, "ping timeout");
		}
	};
	
	private final Runnable mReconnectRunnable = new Runnable() {
		@Override
		public void run() {
			// Goes through open(), so its guards against duplicate or in-progress connections
			// apply.
			open();
		}
	};
	
	/**
	 * 主线程上处理连接事件
	 */
	private void onEvent(int event, int code, Object obj)
	{
		switch (event) {
		case EVENT_OPEN:
			// 连接过程中被主动关闭
			if (mClosedByUser) {
				// Leads to EVENT_CLOSE, which sees the flag and does not reconnect; the listener's
				// onOpen is never called.
				mConnection.close();
				break;
			}
			// Reset so that the next drop starts again from the first delay.
			mReconnectCount = 0;
			// Removed before posting so a reopen never leaves two ping loops running.
			mMainHandler.removeCallbacks(mPingRunnable);
			mMainHandler.postDelayed(mPingRunnable, mOptions.mPingTimeInterval);
			if (mHandler != null)
				mHandler.onOpen();
			// Run directly because onEvent is already on the main thread; it flushes anything
			// queued while disconnected.
			mSendRunnable.run();
			break;
		case EVENT_CLOSE:
			mMainHandler.removeCallbacks(mPingRunnable);
			mMainHandler.removeCallbacks(mPingTimeoutRunnable);
			if (mHandler != null)
				mHandler.onClose(code, (String) obj);
			if (!mClosedByUser) {
				// 按重连间隔依次等待，最后一个间隔重复使用
				int[] intervals = mOptions.mReconnectTimeInterval;
				// With the defaults, counts 0 to 4 wait 1000, 5000, 10000, 30000 and 60000 ms, and
				// count 7 still waits 60000 ms.
				int delay = intervals[Math.min(mReconnectCount, intervals.length - 1)];
				mReconnectCount++;
				BdLog.i(TAG, "onClose", "reconnect after " + delay);
				// Removed before posting so at most one reconnect is pending.
				mMainHandler.removeCallbacks(mReconnectRunnable);
				mMainHandler.postDelayed(mReconnectRunnable, delay);
			}
			break;
		case EVENT_TEXT:
			if (mHandler != null)
				mHandler.onTextMessage((String) obj);
			break;
		case EVENT_BINARY:
			if (mHandler != null)
				mHandler.onBinaryMessage((byte[]) obj);
			break;
		case EVENT_PONG:
			// Cancels every pending timeout armed by earlier pings.
			mMainHandler.removeCallbacks(mPingTimeoutRunnable);
			if (mHandler != null)
				mHandler.onPong();
			break;
		}
	}
	
	/**
	 * 一次连接；Java-WebSocket的回调都转到主线程
	 */
	private class Connection extends org.java_websocket.client.WebSocketClient 
	{
		public Connection(URI uri, int connectTimeout)
		{
			// Uses the RFC 6455 draft with no extra handshake headers; connectTimeout is in
			// milliseconds.
			super(uri, new Draft_6455(), null, connectTimeout);
			// 关闭库自带的连接检测，心跳由WebSocketClient按设置处理
			setConnectionLostTimeout(0);
		}
		
		@Override
		public void onOpen(ServerHandshake handshake)
		{
			post(EVENT_OPEN, 0, null);
		}
		
		@Override
		public void onMessage(String message)
		{
			post(EVENT_TEXT, 0, message);
		}
		
		@Override
		public void onMessage(ByteBuffer bytes)
		{
			// Copies the remaining bytes into a new array so the posted event owns its data after
			// this callback returns.
			byte[] data = new byte[bytes.remaining()];
			bytes.get(data);
			post(EVENT_BINARY, 0, data);
		}
		
		@Override
		public void onClose(int code, String reason, boolean remote)
		{
			// The remote flag is dropped, so closes from either side are handled alike.
			post(EVENT_CLOSE, code, reason);
		}
		
		@Override
		public void onError(Exception ex)
		{
			// 连接失败时随后还会有onClose
			BdLog.e(TAG, "onError", String.valueOf(ex));
		}
		
		@Override
		public void onWebsocketPong(org.java_websocket.WebSocket conn, Framedata f)
		{
			post(EVENT_PONG, 0, null);
		}
		
		/**
		 * 已被新连接替换的旧连接的事件丢弃
		 */
		private void post(final int event, final int code, final Object obj)
		{
			mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					// The check runs at dispatch time on the main thread, against whichever
					// connection is current then.
					if (mConnection == Connection.this)
						onEvent(event, code, obj);
				}
			});
		}
	}
}
