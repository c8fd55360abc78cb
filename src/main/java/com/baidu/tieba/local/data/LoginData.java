/*
 * Collects the login form values as plain strings. They are stored as given, with no trimming and
 * no hashing.
 */
package com.baidu.tieba.local.data;

import java.io.Serializable;

/**
 * What the user typed to log in; isPhone is "1" when name is a phone number.
 */
public class LoginData implements Serializable {
	private String name;
	private String pwd;
	/**
	 * isPhone is a String, not a flag type, so test it with "1".equals(isPhone), which also copes
	 * with null. Using == on strings compares identity.
	 */
	private String isPhone;
	private String vcode;
	private String vcode_md5;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPwd() {
		return pwd;
	}
	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
	public String getIsPhone() {
		return isPhone;
	}
	public void setIsPhone(String isPhone) {
		this.isPhone = isPhone;
	}
	public String getVcode() {
		return vcode;
	}
	public void setVcode(String vcode) {
		this.vcode = vcode;
	}
	public String getVcode_md5() {
		return vcode_md5;
	}
	public void setVcode_md5(String vcode_md5) {
		this.vcode_md5 = vcode_md5;
	}
}
