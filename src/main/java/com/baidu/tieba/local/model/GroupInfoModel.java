/*
 * Static helpers classify a GroupData by its group_class code and check the current account's role
 * in it. An async task fetches one group's info by id: getGroupInfo starts it, and onPostExecute
 * stores the page in mData and hands it to mLoadDataCallBack. Static removal methods delete a
 * group from the cached lists in SQLite, reading the list for the logged-in account, or account 0
 * when none is logged in, dropping the first matching entry and writing the list back.
 */
package com.baidu.tieba.local.model;

import android.text.TextUtils;

import com.baidu.adp.base.BdBaseModel;
import com.baidu.adp.lib.asyncTask.BdAsyncTask;
import com.baidu.adp.lib.util.BdLog;
import com.baidu.tieba.local.data.ForumData;
import com.baidu.tieba.local.data.GroupData;
import com.baidu.tieba.local.data.GroupInfoPage;
import com.baidu.tieba.local.data.GrouplistPage;
import com.baidu.tieba.local.data.MyGrouplistPage;
import com.baidu.tieba.local.dataService.HTTPGroupService;
import com.baidu.tieba.local.dataService.SQLiteCacheService;

import java.util.List;

// 群信息model
public class GroupInfoModel extends BdBaseModel {
	private final static String TAG = GroupInfoModel.class.getName();

	/**
	 * True only when group_class is 1; a null class gives false.
	 */
	public static boolean isPublic(GroupData group) {
		if (group.getGroup_class() == null) {
			return false;
		} else {
			return group.getGroup_class().equals(1l) == true;
		}
	}

	/**
	 * These helpers call equals on group_class directly, so the group passed in must have a class
	 * set.
	 */
	public static boolean isAutoc(GroupData group) {
		return group.getGroup_class().equals(2l) == true;
	}

	public static boolean isNormal(GroupData group) {
		return group.getGroup_class().equals(0l) == true;
	}

	public static boolean isPrivate(GroupData group) {
		return group.getGroup_class().equals(3l) == true;
	}

	// 是否是纯语音群聊
	public static boolean isSpecialVoice(GroupData group) {
		// A null group or null class gives false; otherwise class 4 gives true.
		if (null != group) {
			Long groupClass = group.getGroup_class();
			if (null != groupClass) {
				if (4 == groupClass.shortValue()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * True only when has_joined is exactly 1; null counts as not joined.
	 */
	public static boolean isUserIn(GroupData group) {
		return group.getHas_joined() != null
				&& group.getHas_joined().equals(1l) == true;
	}

	/**
	 * Compares the group author's id with the logged-in account's id; any exception, such as one
	 * thrown by a null author, is logged and gives false.
	 */
	public static boolean isCreator(GroupData group) {
		try {
			if (AccountModel.getInstance().isLogin() == true) {
				Long uid = AccountModel.getInstance().getAccount().getId();
				if (group.getAuthor().getId().equals(uid) == true) {
					return true;
				}
			}
		} catch (Exception e) {
			BdLog.e("GroupInfoModel", "isCreator", e.getMessage());
		}

		return false;
	}

	/**
	 * Two routes grant kicking: the current user created a group of class 0, or the forum's
	 * is_admin is nonzero. A class 1 group created by the user in a forum with is_admin 0 gives
	 * false.
	 */
	public static boolean isUserCanKick(GroupData group, ForumData forum) {
		try {
			boolean admin = isNormal(group);
			if (admin == true && AccountModel.getInstance().isLogin() == true) {
				Long uid = AccountModel.getInstance().getAccount().getId();
				if (group.getAuthor().getId().equals(uid) == true) {
					return true;
				}
			}
			if (forum != null
					&& forum.getIs_admin() != null
					&& forum.getIs_admin() != 0) {
				return true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			BdLog.e(TAG, "isUserCanKick", "error:" + ex.getMessage());
		}
		return false;
	}

	private GroupInfoAsyncTask mGroupInfoAsyncTask = null;

	/**
	 * Holds the last fetched page, which is null before the first result and after a failed fetch.
	 */
	public GroupInfoPage getPageData() {
		return mData;
	}

	private GroupInfoPage mData = null;

	@Override
	protected boolean LoadData() {
		return true;
	}

	/**
	 * Returns true without stopping anything; the fetch is stopped through cancel().
	 */
	@Override
	public boolean cancelLoadData() {
		return true;
	}

	public void getGroupInfo(String gid) {
		// Stops the previous fetch before starting one for the new id.
		cancel();
		mGroupInfoAsyncTask = new GroupInfoAsyncTask(gid);
		mGroupInfoAsyncTask.setPriority(3);
		mGroupInfoAsyncTask.execute();
	}

	private class GroupInfoAsyncTask extends
			BdAsyncTask<Object, Integer, GroupInfoPage> {
		private HTTPGroupService http = new HTTPGroupService();
		private String mGid = null;

		public GroupInfoAsyncTask(String gid) {
			super();
			this.mGid = gid;
		}

		@Override
		protected GroupInfoPage doInBackground(Object... params) {
			GroupInfoPage data = null;
			try {
				data = getGroupInfo();
			} catch (Exception e) {
				BdLog.e(TAG, "doInBackground", "error:" + e.getMessage());
			}
			return data;
		}

		@Override
		protected void onPostExecute(GroupInfoPage result) {
			// Overwrites mData even with null or an error page.
			mData = result;
			mLoadDataCallBack.callback(result);
		}

		private GroupInfoPage getGroupInfo() {
			GroupInfoPage groupInfoPage = http.getGroupInfo(mGid);
			// A nonzero service errno replaces the fetched page with an error page.
			if (http.getErrno() != 0) {
				groupInfoPage = error(http.getErrno(), http.getErrmsg());
			}
			return groupInfoPage;
		}

		private GroupInfoPage error(Long errno, String erromsg) {
			GroupInfoPage result = new GroupInfoPage();
			result.setErrno(errno);
			result.setErrmsg(erromsg);
			return result;
		}

		@Override
		public void cancel() {
			super.cancel(true);
			if (http != null) {
				http.cancel();
			}
		}
	}

	public void cancel() {
		if (mGroupInfoAsyncTask != null) {
			mGroupInfoAsyncTask.cancel();
			mGroupInfoAsyncTask = null;
		}
	}

	/**
	 * Removes the group from both the user's own group list and the local list cached for the
	 * forum.
	 */
	public static void removeGroupInfo(Long delFid, String delgid) {
		doRemoveGroupInMyGroup(delgid);
		doRemoveInLocalGroup(delFid, delgid);
	}
	
	public static void removeGroupInfo(ForumData forumData, GroupData groupData) {
		doRemoveInMyGroup(forumData, groupData);
		doRemoveInLocalGroup(forumData, groupData);
	}

	/**
	 * Both arguments must be non-null even though only the group id is used.
	 */
	public static void doRemoveInMyGroup(ForumData forumData, GroupData groupData) {
		if (forumData == null || groupData == null) {
			return;
		}
		doRemoveGroupInMyGroup(groupData.getId());
	}

	public static void doRemoveGroupInMyGroup(String delgid) {
		if (delgid == null) {
			return;
		}
		SQLiteCacheService sqlCache = new SQLiteCacheService();
		// Falls back to account 0 when nobody is logged in.
		Long account = 0l;
		if (AccountModel.getInstance().getAccount() != null) {
			account = AccountModel.getInstance().getAccount().getId();
		}
		MyGrouplistPage groupsPage = sqlCache.getMyGroupList(account);
		if (groupsPage != null) {
			List<GroupData> groups = groupsPage.getGroups();
			// Stops right after removing, because continuing a for-each over a list it has just
			// modified would throw ConcurrentModificationException.
			for (GroupData groupData : groups) {
				if (groupData.getId() != null
						&& groupData.getId().equals(delgid)) {
					groups.remove(groupData);
					break;
				}
			}
			// The list is written back even when no entry matched.
			sqlCache.insertMyGroups(account, groupsPage);
		}
	}

	public static void doRemoveInLocalGroup(ForumData forumData, GroupData groupData) {
		if (forumData == null || groupData == null) {
			return;
		}
		doRemoveInLocalGroup(forumData.getId(), groupData.getId());
	}

	public static void doRemoveInLocalGroup(Long delFid, String delgid) {
		if (delFid == null || delgid == null) {
			return;
		}
		SQLiteCacheService sqlCache = new SQLiteCacheService();
		Long account = 0l;
		if (AccountModel.getInstance().getAccount() != null) {
			account = AccountModel.getInstance().getAccount().getId();
		}
		GrouplistPage groups = sqlCache.getLocalGroupList(account);
		if (groups != null) {
			List<GroupData> glist = groups.getGroup_list();
			if (glist != null) {
				for (GroupData gd : glist) {
					String gid = gd.getId();
					// TextUtils.isEmpty skips entries whose id is null or empty.
					if (!TextUtils.isEmpty(gid) && gid.equals(delgid)) {
						glist.remove(gd);
						break;
					}
				}
				// The list is written back only when the cached page holds a non-null group list.
				sqlCache.insertLocalGroups(account, groups);
			}
		}
	}
}
