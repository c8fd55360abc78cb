/*
 * Holds a live group's message and counters as boxed values. Each is stored and returned without
 * checks.
 */
package com.baidu.tieba.local.data;

import java.io.Serializable;

/**
 * State of a live group: the anchor's message, the flowers and the message counts.
 */
public class LiveData implements Serializable {
	private MsgData msg;
	private Long flower_count;
	/**
	 * img_count, voice_count and text_count are stored apart from msg_count, and no code here adds
	 * them up. Their sum need not match msg_count; for example, 3 + 2 + 5 can sit beside any
	 * msg_count.
	 */
	private Long img_count;
	private Long voice_count;
	private Long text_count;
	private Long msg_count;
	/**
	 * is_anchor and is_online are Long flags. Unboxing a null one throws NullPointerException, and
	 * == between two Long objects compares identity.
	 */
	private Long is_anchor;
	private Long is_online;
	
	public MsgData getMsg() {
		return msg;
	}
	public void setMsg(MsgData msg) {
		this.msg = msg;
	}
	public Long getFlower_count() {
		return flower_count;
	}
	public void setFlower_count(Long flower_count) {
		this.flower_count = flower_count;
	}
	public Long getImg_count() {
		return img_count;
	}
	public void setImg_count(Long img_count) {
		this.img_count = img_count;
	}
	public Long getVoice_count() {
		return voice_count;
	}
	public void setVoice_count(Long voice_count) {
		this.voice_count = voice_count;
	}
	public Long getText_count() {
		return text_count;
	}
	public void setText_count(Long text_count) {
		this.text_count = text_count;
	}
	public Long getMsg_count() {
		return msg_count;
	}
	public void setMsg_count(Long msg_count) {
		this.msg_count = msg_count;
	}
	public Long getIs_anchor() {
		return is_anchor;
	}
	public void setIs_anchor(Long is_anchor) {
		this.is_anchor = is_anchor;
	}
	public Long getIs_online() {
		return is_online;
	}
	public void setIs_online(Long is_online) {
		this.is_online = is_online;
	}
}
