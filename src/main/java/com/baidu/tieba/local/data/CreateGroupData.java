/*
 * Plain container for a group's id, forum, text, type, cover and author. Setters store values as
 * given, and getters return the stored reference, so author is shared rather than copied.
 */
package com.baidu.tieba.local.data;

import java.io.Serializable;

/**
 * Group being created or edited, and the group the server returns for it. head_photo_has_changed
 * is 1 when a new cover must be uploaded.
 */
public class CreateGroupData implements Serializable {
	/**
	 * id is a String here while forum_id is a Long. Code that moves values between this and other
	 * group types must keep each id's own type.
	 */
	private String id;
	private Long forum_id;
	private String forum_name;
	private String title;
	private String content;
	private Long group_type;
	private String cover_url;
	private UserData author;
	/**
	 * This is a boxed flag, so null, 0 and 1 are three distinct states, and unboxing null throws
	 * NullPointerException. Test it with Long.valueOf(1).equals(head_photo_has_changed), or check
	 * for null first.
	 */
	private Long head_photo_has_changed;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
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
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public Long getGroup_type() {
		return group_type;
	}
	public void setGroup_type(Long group_type) {
		this.group_type = group_type;
	}
	public String getCover_url() {
		return cover_url;
	}
	public void setCover_url(String cover_url) {
		this.cover_url = cover_url;
	}
	public UserData getAuthor() {
		return author;
	}
	public void setAuthor(UserData author) {
		this.author = author;
	}
	public Long getHead_photo_has_changed() {
		return head_photo_has_changed;
	}
	public void setHead_photo_has_changed(Long head_photo_has_changed) {
		this.head_photo_has_changed = head_photo_has_changed;
	}
}
