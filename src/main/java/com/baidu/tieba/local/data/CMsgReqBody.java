/*
 * Carries the values a frame body may need. Each is boxed, so an unset value stays null rather
 * than zero.
 */
package com.baidu.tieba.local.data;

import java.io.Serializable;

/**
 * Body of a frame to the chat server. Fields left null are not written.
 */
public class CMsgReqBody implements Serializable {
	private String bduss;
	/**
	 * gid, mid and peer_uid are Long objects. Unboxing one that was never set throws
	 * NullPointerException, so read them after a null check.
	 */
	private Long gid;
	// 离开群时已读到的服务端消息id
	private Long mid;
	private Long peer_uid;
	private String peer_uname;
	
	public String getBduss() {
		return bduss;
	}
	public void setBduss(String bduss) {
		this.bduss = bduss;
	}
	public Long getGid() {
		return gid;
	}
	public void setGid(Long gid) {
		this.gid = gid;
	}
	public Long getMid() {
		return mid;
	}
	public void setMid(Long mid) {
		this.mid = mid;
	}
	public Long getPeer_uid() {
		return peer_uid;
	}
	public void setPeer_uid(Long peer_uid) {
		this.peer_uid = peer_uid;
	}
	public String getPeer_uname() {
		return peer_uname;
	}
	public void setPeer_uname(String peer_uname) {
		this.peer_uname = peer_uname;
	}
}
