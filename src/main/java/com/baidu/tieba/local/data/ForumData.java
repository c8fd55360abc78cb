/*
 * Describes one forum with its counts and the viewer's permission. Every value is boxed and stays
 * null until set.
 */
package com.baidu.tieba.local.data;

import java.io.Serializable;

/**
 * A forum. online and rank come from the group list answer; permission is the viewer's.
 */
public class ForumData implements Serializable {
	private Long id;
	private String name;
	/**
	 * is_admin is a Long flag rather than a boolean, so null, 0 and other values stay distinct.
	 * Unboxing a null one throws NullPointerException.
	 */
	private Long is_admin;
	// 在线人数
	private Long online;
	// 排名
	private Long rank;
	/**
	 * The getter returns this stored PermData itself, so changes made through it show in this
	 * forum.
	 */
	private PermData permission;
	
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Long getIs_admin() {
		return is_admin;
	}
	public void setIs_admin(Long is_admin) {
		this.is_admin = is_admin;
	}
	public Long getOnline() {
		return online;
	}
	public void setOnline(Long online) {
		this.online = online;
	}
	public Long getRank() {
		return rank;
	}
	public void setRank(Long rank) {
		this.rank = rank;
	}
	public PermData getPermission() {
		return permission;
	}
	public void setPermission(PermData permission) {
		this.permission = permission;
	}
}
