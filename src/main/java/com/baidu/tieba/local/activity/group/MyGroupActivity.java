/*
 * Shows the logged-in user's group and private-chat list and keeps it in step with the local
 * database, the server and push messages. onCreate creates the model and view, installs the load
 * callback, and loads local data when logged in. A local load (mode 2) shows the cached list, asks
 * for unread counts and starts a network refresh. Network results (modes 1 and 3) update the list
 * and the parent tab badge, and show server reminders spaced 3 s apart. Broadcast receivers
 * registered in onCreate and removed in onDestroy handle chat pushes, group changes, login state
 * and storage or connectivity changes.
 */
package com.baidu.tieba.local.activity.group;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.adp.base.BdLoadDataCallBack;
import com.baidu.adp.lib.asyncTask.BdAsyncTask;
import com.baidu.adp.lib.util.BdLog;
import com.baidu.adp.widget.ListView.BdIListCommonPullView;
import com.baidu.tieba.local.LocalApplication;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.activity.LocalBaseActivity;
import com.baidu.tieba.local.activity.account.LoginActivity;
import com.baidu.tieba.local.activity.account.RegisterActivity;
import com.baidu.tieba.local.activity.groupTab.GroupTabActivity;
import com.baidu.tieba.local.activity.msg.MsglistActivity;
import com.baidu.tieba.local.data.CMsgRes;
import com.baidu.tieba.local.data.CMsgResBody;
import com.baidu.tieba.local.data.CMsgResHeader;
import com.baidu.tieba.local.data.ForumData;
import com.baidu.tieba.local.data.GroupData;
import com.baidu.tieba.local.data.MsgData;
import com.baidu.tieba.local.data.MyGrouplistPage;
import com.baidu.tieba.local.data.UserData;
import com.baidu.tieba.local.dataService.SharedPreferencesService;
import com.baidu.tieba.local.lib.LocalMidConvert;
import com.baidu.tieba.local.lib.LocalNotification;
import com.baidu.tieba.local.lib.LocalStatistic;
import com.baidu.tieba.local.lib.LocalUtil;
import com.baidu.tieba.local.model.AccountModel;
import com.baidu.tieba.local.model.GroupInfoModel;
import com.baidu.tieba.local.model.GroupStatusModel;
import com.baidu.tieba.local.model.MyGroupModel;
import com.baidu.tieba.local.model.webSocket.WebSocketModelActivity;
import com.baidu.tieba.tbadk.PvThread;
import com.google.gson.Gson;

import java.util.List;

public class MyGroupActivity extends LocalBaseActivity implements BdIListCommonPullView.ListPullRefreshListener {
	private static final int SHOW_REMIND = 1;
	private MyGroupView mView = null;
	private MyGroupModel mModel = null;
	private UpdateReceiver mReceiver = null;
	private BroadcastReceiver mExternalStorageReceiver = null;
	private BroadcastReceiver mNetworkReceiver = null;
	private long mBeforeLoadDbTime = 0;
	private static final String ID = "id";
	
	private Handler handler = null;

	/**
	 * A null id starts nothing; otherwise the id travels as the "id" extra.
	 */
	public static void startAcitivity(Activity context, String id) {
		Intent intent = new Intent(context, MyGroupActivity.class);
		if (id != null) {
			intent.putExtra(ID, id);
			context.startActivity(intent);
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mModel = new MyGroupModel();
		mView  = new MyGroupView(this);
		// When opened from a group notification (extra "group_notification_data" true), the stored
		// unread-times counter is reset to 0.
		if(getIntent() != null && getIntent().getBooleanExtra("group_notification_data", false)) {
			SharedPreferencesService.getInstance().setNineMsgUnreadTimes(0);
		}
		

		// The callback is installed before loadLocalData so that the local-load result reaches the
		// mode-2 branch below.
		initBdLoadDataCallBack();
		
		if(AccountModel.getInstance().isLogin()) {
			// The start time lets the mode-2 branch report how long the database load took.
			mBeforeLoadDbTime = System.currentTimeMillis();
			mModel.loadLocalData();
		}
		this.regReceiver();
		onProcEnvError();

		
		// The handler carries the delayed reminders from the load callback and the delayed reloads
		// after system messages.
		initHandler();
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onProcCustomError(Long errCode, String errMsg) {
		
		// Only an explicit 0 hides the error bar; a null or non-zero code shows errMsg.
		if (errCode == null || errCode != 0) {
			mView.showErrInfo(errMsg);
		} else {
			mView.hideErrInfo();
		}
		
	}
	
	protected void onResume() {
		super.onResume();
		// A logged-in user with a loaded group list sees the list and counts, plus the empty
		// prompt when the list has no groups; otherwise the login prompt (true) is shown.
		if (AccountModel.getInstance().isLogin() && mModel != null && mModel.getData() != null &&mModel.getData().getGroups() != null && mModel.getData().getGroups().size() >= 0 ) {
			mView.showList();
			mView.refreshNewMsgCount(mModel.getData());
			if (mModel.getData().getGroups().size() == 0){ mView.showPrompt(false); }
		}
		else { mView.showPrompt(true); }
		LocalNotification.getInstance().cancelNotification();
		LocalNotification.getInstance().clearSeriesNotificationCount();
		// A page-view record tagged "mygroup" is sent on every resume.
		PvThread pv = new PvThread("mygroup");
		pv.start();
		// The static flags are consumed once: isNeedRefreshLocal reloads from the database,
		// isNeedRefresh only redraws the unread counts, and both are then cleared.
		if (isNeedRefreshLocal) {
			if (mModel != null) { mModel.loadLocalData(); }
			isNeedRefreshLocal = false;
		}
		if (isNeedRefresh) {
			mView.refreshNewMsgCount(mModel.getData());
			isNeedRefresh = false;
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When hosted inside a parent activity, Back sends the whole task to the background; the
		// key is still passed on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (getParent() != null) {
				getParent().moveTaskToBack(true);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void onDestroy() {
		// Receivers are removed first so no broadcast reaches the view after it is destroyed;
		// pending model loads are then cancelled.
		unregReceiver();
		mView.destroy();
		mModel.cancelLoadData();
		super.onDestroy();
	}

	
	private void initHandler() {
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// A SHOW_REMIND message carries the reminder text in obj and shows it through
				// procError with a null code.
				case SHOW_REMIND:
					String re = (String) msg.obj;
					procError(null, re);
				}
			}
		};
	}
	

	private void initBdLoadDataCallBack() {

		mModel.setLoadDataCallBack(new BdLoadDataCallBack() {
			public void callback(Object data) {
				// The model's load mode picks the branch: 1 and 3 are network results, 2 is the
				// local database load.
				switch (mModel.getLoadDataMode()) {
				case 1:
				case 3:
					mView.setTitle(false);
					if (data != null && data instanceof MyGrouplistPage) {
						MyGrouplistPage listData = (MyGrouplistPage) data;
						// Errno 0 means success; any other value shows the server's error message
						// and falls through to endRefresh(null).
						if(listData.getErrno() == 0) {
							mView.endRefresh(((MyGrouplistPage)data));
							updateParentNewMsgGroupCount();
							onProcEnvError();
							List<String> reminds = listData.getReminds();
							if(reminds != null && !reminds.isEmpty()) {
								// The first reminder shows at once and each later one is queued
								// 3000 ms after the previous; with three reminders they appear at
								// 0, 3000 and 6000 ms.
								String re = reminds.remove(0);
								procError(null, re);
							}
							
							long i = 1L;
							while(reminds != null && !reminds.isEmpty()) {
								String re = reminds.remove(0);
								handler.sendMessageDelayed(handler.obtainMessage(SHOW_REMIND, re), 3000L * i );
								i++;
							}	
							// This return skips endRefresh(null) below, which only stops the
							// refresh indicator after a failed or unusable result.
							return;
						} else {
							procError(listData.getErrno(), listData.getErrmsg());
						}
						
					}
					mView.endRefresh(null);
					break;
				case 2:
					LocalStatistic.op("local_group_db", System.currentTimeMillis() - mBeforeLoadDbTime, 0l);
					// Either way a network refresh follows. With cached data the list is drawn
					// first and unread counts are requested, so the user sees something before the
					// server answers.
					if (data == null) {
						mView.startRefresh();
					} else {
						if (data instanceof MyGrouplistPage){
							// 刷新最近发言
							mView.endRefresh(((MyGrouplistPage)data));
							mModel.loadUnreadData();
						}
						mView.startRefresh();
					}
					break;
				}
			}
		});
	}
	
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		// Rows reporting id -1, or clicks before an adapter exists, are ignored.
		if (id == -1 || mView.getAdapter() == null) {
			return;
		}
		Object data = mView.getAdapter().getItemData(position);
		
		if (data == null || !(data instanceof GroupData)) {
			return;
		}
		
		// Opens the chat screen for the tapped group together with its forum.
		MsglistActivity.startActivity(this, (GroupData)data, ((GroupData)data).getForum());
	}
	
	public void onClick(View v) {
		super.onClick(v);
		if (v == mView.getBtnRefresh()) {
			// A refresh starts only when onProcNetworkError() returns true.
			if (onProcNetworkError()) {				
				mView.startRefresh();
			}
		} else if (v == mView.getBtnLogin()) {
			LoginActivity.startActivity(this,
					"goto_my_group", 20000004);
		} else if (v == mView.getBtnRegister()) {
			RegisterActivity.startActivity(this, 20000004,
					false);
		} else if (v == mView.getLayClearMsg()) {
			mView.showDiaClearMsg();
		} else if (v == mView.getOkClearMsg()) {
			// Clearing dismisses the dialog, zeroes every unread count in the model, redraws the
			// counts and updates the parent badge.
			mView.dismissClsDialog();
			mModel.clearAllUnreadCount();
			mView.refreshNewMsgCount(mModel.getData());
			updateParentNewMsgGroupCount();
		} else if (v == mView.getCancelClearMsg()) {
			mView.dismissClsDialog();
		} 
	}

	public void onClick(DialogInterface dialog, int which) {
		super.onClick(dialog, which);
		if (dialog == mView.getDelGroupDia()) {
			AlertDialog d = (AlertDialog) dialog;
			View v = d.getListView();
			// The long-pressed row's position is stored as a Long tag on the dialog's list view.
			// Choice 0 is delete; other choices do nothing.
			Long index = (Long) v.getTag();
			switch (which) {
			case 0:	
				GroupData group = null;
				Object data = mView.getAdapter().getItemData(index.intValue());
				if(data != null && data instanceof GroupData){
					group = (GroupData)data;
				}
				delChat(group);
				break;
			}
		}	
	}
		
	/**
	 * Removes the chat locally, redraws, updates the badge, then tells the server through
	 * leaveGroup. The server call happens only when the chat has a last message with an id; that
	 * server mid is converted to a local mid, and for private chats the author's uid and name
	 * identify the peer.
	 */
	private void delChat(GroupData groupData) {
		if(groupData != null && groupData.getId() != null) {
			mModel.delChat(groupData.getId());
			mView.endRefresh(mModel.getData());
			this.updateParentNewMsgGroupCount();
			if(groupData.getMsg()!= null && groupData.getMsg().getId() != null ){
				Long maxMid = LocalMidConvert.getLocalMidByServerMid(groupData.getMsg().getId());
				BdLog.d("del mid::" + maxMid);
				boolean isPrivate = GroupInfoModel.isPrivate(groupData);
				UserData author = null;
				if(isPrivate){
					author = groupData.getAuthor();
				}
				Long peer_uid = null;
				String peer_uname = null;
				if(author != null) {
					peer_uid = author.getId();
					peer_uname = author.getName();
				}
				
				BdLog.d("del gid" + groupData.getId());
				WebSocketModelActivity.leaveGroup(groupData.getId(), maxMid, isPrivate, peer_uid, peer_uname);
			}
		}
	}

	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// A long press on a valid row opens the delete dialog for that position; returning true
		// consumes the event so no click follows.
		if (id == -1 || mView.getAdapter() == null) {
			return false;
		}
		
		mView.showDelGroupDia(position);
		return true;
	}

	/**
	 * Three receivers are registered: app actions handled by UpdateReceiver, media state changes
	 * and connectivity changes. The last two only re-run onProcEnvError.
	 */
	private void regReceiver() {
		
		mReceiver = new UpdateReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.baidu.adp.socket.data");
		filter.addAction("com.baidu.tieba.broadcast.newversion");
		filter.addAction("com.baidu.tieba.local.broadcast.leave_msgpage");
		filter.addAction("com.baidu.tieba.local.broadcast.create_group");
		filter.addAction("com.baidu.tieba.local.broadcast.edit_group");
		filter.addAction("com.baidu.tieba.local.broadcast.join_group");
		filter.addAction("com.baidu.tieba.local.broadcast.quit_group");
		filter.addAction("com.baidu.tieba.local.broadcast.login_succ");
		filter.addAction("com.baidu.tieba.local.broadcast.loginout");
		filter.addAction("com.baidu.tieba.local.broadcast.switch_to_foreground");		
		registerReceiver(mReceiver, filter);
		
		
		mExternalStorageReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				onProcEnvError();
			}
		};
		IntentFilter filter2 = new IntentFilter();
		filter2.addAction(Intent.ACTION_MEDIA_MOUNTED);
		filter2.addAction(Intent.ACTION_MEDIA_REMOVED);
		filter2.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
		filter2.addAction(Intent.ACTION_MEDIA_SHARED);
		filter2.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		filter2.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
		filter2.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
		// Media broadcasts carry a file: data URI, so the filter needs this scheme to match them.
		filter2.addDataScheme("file");
		registerReceiver(mExternalStorageReceiver, filter2);
		
		mNetworkReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				onProcEnvError();
			}
		};
		IntentFilter filter3 = new IntentFilter();
		filter3.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(mNetworkReceiver, filter3);		
	}
	
	private void unregReceiver() {
		// The null checks keep unregistering from failing on a receiver that was never created.
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
		if (mExternalStorageReceiver != null) {
			unregisterReceiver(mExternalStorageReceiver);
		}
		if (mNetworkReceiver != null) {
			unregisterReceiver(mNetworkReceiver);
		}
	}
	private class UpdateReceiver extends BroadcastReceiver {

		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			// Logout is handled even when logged out and clears the parent badge; every other
			// action is ignored unless a user is logged in.
			if(action.equals("com.baidu.tieba.local.broadcast.loginout")){
				hideParentNewMsgGroupCount();
				return;
			}
			else if(!AccountModel.getInstance().isLogin()){
				return;
			}
			if (action.equals("com.baidu.adp.socket.data")) {
				CMsgRes msg = (CMsgRes) intent
						.getSerializableExtra("websocket_data");
				if (msg != null) {
					CMsgResHeader header = msg.getH();
					CMsgResBody body = msg.getD();
					if (header == null || body == null) {
						return;
					}
					// Both the header and the body are required. A push goes through chat
					// handling, then system-message handling, and exceptions from either are only
					// logged.
					BdLog.d("group receive push" + new Gson().toJson(msg));
					try {
						processChatMsgPush(header, body);
						processSysMsg(header, body);
					} catch (Exception e) {
						BdLog.e("MyGroupActivity", "UpdateReceiver", e.getMessage());
					}
				}
			} else if (action.equals("com.baidu.tieba.local.broadcast.leave_msgpage")) {
				String gid = intent.getStringExtra("gid");
				// When the user leaves a chat page, that group's unread count is cleared and the
				// badge is recalculated.
				if(gid != null && gid.length() > 0){
					mModel.clearMsgCount(gid);
					mView.refreshNewMsgCount(mModel.getData());
					updateParentNewMsgGroupCount();
				}
			} else if (action.equals("com.baidu.tieba.local.broadcast.create_group") || action.equals("com.baidu.tieba.local.broadcast.edit_group")) {
				GroupData group = (GroupData)intent.getSerializableExtra("group_data");
				ForumData forum = (ForumData)intent.getSerializableExtra("forum_data");
				if(group == null || forum == null) {
					return;
				}
				// Create and edit share checks: both group and forum extras are needed. Create
				// adds to the model, edit updates it, the list is redrawn, and a server refresh
				// follows when the network check passes.
				if(action.equals("com.baidu.tieba.local.broadcast.create_group")) {
					mModel.addGroup(group, forum);
				}
				else {
					mModel.updateGroup(group, forum);
				}
				
				mView.endRefresh(mModel.getData());
				if(onProcNetworkError()) {
					mView.startRefresh();
				}
			} else if (action.equals("com.baidu.tieba.local.broadcast.join_group")) {
				GroupData group = (GroupData)intent.getSerializableExtra("group_data");
				ForumData forum = (ForumData)intent.getSerializableExtra("forum_data");
				if(group == null || forum == null) {
					return;
				}

			
				mModel.addGroup(group, forum);
				mView.endRefresh(mModel.getData());
				if(onProcNetworkError()) {
					mView.startRefresh();
				}
			} else if (action.equals("com.baidu.tieba.local.broadcast.quit_group")) {
				String gid = intent.getStringExtra("gid");
				if(gid == null || gid.length() <= 0) {
					return;
				}
			
				// Quitting removes the group from the model, redraws the list and recomputes the
				// badge.
				mModel.quitGroup(gid);
				mView.endRefresh(mModel.getData());
				updateParentNewMsgGroupCount();
			} else if(action.equals("com.baidu.tieba.local.broadcast.login_succ")) {
				// After login the progress bar shows and a local load starts; its mode-2 callback
				// then starts the network refresh.
				mView.setProgressBarVisile(true);
				mModel.loadLocalData();
			} else if(action.equals("com.baidu.tieba.local.broadcast.switch_to_foreground")) {
				// Unread counts are pulled only after at least PULL_UNREAD_INTERVAL (one hour) in
				// the background; after 30 minutes away nothing is pulled.
				if(System.currentTimeMillis() - LocalApplication.getApp().getAppSwitchToBackgroundTime() >= PULL_UNREAD_INTERVAL) {
					mModel.loadUnreadData();
					mView.setTitle(true);
				}
			}
		}
		
		private void processSysMsg(CMsgResHeader header, CMsgResBody resBody) {
			// For rep 9, group-info removal runs on a background thread and the user message runs
			// in onPostExecute on the UI thread. Types 101 and 102 remove the group info for fid
			// and gid, and 102 also sets LocalGroupActivity.isNeedRefreshLocal. Any other type
			// returns null, so nothing is shown.
			if(header.getRep() == 9) { //系统消息
				new BdAsyncTask<CMsgResBody, Void, CMsgResBody>() {
					protected CMsgResBody doInBackground(CMsgResBody... params) {
						CMsgResBody body = params[0];
						if(body == null) {
							return null;
						}
						Long gid = body.getGid();
						Long fid = body.getFid();
						if(gid == null | fid == null) {
							return null;
						}

						MsgData msgData = body.getMsg();
						if (msgData == null) {
							return null;
						}
						
						Short type = body.getMsg().getType();
						if(type == null) { //系统消息不能为空
							return null;
						}

						if(type.equals((short) 101)) {
							GroupInfoModel.removeGroupInfo(fid, gid.toString());
						} else if(type.equals((short) 102)) {
							GroupInfoModel.removeGroupInfo(fid, gid.toString());
							LocalGroupActivity.isNeedRefreshLocal = true;
						} else {
							return null;
						}

						return body;
					}
					protected void onPostExecute(CMsgResBody result) {
						if(result == null) {
							return;
						}


						MsgData msgData = result.getMsg();
						if(msgData == null) {
							return;
						}

						Short type = result.getMsg().getType();
						if(type == null) { //系统消息不能为空
							return;
						}
						String content = msgData.getContent();

						// For both types, the "text" field of the JSON content is shown, then the
						// local list is reloaded 3000 ms later.
						if(type.equals((short) 101)) {
							procError(null,  LocalUtil.getJSArrayContent(content, "text"));
							// 3s后重新加载界面
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									if(mModel != null) {
										mModel.loadLocalData();
									}
								}
							}, 3000);
						} else if(type.equals((short) 102)) {
							procError(null, LocalUtil.getJSArrayContent(content, "text"));
							// 3s后重新加载界面
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									if(mModel != null) {
										mModel.loadLocalData();
									}
								}
							}, 3000);
						}
					}
				}.execute(resBody);
			}
		}

		private void processChatMsgPush(CMsgResHeader header, CMsgResBody body) {
			// Reps 6 and 8 both update the group's last message, even for the user's own messages.
			// Counts, badge and notifications change only for messages written by others. Rep 8
			// raises a private notification; rep 6 raises a group notification that needs a
			// non-empty group name.
			if (header.getRep().intValue() == 6
					||header.getRep().intValue() == 8) {
				mModel.updateLastMsg(body);
				if (!LocalUtil.isMsgAuthor(body.getMsg())) {
					BdLog.d("my processChatMsgPush");
					mModel.addPrivteChatInfo(header, body);
					mModel.updateLastReply(body);
					mView.refreshNewMsgCount(mModel.getData());
					updateParentNewMsgGroupCount();
					if (header.getRep().intValue() == 8) {
						MsgData msgData = body.getMsg();
						if(msgData == null){ return; }					
						String content = getNotificationMsgContent(body);
						// No notification is raised when that chat is open or notifications are
						// turned off for the gid.
						if ((LocalApplication.getApp().getCurrentMsgGid() == null || !LocalApplication.getApp()
								.getCurrentMsgGid().equals(
										String.valueOf(body.getGid().longValue()))) 
										&& !GroupStatusModel.getInstance().getIsCloseMsgNotification(body.getGid())) {
							//显示消息推送通知
							LocalNotification.getInstance().privateNotification(msgData.getAuthor().getName(), content, mModel.getNewPrivateMsgCount());
						}
					} else if (header.getRep().intValue() == 6){
						// 已关闭的群、正在看的群不弹出推送
						if (!String.valueOf(body.getGid().longValue()).equals(LocalApplication.getApp().getCurrentMsgGid()) && !GroupStatusModel.getInstance().getIsCloseMsgNotification(body.getGid())){
							String name = mModel.getGroupNameById(body.getGid());
							if (name == null || name.length() == 0) { return;}
							MsgData msgData = body.getMsg();
							if (msgData == null) { return; }
							String content = getNotificationMsgContent(body);
							LocalNotification.getInstance().seriesNotification(mModel.getNewMsgCount(false), name, msgData.getAuthor().getName(), content);
						}
					}
				}
			}
		}
	}

	private String getNotificationMsgContent(CMsgResBody body) {
		String content = null;
		// Type 1 is text taken from the content, and types 2 and 3 use the picture and voice
		// strings. Any other type returns null.
		if (body == null || body.getMsg() == null) {return null;}
		MsgData msgData = body.getMsg();
		Short contentType = msgData.getType();
		if(contentType.shortValue() == 1) {
			content = LocalUtil.getContentString(msgData.getContent());
		} else if(contentType.shortValue() == 2) {
			//图片
			content = getString(R.string.notify_pic);
		} else if(contentType.shortValue() == 3) {
			//语音
			content = getString(R.string.notify_voice);
		}
		return content;
	}

	private void updateParentNewMsgGroupCount(){
		// Only when hosted in GroupTabActivity: the badge gets getNewMsgCount(true), and the
		// clear-messages entry is enabled only while that count is above 0.
		if(mModel != null) {
			if(getParent() != null && getParent() instanceof GroupTabActivity) {
				((GroupTabActivity)getParent()).updateNewMsgGroupCount(mModel.getNewMsgCount(true));
				
				if(mModel.getNewMsgCount(true) > 0){
					mView.setLayClearMsgEnable(true);
				}else{
					mView.setLayClearMsgEnable(false);
				}
			}
		}
	}
	
	private void hideParentNewMsgGroupCount(){
		// On logout the parent badge is set to 0, not recomputed from the model.
		if(getParent() != null && getParent() instanceof GroupTabActivity) {
			((GroupTabActivity)getParent()).updateNewMsgGroupCount(0);
		}
	}

	@Override
	public void onListPullRefresh(boolean isHeaderOrFooter) {
		// Online, the model refreshes and the result arrives through the load callback. Offline,
		// the pull animation is ended at once so it does not keep spinning.
		if(onProcNetworkError()) {
			mModel.refreshData();
		} else {
			if(mView.getLisGroup() != null) {
				mView.getLisGroup().completePullRefresh();
			}
		}
	}
	/**
	 * 1 * 60 * 60 * 1000 = 3,600,000 ms, one hour.
	 */
	private static final Long PULL_UNREAD_INTERVAL = 1 * 60 * 60 * 1000l;	// 更新未读消息的间隔时间
	/**
	 * Public static flags that onResume reads and resets.
	 */
	public static boolean isNeedRefresh = false;
	public static boolean isNeedRefreshLocal = false;
}
