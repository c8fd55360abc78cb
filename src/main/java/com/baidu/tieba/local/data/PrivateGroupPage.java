/*
 * Bean for HTTPMsgService.createDialog's answer. group_id is a String here, while getMsglist takes
 * the group id as a Long, so it must be parsed before being passed there.
 */
package com.baidu.tieba.local.data;

import java.io.Serializable;

/**
 * Answer to opening a private chat: its group id.
 */
public class PrivateGroupPage implements Serializable {
	private Long errno;
	private String errmsg;
	private String group_id;
	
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
	public String getGroup_id() {
		return group_id;
	}
	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}
}
