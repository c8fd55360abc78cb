/*
 * Serializable bean for one forum entry in a sidebar list, with boxed fields that stay null until
 * set and a plain getter and setter for each.
 */
package com.baidu.tieba.local.data;

import java.io.Serializable;

public class SidebarForumData implements Serializable{
	/**
	 * 吧ID
	 */
	private Long forum_id;
	
	/**
	 * 吧名称
	 */
	private String forum_name;
	
	/**
	 * 排名
	 */
	private Long rank;
	
	/**
	 * 是否已关注
	 */
	private Long is_like;
	
	/**
	 * 在线人员数目
	 */
	private Long online;

	public Long getForum_id() {
		return forum_id;
	}

	public void setForum_id(Long forum_id) {
		this.forum_id = forum_id;
	}

	public String getForum_name() {
		return forum_name;
	}

	public void setForum_name(String forum_name) {
		this.forum_name = forum_name;
	}

	public Long getRank() {
		return rank;
	}

	public void setRank(Long rank) {
		this.rank = rank;
	}

	/**
	 * The liked flag is a Long rather than a boolean, so callers compare its numeric value and
	 * must handle null.
	 */
	public Long getIs_like() {
		return is_like;
	}

	public void setIs_like(Long is_like) {
		this.is_like = is_like;
	}

	public Long getOnline() {
		return online;
	}

	public void setOnline(Long online) {
		this.online = online;
	}
	
	
}
