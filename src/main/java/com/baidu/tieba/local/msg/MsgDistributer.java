/*
 * Turns a raw socket response into a typed message event and can send it at once; MsgReceiver
 * calls sendEvent for each push.
 */
package com.baidu.tieba.local.msg;

import com.baidu.tieba.local.data.CMsgRes;
import com.baidu.tieba.local.msg.event.GroupChatMsgEvent;
import com.baidu.tieba.local.msg.event.LocalGroupSysMsgEvent;
import com.baidu.tieba.local.msg.event.MsgContent;
import com.baidu.tieba.local.msg.event.MsgEvent;

/**
 * 消息分发器，接收进来的消息，并分发给各个Event 进行处理。
 * 输入为Command和Content组成的CMsgRes
 * */
public class MsgDistributer {
	private static MsgDistributer instance = null;

	private MsgDistributer() {
		instance = this;
	}

	public static MsgDistributer getInstance() {
		if (instance == null) {
			synchronized(MsgDistributer.class) {
				if (instance == null) {
					return new MsgDistributer();
				}
			}
		}
		return instance;
	}

	/**
	 * @param cMsgRes
	 * @return MsgEvent 对象，可针对其继续加工，甚至直接发送。
	 * */
	public MsgEvent generateEvent(CMsgRes cMsgRes) {
		MsgEvent rtn = null;
		MsgContent ctt = MsgContent.newMsgContent(cMsgRes);
		// Command type 6 becomes a group chat event and 9 a local group system event; any other
		// type yields null, which sendEvent skips without sending.
		if (6 == ctt.cmdType) {
			rtn = new GroupChatMsgEvent(ctt);
		} else 	if (9 == ctt.cmdType) {
			rtn = new LocalGroupSysMsgEvent(ctt);
		}
		return rtn;
	}

	/**
	 * @param cMsgRes
	 * @return MsgEvent 对象。
	 * */
	public MsgEvent sendEvent(CMsgRes cMsgRes) {
		MsgEvent rtn = generateEvent(cMsgRes);
		if (rtn != null) {
			rtn.send();
		}
		return rtn;
	}
	
}
