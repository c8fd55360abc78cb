/*
 * Wraps the pushed header and body. Java serialization of this object needs both CMsgResHeader and
 * CMsgResBody to be Serializable, which they are.
 */
package com.baidu.tieba.local.data;

import java.io.Serializable;

/**
 * Frame pushed by the chat server: header h and body d. It travels in the socket broadcast as a
 * Serializable extra.
 */
public class CMsgRes implements Serializable {
	private CMsgResHeader h;
	private CMsgResBody d;
	
	public CMsgResHeader getH() {
		return h;
	}
	public void setH(CMsgResHeader h) {
		this.h = h;
	}
	public CMsgResBody getD() {
		return d;
	}
	public void setD(CMsgResBody d) {
		this.d = d;
	}
}
