/*
 * Holds one forum name, stored and returned unchanged. It stays null until set.
 */
package com.baidu.tieba.local.data;

import java.io.Serializable;

/**
 * A forum recommended for a place.
 */
public class LocationData implements Serializable {
	private String forum_name;
	
	public String getForum_name() {
		return forum_name;
	}
	public void setForum_name(String forum_name) {
		this.forum_name = forum_name;
	}
}
