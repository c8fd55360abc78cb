/*
 * Joins, quits or removes a member from the current group on background tasks, using the BDUSS of
 * the AccountModel account. Each task reports to mLoadDataCallback.onAfterLoadData with its load
 * type: 30 for join, 31 for quit, 32 for kick. Join and quit update the group's has_joined flag
 * and broadcast the change. Server failures copy the service's errno and errmsg, and any exception
 * becomes error -52. setGroup must be called first, because every request does nothing while
 * mGroup is null. The static helpers check a user's permission flags and whether the user is the
 * group's author.
 */
package com.baidu.tieba.local.model;

import com.baidu.adp.base.BdBaseModelEx;
import com.baidu.adp.lib.asyncTask.BdAsyncTask;
import com.baidu.adp.lib.util.BdLog;
import com.baidu.tieba.local.data.AccountData;
import com.baidu.tieba.local.data.ErrorData;
import com.baidu.tieba.local.data.ForumData;
import com.baidu.tieba.local.data.GroupData;
import com.baidu.tieba.local.data.UserData;
import com.baidu.tieba.local.data.UsergroupPage;
import com.baidu.tieba.local.dataService.BroadcastService;
import com.baidu.tieba.local.dataService.HTTPUserService;
import com.baidu.tieba.local.lib.TbErrInfo;

public class UsergroupModel extends BdBaseModelEx {

	private final static String TAG = UsergroupModel.class.getName();

	private UsergroupAsyncTask mTask = null;

	private GroupUserAsyncTask mTasKick = null;

	/**
	 * Static, so it is shared by all instances. It holds the author id of the last group passed to
	 * setGroup that had an author, and it is not cleared when a group without an author is set.
	 */
	public static Long mGroupAuthorID = null;

	private GroupData mGroup = null;

	private ForumData mForum;

	public void setGroup(GroupData group) {
		mGroup = group;
		if (mGroup != null && mGroup.getAuthor() != null)
			mGroupAuthorID = mGroup.getAuthor().getId();
	}

	public void setForum(ForumData forum) {
		mForum = forum;
	}

	public GroupData getGroup() {
		return mGroup;
	}

	public void addGroup() {
		if (mGroup != null) {
			mTask = new UsergroupAsyncTask();
			mTask.setPriority(3);
			// 30 selects the join branch in doInBackground and is passed back to the callback so
			// that one listener can tell join, quit and kick apart.
			mTask.mLoadDataType = 30;
			mTask.execute();
		}
	}

	public void quitGroup() {
		if (mGroup != null) {
			mTask = new UsergroupAsyncTask();
			mTask.setPriority(3);
			mTask.mLoadDataType = 31;
			mTask.execute();
		}
	}

	public void kickGroupUser(Long uid) {
		if (mGroup != null && uid != null) {
			mTasKick = new GroupUserAsyncTask();
			mTasKick.setPriority(3);
			mTasKick.mLoadDataType = 32;
			mTasKick.mUid = uid.toString();
			mTasKick.execute();
		}
	}

	private class UsergroupAsyncTask extends BdAsyncTask<Object, Integer, UsergroupPage> {

		HTTPUserService http = null;

		int mLoadDataType = 0;

		public UsergroupAsyncTask() {

		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected UsergroupPage doInBackground(Object... arg0) {

			// The result starts as errno 0 and carries the group, so a load type matching no case
			// comes back as success unchanged.
			UsergroupPage result = new UsergroupPage();
			result.setErrno(0L);
			result.setGroup(mGroup);
			try {
				AccountData account = AccountModel.getInstance().getAccount();
				http = new HTTPUserService();
				boolean ret = false;
				switch (mLoadDataType) {
				case 30:
					// A null account makes getBDUSS throw; the exception is caught below and
					// reported as -52.
					ret = http.addGroup(account.getBDUSS(), mGroup.getId());
					if (ret) {
						// The local flag is set only after the server accepts, and before the
						// broadcast, so receivers see the joined state.
						mGroup.setHas_joined(1L);
						BroadcastService.JoinGroup(mGroup, mForum);
					} else {
						result.setErrno(http.getErrno());
						result.setErrmsg(http.getErrmsg());
					}
					break;
				case 31:
					ret = http.quitGroup(account.getBDUSS(), mGroup.getId());
					if (ret) {
						mGroup.setHas_joined(0L);
						BroadcastService.quitGroup(mGroup.getId());
					} else {
						result.setErrno(http.getErrno());
						result.setErrmsg(http.getErrmsg());
					}
					break;
				}
			} catch (Exception ex) {
				BdLog.e(TAG, "UsergroupAsyncTask.doInBackground", "error = " + ex.getMessage());
				// Every exception maps to the fixed error -52 with its message from TbErrInfo.
				result.setErrno(-52L);
				result.setErrmsg(TbErrInfo.getErrMsg(-52));
			}

			return result;
		}

		@Override
		protected void onPostExecute(UsergroupPage result) {

			mLoadDataCallback.onAfterLoadData(mLoadDataType, result);
		}

		@Override
		public void cancel() {
			// Cancels the task and aborts the HTTP call; mTask itself is cleared only by
			// cancelLoadData.
			super.cancel(true);
			if (http != null)
				http.cancel();
		}
	}

	private class GroupUserAsyncTask extends BdAsyncTask<Object, Integer, ErrorData> {

		HTTPUserService http = null;

		int mLoadDataType = 0;

		String mUid = null;

		public GroupUserAsyncTask() {

		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected ErrorData doInBackground(Object... arg0) {

			ErrorData result = new ErrorData();
			// Only errno and errmsg are returned; a successful kick leaves errno at 0 and changes
			// no local group state.
			result.setErrno(0L);
			try {
				AccountData account = AccountModel.getInstance().getAccount();
				http = new HTTPUserService();
				boolean ret = false;
				switch (mLoadDataType) {
				case 32:
					ret = http.kickGrouUser(account.getBDUSS(), mGroup.getId(), mUid);
					if (!ret) {
						result.setErrno(http.getErrno());
						result.setErrmsg(http.getErrmsg());
					}
					break;
				}
			} catch (Exception ex) {
				BdLog.e(TAG, "UsergroupAsyncTask.doInBackground", "error = " + ex.getMessage());
				result.setErrno(-52L);
				result.setErrmsg(TbErrInfo.getErrMsg(-52));
			}

			return result;
		}

		@Override
		protected void onPostExecute(ErrorData result) {

			mLoadDataCallback.onAfterLoadData(mLoadDataType, result);
		}

		@Override
		public void cancel() {
			super.cancel(true);
			if (http != null)
				http.cancel();
		}
	}

	@Override
	public boolean cancelLoadData() {
		// Both tasks are cancelled and their fields cleared, so a second call does nothing.
		if (mTask != null) {
			mTask.cancel();
			mTask = null;
		}

		if (mTasKick != null) {
			mTasKick.cancel();
			mTasKick = null;
		}
		return true;
	}

	/**
	 * True only when the permission object and its flag exist and the flag is exactly 1; a null
	 * user, permission or flag gives false.
	 */
	public static boolean isSuperAdmin(UserData user) {
		if (user == null)
			return false;
		if ((user.getPermission() != null) && (user.getPermission().getIs_super_admin() != null)) {
			if (1L == user.getPermission().getIs_super_admin()) {
				return true;
			}
		}
		return false;
	}

	public static boolean isAdmin(UserData user) {
		if (user == null)
			return false;
		if ((user.getPermission() != null) && (user.getPermission().getIs_admin() != null)) {
			if (1L == user.getPermission().getIs_admin()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Compares against the static author id, that is, the group last set on any instance. It
	 * returns false when no id has been recorded or the user id is null.
	 */
	public static boolean isGroupMaster(UserData user) {
		if (user == null)
			return false;
		if (mGroupAuthorID == null)
			return false;
		Long gid = mGroupAuthorID;
		Long uid = user.getId();
		if (gid == null || uid == null)
			return false;
		return (gid.equals(uid));
	}

	/**
	 * Uses the author of the given group instead of the static field, so it does not depend on
	 * setGroup.
	 */
	public static boolean isGroupMaster(UserData user,GroupData group) {
		if (user == null||group==null)
			return false;
		Long uid = user.getId();
		UserData users = group.getAuthor();
		if (users == null)
			return false;
		else {
			Long gid= users.getId();
			return (gid != null && uid != null && gid.equals(uid));
		}
	}

	/**
	 * Same rule as isAdmin, applied to the is_group_admin flag.
	 */
	public static boolean isGroupAdmin(UserData user) {
		if (user == null)
			return false;
		if ((user.getPermission() != null) && (user.getPermission().getIs_group_admin() != null)) {
			if (1L == user.getPermission().getIs_group_admin())
				return true;
		}
		return false;
	}
}
