/*
 * Serializable pair of unread conversation counts, group and private, each a boxed Long that reads
 * as null, not zero, until set.
 */
package com.baidu.tieba.local.data;

import java.io.Serializable;

public class UnreadMsgData implements Serializable {
	
	/**
	 * 群聊未读消息会话数
	 */
	private Long group_num;
	
	/**
	 * 私聊未读消息会话数
	 */
	private Long msg_num;

	public Long getGroup_num() {
		return group_num;
	}

	public void setGroup_num(Long group_num) {
		this.group_num = group_num;
	}

	public Long getMsg_num() {
		return msg_num;
	}

	public void setMsg_num(Long msg_num) {
		this.msg_num = msg_num;
	}
	
	
}
