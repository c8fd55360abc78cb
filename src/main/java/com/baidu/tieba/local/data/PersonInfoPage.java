/*
 * Bean that HTTPPersonInfoService returns both for reading a profile and for saving one: error
 * fields, the user, and the groups listed with that user. Gson fills it, and any field absent from
 * the answer stays null.
 */
package com.baidu.tieba.local.data;

import java.io.Serializable;
import java.util.List;

/**
 * A user's profile and groups.
 */
public class PersonInfoPage implements Serializable {
	private Long errno;
	private String errmsg;
	private UserData user_info;
	private List<GroupData> groups;
	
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
	public UserData getUser_info() {
		return user_info;
	}
	public void setUser_info(UserData user_info) {
		this.user_info = user_info;
	}
	public List<GroupData> getGroups() {
		return groups;
	}
	public void setGroups(List<GroupData> groups) {
		this.groups = groups;
	}
}
