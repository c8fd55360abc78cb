/*
 * Serializable bean for one reward page: an error number and message, a RewardData list, and user
 * and flower totals, each behind a plain getter and setter.
 */
package com.baidu.tieba.local.data;

import java.io.Serializable;
import java.util.List;

public class RewardPage implements Serializable {
	
	private Long errno;
	private String errmsg;
	
	private List<RewardData> reward_list;
	private Long user_count;
	private Long flower_count;
	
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
	/**
	 * The list reference is returned and stored as is, so callers share and may modify the same
	 * list; it is null until set.
	 */
	public List<RewardData> getReward_list() {
		return reward_list;
	}
	public void setReward_list(List<RewardData> reward_list) {
		this.reward_list = reward_list;
	}
	public Long getUser_count() {
		return user_count;
	}
	public void setUser_count(Long user_count) {
		this.user_count = user_count;
	}
	public Long getFlower_count() {
		return flower_count;
	}
	public void setFlower_count(Long flower_count) {
		this.flower_count = flower_count;
	}
		
}
