/*
 * Holds one login result: errno, errmsg, and whichever of user, anti and suggnames was set. The
 * others stay null.
 */
package com.baidu.tieba.local.data;

import java.io.Serializable;
import java.util.List;

/**
 * Login answer. errno 5 or 6 asks for a verification code (anti), 36 means the name is taken
 * (suggnames).
 */
public class LoginRetPage implements Serializable {
	/**
	 * errno is a Long, so check it against codes with equals, for example
	 * Long.valueOf(5).equals(errno). That call also returns false when errno is null.
	 */
	private Long errno;
	private String errmsg;
	private UserData user;
	private AntiData anti;
	private List<String> suggnames;
	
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
	public UserData getUser() {
		return user;
	}
	public void setUser(UserData user) {
		this.user = user;
	}
	public AntiData getAnti() {
		return anti;
	}
	public void setAnti(AntiData anti) {
		this.anti = anti;
	}
	public List<String> getSuggnames() {
		return suggnames;
	}
	public void setSuggnames(List<String> suggnames) {
		this.suggnames = suggnames;
	}
}
