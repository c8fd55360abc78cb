/*
 * Carries one page of chat messages for display, along with error fields, has_more held as a Long,
 * the viewer's permission and a count of newly added messages. HTTPMsgService.getAnchorHistory
 * fills it from server JSON through Gson and converts the message ids before returning it.
 */
package com.baidu.tieba.local.data;

import java.io.Serializable;
import java.util.List;

/**
 * Messages of a chat as shown. is_new_add and new_add_num tell the view how many were just
 * added.
 */
public class MsglistPage implements Serializable {
	private Long errno;
	private String errmsg;
	private List<MsgData> msg_list;
	private Long has_more;
	private Boolean is_new_add;
	private Long new_add_num;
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
	public Long getHas_more() {
		return has_more;
	}
	public void setHas_more(Long has_more) {
		this.has_more = has_more;
	}
	public Boolean getIs_new_add() {
		return is_new_add;
	}
	public void setIs_new_add(Boolean is_new_add) {
		this.is_new_add = is_new_add;
	}
	// 调用方按int使用
	public int getNew_add_num() {
		// A null count reads as 0, so callers need no null check. Values beyond the int range are
		// cut by intValue: for example, 4294967297 becomes 1.
		return new_add_num == null ? 0 : new_add_num.intValue();
	}
	public void setNew_add_num(Long new_add_num) {
		this.new_add_num = new_add_num;
	}
	public PermData getPermission() {
		return permission;
	}
	public void setPermission(PermData permission) {
		this.permission = permission;
	}
}
