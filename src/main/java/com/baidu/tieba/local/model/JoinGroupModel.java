/*
 * Decides whether to show a join-group dialog for a user and group, using a per-account page of
 * group entries cached from SQLite. isShowJoinDialog loads the page for the user when the cached
 * one is missing or belongs to another account, then finds or appends the group's entry. It
 * returns true when the entry has no show time or more than 24 hours have passed, and then stamps
 * the current time and saves the whole page.
 */
package com.baidu.tieba.local.model;

import com.baidu.adp.base.BdBaseModel;
import com.baidu.tieba.local.data.JoinGroupItem;
import com.baidu.tieba.local.data.JoinGroupPage;
import com.baidu.tieba.local.dataService.SQLiteCacheService;

import java.util.ArrayList;
import java.util.List;

public class JoinGroupModel extends BdBaseModel  {
final long REMIND_JOIN_INTERVAL =   24 *  60 *  60 * 1000 ;
JoinGroupPage mPage;
	@Override
	protected boolean LoadData() {
		return false;
	}
	public boolean isShowJoinDialog(String groupID, Long userID){
		boolean rtn = false;
		// A null group or user id always yields false without touching storage.
		if(groupID!=null && userID !=null){
			initPageData(userID);
			if(mPage!=null){
				JoinGroupItem targetGroup = findTargetGroup(groupID);
				if(targetGroup==null){
					targetGroup = new JoinGroupItem();
					targetGroup.setGroup_id(groupID);
					// A new entry is added to the page in memory; it is only persisted if the
					// dialog is then shown.
					mPage.getJoinGroupItems().add(targetGroup);
				}
				Long lastShowTime = targetGroup.getShow_time_stamp();
				if(lastShowTime==null){
					rtn = true;
				}
				else if(REMIND_JOIN_INTERVAL < System.currentTimeMillis() - lastShowTime ){
					rtn = true;
				}else{
					rtn = false;
				}
				if(rtn){
					saveGroupJoinItemInfo(targetGroup);
				}
			}
		}
		return rtn;
	}
	private void saveGroupJoinItemInfo(JoinGroupItem targetGroup){
		targetGroup.setShow_time_stamp(System.currentTimeMillis());
		SQLiteCacheService sql = new SQLiteCacheService();
		// The whole page is written, including any entries appended earlier.
		sql.saveIsJoinGroupInfo(mPage);
	}
	private JoinGroupItem findTargetGroup(String groupID){
		JoinGroupItem targetGroup = null;
		String itemID;
		List<JoinGroupItem> items = mPage.getJoinGroupItems();
		for(JoinGroupItem j:items){		
			itemID = j.getGroup_id();
			if(groupID.equals(itemID)){
				targetGroup = j;
				break;
			}
		}
		return targetGroup;
	}
	private void initPageData(Long userID){
		SQLiteCacheService sql;;
		// Reloads only when the user differs from the cached page's account; otherwise the
		// in-memory page is reused.
		if(mPage==null  || mPage.getAccount_id()==null ||  ! mPage.getAccount_id().equals(userID)  ){
			sql = new SQLiteCacheService();
			mPage = sql.readIsJoinGroupInfo(userID);
			if(mPage==null){
				mPage = new JoinGroupPage();
				mPage.setAccount_id(userID);
				mPage.setJoinGroupItems(new ArrayList<JoinGroupItem>());
			}
		}
	}

	@Override
	public boolean cancelLoadData() {
		return false;
	}

}
