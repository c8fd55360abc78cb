package com.baidu.tieba.local.msg.event;

import com.baidu.tieba.local.msg.MsgCenter;

/**
 * 群消息
 * 
 */
public class GroupChatMsgEvent extends MsgEvent {

	public GroupChatMsgEvent(MsgContent content) {
		super(content);
	}

	@Override
	public void send() {
		if (content.resBody != null) {
			Long gid = content.resBody.getGid();
			MsgCenter.getInstance().onMsgLoaded(gid.toString(), content.msgData);
		}
	}

}
