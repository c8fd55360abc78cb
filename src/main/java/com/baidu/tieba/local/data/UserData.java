/*
 * Serializable bean for one user's profile and session values. Ids, type, level, sex, time,
 * online, distance and locate are boxed Longs; names, portrait, intro, password, BDUSS and detail
 * are Strings; permissions are a nested PermData. Every field has a plain getter and setter that
 * stores or returns the reference unchanged, with no validation, so any field may be null.
 */
package com.baidu.tieba.local.data;

import java.io.Serializable;

public class UserData implements Serializable {
	private Long id;
	private Long type;
	private String name;
	/**
	 * The two name fields are kept apart: name_show is stored independently of name, and neither
	 * setter updates the other.
	 */
	private String name_show;
	private String portrait;
	private Long level_id;
	private Long sex;
	private String intro;
	private String passwd;
	private String BDUSS;
	private Long time;
	private Long is_online;
	private String userdetail;
	private PermData permission;
	private Long distance;
	private Long locate;
	
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public Long getType() {
		return type;
	}
	public void setType(Long type) {
		this.type = type;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getName_show() {
		return name_show;
	}
	public void setName_show(String name_show) {
		this.name_show = name_show;
	}
	public String getPortrait() {
		return portrait;
	}
	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}
	public Long getLevel_id() {
		return level_id;
	}
	public void setLevel_id(Long level_id) {
		this.level_id = level_id;
	}
	public Long getSex() {
		return sex;
	}
	public void setSex(Long sex) {
		this.sex = sex;
	}
	public String getIntro() {
		return intro;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public String getPasswd() {
		return passwd;
	}
	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}
	public String getBDUSS() {
		return BDUSS;
	}
	/**
	 * The parameter is spelled bDUSS and differs from the field only in case, so the unqualified
	 * assignment writes the field without this and is not shadowed.
	 */
	public void setBDUSS(String bDUSS) {
		BDUSS = bDUSS;
	}
	public Long getTime() {
		return time;
	}
	public void setTime(Long time) {
		this.time = time;
	}
	public Long getIs_online() {
		return is_online;
	}
	public void setIs_online(Long is_online) {
		this.is_online = is_online;
	}
	public String getUserdetail() {
		return userdetail;
	}
	public void setUserdetail(String userdetail) {
		this.userdetail = userdetail;
	}
	public PermData getPermission() {
		return permission;
	}
	public void setPermission(PermData permission) {
		this.permission = permission;
	}
	public Long getDistance() {
		return distance;
	}
	public void setDistance(Long distance) {
		this.distance = distance;
	}
	public Long getLocate() {
		return locate;
	}
	public void setLocate(Long locate) {
		this.locate = locate;
	}
	
	
}
