package com.baidu.tieba.local.msg.event;

/**
 * 消息事件基类
 * 
 */
public abstract class MsgEvent {

	public MsgContent content;

	public MsgEvent(MsgContent content) {
		this.content = content;
	}

	abstract public void send();
}
