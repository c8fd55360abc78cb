/*
 * Holds everything shown for one group or private chat: identity, text, cover, author, forum,
 * counts, flags, last message and permission. Each getter returns the stored reference and each
 * setter stores its value as given, so nested objects such as forum or msg are shared, not copied.
 * Nothing fills in defaults, so a row built from partial data has nulls wherever a value was not
 * supplied.
 */
package com.baidu.tieba.local.data;

import java.io.Serializable;

/**
 * A chat group, or a private chat shown as a group (group_class 3). group_class: 0 normal,
 * 1 public, 2 autoc, 3 private, 4 voice only, 5 live, 6 bawu; group_type: 1 chat, 2 topic. Flags are
 * boxed Long and every field stays null until set. msg is the last message.
 */
public class GroupData implements Serializable {
	/**
	 * id is a String, unlike the forum and message ids, which are Long. Keep it as text when
	 * handing it to code that matches groups by id.
	 */
	private String id;
	private String title;
	private String content;
	// 群头像，私聊为对方头像
	private String cover_url;
	private UserData author;
	private ForumData forum;
	/**
	 * group_class and group_type are boxed Long codes. Compare them with equals, or unbox after a
	 * null check, because == on two Long objects only matches by identity outside -128 to 127.
	 */
	private Long group_class;
	private Long group_type;
	private Long has_joined;
	private Long is_hot;
	private Long is_set_top;
	private String top_tag;
	// 秒
	private Long last_reply_time;
	private Long member_num;
	private Long max_member_num;
	private Long member_num_online;
	/**
	 * message_num_new is a plain stored count. The setter accepts any value, including a negative
	 * number or null, so display code must guard against both.
	 */
	private Long message_num_new;
	private Long flower_count;
	private String thread_id;
	private MsgData msg;
	private PermData permission;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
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
	public String getCover_url() {
		return cover_url;
	}
	public void setCover_url(String cover_url) {
		this.cover_url = cover_url;
	}
	public UserData getAuthor() {
		return author;
	}
	public void setAuthor(UserData author) {
		this.author = author;
	}
	public ForumData getForum() {
		return forum;
	}
	public void setForum(ForumData forum) {
		this.forum = forum;
	}
	public Long getGroup_class() {
		return group_class;
	}
	public void setGroup_class(Long group_class) {
		this.group_class = group_class;
	}
	public Long getGroup_type() {
		return group_type;
	}
	public void setGroup_type(Long group_type) {
		this.group_type = group_type;
	}
	public Long getHas_joined() {
		return has_joined;
	}
	public void setHas_joined(Long has_joined) {
		this.has_joined = has_joined;
	}
	public Long getIs_hot() {
		return is_hot;
	}
	public void setIs_hot(Long is_hot) {
		this.is_hot = is_hot;
	}
	public Long getIs_set_top() {
		return is_set_top;
	}
	public void setIs_set_top(Long is_set_top) {
		this.is_set_top = is_set_top;
	}
	public String getTop_tag() {
		return top_tag;
	}
	public void setTop_tag(String top_tag) {
		this.top_tag = top_tag;
	}
	/**
	 * Multiply this by 1000 before comparing it with System.currentTimeMillis(). For example,
	 * 1400000000 seconds is 1400000000000 ms.
	 */
	public Long getLast_reply_time() {
		return last_reply_time;
	}
	public void setLast_reply_time(Long last_reply_time) {
		this.last_reply_time = last_reply_time;
	}
	public Long getMember_num() {
		return member_num;
	}
	public void setMember_num(Long member_num) {
		this.member_num = member_num;
	}
	public Long getMax_member_num() {
		return max_member_num;
	}
	public void setMax_member_num(Long max_member_num) {
		this.max_member_num = max_member_num;
	}
	public Long getMember_num_online() {
		return member_num_online;
	}
	public void setMember_num_online(Long member_num_online) {
		this.member_num_online = member_num_online;
	}
	public Long getMessage_num_new() {
		return message_num_new;
	}
	public void setMessage_num_new(Long message_num_new) {
		this.message_num_new = message_num_new;
	}
	public Long getFlower_count() {
		return flower_count;
	}
	public void setFlower_count(Long flower_count) {
		this.flower_count = flower_count;
	}
	public String getThread_id() {
		return thread_id;
	}
	public void setThread_id(String thread_id) {
		this.thread_id = thread_id;
	}
	public MsgData getMsg() {
		return msg;
	}
	public void setMsg(MsgData msg) {
		this.msg = msg;
	}
	public PermData getPermission() {
		return permission;
	}
	public void setPermission(PermData permission) {
		this.permission = permission;
	}
}
