/*
 * Callback for cache updates; chat updates carry null content, system updates carry the message.
 */
package com.baidu.tieba.local.msg;

import com.baidu.tieba.local.msg.event.MsgContent;

public interface MsgUpdateListener {
	public static int CHAT_MSG_UPDATE = 0;
	public static int SYS_MSG_UPDATE = 1;
	
	public void update(int msgType, MsgContent ctt);
}
