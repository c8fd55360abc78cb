/*
 * Bean for the answer to sending one message: an error number, its text and the message as the
 * server returned it. Each field stays null when the JSON omits it.
 */
package com.baidu.tieba.local.data;

import java.io.Serializable;

/**
 * Result of sending a message.
 */
public class MsgsendPage implements Serializable {
	private Long errno;
	private String errmsg;
	private MsgData msg;
	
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
	public MsgData getMsg() {
		return msg;
	}
	public void setMsg(MsgData msg) {
		this.msg = msg;
	}
}
