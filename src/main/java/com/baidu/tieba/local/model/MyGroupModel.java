package com.baidu.tieba.local.model;

import com.baidu.adp.base.BdBaseModel;
import com.baidu.adp.lib.asyncTask.BdAsyncTask;
import com.baidu.adp.lib.util.BdLog;
import com.baidu.tieba.local.activity.group.MyGroupActivity;
import com.baidu.tieba.local.data.CMsgResBody;
import com.baidu.tieba.local.data.CMsgResHeader;
import com.baidu.tieba.local.data.ForumData;
import com.baidu.tieba.local.data.GroupData;
import com.baidu.tieba.local.data.MsgData;
import com.baidu.tieba.local.data.MyGrouplistPage;
import com.baidu.tieba.local.data.UserData;
import com.baidu.tieba.local.dataService.HTTPGroupService;
import com.baidu.tieba.local.dataService.SQLiteCacheService;
import com.baidu.tieba.local.lib.LocalMidConvert;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 我的群组: the groups I joined and my private chats in one list, newest reply first, with their
 * unread counts and last messages. Pushes update the list in memory at once; every change is also
 * written to the account's cache.
 */
public class MyGroupModel extends BdBaseModel {

	public final static int MODE_REFRESH = 1;
	public final static int MODE_LOCAL = 2;
	public final static int MODE_UNREAD = 3;

	/**
	 * The instance of the my-group tab, which is created first with the main tabs. Share and chat
	 * screens reach the list through it.
	 */
	public static MyGroupModel sf = null;

	MyGrouplistPage mData = null;

	private MyGroupAsyncTask mTask = null;

	public MyGroupModel() {
		sf = this;
	}

	public MyGrouplistPage getData() {
		return mData;
	}

	public void loadLocalData() {
		startTask(MODE_LOCAL);
	}

	public void refreshData() {
		startTask(MODE_REFRESH);
	}

	public void loadUnreadData() {
		startTask(MODE_UNREAD);
	}

	private void startTask(int mode) {
		cancelLoadData();
		mLoadDataMode = mode;
		mTask = new MyGroupAsyncTask(mode);
		mTask.setPriority(3);
		mTask.execute();
	}

	@Override
	protected boolean LoadData() {
		return true;
	}

	@Override
	public boolean cancelLoadData() {
		if (mTask != null) {
			mTask.cancel();
			mTask = null;
		}
		return true;
	}

	private static Long getAccountId() {
		return AccountModel.getInstance().getAccount().getId();
	}

	private class MyGroupAsyncTask extends BdAsyncTask<Object, Integer, MyGrouplistPage> {
		private HTTPGroupService http = new HTTPGroupService();
		private int mMode;

		public MyGroupAsyncTask(int mode) {
			mMode = mode;
		}

		@Override
		protected MyGrouplistPage doInBackground(Object... params) {
			MyGrouplistPage data = null;
			try {
				SQLiteCacheService sql = new SQLiteCacheService();
				Long account = getAccountId();
				if (mMode == MODE_LOCAL) {
					data = sql.getMyGroupList(account);
					removeDelGroups(sql, account, data);
				} else {
					data = http.getMyGroupList(AccountModel.getInstance().getAccount(), mMode == MODE_REFRESH);
					if (http.getErrno() != 0 || data == null) {
						MyGrouplistPage error = new MyGrouplistPage();
						error.setErrno(http.getErrno() != 0 ? http.getErrno() : -3L);
						error.setErrmsg(http.getErrmsg());
						return error;
					}
					removeDelGroups(sql, account, data);
					sql.insertMyGroups(account, data);
				}
			} catch (Exception ex) {
				BdLog.e(getClass().getName(), "doInBackground", ex.getMessage());
				data = null;
			}
			return data;
		}

		/**
		 * Chats the user deleted stay hidden until they get new messages.
		 */
		private void removeDelGroups(SQLiteCacheService sql, Long account, MyGrouplistPage data) {
			String delGids = sql.getDelGids(account);
			if (data == null || data.getGroups() == null || delGids == null || delGids.length() == 0) {
				return;
			}
			List<String> gids = new ArrayList<String>(Arrays.asList(delGids.split(",")));
			for (int i = data.getGroups().size() - 1; i >= 0; i--) {
				GroupData group = data.getGroups().get(i);
				if (gids.contains(group.getId())) {
					if (group.getMessage_num_new() == null || group.getMessage_num_new() == 0) {
						data.getGroups().remove(i);
					} else {
						gids.remove(group.getId());
					}
				}
			}
			sql.saveDelGids(account, join(gids));
		}

		@Override
		protected void onPostExecute(MyGrouplistPage result) {
			mTask = null;
			// Error pages carry no list and keep the shown one.
			if (result != null && result.getGroups() != null) {
				mData = result;
			}
			mLoadDataCallBack.callback(result);
		}

		public void cancel() {
			super.cancel(true);
			if (http != null) {
				http.cancel();
			}
		}
	}

	private static String join(List<String> gids) {
		StringBuilder sb = new StringBuilder();
		for (String gid : gids) {
			if (gid.length() > 0) {
				if (sb.length() > 0) {
					sb.append(",");
				}
				sb.append(gid);
			}
		}
		return sb.toString();
	}

	/**
	 * Writes the cache in the background. The list is turned into JSON here, on the UI thread that
	 * changes it.
	 */
	private void saveCache(final String delGid, final boolean clearServerUnread) {
		final Long account = getAccountId();
		final String json = (mData == null) ? null : new Gson().toJson(mData);
		BdAsyncTask<Object, Integer, Object> task = new BdAsyncTask<Object, Integer, Object>() {
			@Override
			protected Object doInBackground(Object... params) {
				try {
					SQLiteCacheService sql = new SQLiteCacheService();
					if (json != null) {
						sql.insertMyGroups(account, json);
					}
					if (delGid != null) {
						String gids = sql.getDelGids(account);
						sql.saveDelGids(account, (gids == null || gids.length() == 0) ? delGid : gids + "," + delGid);
					}
					if (clearServerUnread) {
						new HTTPGroupService().clearAllUnreadMsg();
					}
				} catch (Exception ex) {
					BdLog.e(MyGroupModel.class.getName(), "saveCache", ex.getMessage());
				}
				return null;
			}
		};
		task.setPriority(3);
		task.execute();
	}

	private List<GroupData> getGroups() {
		if (mData == null) {
			return null;
		}
		if (mData.getGroups() == null) {
			mData.setGroups(new ArrayList<GroupData>());
		}
		return mData.getGroups();
	}

	private GroupData findGroup(String gid) {
		List<GroupData> groups = getGroups();
		if (groups == null || gid == null) {
			return null;
		}
		for (GroupData group : groups) {
			if (gid.equals(group.getId())) {
				return group;
			}
		}
		return null;
	}

	private static boolean isPrivate(GroupData group) {
		return Long.valueOf(3L).equals(group.getGroup_class());
	}

	private GroupData findGroup(Long gid) {
		return gid == null ? null : findGroup(gid.toString());
	}

	public void clearAllUnreadCount() {
		List<GroupData> groups = getGroups();
		if (groups == null) {
			return;
		}
		for (GroupData group : groups) {
			group.setMessage_num_new(0L);
		}
		saveCache(null, true);
	}

	public void clearMsgCount(String gid) {
		GroupData group = findGroup(gid);
		if (group != null) {
			group.setMessage_num_new(0L);
			saveCache(null, false);
		}
	}

	public void delChat(String gid) {
		GroupData group = findGroup(gid);
		if (group != null) {
			getGroups().remove(group);
			saveCache(gid, false);
		}
	}

	public void addGroup(GroupData group, ForumData forum) {
		if (group == null || getGroups() == null) {
			return;
		}
		GroupData old = findGroup(group.getId());
		if (old != null) {
			getGroups().remove(old);
		}
		group.setForum(forum);
		getGroups().add(0, group);
		saveCache(null, false);
	}

	public void updateGroup(GroupData group, ForumData forum) {
		if (group == null) {
			return;
		}
		GroupData data = findGroup(group.getId());
		if (data != null) {
			data.setTitle(group.getTitle());
			data.setContent(group.getContent());
			data.setGroup_type(group.getGroup_type());
			data.setCover_url(group.getCover_url());
			saveCache(null, false);
		}
	}

	public void quitGroup(String gid) {
		GroupData group = findGroup(gid);
		if (group != null) {
			getGroups().remove(group);
			saveCache(null, false);
		}
	}

	/**
	 * Pushed messages carry local mids; the list keeps server mids, as the server sends them.
	 */
	private static MsgData toListMsg(MsgData msg) {
		MsgData last = new MsgData();
		if (msg.getId() != null) {
			last.setId(LocalMidConvert.getServerMidByLocalMid(msg.getId()));
		}
		last.setType(msg.getType());
		last.setMsg_type(msg.getMsg_type());
		last.setContent(msg.getContent());
		last.setTime(msg.getTime());
		last.setAuthor(msg.getAuthor());
		return last;
	}

	private static GroupData createPrivateGroup(String gid, UserData peer, MsgData msg) {
		GroupData group = new GroupData();
		group.setId(gid);
		group.setAuthor(peer);
		group.setTitle(peer.getName());
		group.setCover_url(peer.getPortrait());
		group.setGroup_class(3L);
		group.setMessage_num_new(0L);
		group.setMsg(toListMsg(msg));
		group.setLast_reply_time(msg.getTime());
		// Private chats carry a placeholder forum, as in the server list.
		ForumData forum = new ForumData();
		forum.setId(0L);
		group.setForum(forum);
		return group;
	}

	public void updateLastMsg(CMsgResBody body) {
		GroupData group = findGroup(body.getGid());
		if (group != null && body.getMsg() != null) {
			group.setMsg(toListMsg(body.getMsg()));
			saveCache(null, false);
		}
	}

	/**
	 * A private message from someone not in the list opens a new private chat entry.
	 */
	public void addPrivteChatInfo(CMsgResHeader header, CMsgResBody body) {
		if (header.getRep() == null || header.getRep().intValue() != 8 || body.getGid() == null
				|| body.getMsg() == null || body.getMsg().getAuthor() == null || getGroups() == null
				|| findGroup(body.getGid()) != null) {
			return;
		}
		getGroups().add(0, createPrivateGroup(body.getGid().toString(), body.getMsg().getAuthor(), body.getMsg()));
	}

	/**
	 * A message from someone else: one more unread, and the chat moves to the top.
	 */
	public void updateLastReply(CMsgResBody body) {
		GroupData group = findGroup(body.getGid());
		if (group == null || body.getMsg() == null) {
			return;
		}
		long count = (group.getMessage_num_new() == null) ? 0 : group.getMessage_num_new();
		group.setMessage_num_new(count + 1);
		group.setLast_reply_time(body.getMsg().getTime());
		getGroups().remove(group);
		getGroups().add(0, group);
		saveCache(null, false);
	}

	/**
	 * @param isGroupCount true counts the chats with unread messages, false the unread messages
	 */
	public int getNewMsgCount(boolean isGroupCount) {
		int count = 0;
		List<GroupData> groups = getGroups();
		if (groups == null) {
			return count;
		}
		for (GroupData group : groups) {
			if (group.getMessage_num_new() != null && group.getMessage_num_new() > 0) {
				count += isGroupCount ? 1 : group.getMessage_num_new().intValue();
			}
		}
		return count;
	}

	public int getNewPrivateMsgCount() {
		int count = 0;
		List<GroupData> groups = getGroups();
		if (groups == null) {
			return count;
		}
		for (GroupData group : groups) {
			if (isPrivate(group) && group.getMessage_num_new() != null) {
				count += group.getMessage_num_new().intValue();
			}
		}
		return count;
	}

	public String getGroupNameById(Long gid) {
		GroupData group = findGroup(gid);
		return group == null ? null : group.getTitle();
	}

	/**
	 * The chats a post can be shared into.
	 */
	public List<GroupData> getShareList() {
		List<GroupData> groups = getGroups();
		return groups == null ? null : new ArrayList<GroupData>(groups);
	}

	/**
	 * After the first message of a new private chat has been sent.
	 */
	public static void addPrivateGroup(String gid, UserData peer, MsgData msg) {
		if (sf == null || gid == null || peer == null || msg == null || sf.getGroups() == null
				|| sf.findGroup(gid) != null) {
			return;
		}
		sf.getGroups().add(0, createPrivateGroup(gid, peer, msg));
		sf.saveCache(null, false);
		MyGroupActivity.isNeedRefresh = true;
	}

	public static GroupData findPrivateChatGroup(UserData peer) {
		if (sf == null || peer == null || peer.getId() == null || sf.getGroups() == null) {
			return null;
		}
		for (GroupData group : sf.getGroups()) {
			if (isPrivate(group) && group.getAuthor() != null
					&& peer.getId().equals(group.getAuthor().getId())) {
				return group;
			}
		}
		return null;
	}
}
