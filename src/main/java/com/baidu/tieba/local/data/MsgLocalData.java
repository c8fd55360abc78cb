/*
 * Holds the client-side fields kept with one message: the client id rid, a send status code, a
 * count, an error number, a retry value and upload_offset. upload_offset is a String, the same
 * type HTTPMsgService.getUploadOffset returns. Every field is boxed, so each one stays null until
 * it is set.
 */
package com.baidu.tieba.local.data;

import java.io.Serializable;

/**
 * Client state of a message, kept with it in the database. status: 1 pulled, 2 pushed,
 * 8 sending, 9 failed, 10 sent, 11 own push received.
 */
public class MsgLocalData implements Serializable {
	private Long rid;
	private Short status;
	private Integer count;
	private Long errno;
	private Long retry;
	private String upload_offset;
	
	public Long getRid() {
		return rid;
	}
	public void setRid(Long rid) {
		this.rid = rid;
	}
	public Short getStatus() {
		return status;
	}
	public void setStatus(Short status) {
		this.status = status;
	}
	public Integer getCount() {
		return count;
	}
	public void setCount(Integer count) {
		this.count = count;
	}
	public Long getErrno() {
		return errno;
	}
	public void setErrno(Long errno) {
		this.errno = errno;
	}
	public Long getRetry() {
		return retry;
	}
	public void setRetry(Long retry) {
		this.retry = retry;
	}
	public String getUpload_offset() {
		return upload_offset;
	}
	public void setUpload_offset(String upload_offset) {
		this.upload_offset = upload_offset;
	}
}
