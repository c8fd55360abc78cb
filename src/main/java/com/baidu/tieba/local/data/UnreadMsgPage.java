/*
 * Serializable unread-message response: an error number and message, an UnreadMsgData counts
 * object and a HotMsgData object, all held by reference with plain accessors.
 */
package com.baidu.tieba.local.data;

import java.io.Serializable;

public class UnreadMsgPage implements Serializable {
	private Long errno;
	private String errmsg;
	
	/**
	 * Despite the list suffix, this field holds a single UnreadMsgData object, not a collection.
	 */
	private UnreadMsgData msg_list;
	
	private HotMsgData business_msg_list;

	public Long getErrno() {
		return errno;
	}

	public void setErrno(Long errno) {
		this.errno = errno;
	}

	public String getErrmsg() {
		return errmsg;
	}

	public void setErrmsg(String errmsg) {
		this.errmsg = errmsg;
	}

	public UnreadMsgData getMsg_list() {
		return msg_list;
	}

	public void setMsg_list(UnreadMsgData msg_list) {
		this.msg_list = msg_list;
	}

	public HotMsgData getBusiness_msg_list() {
		return business_msg_list;
	}

	public void setBusiness_msg_list(HotMsgData business_msg_list) {
		this.business_msg_list = business_msg_list;
	}
	
	
	
	
	
}
