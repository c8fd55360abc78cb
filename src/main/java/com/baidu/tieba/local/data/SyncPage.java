/*
 * Serializable sync response bean that bundles an error number and message, a SyncConfigData, a
 * VersionData and a client id string; nested objects are kept by reference and are null until set.
 */
package com.baidu.tieba.local.data;

import java.io.Serializable;

public class SyncPage implements Serializable{
	private Long errno;
	private String errmsg;
	
	private SyncConfigData config;
	
	// 版本信息
	private VersionData version;
	
	/**
	 * The client id is a String, unlike the Long ids used by the other beans here.
	 */
	private String client_id;
	
	public Long getErrno() {
		return errno;
	}
	public void setErrno(Long errno) {
		this.errno = errno;
	}
	public String getErrmsg() {
		return errmsg;
	}
	public void setErrmsg(String errmsg) {
		this.errmsg = errmsg;
	}
	public SyncConfigData getConfig() {
		return config;
	}
	public void setConfig(SyncConfigData config) {
		this.config = config;
	}
	public VersionData getVersion() {
		return version;
	}
	public void setVersion(VersionData version) {
		this.version = version;
	}
	public String getClient_id() {
		return client_id;
	}
	public void setClient_id(String client_id) {
		this.client_id = client_id;
	}
	
	
	
}
