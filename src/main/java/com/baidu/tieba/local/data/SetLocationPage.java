/*
 * Carries only an error number and message. There is no payload, so these two fields are the whole
 * result.
 */
package com.baidu.tieba.local.data;

import java.io.Serializable;

/**
 * Answer to switching location sharing.
 */
public class SetLocationPage implements Serializable {
	private Long errno;
	private String errmsg;
	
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
}
