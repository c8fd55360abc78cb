/*
 * Started service that applies a server address passed in the "server" extra through the app's
 * ServerAddressHandler, then logs the address now in use; it offers no binding.
 */
package com.baidu.adp.lib.debug.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.adp.lib.debug.MonitorData;
import com.baidu.adp.lib.util.BdLog;

/**
 * 调试切换服务，只在调试时由应用启动
 */
public class SwitchDebugService extends Service {
	/** 调试工具启动服务时带的新服务器地址 */
	public static final String SERVER = "server";

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind to this service.
		return null;
	}

	/**
	 * 带了新地址就通过应用设置切换过去，再记下应用当前的服务器地址
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String server = intent.getStringExtra(SERVER);
		if (server != null) {
			// MonitorData.mServerAddressHandler must be set before the service is started, because
			// both this line and the log line below call it without a null check.
			MonitorData.mServerAddressHandler.setAppServer(server);
		}
		BdLog.i(getClass().getName(), "onStartCommand", MonitorData.mServerAddressHandler.getAppCurrentServer());
		// START_NOT_STICKY means the system does not recreate the service after killing it.
		return START_NOT_STICKY;
	}
}
