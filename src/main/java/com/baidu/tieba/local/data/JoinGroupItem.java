/*
 * Pairs a group id with a Long time stamp. Both are null until set, and the stamp needs a null
 * check before it is unboxed for arithmetic.
 */
package com.baidu.tieba.local.data;

import java.io.Serializable;

/**
 * When the join reminder of a group was last shown (ms).
 */
public class JoinGroupItem implements Serializable {
	private String group_id;
	private Long show_time_stamp;
	
	public String getGroup_id() {
		return group_id;
	}
	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}
	public Long getShow_time_stamp() {
		return show_time_stamp;
	}
	public void setShow_time_stamp(Long show_time_stamp) {
		this.show_time_stamp = show_time_stamp;
	}
}
