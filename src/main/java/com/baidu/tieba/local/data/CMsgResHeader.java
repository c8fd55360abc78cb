/*
 * Holds a single boxed number. Compare rep with equals or after unboxing, since == on two Long
 * objects checks identity.
 */
package com.baidu.tieba.local.data;

import java.io.Serializable;

/**
 * Header of a pushed frame; rep names its kind (6 group message, 7 count, 8 private message,
 * 9 system message).
 */
public class CMsgResHeader implements Serializable {
	private Long rep;
	
	public Long getRep() {
		return rep;
	}
	public void setRep(Long rep) {
		this.rep = rep;
	}
}
