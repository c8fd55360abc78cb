/*
 * Bean for the result of a group membership change: error fields, plus the group as the server
 * returns it afterwards, or null when the answer omits it.
 */
package com.baidu.tieba.local.data;

import java.io.Serializable;

/**
 * Result of joining, quitting or kicking in a group.
 */
public class UsergroupPage implements Serializable {
	private Long errno;
	private String errmsg;
	private GroupData group;
	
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
	public GroupData getGroup() {
		return group;
	}
	public void setGroup(GroupData group) {
		this.group = group;
	}
}
