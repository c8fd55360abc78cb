/*
 * Opens the message window for a private chat with a given user, creating the chat group on the
 * server only when no group id is known yet. go2Dialog first asks MyGroupModel for a local
 * private-chat group. If there is none, it builds a placeholder GroupData and checks mMapUid2Gid,
 * an in-memory map of peer id to group id that this instance fills after each successful create.
 * Only on a miss does it start CreateAsyncTask, which calls the HTTP createDialog service in the
 * background, then notifies the callback, caches the id and opens MsglistActivity on completion.
 */
package com.baidu.tieba.local.activity.msg;

import android.app.Activity;

import com.baidu.adp.lib.asyncTask.BdAsyncTask;
import com.baidu.adp.lib.util.BdLog;
import com.baidu.tieba.local.data.ForumData;
import com.baidu.tieba.local.data.GroupData;
import com.baidu.tieba.local.data.PrivateGroupPage;
import com.baidu.tieba.local.data.UserData;
import com.baidu.tieba.local.dataService.HTTPMsgService;
import com.baidu.tieba.local.lib.TbErrInfo;
import com.baidu.tieba.local.model.AccountModel;
import com.baidu.tieba.local.model.MyGroupModel;

import java.util.Date;
import java.util.HashMap;

/***
 * 以私聊的身份生成一个圈子，并打开其消息窗口
 * */
public class StartGroupDialog
{
	private static final String 			TAG			= StartGroupDialog.class.getName();
	private Activity 						mActivity	= null;
	private UserData						mPeerUser	= null;
	private GroupData						mGroup		= null;
	private ForumData						mForum		= null;
	/**
	 * Keyed by peer user id and filled only by a successful create, so reusing one instance for
	 * the same peer skips a second network call.
	 */
	private HashMap<Long, String>			mMapUid2Gid	= null;
	private CreateGroupDialogCallback		mCallback	= null;
	
	/**
	 * beforeCreate and afterCreate bracket a network create; showResult receives an error code
	 * together with the message TbErrInfo gives for it.
	 */
	public interface CreateGroupDialogCallback
	{
		public void beforeCreate();
		public void afterCreate();
		public void showResult(int errno, String errmsg);
	}
	
	/** 构造一个对象，需要一个上下文activity */
	public StartGroupDialog(Activity act, CreateGroupDialogCallback call)
	{
		mActivity	= act;
		mMapUid2Gid	= new HashMap<Long, String>();
		mCallback	= call;
	}

	/**
	 * 执行入口
	 *   查找本地的私聊圈子，已存在则打开消息窗口；不存在则先查缓存map，再用createDialog接口创建，然后打开消息窗口
	 * */
	public void go2Dialog(UserData userData)
	{
		BdLog.i(TAG, "go2Dialog", "input");
		// A null user is reported with the same error code as a failed create, and no fields
		// change.
		if(userData==null)
		{
			if(mCallback!=null)
			{
				int errno = -48;
				mCallback.showResult(errno, TbErrInfo.getErrMsg(errno));
			}
			BdLog.e(TAG, "go2Dialog", "input error");
			return;
		}
		mPeerUser = userData;
		// The blank forum, with id 0 and an empty name, is built on the first call and reused for
		// every later call.
		if(mForum==null)
		{
			mForum = new ForumData();
			mForum.setId(0L);
			mForum.setIs_admin(0L);
			mForum.setName("");
		}
		mGroup = MyGroupModel.findPrivateChatGroup(userData);
		// A local group counts only if it carries an id; a group without an id falls through to
		// the create path.
		if(mGroup!=null && mGroup.getId()!=null)
		{
			MsglistActivity.startActivity(mActivity, mGroup, mForum);
		}
		else
		{
			// 不在本地，发起创建需求，先查询自己的hashmap，不存在再去服务器创建之
			mGroup = new GroupData();
			// The placeholder is titled with the peer's name and marked as joined with one member;
			// its id stays null until the cache or the server supplies one.
			mGroup.setAuthor(userData);
			mGroup.setContent("");
			mGroup.setCover_url("");
			mGroup.setGroup_class(3L);
			mGroup.setGroup_type(0L);
			mGroup.setHas_joined(1L);
			mGroup.setId(null);
			mGroup.setIs_hot(0L);
			// Date.getTime is in milliseconds, so dividing by 1000 stores seconds, for example
			// 1500000000123 becomes 1500000000.
			mGroup.setLast_reply_time(new Date().getTime() / 1000);
			mGroup.setMember_num(1L);
			mGroup.setMember_num_online(1L);
			mGroup.setMessage_num_new(0L);
			mGroup.setTitle(userData.getName());
			String gid = mMapUid2Gid.get(userData.getId());
			if(gid!=null)
			{
				mGroup.setId(gid);
				MsglistActivity.startActivity(mActivity, mGroup, mForum);
			}
			else
			{
				// The task copies mPeerUser and mGroup when it is constructed, so it must be
				// created after both are assigned above.
				CreateAsyncTask task = new CreateAsyncTask();
				task.setPriority(3);
				task.setSelfExecute(true);
				task.execute();
			}
		}
	}

	/** 创建群组，调用网络接口，耗时操作，只在go2dialog中执行之 */
	private class CreateAsyncTask extends BdAsyncTask<Object, Integer, String>
	{
		/**
		 * These snapshots mean a later go2Dialog call that replaces the outer fields does not
		 * change which user or group this task finishes with.
		 */
		private final UserData	mTaskPeer	= mPeerUser;
		private final GroupData	mTaskGroup	= mGroup;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			if(mCallback!=null)
				mCallback.beforeCreate();
		}

		@Override
		protected String doInBackground(Object... params)
		{
			PrivateGroupPage usergroupPage = null;
			HTTPMsgService	http = new HTTPMsgService();
			// When the user is not logged in, no request is made and null is returned, which
			// onPostExecute treats as a failure.
			if(AccountModel.getInstance().isLogin())
			{
				String bduss = AccountModel.getInstance().getAccount().getBDUSS();
				// The peer id is sent as a decimal string, so the peer's id must be non-null at
				// this point.
				usergroupPage = http.createDialog(bduss, mTaskPeer.getId().toString(), mTaskPeer.getName());
			}
			if(usergroupPage!=null && usergroupPage.getGroup_id()!=null)
			{
				return usergroupPage.getGroup_id();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			// afterCreate runs before the result check, so it pairs with beforeCreate on both
			// success and failure.
			if(mCallback!=null)
				mCallback.afterCreate();
			if(result==null && mCallback!=null)
			{
				int errno = -48;
				mCallback.showResult(errno, TbErrInfo.getErrMsg(errno));
			}
			else
			{
				// Caching the new id lets the next go2Dialog call for the same peer open the
				// window without contacting the server.
				mMapUid2Gid.put(mTaskPeer.getId(), result);
				mTaskGroup.setId(result);
				MsglistActivity.startActivity(mActivity, mTaskGroup, mForum);
			}
		}
	}
}
