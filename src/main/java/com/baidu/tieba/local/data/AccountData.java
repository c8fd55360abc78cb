/*
 * Plain holder of one stored account. Every field has a getter and a setter that store or return
 * the value exactly as given, with no checks and no copies.
 */
package com.baidu.tieba.local.data;

import java.io.Serializable;

/**
 * Signed-in account kept on the device. isActive is 1 for the account in use and must be set
 * before the account is saved; locate is 0 when the location is shared and 1 when it is not.
 */
public class AccountData implements Serializable {
	private Long id;
	private String name;
	private String BDUSS;
	private String passwd;
	private String portrait;
	// 是否为当前账号
	private Long isActive;
	// 0 公开位置，1 不公开
	private Long locate;
	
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
	public String getBDUSS() {
		return BDUSS;
	}
	public void setBDUSS(String bDUSS) {
		// No this. is needed here because the parameter is spelled bDUSS, so BDUSS can only mean
		// the field. Renaming the parameter to BDUSS would make this line assign the parameter to
		// itself.
		BDUSS = bDUSS;
	}
	public String getPasswd() {
		return passwd;
	}
	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}
	public String getPortrait() {
		return portrait;
	}
	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}
	public Long getIsActive() {
		return isActive;
	}
	public void setIsActive(Long isActive) {
		this.isActive = isActive;
	}
	public Long getLocate() {
		return locate;
	}
	public void setLocate(Long locate) {
		this.locate = locate;
	}
}
