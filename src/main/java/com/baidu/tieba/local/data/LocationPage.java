/*
 * Pairs errno and errmsg with a list of LocationData. The list is the stored reference and may be
 * null, and its declared List type does not promise Serializable.
 */
package com.baidu.tieba.local.data;

import java.io.Serializable;
import java.util.List;

/**
 * Forums recommended for a place.
 */
public class LocationPage implements Serializable {
	private Long errno;
	private String errmsg;
	private List<LocationData> forum;
	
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
	public List<LocationData> getForum() {
		return forum;
	}
	public void setForum(List<LocationData> forum) {
		this.forum = forum;
	}
}
