/*
 * Wraps one user list so that Gson can map a JSON object holding user_list. The list is null when
 * the answer has none.
 */
package com.baidu.tieba.local.data;

import java.io.Serializable;
import java.util.List;

/**
 * Users online in a forum.
 */
public class OnLineUsers implements Serializable {
	private List<UserData> user_list;
	
	public List<UserData> getUser_list() {
		return user_list;
	}
	public void setUser_list(List<UserData> user_list) {
		this.user_list = user_list;
	}
}
