/*
 * Holds one chat message with its author, local data and display cache. Getters return the stored
 * references, so cache_data and local_data are shared with whoever set them.
 */
package com.baidu.tieba.local.data;

import java.io.Serializable;

/**
 * A chat message. id and last_id are local ids (server id x 100). type is the content type
 * (1 text, 2 picture, 3 voice, 101-110 system), msg_type 1 marks a live message; time is in seconds.
 */
public class MsgData implements Serializable {
	private Long id;
	private Long last_id;
	/**
	 * type is a Short, so compare it with a short value or use shortValue(). Short.valueOf((short)
	 * 1).equals(1) is false, because the literal 1 boxes to Integer.
	 */
	private Short type;
	private Long msg_type;
	private String content;
	/**
	 * time is a Long in seconds. Multiply by 1000 for a millisecond clock; for example, 1400000000
	 * gives 1400000000000.
	 */
	private Long time;
	private Integer count;
	private UserData author;
	private MsgLocalData local_data;
	/**
	 * The parsed fields inside cache_data are transient. A MsgData that went through Java
	 * serialization arrives with them null, even when cache_data itself is present.
	 */
	private MsgCacheData cache_data;
	/**
	 * width and height are boxed Integers that are null when unset. Guard both before dividing one
	 * by the other to get an aspect ratio.
	 */
	private Integer width;
	private Integer height;
	// 语音秒数
	private Integer duration;
	
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public Long getLast_id() {
		return last_id;
	}
	public void setLast_id(Long last_id) {
		this.last_id = last_id;
	}
	public Short getType() {
		return type;
	}
	public void setType(Short type) {
		this.type = type;
	}
	public Long getMsg_type() {
		return msg_type;
	}
	public void setMsg_type(Long msg_type) {
		this.msg_type = msg_type;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public Long getTime() {
		return time;
	}
	public void setTime(Long time) {
		this.time = time;
	}
	public Integer getCount() {
		return count;
	}
	public void setCount(Integer count) {
		this.count = count;
	}
	public UserData getAuthor() {
		return author;
	}
	public void setAuthor(UserData author) {
		this.author = author;
	}
	public MsgLocalData getLocal_data() {
		return local_data;
	}
	public void setLocal_data(MsgLocalData local_data) {
		this.local_data = local_data;
	}
	public MsgCacheData getCache_data() {
		return cache_data;
	}
	public void setCache_data(MsgCacheData cache_data) {
		this.cache_data = cache_data;
	}
	public Integer getWidth() {
		return width;
	}
	public void setWidth(Integer width) {
		this.width = width;
	}
	public Integer getHeight() {
		return height;
	}
	public void setHeight(Integer height) {
		this.height = height;
	}
	public Integer getDuration() {
		return duration;
	}
	public void setDuration(Integer duration) {
		this.duration = duration;
	}
}
