/*
 * Pairs one header with one body. Both start null, so each must be set before the frame is written
 * out.
 */
package com.baidu.tieba.local.data;

import java.io.Serializable;

/**
 * Frame sent to the chat server: header h and body d, written by Gson with these short names.
 */
public class CMsgReq implements Serializable {
	private CMsgReqHeader h;
	private CMsgReqBody d;
	
	public CMsgReqHeader getH() {
		return h;
	}
	public void setH(CMsgReqHeader h) {
		this.h = h;
	}
	public CMsgReqBody getD() {
		return d;
	}
	public void setD(CMsgReqBody d) {
		this.d = d;
	}
}
