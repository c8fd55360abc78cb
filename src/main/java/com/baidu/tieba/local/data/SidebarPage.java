/*
 * Serializable sidebar response bean: an error number and message plus three separate
 * SidebarForumData lists for location, recent and recommended forums. Getters and setters pass
 * list references through unchanged, so any list may be null and is shared with the caller.
 */
package com.baidu.tieba.local.data;

import java.io.Serializable;
import java.util.List;

public class SidebarPage implements Serializable {	
	
	/**
	 * Kept boxed, so a page built without an error number returns null rather than 0.
	 */
	private Long errno;
	
	private String errmsg;
	private List<SidebarForumData> location_forum;
	private List<SidebarForumData> recent_forum;
	private List<SidebarForumData> recommend_forum;
	
	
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
	public List<SidebarForumData> getLocation_forum() {
		return location_forum;
	}
	public void setLocation_forum(List<SidebarForumData> location_forum) {
		this.location_forum = location_forum;
	}
	public List<SidebarForumData> getRecent_forum() {
		return recent_forum;
	}
	public void setRecent_forum(List<SidebarForumData> recent_forum) {
		this.recent_forum = recent_forum;
	}
	public List<SidebarForumData> getRecommend_forum() {
		return recommend_forum;
	}
	public void setRecommend_forum(List<SidebarForumData> recommend_forum) {
		this.recommend_forum = recommend_forum;
	}
	
	
}
