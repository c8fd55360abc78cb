package com.baidu.tieba.local.msg.event;

import com.baidu.tieba.local.msg.MsgCenter;

/** 
 * 群组系统消息
 */
public class LocalGroupSysMsgEvent extends MsgEvent {

	public LocalGroupSysMsgEvent(MsgContent content) {
		super(content);
	}

	@Override
	public void send() {
		if (content.resBody != null) {
			if(content.resBody.getGid() != null &&
					content.resBody.getMsg() != null){
				MsgCenter.getInstance().processSysMsg(content);
			}
		}
	}

}
