/*
 * One selectable entry. icon_res_id is a Long, so it must be narrowed with intValue() wherever an
 * int resource id is expected.
 */
package com.baidu.tieba.local.data;

import java.io.Serializable;

/**
 * One entry of the group type dialog; icon_res_id is a drawable id.
 */
public class GroupTypeData implements Serializable {
	private Long id;
	private String name;
	private Long icon_res_id;
	
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Long getIcon_res_id() {
		return icon_res_id;
	}
	public void setIcon_res_id(Long icon_res_id) {
		this.icon_res_id = icon_res_id;
	}
}
