/*
 * Loads and holds the page of local groups shown for either a chosen forum or a latitude/longitude
 * position, and applies in-memory edits to that page after group actions. Each public load method
 * sets a mode and calls runTask, which replaces any running LocalGroupAsyncTask. The task picks a
 * path by mode: the SQLite cache, the HTTP service, or the saved location in shared preferences.
 * Successful network results go through dataRefreshed, which updates the current forum, the forum
 * history and the cache. onPostExecute then stores or appends the result in mData and hands it to
 * the load callback. mIsDoing blocks most new loads while a task runs.
 */
package com.baidu.tieba.local.model;

import com.baidu.adp.base.BdBaseModel;
import com.baidu.adp.lib.asyncTask.BdAsyncTask;
import com.baidu.adp.lib.util.BdLog;
import com.baidu.adp.lib.util.BdStringHelper;
import com.baidu.adp.lib.util.BdUtilHelper;
import com.baidu.tieba.local.activity.group.LocalGroupActivity;
import com.baidu.tieba.local.activity.group.forumUser.GetOnLineMemberAction;
import com.baidu.tieba.local.data.AccountData;
import com.baidu.tieba.local.data.ForumData;
import com.baidu.tieba.local.data.GroupData;
import com.baidu.tieba.local.data.GrouplistPage;
import com.baidu.tieba.local.data.UserData;
import com.baidu.tieba.local.dataService.HTTPGroupService;
import com.baidu.tieba.local.dataService.SQLiteCacheService;
import com.baidu.tieba.local.dataService.SharedPreferencesService;
import com.baidu.tieba.local.lib.TbErrInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LocalGroupModel extends BdBaseModel {
	/**
	 * Cap on the forum history list, used both when it is rebuilt from the cache and when a forum
	 * switch pushes an entry.
	 */
	private static final int HISTORY_FORUM_MAX_COUNT = 3;

	/**
	 * Number of group ids requested per "next page" call, and the offset where paging starts in
	 * the gid list.
	 */
	private static final int LOCAL_GROUP_PAGE_SIZE = 20;

	/**
	 * Threshold compared against the distance BdUtilHelper.GetDistance returns, in whatever unit
	 * it uses.
	 */
	private static final int CHECK_NEW_LOCATION_DISTANCE = 50;

	private static final String TAG = LocalGroupModel.class.getName();

	public static final int MODE_REFRESH = 1;
	public static final int MODE_LOAD_LOCAL = 2;
	public static final int MODE_NEXT = 3;
	public static final int MODE_CHANGE_FORUM = 4;
	public static final int MODE_CHANGE_LOCATION = 5;

	/**
	 * Set by runTask and cleared in onPostExecute; refreshData, loadNextData, resetForum and
	 * resetLocation refuse to start while it is true.
	 */
	private boolean mIsDoing = false;

	private GrouplistPage mData;
	/**
	 * Offset into mData's gid list for the next page; -1 until the first successful refresh, which
	 * sets it to 0.
	 */
	private int mPageIndex = -1;
	/**
	 * Gids for the pending next-page request, joined with commas in doNext.
	 */
	private List<Object> mPostGids = new ArrayList<Object>();
	private List<String> mHistoryForums = new ArrayList<String>();
	private String mCurrentForum = null;
	private String mResetForum = null;
	private String mLat = null;
	private String mLng = null;
	private String mCity = null;
	/**
	 * Static so the last loaded position reaches every GetOnLineMemberAction, including the ones
	 * started from setCurrentForum.
	 */
	public static String curLatitude;
	public static String curLongitude;

	private LocalGroupAsyncTask mTask = null;

	public LocalGroupModel() {

	}

	public GrouplistPage getData() {
		return mData;
	}

	/**
	 * Only a permission flag equal to 1 counts; a missing page, permission block or flag gives
	 * false.
	 */
	public static boolean isSuperAdmin(GrouplistPage data) {
		boolean rtn = false;
		if (data != null && data.getPermission() != null
				&& data.getPermission().getIs_super_admin() != null
				&& 1 == data.getPermission().getIs_super_admin()) {
			rtn = true;
		}
		return rtn;
	}

	public boolean isSuperAdmin() {
		return isSuperAdmin(mData);
	}

	public static boolean isAdmin(GrouplistPage data) {
		boolean rtn = false;
		if (data != null && data.getPermission() != null
				&& data.getPermission().getIs_admin() != null
				&& 1 == data.getPermission().getIs_admin()) {
			rtn = true;
		}
		return rtn;
	}

	public boolean isAdmin() {
		return isAdmin(mData);
	}

	/**
	 * Compares the group author's id with the logged-in account's id; either side being null gives
	 * false. data itself must not be null.
	 */
	public static boolean isMyGroup(GroupData data) {
		boolean rtn = false;
		AccountData account = AccountModel.getInstance().getAccount();
		UserData author = data.getAuthor();
		if (account != null && author != null) {
			Long authorID = author.getId();
			Long currentUserID = account.getId();
			if (authorID != null && currentUserID != null
					&& authorID.equals(currentUserID)) {
				rtn = true;
			}
		}
		return rtn;
	}

	/**
	 * Needs a current forum or a full lat/lng pair, otherwise nothing is run and false is
	 * returned.
	 */
	public boolean refreshData() {
		boolean result = false;
		if (!this.mIsDoing && this.checkLocation()) {
			this.mLoadDataMode = MODE_REFRESH;
			this.runTask();
			result = true;
		}
		return result;
	}

	/**
	 * Unlike the other loaders this does not check mIsDoing, so it cancels and replaces any
	 * running task.
	 */
	public boolean loadLocalData() {
		this.mLoadDataMode = MODE_LOAD_LOCAL;

		this.runTask();
		return true;
	}

	/**
	 * Worked example with 45 gids: the first call lifts mPageIndex from 0 to 20 and requests
	 * 20..40; on success doNext makes it 40. The next call requests 40..45 and it becomes 60.
	 * Every call after that returns false because 60 is not below 45.
	 */
	public boolean loadNextData() {
		boolean result = false;
		if (!this.mIsDoing && mData != null && mData.getGid_list() != null
				&& mData.getGid_list().size() != 0) {
			this.mLoadDataMode = MODE_NEXT;

			this.mPostGids.clear();
			if (mPageIndex < LOCAL_GROUP_PAGE_SIZE)
				mPageIndex = LOCAL_GROUP_PAGE_SIZE;
			if (mPageIndex < mData.getGid_list().size()) {
				int end = mPageIndex + LOCAL_GROUP_PAGE_SIZE;
				if (end > mData.getGid_list().size())
					end = mData.getGid_list().size();
				this.mPostGids.addAll(mData.getGid_list()
						.subList(mPageIndex, end));
				this.runTask();
				result = true;
			}
		}
		return result;
	}

	public boolean resetForum(String forumName) {
		boolean result = false;
		BdLog.i("----localgroup model forumname: " + forumName);
		if (!this.mIsDoing && forumName != null && forumName.length() > 0
				&& !forumName.equals(this.mCurrentForum)) {
			this.mLoadDataMode = MODE_CHANGE_FORUM;
			this.mResetForum = forumName;

			this.runTask();
			result = true;
		}
		return result;
	}

	/**
	 * Stores f before runTask, so the GetOnLineMemberAction started there already sees the new
	 * forum.
	 */
	public boolean resetForum(String forumName, ForumData f) {
		boolean result = false;
		BdLog.i("----localgroup model forumname: " + forumName);
		if (!this.mIsDoing && forumName != null && forumName.length() > 0
				&& !forumName.equals(this.mCurrentForum)) {
			this.mLoadDataMode = MODE_CHANGE_FORUM;
			this.mResetForum = forumName;
			if (f != null)
				setCurrentForum(f);
			this.runTask();
			result = true;
		}
		return result;
	}

	/**
	 * Lat and lng must both be non-empty; city may be null and is passed through as is.
	 */
	public boolean resetLocation(String lat, String lng, String city) {
		boolean result = false;
		if (!this.mIsDoing && lat != null && lat.length() > 0 && lng != null
				&& lng.length() > 0) {
			this.mLat = lat;
			this.mLng = lng;
			this.mCity = city;

			this.mLoadDataMode = MODE_CHANGE_LOCATION;

			this.runTask();
			result = true;
		}
		return result;
	}

	public String getCurrentForumName() {
		return this.mCurrentForum;
	}

	/**
	 * Returns the live list, which the background task clears and reorders.
	 */
	public List<String> getHistoryForums() {
		return this.mHistoryForums;
	}

	/**
	 * Cancelling the old task also cancels its HTTP request, so a late result from it cannot
	 * overwrite the new mode's data.
	 */
	private void runTask() {
		this.mIsDoing = true;
		if (this.mTask != null) {
			this.mTask.cancel();
		}
		this.mTask = new LocalGroupAsyncTask();
		this.mTask.setPriority(3);
		this.mTask.execute();
		// Started on every load with whatever forum and position are current at this moment,
		// independently of the group task.
		new GetOnLineMemberAction(act, currentForum, curLatitude, curLongitude)
				.execute();
	}

	private boolean checkLocation() {
		return this.mCurrentForum != null && this.mCurrentForum.length() > 0
				|| (this.mLat != null && this.mLat.length() > 0
						&& this.mLng != null && this.mLng.length() > 0);
	}

	public GroupData getPublicGroup() {
		return mData == null ? null : findPublicGroup(mData.getGroup_list());
	}

	/**
	 * Returns the first group GroupInfoModel considers public, or null for an empty list or no
	 * match.
	 */
	public GroupData findPublicGroup(List<GroupData> groups) {
		GroupData publicGroup = null;
		if (groups != null && groups.size() > 0) {
			for (GroupData group : groups) {
				if (GroupInfoModel.isPublic(group)) {
					publicGroup = group;
					break;
				}
			}
		}
		return publicGroup;
	}

	private class LocalGroupAsyncTask extends
			BdAsyncTask<Object, Integer, GrouplistPage> {

		/**
		 * One HTTP service per task so cancel can abort exactly this task's request.
		 */
		HTTPGroupService http = new HTTPGroupService();
		SQLiteCacheService sql = new SQLiteCacheService();

		@Override
		protected GrouplistPage doInBackground(Object... params) {
			GrouplistPage data = null;

			// Any exception is logged and turned into a null result, which onPostExecute treats as
			// success with no data.
			try {
				switch (mLoadDataMode) {

				case LocalGroupModel.MODE_REFRESH:
					data = doRefresh();
					break;
				case LocalGroupModel.MODE_LOAD_LOCAL:
					data = doLoadLocalData();
					break;
				case LocalGroupModel.MODE_NEXT:
					data = doNext();
					break;
				case LocalGroupModel.MODE_CHANGE_FORUM:
					data = doChangeForum();
					break;
				case LocalGroupModel.MODE_CHANGE_LOCATION:
					data = doChangeLocation();
					break;
				}
			} catch (Exception ex) {
				BdLog.e(TAG, "doInBackground", "error:" + ex.getMessage());
			}

			return data;
		}

		private GrouplistPage doChangeLocation() {
			// Saves the new position first, so doLoadLocalData and checkNewLocation read it later
			// even if the request fails.
			SharedPreferencesService.getInstance()
					.setLastLatitudeAndLongitude(mLat, mLng, mCity);

			GrouplistPage data = this.http.getLocalGroupListByLocation(
					AccountModel.getInstance().getAccount(), mLat, mLng, mCity);

			return this.dataRefreshed(data);
		}

		private GrouplistPage doChangeForum() {
			GrouplistPage data = null;

			if (mResetForum != null && mResetForum.length() > 0) {
				data = this.http.getLocalGroupListByForumName(AccountModel
						.getInstance().getAccount(), mResetForum, null);
			}

			return this.dataRefreshed(data);
		}

		/**
		 * mCurrentForum is sent together with the page's gids, and only the gids in mPostGids are
		 * fetched. mPageIndex advances only on errno 0, so a failed page is requested again on the
		 * next call.
		 */
		private GrouplistPage doNext() {
			GrouplistPage data = this.http.getLocalGroupListByForumName(
					AccountModel.getInstance().getAccount(), mCurrentForum,
					BdStringHelper.join(mPostGids, ","));

			if (this.http.getErrno() != 0) {
				data = this.error(this.http.getErrno(), this.http.getErrmsg());
			} else {
				mPageIndex += LOCAL_GROUP_PAGE_SIZE;
			}

			return data;
		}

		private GrouplistPage dataRefreshed(GrouplistPage data) {
			// A non-zero errno from the service replaces the page with an error page, and no cache
			// or forum state changes.
			if (this.http.getErrno() != 0) {
				data = this.error(this.http.getErrno(), this.http.getErrmsg());
			} else {
				Long accountId = AccountModel.getInstance().getAccount().getId();

				if (data != null && data.getForum() != null) {
					setCurrentForum(data.getForum());
					// History update example: history [A,B,C], current D, new forum B. B is
					// removed to give [A,C]. D is not in the list and the list is below 3, so
					// nothing else is dropped. D is then pushed to the front, giving [D,A,C].
					String forumName = data.getForum().getName();
					if (forumName != null && forumName.length() > 0
							&& !forumName.equals(mCurrentForum)) {
						if (mHistoryForums.contains(forumName)) {
							mHistoryForums.remove(forumName);
						}

						// The old current forum is moved to the front rather than duplicated. Only
						// when it is new and the list is full is the oldest entry dropped.
						if (mHistoryForums.contains(mCurrentForum)) {
							mHistoryForums.remove(mCurrentForum);
						} else if (mHistoryForums.size() >= HISTORY_FORUM_MAX_COUNT) {
							mHistoryForums.remove(mHistoryForums.size() - 1);
						}

						if (mCurrentForum != null && mCurrentForum.length() > 0) {
							mHistoryForums.add(0, mCurrentForum);
						}

						sql.saveEnterForumHistroy(accountId, mHistoryForums);
						sql.saveCurrentForum(accountId, forumName);
						mCurrentForum = forumName;
					}
				}

				// mark the first three groups that are not of class 1 as hot
				if (data != null && data.getGroup_list() != null) {
					List<GroupData> groups = data.getGroup_list();
					// The loop bound grows by one for each class-1 group met, so class-1 groups do
					// not use up hot slots. With classes [1,2,1,3,4], indexes 1, 3 and 4 become
					// hot. Null entries use up a slot without extending the bound.
					int maxHotCount = 3;
					for (int i = 0; i < Math.min(maxHotCount, groups.size()); i++) {
						if (groups.get(i) != null) {
							if (groups.get(i).getGroup_class() != null
									&& groups.get(i).getGroup_class() == 1)
								maxHotCount++;
							else
								groups.get(i).setIs_hot(1L);
						}
					}
				}

				// Cached even when data is null; paging restarts from offset 0 for the new list.
				sql.insertLocalGroups(accountId, data);
				mPageIndex = 0;
			}
			return data;
		}

		/**
		 * A non-empty current forum takes priority over the stored position.
		 */
		private GrouplistPage doRefresh() {
			GrouplistPage data = null;

			if (mCurrentForum != null && mCurrentForum.length() > 0) {
				data = this.http.getLocalGroupListByForumName(AccountModel
						.getInstance().getAccount(), mCurrentForum, null);
			} else {
				SharedPreferencesService.getInstance()
						.setLastLatitudeAndLongitude(mLat, mLng, mCity);
				data = this.http.getLocalGroupListByLocation(AccountModel
						.getInstance().getAccount(), mLat, mLng, mCity);
			}
			return this.dataRefreshed(data);
		}

		/**
		 * Builds an error page whose message comes from TbErrInfo for the given code.
		 */
		private GrouplistPage error(int errno) {
			GrouplistPage result = new GrouplistPage();
			result.setErrno((long) errno);
			result.setErrmsg(TbErrInfo.getErrMsg(errno));

			return result;
		}

		private GrouplistPage error(Long errno, String errmsg) {
			GrouplistPage result = new GrouplistPage();
			result.setErrno(errno);
			result.setErrmsg(errmsg);

			return result;
		}

		/**
		 * Picks the forum or position to use, in order: the account's saved forum, then the one
		 * saved under id 0, then the last saved lat/lng/city. If lat or lng is empty, the city (or
		 * the city looked up from the IP address) becomes the forum. Next comes the offline
		 * "lat,lng" preference, and finally the id-0 forum again. If none of these yields
		 * anything, error -85 is returned.
		 */
		private GrouplistPage doLoadLocalData() {
			String[] addrs;
			Long account = 0L;

			if (AccountModel.getInstance().getAccount() != null) {
				account = AccountModel.getInstance().getAccount().getId();
			}

			mCurrentForum = sql.getCurrentForum(account);
			if ((mCurrentForum == null || mCurrentForum.length() == 0)
					&& account != null && account != 0) {
				mCurrentForum = sql.getCurrentForum(0L);
			}
			if ((mCurrentForum == null || mCurrentForum.length() == 0)) {
				addrs = SharedPreferencesService.getInstance()
						.getLastLatitudeAndLongitude();
				if (addrs != null && addrs.length == 3) {
					mLat = addrs[0];
					mLng = addrs[1];
					mCity = addrs[2];

					LocalGroupModel.curLatitude = mLat;
					LocalGroupModel.curLongitude = mLng;
				}

				if (BdStringHelper.isEmpty(mLat)
						|| BdStringHelper.isEmpty(mLng)) {
					if (BdStringHelper.isEmpty(mCity)) {
						mCurrentForum = this.http.getCityFromIpAddress();
					} else {
						mCurrentForum = mCity;
					}
				}

				// These checks test lat/lng only for null, not for empty, unlike the check above.
				if ((mCurrentForum == null || mCurrentForum.length() == 0)
						&& (mLat == null || mLng == null)) {
					String address = SharedPreferencesService.getInstance()
							.getOfflineLatitudeAndLongitude();
					if (address != null && address.length() > 0) {
						addrs = address.split(",");
						if (addrs != null && addrs.length == 2) {
							mLat = addrs[0];
							mLng = addrs[1];
						}
					}
				}

				if ((mCurrentForum == null || mCurrentForum.length() == 0)
						&& (mLat == null || mLng == null)) {
					if (account != null && account != 0) {
						mCurrentForum = sql.getCurrentForum(0L);
					}
					if ((mCurrentForum == null || mCurrentForum.length() == 0)) {
						return this.error(-85);
					}
				}
			}

			// Rebuilds the history from the cache, leaving out the current forum and keeping at
			// most three entries.
			mHistoryForums.clear();
			String[] historyForums = sql.getEnterForumHistroy(account);
			if (historyForums != null && historyForums.length > 0) {
				for (int i = 0; i < historyForums.length; i++) {
					if (!historyForums[i].equals(mCurrentForum)) {
						mHistoryForums.add(historyForums[i]);
						if (mHistoryForums.size() >= HISTORY_FORUM_MAX_COUNT)
							break;
					}
				}
			}

			// A cache read error replaces the result with error -30.
			GrouplistPage localGroupList = sql.getLocalGroupList(account);

			if (sql.getErrno() != 0) {
				localGroupList = this.error(-30);
			}

			return localGroupList;
		}

		@Override
		protected void onPostExecute(GrouplistPage data) {
			// Cleared before the callback so the callback can start another load.
			mIsDoing = false;

			// Error pages go to the callback as they are and leave mData untouched; success hands
			// over mData.
			if (data != null && data.getErrno() != 0) {
				mLoadDataCallBack.callback(data);
			} else {
				switch (mLoadDataMode) {

				case LocalGroupModel.MODE_REFRESH:
				case LocalGroupModel.MODE_LOAD_LOCAL:
				case LocalGroupModel.MODE_CHANGE_FORUM:
				case LocalGroupModel.MODE_CHANGE_LOCATION:
					// These modes replace the page, so a null result also clears mData.
					mData = data;
					break;
				case LocalGroupModel.MODE_NEXT:
					// A next page is appended only when both the held page and the new page have
					// group lists; the gid list is not changed.
					if (mData != null && mData.getGroup_list() != null) {
						if (data != null && data.getGroup_list() != null
								&& data.getGroup_list().size() > 0) {
							mData.getGroup_list().addAll(data.getGroup_list());
						}
					}
					break;
				}

				mLoadDataCallBack.callback(mData);
			}
		}

		@Override
		public void cancel() {
			// Interrupts the background work and aborts the in-flight HTTP call.
			super.cancel(true);
			if (this.http != null) {
				this.http.cancel();
			}
		}
	}

	@Override
	protected boolean LoadData() {
		return false;
	}

	@Override
	public boolean cancelLoadData() {
		if (this.mTask != null) {
			this.mTask.cancel();
			this.mTask = null;
		}
		return true;
	}

	/**
	 * Ignored unless the group's forum name matches the held page's forum. The group goes after
	 * the leading run of class-1 groups: with classes [1,1,2] it is inserted at index 2. It also
	 * lowers can_create_num by one.
	 */
	public void addGroup(GroupData group, ForumData forum) {
		if (group == null || forum == null || mData == null
				|| !forum.getName().equals(mData.getForum().getName()))
			return;

		if (mData.getGroup_list() == null) {
			List<GroupData> groups = new ArrayList<GroupData>();
			mData.setGroup_list(groups);
		}

		group.setHas_joined(1L);

		int index;
		for (index = 0; index < mData.getGroup_list().size(); index++) {
			Long groupClass = mData.getGroup_list().get(index)
					.getGroup_class();
			if (groupClass == null || groupClass != 1L) {
				break;
			}
		}
		mData.getGroup_list().add(index, group);

		mData.getPermission().setCan_create_num(
				mData.getPermission().getCan_create_num() - 1L);
	}

	/**
	 * Matches by id and copies only content, type and cover URL; other fields of the held group
	 * stay as they were.
	 */
	public void updateGroup(GroupData group, ForumData forum) {
		if (group == null || mData == null
				|| !forum.getName().equals(mData.getForum().getName())
				|| mData.getGroup_list() == null
				|| mData.getGroup_list().size() == 0)
			return;

		for (GroupData data : mData.getGroup_list()) {
			if (data.getId().equals(group.getId())) {
				data.setContent(group.getContent());
				data.setGroup_type(group.getGroup_type());
				data.setCover_url(group.getCover_url());
				break;
			}
		}
	}

	/**
	 * Marks only the first group whose id equals gid.
	 */
	public void joinGroup(String gid) {
		if (mData == null || gid == null || gid.length() == 0
				|| mData.getGroup_list() == null
				|| mData.getGroup_list().size() == 0)
			return;

		for (GroupData data : mData.getGroup_list()) {
			if (data.getId().equals(gid)) {
				data.setHas_joined(1L);
				break;
			}
		}

	}

	public void quitGroup(String gid) {
		if (mData == null || gid == null || gid.length() == 0
				|| mData.getGroup_list() == null
				|| mData.getGroup_list().size() == 0)
			return;

		for (GroupData data : mData.getGroup_list()) {
			if (data.getId().equals(gid)) {
				data.setHas_joined(0L);
				break;
			}
		}
	}

	/**
	 * Returns true only when both the saved and new positions parse as numbers and their distance
	 * exceeds the threshold. A parse failure or no saved position gives false.
	 */
	public boolean checkNewLocation(String newLat, String newLng) {
		boolean result = false;
		if (newLat == null || newLat.length() == 0 || newLng == null
				|| newLng.length() == 0) {
			return result;
		}

		String[] addresses = SharedPreferencesService.getInstance()
				.getLastLatitudeAndLongitude();
		if (addresses != null && addresses.length == 3) {
			String oriLat = addresses[0];
			String oriLng = addresses[1];

			try {
				double lat1 = Double.parseDouble(oriLat);
				double lng1 = Double.parseDouble(oriLng);

				double lat2 = Double.parseDouble(newLat);
				double lng2 = Double.parseDouble(newLng);

				double distance = BdUtilHelper.GetDistance(lat1, lng1, lat2,
						lng2);

				if (Math.abs(distance) > CHECK_NEW_LOCATION_DISTANCE) {
					result = true;
				}
			} catch (Exception ex) {

			}
		}
		return result;
	}

	/**
	 * Guarded on the gid list but iterates the group list; marks the first matching group as top
	 * with the given label.
	 */
	public void setTopGroup(String gid, String label) {
		if (mData == null || mData.getGid_list() == null
				|| mData.getGid_list().size() == 0)
			return;

		for (GroupData data : mData.getGroup_list()) {
			if (data.getId().equals(gid)) {
				data.setIs_set_top(1L);
				data.setTop_tag(label);
				break;
			}
		}

	}

	/**
	 * Clears both the top flag and its tag back to null.
	 */
	public void unSetTopGroup(String gid) {
		if (mData == null || mData.getGid_list() == null
				|| mData.getGid_list().size() == 0)
			return;

		for (GroupData data : mData.getGroup_list()) {
			if (data.getId().equals(gid)) {
				data.setIs_set_top(null);
				data.setTop_tag(null);
				break;
			}
		}

	}

	private ForumData currentForum;

	public ForumData getCurrentForum() {
		return currentForum;
	}

	/**
	 * Only the first forum ever set starts a GetOnLineMemberAction here; later calls just replace
	 * the value.
	 */
	public void setCurrentForum(ForumData currentForum) {
		if (this.currentForum == null) {
			this.currentForum = currentForum;
			new GetOnLineMemberAction(act, currentForum, curLatitude,
					curLongitude).execute();
		} else {
			this.currentForum = currentForum;
		}
	}

	/**
	 * Passed to each GetOnLineMemberAction; remains null until setAct is called.
	 */
	LocalGroupActivity act;

	public void setAct(LocalGroupActivity act) {
		this.act = act;
	}

}
