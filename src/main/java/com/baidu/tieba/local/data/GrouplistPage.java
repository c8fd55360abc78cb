/*
 * Holds one list result: the forum, a page of groups, the ids of all groups, the users and the
 * viewer's permission. The getters hand back the stored lists themselves.
 */
package com.baidu.tieba.local.data;

import java.io.Serializable;
import java.util.List;

/**
 * Groups of a forum or of a place. gid_list holds the ids of all the forum's groups, fetched
 * 20 at a time afterwards.
 */
public class GrouplistPage implements Serializable {
	private Long errno;
	private String errmsg;
	private ForumData forum;
	/**
	 * group_list and gid_list are set independently, and nothing ties group_list's size to
	 * gid_list's.
	 */
	private List<GroupData> group_list;
	/**
	 * These ids are Strings, matching GroupData.id. Matching a fetched group to its entry here is
	 * therefore a String equals, not a numeric compare.
	 */
	private List<String> gid_list;
	private List<UserData> user_list;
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
	public ForumData getForum() {
		return forum;
	}
	public void setForum(ForumData forum) {
		this.forum = forum;
	}
	public List<GroupData> getGroup_list() {
		return group_list;
	}
	public void setGroup_list(List<GroupData> group_list) {
		this.group_list = group_list;
	}
	public List<String> getGid_list() {
		return gid_list;
	}
	public void setGid_list(List<String> gid_list) {
		this.gid_list = gid_list;
	}
	public List<UserData> getUser_list() {
		return user_list;
	}
	public void setUser_list(List<UserData> user_list) {
		this.user_list = user_list;
	}
	public PermData getPermission() {
		return permission;
	}
	public void setPermission(PermData permission) {
		this.permission = permission;
	}
}
