/*
 * Keeps one account's reminder items in a concrete ArrayList, which is Serializable. The page
 * therefore serializes as a whole together with its JoinGroupItem entries.
 */
package com.baidu.tieba.local.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Join reminders of one account, kept in the cache.
 */
public class JoinGroupPage implements Serializable {
	private Long account_id;
	private ArrayList<JoinGroupItem> joinGroupItems;
	
	public Long getAccount_id() {
		return account_id;
	}
	public void setAccount_id(Long account_id) {
		this.account_id = account_id;
	}
	/**
	 * Returns the stored list itself, so adding to it changes this page.
	 */
	public ArrayList<JoinGroupItem> getJoinGroupItems() {
		return joinGroupItems;
	}
	public void setJoinGroupItems(ArrayList<JoinGroupItem> joinGroupItems) {
		this.joinGroupItems = joinGroupItems;
	}
}
