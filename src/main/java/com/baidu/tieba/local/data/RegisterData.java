/*
 * Holds the registration form as one Serializable object: name, password, phone, the picture code
 * with its MD5 value, an activation code and the SMS wait time. Every field starts null and is
 * only stored and returned, with no checks.
 */
package com.baidu.tieba.local.data;

import java.io.Serializable;

/**
 * What the user typed to register; smsCodeTime is how long to wait before asking for a new SMS
 * code.
 */
public class RegisterData implements Serializable {
	private String name;
	private String pwd;
	private String phone;
	private String vcode;
	/**
	 * Stored exactly as it is set; nothing in this class derives it from vcode.
	 */
	private String vcodeMD5;
	private String activationCode;
	/**
	 * A boxed Long, so it stays null until a value is set.
	 */
	private Long smsCodeTime;
	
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
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getVcode() {
		return vcode;
	}
	public void setVcode(String vcode) {
		this.vcode = vcode;
	}
	public String getVcodeMD5() {
		return vcodeMD5;
	}
	public void setVcodeMD5(String vcodeMD5) {
		this.vcodeMD5 = vcodeMD5;
	}
	public String getActivationCode() {
		return activationCode;
	}
	public void setActivationCode(String activationCode) {
		this.activationCode = activationCode;
	}
	public Long getSmsCodeTime() {
		return smsCodeTime;
	}
	public void setSmsCodeTime(Long smsCodeTime) {
		this.smsCodeTime = smsCodeTime;
	}
}
