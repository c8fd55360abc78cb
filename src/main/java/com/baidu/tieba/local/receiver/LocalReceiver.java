package com.baidu.tieba.local.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.adp.lib.util.BdLog;
import com.baidu.tieba.local.LocalApplication;
import com.baidu.tieba.local.model.webSocket.WebSocketModelActivity;

/** 事件广播接收类
 * 
 * 广播事件监听，注意在子线程中处理通知，避免线程阻塞
 *
 */
public class LocalReceiver extends BroadcastReceiver {
	private static final String TAG = LocalReceiver.class.getName();
	
	@Override
	public void onReceive(Context context, Intent intent) {
		//event处理未放在子线程中处理，需要注意在本模块中阻塞的问题
		String action = intent.getAction();
		if (action.equals("com.baidu.tieba.local.broadcast.sync")) { // 广播通知事件
			BdLog.i(TAG, "broadcastNewVersion ", "receiveData");
			LocalApplication.getApp().refreshNewVersion(true);
			
		} else if (action.equals("com.baidu.tieba.local.broadcast.login_succ")) { // 广播通知事件
			BdLog.d(TAG, "broadcastLoginSucc ", "receiveData");
			WebSocketModelActivity.online();
			
		} else if (action.equals("com.baidu.tieba.local.broadcast.loginout")) { // 广播通知事件
			BdLog.d(TAG, "broadcastLogout ", "receiveData");
			WebSocketModelActivity.offline();
			
		}		
	}
}
