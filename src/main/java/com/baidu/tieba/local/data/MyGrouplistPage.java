/*
 * Bean for the my-groups answer: error fields, groups nested per forum, private chats, a flat
 * group list and remind strings. The class only stores these lists and does no merging, and each
 * list is null when it is missing from the JSON.
 */
package com.baidu.tieba.local.data;

import java.io.Serializable;
import java.util.List;

/**
 * My groups answer. The client merges group_list and dialog_list into groups and then drops
 * them; reminds are shown one by one.
 */
public class MyGrouplistPage implements Serializable {
	private Long errno;
	private String errmsg;
	private List<MyGroupsData> group_list;
	private List<MyDialogs> dialog_list;
	/**
	 * A flat list of GroupData, unlike group_list, which nests groups per forum inside
	 * MyGroupsData.
	 */
	private List<GroupData> groups;
	private List<String> reminds;
	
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
	public List<MyGroupsData> getGroup_list() {
		return group_list;
	}
	public void setGroup_list(List<MyGroupsData> group_list) {
		this.group_list = group_list;
	}
	public List<MyDialogs> getDialog_list() {
		return dialog_list;
	}
	public void setDialog_list(List<MyDialogs> dialog_list) {
		this.dialog_list = dialog_list;
	}
	public List<GroupData> getGroups() {
		return groups;
	}
	public void setGroups(List<GroupData> groups) {
		this.groups = groups;
	}
	public List<String> getReminds() {
		return reminds;
	}
	public void setReminds(List<String> reminds) {
		this.reminds = reminds;
	}
}
