/*
 * Bean for a viewer's permission flags and creation quota, nested in MsglistPage and
 * MsglistServerPage. Every value is a boxed Long, so a flag missing from the JSON is null rather
 * than 0 and must be checked before unboxing.
 */
package com.baidu.tieba.local.data;

import java.io.Serializable;

/**
 * Permissions; each flag is 1 or 0.
 */
public class PermData implements Serializable {
	private Long is_admin;
	private Long is_super_admin;
	private Long is_group_admin;
	// 还能创建的群数
	private Long can_create_num;
	/**
	 * A flag kept apart from the numeric can_create_num count, so the two are read separately.
	 */
	private Long can_create_group;
	
	public Long getIs_admin() {
		return is_admin;
	}
	public void setIs_admin(Long is_admin) {
		this.is_admin = is_admin;
	}
	public Long getIs_super_admin() {
		return is_super_admin;
	}
	public void setIs_super_admin(Long is_super_admin) {
		this.is_super_admin = is_super_admin;
	}
	public Long getIs_group_admin() {
		return is_group_admin;
	}
	public void setIs_group_admin(Long is_group_admin) {
		this.is_group_admin = is_group_admin;
	}
	public Long getCan_create_num() {
		return can_create_num;
	}
	public void setCan_create_num(Long can_create_num) {
		this.can_create_num = can_create_num;
	}
	public Long getCan_create_group() {
		return can_create_group;
	}
	public void setCan_create_group(Long can_create_group) {
		this.can_create_group = can_create_group;
	}
}
