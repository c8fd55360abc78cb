/*
 * One entry of a reward list: the giver and an Integer flower count, which is null when the JSON
 * omits it.
 */
package com.baidu.tieba.local.data;

import java.io.Serializable;

/**
 * One giver in the reward list and the flowers given.
 */
public class RewardData implements Serializable {
	private UserData user;
	private Integer flower_count;
	
	public UserData getUser() {
		return user;
	}
	public void setUser(UserData user) {
		this.user = user;
	}
	public Integer getFlower_count() {
		return flower_count;
	}
	public void setFlower_count(Integer flower_count) {
		this.flower_count = flower_count;
	}
}
