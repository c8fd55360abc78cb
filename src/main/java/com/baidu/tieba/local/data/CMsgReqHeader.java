/*
 * Holds two boxed numbers. A header with either left null carries no value for it, and unboxing
 * such a field throws NullPointerException.
 */
package com.baidu.tieba.local.data;

import java.io.Serializable;

/**
 * Header of a frame to the chat server: protocol version v and command cmd (10 online,
 * 11 offline, 12 enter group, 13 leave group).
 */
public class CMsgReqHeader implements Serializable {
	private Long v;
	private Long cmd;
	
	public Long getV() {
		return v;
	}
	public void setV(Long v) {
		this.v = v;
	}
	public Long getCmd() {
		return cmd;
	}
	public void setCmd(Long cmd) {
		this.cmd = cmd;
	}
}
