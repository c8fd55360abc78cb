package com.baidu.tieba.local.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.baidu.adp.lib.network.BdHttpUtil;
import com.baidu.adp.lib.util.BdLog;
import com.baidu.tieba.local.config.Config;
import com.baidu.tieba.local.dataService.SharedPreferencesService;
import com.baidu.tieba.local.model.AccountModel;
import com.baidu.tieba.local.model.webSocket.WebSocketData;
import com.baidu.tieba.local.model.webSocket.WebSocketModelService;

/**
 * 常驻监听模块
 * 
 */
public class LocalWebSocketService extends Service {
	private static final String TAG = LocalWebSocketService.class.getName();
	
	/**
	 * websocket保活时间
	 */
	private static final long WEBSOCKET_KEEPALIVE_TIME = 60 * 60 * 1000;
	/**
	 * websocket关闭等待时间
	 */
	private static final long WEBSOCKET_CLOSEWAIT_TIME = 10 * 1000;
	
	private static final int HANDLER_STOP_WEBSOCKET = 1;
	private static final int HANDLER_CLOSE_WEBSOCKET = 2;
	
	/**
	 * WebSocket调用开始的时间戳
	 */
	static long callStartTimeStamp = 0;
	/**
	 * WebSocket调用结束的时间戳
	 */
	static long callStopTimeStamp = 0;
	
	public Handler handler = new Handler(new Handler.Callback(){

		public boolean handleMessage(Message msg) {
			
			switch(msg.what){
			case HANDLER_STOP_WEBSOCKET:
				stopWebSocket();
				break;
			case HANDLER_CLOSE_WEBSOCKET:
				if(callStartTimeStamp <= callStopTimeStamp){
					WebSocketModelService.getInstance().close();
				}
				break;
			}
			
			return false;
		}
	});

	private WSReceiver mWSReceiver = null;
	private CtrlReceiver mCtrlReceiver = null;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		regCtrlReceiver();		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		BdLog.i(TAG, "onDestroy", "stopWebSocket");
		handler.removeMessages(HANDLER_CLOSE_WEBSOCKET);
		stopWebSocket();
		unregCtrlReceiver();
		handler.removeMessages(HANDLER_STOP_WEBSOCKET);
	}
	
	private void startWebSocket() {
		BdLog.i(TAG, "startWebSocket", "");
		callStartTimeStamp = System.currentTimeMillis(); 
		handler.removeMessages(HANDLER_CLOSE_WEBSOCKET);
		try{
			WebSocketModelService.getInstance().initWebSocketClient(this, Config.CSERVER_ADDRESS, Config.CSERVER_PORT);
		}
		catch(Exception ex){
			ex.printStackTrace();
			stopSelf();
			return;
		}		
		regWSReceiver();
	}
	
	private void stopWebSocket() {
		BdLog.i(TAG, "stopWebSocket", "");
		callStopTimeStamp = System.currentTimeMillis();
		if(AccountModel.getInstance().isLogin()){
			String offline_json = WebSocketData.getOfflineData();
			WebSocketModelService.getInstance().send(offline_json);
		}
		unregWSReceiver();
		// 延迟关闭连接，等待下线数据发出
		handler.sendMessageDelayed(handler.obtainMessage(HANDLER_CLOSE_WEBSOCKET), WEBSOCKET_CLOSEWAIT_TIME);
	}

	private class WSReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.baidu.adp.socket.send_data")) {
				String json = intent.getStringExtra("websocket_data");
				WebSocketModelService.getInstance().send(json);
			} else if (action
					.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				if (BdHttpUtil.isNetAvailable() &&
						!WebSocketModelService.getInstance().getIsConnected()) {
					WebSocketModelService.getInstance().reConnect();
				}
			}
		}
	}

	private void regWSReceiver() {
		unregWSReceiver();
		mWSReceiver = new WSReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.baidu.adp.socket.send_data");
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Only a sender holding the app's signature permission can hand data to the socket.
		registerReceiver(mWSReceiver, filter, "com.baidu.tieba.local.permission.SEND_DATA", null);
	}

	private void unregWSReceiver() {
		if (mWSReceiver != null) {
			unregisterReceiver(mWSReceiver);
			mWSReceiver = null;
		}
	}

	private class CtrlReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.baidu.tieba.local.broadcast.start_app")) {
				BdLog.i("BROADCAST_START_APP");
				startWebSocket();
			} else if (action.equals("com.baidu.tieba.local.broadcast.quit_app")) {
				BdLog.i("BROADCAST_QUIT_APP");
				stopWebSocket();
			} else if (action.equals("com.baidu.tieba.local.broadcast.switch_to_background")) {
				BdLog.i("BROADCAST_SWITCH_TO_BACKGROUND");
				handler.sendMessageDelayed(handler.obtainMessage(HANDLER_STOP_WEBSOCKET), WEBSOCKET_KEEPALIVE_TIME);
			} else if (action.equals("com.baidu.tieba.local.broadcast.switch_to_foreground")) {
				BdLog.i("BROADCAST_SWITCH_TO_FOREGROUND");
				handler.removeMessages(HANDLER_STOP_WEBSOCKET);
				handler.removeMessages(HANDLER_CLOSE_WEBSOCKET);
				startWebSocket();
				startAsyncService();
			}
		}
	}

	private void regCtrlReceiver() {
		unregCtrlReceiver();
		mCtrlReceiver = new CtrlReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.baidu.tieba.local.broadcast.start_app");
		filter.addAction("com.baidu.tieba.local.broadcast.quit_app");
		filter.addAction("com.baidu.tieba.local.broadcast.switch_to_background");
		filter.addAction("com.baidu.tieba.local.broadcast.switch_to_foreground");
		registerReceiver(mCtrlReceiver, filter);
	}

	private void unregCtrlReceiver() {
		if (mCtrlReceiver != null) {
			unregisterReceiver(mCtrlReceiver);
			mCtrlReceiver = null;
		}
	}

	private void startAsyncService() {
		long syncLastRunTime = SharedPreferencesService.getInstance().getSyncLastRunTime();
		long curTime = System.currentTimeMillis();
		BdLog.i("=========CHECK sync " + curTime / 1000 + " " + syncLastRunTime
				/ 1000);
		if (curTime - syncLastRunTime > 43200000L) { // 超过12小时更新一次
			BdLog.i("=========START sync");
			SharedPreferencesService.getInstance().setSyncLastRunTime(curTime);
			Intent service = new Intent(LocalWebSocketService.this,
					LocalSyncService.class);
			startService(service);
		}
	}
}
