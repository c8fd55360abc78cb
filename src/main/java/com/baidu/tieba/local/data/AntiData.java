/*
 * Holds the two verification values as plain strings, stored and returned unchanged. Either stays
 * null until its setter is called, so readers must check before use.
 */
package com.baidu.tieba.local.data;

import java.io.Serializable;

/**
 * Verification code block of a login or register answer: the code's md5 to send back and the
 * address of its picture.
 */
public class AntiData implements Serializable {
	private String vcode_md5;
	private String vcode_pic_url;
	
	public String getVcode_md5() {
		return vcode_md5;
	}
	public void setVcode_md5(String vcode_md5) {
		this.vcode_md5 = vcode_md5;
	}
	public String getVcode_pic_url() {
		return vcode_pic_url;
	}
	public void setVcode_pic_url(String vcode_pic_url) {
		this.vcode_pic_url = vcode_pic_url;
	}
}
