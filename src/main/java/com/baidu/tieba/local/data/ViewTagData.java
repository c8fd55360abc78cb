/*
 * Tag attached to a picture or voice view to tell what it shows: a tag string, a type string, the
 * gid, pid and vid ids, and an Integer height and width. Only the fields that apply need to be
 * set; the others stay null, so check width and height before unboxing.
 */
package com.baidu.tieba.local.data;

import java.io.Serializable;

/**
 * Tag of a picture or voice view: type "s" small or "b" big picture, and its ids and size.
 */
public class ViewTagData implements Serializable {
	private String tag;
	private String type;
	private String gid;
	private String pid;
	private String vid;
	private Integer height;
	private Integer width;
	
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getGid() {
		return gid;
	}
	public void setGid(String gid) {
		this.gid = gid;
	}
	public String getPid() {
		return pid;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	public String getVid() {
		return vid;
	}
	public void setVid(String vid) {
		this.vid = vid;
	}
	public Integer getHeight() {
		return height;
	}
	public void setHeight(Integer height) {
		this.height = height;
	}
	public Integer getWidth() {
		return width;
	}
	public void setWidth(Integer width) {
		this.width = width;
	}
}
