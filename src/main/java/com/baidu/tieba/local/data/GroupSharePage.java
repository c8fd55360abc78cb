/*
 * Result of a share call. thread_id is a String and stays null until set, so check errno before
 * using it.
 */
package com.baidu.tieba.local.data;

import java.io.Serializable;

/**
 * Answer to sharing a group as a forum post: the new thread's id.
 */
public class GroupSharePage implements Serializable {
	private Long errno;
	private String errmsg;
	private String thread_id;
	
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
	public String getThread_id() {
		return thread_id;
	}
	public void setThread_id(String thread_id) {
		this.thread_id = thread_id;
	}
}
