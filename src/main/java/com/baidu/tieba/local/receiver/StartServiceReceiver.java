package com.baidu.tieba.local.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.adp.lib.util.BdLog;
import com.baidu.tieba.local.service.LocalNineMessageService;
import com.baidu.tieba.local.service.LocalWebSocketService;

/** 事件广播接收类
 * 
 * 收到广播后启动常驻服务
 *
 */
public class StartServiceReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		BdLog.i(getClass().getName(), "onReceive", intent.getAction());
		
		Intent i = new Intent(context, LocalWebSocketService.class);
		i.putExtra("action", intent.getAction());
		context.startService(i);
		
		Intent in = new Intent(context, LocalNineMessageService.class);
		in.putExtra("action", intent.getAction());
		context.startService(in);
	}
	
}
