/*
 * Maps the server's message list answer as Gson reads it: error fields, the messages, their group
 * and forum, has_more, live data, a user list and the viewer's permission.
 * HTTPMsgService.getMsglist returns it only after rewriting each message's id and last_id, so ids
 * read from it are local ids.
 */
package com.baidu.tieba.local.data;

import java.io.Serializable;
import java.util.List;

/**
 * Message list answer of the server, with the group, its forum, the live state and the
 * viewer's permission.
 */
public class MsglistServerPage implements Serializable {
	private Long errno;
	private String errmsg;
	/**
	 * Left null when the answer has no list. The id conversion in getMsglist skips a null list.
	 */
	private List<MsgData> msg_list;
	private GroupData group;
	private ForumData forum;
	private Long has_more;
	private LiveData live;
	private List<UserData> user_list;
	private PermData permission;
	
	public Long getErrno() {
		return errno;
	}
	public void setErrno(Long errno) {
		this.errno = errno;
	}
	public String getErrmsg() {
		return errmsg;
	}
	public void setErrmsg(String errmsg) {
		this.errmsg = errmsg;
	}
	public List<MsgData> getMsg_list() {
		return msg_list;
	}
	public void setMsg_list(List<MsgData> msg_list) {
		this.msg_list = msg_list;
	}
	public GroupData getGroup() {
		return group;
	}
	public void setGroup(GroupData group) {
		this.group = group;
	}
	public ForumData getForum() {
		return forum;
	}
	public void setForum(ForumData forum) {
		this.forum = forum;
	}
	public Long getHas_more() {
		return has_more;
	}
	public void setHas_more(Long has_more) {
		this.has_more = has_more;
	}
	public LiveData getLive() {
		return live;
	}
	public void setLive(LiveData live) {
		this.live = live;
	}
	public List<UserData> getUser_list() {
		return user_list;
	}
	public void setUser_list(List<UserData> user_list) {
		this.user_list = user_list;
	}
	public PermData getPermission() {
		return permission;
	}
	public void setPermission(PermData permission) {
		this.permission = permission;
	}
}
