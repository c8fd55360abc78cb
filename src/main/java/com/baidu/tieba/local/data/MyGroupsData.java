/*
 * Pairs one forum with the groups under it. It is the element type of MyGrouplistPage.group_list,
 * and either field may be null.
 */
package com.baidu.tieba.local.data;

import java.io.Serializable;
import java.util.List;

/**
 * My groups in one forum.
 */
public class MyGroupsData implements Serializable {
	private ForumData forum;
	private List<GroupData> group_list;
	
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
}
