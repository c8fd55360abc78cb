/*
 * Bean filled by HTTPSearchService.getSuggestForums: error fields plus fname, a list of forum name
 * strings that stays null when the answer has none.
 */
package com.baidu.tieba.local.data;

import java.io.Serializable;
import java.util.List;

/**
 * Forum names: suggestions or the search history.
 */
public class SearchPage implements Serializable {
	private Long errno;
	private String errmsg;
	private List<String> fname;
	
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
	public List<String> getFname() {
		return fname;
	}
	public void setFname(List<String> fname) {
		this.fname = fname;
	}
}
