/*
 * Bean for a shared page: title, text, picture address, page address and source, all Strings.
 * Nothing here parses or checks them, so any of them may be null or empty, depending on what
 * filled the object.
 */
package com.baidu.tieba.local.data;

import java.io.Serializable;

/**
 * A shared web page, read from the page's share JSON or a share message.
 */
public class ShareData implements Serializable {
	private String title;
	private String content;
	private String picUrl;
	private String url;
	private String source;
	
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
	public String getPicUrl() {
		return picUrl;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
}
