package com.baidu.adp.lib.debug.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 调试切换服务，只在调试时由应用启动
 */
public class SwitchDebugService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
