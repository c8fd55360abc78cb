/*
 * Receives socket data broadcasts, reads the serialized CMsgRes from the websocket_data extra,
 * logs it as JSON and hands it to MsgDistributer.
 */
package com.baidu.tieba.local.msg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.adp.lib.util.BdLog;
import com.baidu.tieba.local.data.CMsgRes;
import com.google.gson.Gson;

/**
 * 消息接收器，接收广播中的原始消息，交由MsgDistributer处理成Event 然后发送。
 */
public class MsgReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Other actions and missing payloads are ignored.
		if (intent.getAction().equals("com.baidu.adp.socket.data")){
			CMsgRes msg = (CMsgRes) intent.getSerializableExtra("websocket_data");
			if (msg != null) {
				BdLog.d("received push" + new Gson().toJson(msg));
				MsgDistributer.getInstance().sendEvent(msg);
			}
		}
	}
}
