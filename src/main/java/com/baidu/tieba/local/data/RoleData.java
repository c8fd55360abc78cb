/*
 * Serializable holder for one boxed Long role flag, which is null until its setter runs.
 */
package com.baidu.tieba.local.data;

import java.io.Serializable;

public class RoleData implements Serializable {
	private Long is_forum_bawu;

	public Long getIs_forum_bawu() {
		return is_forum_bawu;
	}

	public void setIs_forum_bawu(Long is_forum_bawu) {
		this.is_forum_bawu = is_forum_bawu;
	}
	
}
