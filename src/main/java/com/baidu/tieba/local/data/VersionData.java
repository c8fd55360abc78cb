/*
 * Serializable bean for version update information: force, remind and has-new flags as boxed
 * Longs, and the new version string, URL, file and description as Strings, each with a plain
 * getter and setter.
 */
package com.baidu.tieba.local.data;

import java.io.Serializable;

public class VersionData  implements Serializable{
	/**
	 * Flags are Longs, so callers test numeric values and must allow null when a field was never
	 * set.
	 */
	private Long force_update;
	/**
	 * The version is kept as a String, so any ordering against another version is left to the
	 * caller.
	 */
	private String new_version;
	private String new_version_url;
	private String new_file;
	private Long new_version_remind;
	private String new_version_desc;
	private Long has_new_ver;
	
	public Long getForce_update() {
		return force_update;
	}
	public void setForce_update(Long force_update) {
		this.force_update = force_update;
	}
	public String getNew_version() {
		return new_version;
	}
	public void setNew_version(String new_version) {
		this.new_version = new_version;
	}
	public String getNew_version_url() {
		return new_version_url;
	}
	public void setNew_version_url(String new_version_url) {
		this.new_version_url = new_version_url;
	}
	public String getNew_file() {
		return new_file;
	}
	public void setNew_file(String new_file) {
		this.new_file = new_file;
	}
	public Long getNew_version_remind() {
		return new_version_remind;
	}
	public void setNew_version_remind(Long new_version_remind) {
		this.new_version_remind = new_version_remind;
	}
	public String getNew_version_desc() {
		return new_version_desc;
	}
	public void setNew_version_desc(String new_version_desc) {
		this.new_version_desc = new_version_desc;
	}
	public Long getHas_new_ver() {
		return has_new_ver;
	}
	public void setHas_new_ver(Long has_new_ver) {
		this.has_new_ver = has_new_ver;
	}
}
