/*
 * Bean for the registration answer: error fields, the created user, anti data, suggested names and
 * retrytime. suggnames and retrytime stay null when the server leaves them out, so check them
 * before showing suggestions or starting a wait.
 */
package com.baidu.tieba.local.data;

import java.io.Serializable;
import java.util.List;

/**
 * Register answer; like LoginRetPage, plus retrytime for the SMS code.
 */
public class RegisterRetPage implements Serializable {
	private Long errno;
	private String errmsg;
	private UserData user;
	private AntiData anti;
	private List<String> suggnames;
	private Long retrytime;
	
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
	public Long getRetrytime() {
		return retrytime;
	}
	public void setRetrytime(Long retrytime) {
		this.retrytime = retrytime;
	}
}
