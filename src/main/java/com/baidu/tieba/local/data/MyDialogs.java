/*
 * Bean for one private chat entry: a String id, the two participants, the latest message, the last
 * reply time and a new message count.
 */
package com.baidu.tieba.local.data;

import java.io.Serializable;

/**
 * A private chat of the my-groups answer, between user1 and user2.
 */
public class MyDialogs implements Serializable {
	private String id;
	private UserData user1;
	private UserData user2;
	private MsgData msg;
	private Long last_reply_time;
	/**
	 * This is a boxed Long, so it is null rather than 0 when the answer omits it. Check it before
	 * unboxing.
	 */
	private Long message_num_new;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public UserData getUser1() {
		return user1;
	}
	public void setUser1(UserData user1) {
		this.user1 = user1;
	}
	public UserData getUser2() {
		return user2;
	}
	public void setUser2(UserData user2) {
		this.user2 = user2;
	}
	public MsgData getMsg() {
		return msg;
	}
	public void setMsg(MsgData msg) {
		this.msg = msg;
	}
	public Long getLast_reply_time() {
		return last_reply_time;
	}
	public void setLast_reply_time(Long last_reply_time) {
		this.last_reply_time = last_reply_time;
	}
	public Long getMessage_num_new() {
		return message_num_new;
	}
	public void setMessage_num_new(Long message_num_new) {
		this.message_num_new = message_num_new;
	}
}
