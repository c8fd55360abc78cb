/*
 * Holds one feedback draft. All five fields are set and read directly, with no trimming and no
 * length checks.
 */
package com.baidu.tieba.local.data;

import java.io.Serializable;

/**
 * Feedback being written: the forum it is posted to, its title and its content.
 */
public class FeedBackData implements Serializable {
	private Long uid;
	/**
	 * forumId is a String though uid is a Long. A numeric forum id must be converted before it is
	 * set, for example 52 becomes "52".
	 */
	private String forumId;
	private String forumName;
	private String title;
	private String content;
	
	public Long getUid() {
		return uid;
	}
	public void setUid(Long uid) {
		this.uid = uid;
	}
	public String getForumId() {
		return forumId;
	}
	public void setForumId(String forumId) {
		this.forumId = forumId;
	}
	public String getForumName() {
		return forumName;
	}
	public void setForumName(String forumName) {
		this.forumName = forumName;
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
}
