/*
 * Holds one pushed frame's ids and its message. Every field is boxed and may be null, since
 * nothing here fills in defaults.
 */
package com.baidu.tieba.local.data;

import java.io.Serializable;

/**
 * Body of a pushed frame. errno is only set on the client when the frame cannot be handled.
 */
public class CMsgResBody implements Serializable {
	private Long gid;
	private Long fid;
	private Long uid;
	// 客户端发送时的请求id
	private Long rid;
	/**
	 * msg holds a MsgData whose cache_data keeps parsed content in transient fields. Those fields
	 * come back null after this body is serialized and read again.
	 */
	private MsgData msg;
	private Long errno;
	
	public Long getGid() {
		return gid;
	}
	public void setGid(Long gid) {
		this.gid = gid;
	}
	public Long getFid() {
		return fid;
	}
	public void setFid(Long fid) {
		this.fid = fid;
	}
	public Long getUid() {
		return uid;
	}
	public void setUid(Long uid) {
		this.uid = uid;
	}
	public Long getRid() {
		return rid;
	}
	public void setRid(Long rid) {
		this.rid = rid;
	}
	public MsgData getMsg() {
		return msg;
	}
	public void setMsg(MsgData msg) {
		this.msg = msg;
	}
	public Long getErrno() {
		return errno;
	}
	public void setErrno(Long errno) {
		this.errno = errno;
	}
}
