package com.baidu.tieba.local.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.baidu.adp.base.BdLoadDataCallBack;
import com.baidu.adp.lib.util.BdLog;
import com.baidu.tieba.local.LocalApplication;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.data.UnreadMsgData;
import com.baidu.tieba.local.dataService.SharedPreferencesService;
import com.baidu.tieba.local.lib.LocalNotification;
import com.baidu.tieba.local.model.NineMessageModel;

import java.text.MessageFormat;
import java.util.Date;

/**
 * 定时拉取新消息并发送通知的service
 * 
 */
public class LocalNineMessageService extends Service {
	private static final int MESSAGE_GET_MESSAGE = 1; // 获取消息动作
	public static final Long PULL_MESSAGE_INTERVAL = 1800000L; // 30分钟拉取一次消息
	
	private NineMessageModel mModel = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mModel = new NineMessageModel();
		initBdLoadDataCallBack();
	}

	private void initBdLoadDataCallBack() {
		mModel.setLoadDataCallBack(new BdLoadDataCallBack() {
			@Override
			public void callback(Object result) {
				if (result != null) {
					switch (mModel.getLoadDataMode()) {
					case 1:
						sendNotification();
						break;
					default:
						break;
					}
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mModel.cancelLoadData();
		mHandler.removeMessages(MESSAGE_GET_MESSAGE);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		mHandler.removeMessages(MESSAGE_GET_MESSAGE);
		mHandler.sendEmptyMessageDelayed(MESSAGE_GET_MESSAGE, 3000);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_GET_MESSAGE: {
				BdLog.i("=========START ninemessage");
				
				Date current = new Date(System.currentTimeMillis());
				current.getHours();
				current.getMinutes();
				
				boolean isBackground = LocalApplication.getApp().getAppIsBackground();
				if(isBackground && LocalApplication.getApp().isMsgOpen()){
					mModel.refreshData();
				}

				mHandler.sendEmptyMessageDelayed(MESSAGE_GET_MESSAGE,
						PULL_MESSAGE_INTERVAL);
				break;
			}
			default:
				break;
			}
		}
	};

	private void sendNotification() {
		int unReadTimes = SharedPreferencesService.getInstance()
				.getNineMsgUnreadTimes();
		if (mModel != null && mModel.getData() != null
				&& mModel.getData().getMsg_list() != null
				&& mModel.getData().getBusiness_msg_list() != null
				&& mModel.getData().getBusiness_msg_list().getTime() != null
				&& mModel.getData().getBusiness_msg_list().getTime() != 0) {
			Long timeStamp = mModel.getData().getBusiness_msg_list().getTime() * 1000L;
			Date current = new Date(System.currentTimeMillis());
			Date beforeServerTime = new Date(timeStamp - 10 * 60000);
			Date afterServerTime = new Date(timeStamp + 20 * 60000);
			if (current.before(afterServerTime) && current.after(beforeServerTime)) {
				if(mModel.getData().getBusiness_msg_list().getContent() != null &&
						mModel.getData().getBusiness_msg_list().getHeader() != null &&
						mModel.getData().getBusiness_msg_list().getTitle() != null){
					LocalNotification
							.getInstance()
							.sendHotMsgNotification(
									mModel.getData().getBusiness_msg_list().getHeader(),
									mModel.getData().getBusiness_msg_list().getTitle(),
									mModel.getData().getBusiness_msg_list().getContent(),
									mModel.getData().getBusiness_msg_list());
					
				}
			}
		}
		if (mModel != null && mModel.getData() != null
				&& mModel.getData().getMsg_list() != null) {
			if (unReadTimes > 3) {
				return;
			}
			UnreadMsgData data = mModel.getData().getMsg_list();
			if (data.getGroup_num() != null && data.getMsg_num() != null) {
				if (data.getGroup_num() > 0 && data.getMsg_num() > 0) {
					LocalNotification.getInstance().sendNotification(MessageFormat.format(
											LocalApplication.getApp().getString(
													R.string.notify_nine_msg_detail),
											data.getGroup_num(),
											data.getMsg_num()),
											MessageFormat.format(
													LocalApplication.getApp()
															.getString(R.string.notify_msg_nine_title),
														data.getMsg_num()),
											LocalApplication.getApp().getString(R.string.notify_msg_nine_content));
					SharedPreferencesService.getInstance().setNineMsgUnreadTimes(SharedPreferencesService.getInstance()
									.getNineMsgUnreadTimes() + 1);
				}
			}
		}
	}
}
