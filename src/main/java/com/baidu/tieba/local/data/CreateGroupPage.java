/*
 * Pairs errno and errmsg with the group. group may be null, so callers check errno or group before
 * reading any group field.
 */
package com.baidu.tieba.local.data;

import java.io.Serializable;

/**
 * Answer to creating or updating a group.
 */
public class CreateGroupPage implements Serializable {
	private Long errno;
	private String errmsg;
	private CreateGroupData group;
	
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
	public CreateGroupData getGroup() {
		return group;
	}
	public void setGroup(CreateGroupData group) {
		this.group = group;
	}
}
