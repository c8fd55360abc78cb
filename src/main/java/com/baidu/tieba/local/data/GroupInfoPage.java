/*
 * Holds one group's detail result: errno, errmsg, the group, the member list, the member count and
 * the permission. Each is read and written directly.
 */
package com.baidu.tieba.local.data;

import java.io.Serializable;
import java.util.List;

/**
 * Group detail answer: the group, its members (each with its own permission) and the viewer's
 * permission.
 */
public class GroupInfoPage implements Serializable {
	private Long errno;
	private String errmsg;
	private GroupData group;
	/**
	 * The field is declared as List, which does not itself promise Serializable. The page survives
	 * Java serialization only when the stored list implementation is serializable, as ArrayList
	 * is.
	 */
	private List<UserData> member_list;
	/**
	 * member_num is stored apart from member_list, so it need not equal member_list.size().
	 */
	private Long member_num;
	private PermData permission;
	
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
	public List<UserData> getMember_list() {
		return member_list;
	}
	public void setMember_list(List<UserData> member_list) {
		this.member_list = member_list;
	}
	public Long getMember_num() {
		return member_num;
	}
	public void setMember_num(Long member_num) {
		this.member_num = member_num;
	}
	public PermData getPermission() {
		return permission;
	}
	public void setPermission(PermData permission) {
		this.permission = permission;
	}
}
