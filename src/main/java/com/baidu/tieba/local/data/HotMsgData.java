/*
 * Holds the four values of one hot message. Each setter stores its argument unchanged.
 */
package com.baidu.tieba.local.data;

import java.io.Serializable;

/**
 * Hot message of the unread answer; time is in seconds.
 */
public class HotMsgData implements Serializable {
	/**
	 * Multiply by 1000 for a Date or a millisecond clock. For example, 1400000000 becomes
	 * 1400000000000.
	 */
	private Long time;
	private String header;
	private String title;
	private String content;
	
	public Long getTime() {
		return time;
	}
	public void setTime(Long time) {
		this.time = time;
	}
	public String getHeader() {
		return header;
	}
	public void setHeader(String header) {
		this.header = header;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
