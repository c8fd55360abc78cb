package com.baidu.tieba.local.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.baidu.adp.base.BdLoadDataCallBack;
import com.baidu.adp.lib.util.BdLog;
import com.baidu.adp.lib.util.BdStringHelper;
import com.baidu.tieba.local.LocalApplication;
import com.baidu.tieba.local.activity.update.UpdateDialog;
import com.baidu.tieba.local.dataService.SharedPreferencesService;
import com.baidu.tieba.local.model.SyncModel;

/**
 * 检查更新的模块
 * 
 */
public class LocalSyncService extends Service {

	private SyncModel mModel = null;
	private Handler mHandler = new Handler();
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			mModel.checkUpdata();
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mModel = new SyncModel();
		initBdLoadDataCallBack();
	}

	private void initBdLoadDataCallBack() {
		mModel.setLoadDataCallBack(new BdLoadDataCallBack() {
			@Override
			public void callback(Object result) {
				if (result != null) {
					switch (mModel.getLoadDataMode()) {
					case 1: // 第一次获取数据
						if (mModel != null && mModel.getData() != null &&
								mModel.getData().getVersion() != null && 
								mModel.getData().getVersion().getHas_new_ver() != null &&
								mModel.getData().getVersion().getHas_new_ver() == 1 ) {
							//更新全局存储信息
							LocalApplication.getApp().setVersionData(mModel.getData().getVersion());
							broadcastNewVersion();
							if(mModel.getData().getVersion().getForce_update() == 1){ //强制更新，直接弹出dialog
								UpdateDialog.startActivity(LocalApplication.getApp(), mModel.getData().getVersion());
							} 
							else{
								String new_version = mModel.getData().getVersion().getNew_version();
								String last_dia_version = SharedPreferencesService.getInstance().getUpdateDialogVersion();
								
								int flag = BdStringHelper.compareVersion(new_version,last_dia_version);
								if(flag > 0){
									SharedPreferencesService.getInstance().setUpdateDialogVersion(new_version);
									UpdateDialog.startActivity(LocalApplication.getApp(), mModel.getData().getVersion());
								}
							}
						}
						stopSelf();
						break;
					case 2: // 一分钟后重试
						mHandler.removeCallbacks(mRunnable);
						mHandler.postDelayed(mRunnable, 60000L);
						break;
					default:
						stopSelf();
						break;
					}
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		mModel.cancelLoadData();
		mModel.updateRetryTimes(11);
		mHandler.removeCallbacks(mRunnable);
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		mModel.updateRetryTimes(0);
		mModel.checkUpdata();
	}

	private void broadcastNewVersion() {
		if (mModel != null) {
			Intent intent = new Intent("com.baidu.tieba.local.broadcast.sync");
			sendBroadcast(intent);
			BdLog.i(getClass().getName(), "broadcastNewVersion", "sendBroadcast: " 
					+ String.format("%s",mModel.getData().getVersion().getNew_version()));
		}
	}
}
