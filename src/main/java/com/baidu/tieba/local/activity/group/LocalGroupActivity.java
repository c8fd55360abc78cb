/*
 * Runs the screen that lists the groups of the current local forum, with LocalGroupModel loading
 * data and LocalGroupView drawing it. onCreate builds both, installs a single load callback,
 * starts the first load, registers broadcast receivers and schedules a background location check.
 * Every load result comes back through that callback, which branches on the model's load mode and
 * passes the result to processData for drawing and error display. Broadcasts from other screens
 * change the model and redraw the view, and MsgCenter updates arrive only between onStart and
 * onStop. Location is looked up on demand with a waiting dialog, and also once an hour in the
 * background through mHandler.
 */
package com.baidu.tieba.local.activity.group;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Address;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.adp.base.BdLoadDataCallBack;
import com.baidu.adp.lib.asyncTask.BdAsyncTask;
import com.baidu.adp.lib.interfaces.BdItemViewClickListener;
import com.baidu.adp.lib.lbs.BdLocationMananger;
import com.baidu.adp.lib.util.BdLog;
import com.baidu.adp.widget.ListView.BdIListCommonPullView;
import com.baidu.adp.widget.ListView.BdListView;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.activity.LocalBaseActivity;
import com.baidu.tieba.local.activity.groupTab.GroupTabActivity;
import com.baidu.tieba.local.activity.msg.MsglistActivity;
import com.baidu.tieba.local.activity.msg.StartGroupDialog;
import com.baidu.tieba.local.activity.personal.PersonInfoActivity;
import com.baidu.tieba.local.data.CMsgResBody;
import com.baidu.tieba.local.data.CMsgResHeader;
import com.baidu.tieba.local.data.ForumData;
import com.baidu.tieba.local.data.GroupData;
import com.baidu.tieba.local.data.GrouplistPage;
import com.baidu.tieba.local.data.MsgData;
import com.baidu.tieba.local.data.SidebarForumData;
import com.baidu.tieba.local.data.UserData;
import com.baidu.tieba.local.dataService.BroadcastService;
import com.baidu.tieba.local.dataService.SharedPreferencesService;
import com.baidu.tieba.local.lib.LocalStatistic;
import com.baidu.tieba.local.lib.LocalUtil;
import com.baidu.tieba.local.lib.TbErrInfo;
import com.baidu.tieba.local.model.GroupInfoModel;
import com.baidu.tieba.local.model.LocalGroupModel;
import com.baidu.tieba.local.msg.MsgCenter;
import com.baidu.tieba.local.msg.MsgUpdateListener;
import com.baidu.tieba.local.msg.event.MsgContent;
import com.baidu.tieba.tbadk.PvThread;
import com.baidu.tieba.tbadk.WaitingDialogView;

import java.io.Serializable;

public class LocalGroupActivity extends LocalBaseActivity implements StartGroupDialog.CreateGroupDialogCallback, BdListView.OnScrollToBottomListener, BdIListCommonPullView.ListPullRefreshListener, BdItemViewClickListener  {
	/**
	 * Intent extra key under which startAcitivity stores the id it is given.
	 */
	private static final String ID = "id";
	/**
	 * Message codes for mHandler: LOCATION_GET_MESSAGE runs a background location lookup and
	 * re-posts itself, REFRESH_ADAPTER redraws the group list and REFRESH_ONLINE_USERS_ADAPTER
	 * redraws the online-user list.
	 */
	private static final int LOCATION_GET_MESSAGE   = 1;
	private static final int REFRESH_ADAPTER    = 2;
	private static final int REFRESH_ONLINE_USERS_ADAPTER    = 3;
	/**
	 * Delay between background location lookups: 60 * 60 * 1000 = 3,600,000 ms, which is one hour.
	 */
	public static final Long CHECK_LOCATION_INTERVAL = 60 * 60 * 1000L;
	
	/**
	 * Static, so one flag is shared by every instance; onResume reloads local data when it is set
	 * and then clears it.
	 */
	public static boolean isNeedRefreshLocal = false;
	private LocalGroupView mView = null;
	private LocalGroupModel mModel = null;
	
	private UpdateReceiver mReceiver = null;
	private BroadcastReceiver mExternalStorageReceiver = null;
	private BroadcastReceiver mNetworkReceiver = null;
	/**
	 * Ensures the forum-changed broadcast in load mode 1 is sent only for the first successful
	 * result in the life of this activity.
	 */
	private boolean isFirst = true;
	
	public LocalGroupModel getmModel() {
		return mModel;
	}
	/**
	 * Posts through mHandler, so callers on any thread get the adapter redraw on the thread the
	 * handler was created on.
	 */
	public void refreshUserListUI() {
		this.mHandler.sendEmptyMessage(REFRESH_ONLINE_USERS_ADAPTER);
	}

	/**
	 * Set in onCreate just before the first load; load mode 2 reports the time elapsed since then
	 * under "local_group_db".
	 */
	private long mBeforeLoadDbTime = 0L;
	
	/**
	 * Starts the activity only when id is non-null; a null id silently does nothing.
	 */
	public static void startAcitivity(Activity context, String id) {
		
		Intent intent = new Intent(context, LocalGroupActivity.class);
		if(id!=null){
			intent.putExtra(ID, id);
			context.startActivity(intent);
		}

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The model gets the activity before the view is built, and the load callback is installed
		// before any load begins, so no early result can arrive without a handler.
		super.onCreate(savedInstanceState);
		mModel = new LocalGroupModel();
		mModel.setAct(this);
		mView = new LocalGroupView(this);
		initBdLoadDataCallBack();
		// The refresh indicator is started only when onProcEnvError returns true.
		if (onProcEnvError()) {
			mView.startRefresh();
		}
		this.mBeforeLoadDbTime = System.currentTimeMillis();
		
		if(getIntent()!=null){
			// A non-empty "forum_name" extra skips the local load here; without an intent, the
			// local load always runs.
			String forumName = getIntent().getStringExtra("forum_name");
			if(forumName==null || forumName.length()<=0){
				mModel.loadLocalData();
			}	
		} else {
			mModel.loadLocalData();
		}
		regReceiver();
		// Used by the member list click in onItemClick to open a dialog for the clicked user.
		mStartGroupDialog = new StartGroupDialog(this, this);
		
		
		// Each handled LOCATION_GET_MESSAGE posts the next one, so removing pending ones first
		// keeps a single hourly chain; the first lookup runs after 3000 ms.
		this.mHandler.removeMessages(LOCATION_GET_MESSAGE);
		this.mHandler.sendEmptyMessageDelayed(LOCATION_GET_MESSAGE, 3000);
		
	}
	
    @Override  
    protected void onRestart() {
        super.onRestart();  
    	MsgCenter.getInstance().addListener(msgUpdateListener);
    }  
	@Override
	protected void onStart() {
		super.onStart();
		// Paired with removeListener in onStop, so message updates reach this screen only while it
		// is started.
		MsgCenter.getInstance().addListener(msgUpdateListener);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Public group messages are shown again on every resume, not only after a load.
		refreshPublicGroupMsg();
		if(isNeedRefreshLocal){
			if (mModel != null)
				mModel.loadLocalData();
			isNeedRefreshLocal = false;
		}
	}

	/**
	 * Null or empty forum names are ignored.
	 */
	public void enterForum(String forumName, ForumData forum){
		if(forumName!=null && forumName.length()!=0) {
			resetForum(forumName, forum);
		}
	}

	@Override
	protected void onPause() {
		super
				.onPause();
	}
	@Override
	protected void onStop() {
		super.onStop();
		MsgCenter.getInstance().removeListener(msgUpdateListener);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Inside GroupTabActivity, back first closes an open slide panel and consumes the key;
		// otherwise it moves the parent's task to the back and still passes the key on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(getParent()!=null && getParent() instanceof GroupTabActivity){
				if(((GroupTabActivity)this.getParent()).isSlidePanelOpen()){
					((GroupTabActivity)this.getParent()).closeSlidePanel();
					return true;
				}else{
					this.getParent().moveTaskToBack(true);
				}
			}

		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		// Teardown order: receivers, public group messages, view, on-demand location callback,
		// then the pending hourly message, so the handler cannot start a lookup for a destroyed
		// activity.
		BdLog.i("----Local Group Activity onDestroy is called.");
		unregReceiver();
		
		if(mModel!=null){
			MsgCenter.getInstance().hideGroupMsg(mModel.getPublicGroup());
		}
		
		mView.destroy();
		BdLocationMananger.getInstance().removeLocation(mLocationCallBack);
		this.mHandler.removeMessages(LOCATION_GET_MESSAGE);
		super.onDestroy();
	}
	
	private void initBdLoadDataCallBack(){
		// One callback serves every load, so the model must set its load mode before delivering a
		// result; modes 1, 2, 4 and 5 get extra handling, and any other mode only goes through
		// processData.
		mModel.setLoadDataCallBack(new BdLoadDataCallBack(){

			@Override
			public void callback(Object result) {
				switch(mModel.getLoadDataMode()){
				// Mode 1: a successful page with a forum updates the sidebar and public messages;
				// processData runs for every result, failed or not.
				case 1:
					if(result!=null && result instanceof GrouplistPage){
						GrouplistPage data = (GrouplistPage)result;
						if(data.getErrno() == 0L && data.getForum()!=null){
							if(isFirst){
								BroadcastService.forumChanged(data.getForum());
								isFirst = false;
							}
							
							addForumToRecent(data.getForum());
							refreshPublicGroupMsg();
						}
					}
					processData(result);
					break;
				case 2:
					// Mode 2: for example, onCreate at time T and the result at T+250 report 250
					// ms.
					LocalStatistic.op("local_group_db", (System.currentTimeMillis() - mBeforeLoadDbTime), 0L);
					if(result!=null && result instanceof GrouplistPage){
						GrouplistPage data = (GrouplistPage)result;
						// -85 is the same code that the failed location path passes to procError
						// and that onProcCustomError displays for 210008.
						if(data.getErrno() == -85L){
							if(onProcNetworkError()){
								if(LocalGroupActivity.this.getParent() instanceof GroupTabActivity)
									((GroupTabActivity)LocalGroupActivity.this.getParent()).openSlidePanel();
								mView.endRefresh(null);
							}
						}else if(data.getErrno() == 0L){
							mView.refreshData(data, false);
							refreshPublicGroupMsg();
						}
					}
					
					// This branch always continues with a refresh attempt: when refreshData
					// returns false, a location lookup runs first; otherwise only the refresh
					// indicator starts.
					if(mModel.getCurrentForumName() != null && mModel.getCurrentForumName().length() > 0)
						mView.resetForum(mModel.getCurrentForumName());
					if(onProcNetworkError()){						
						if(!mModel.refreshData()){
							startLocation();
						}else{
							mView.startRefresh();
						}
					}
					break;
				// Modes 4 and 5 broadcast the forum change on every successful result, unlike mode
				// 1, which does it only once.
				case 4:
				case 5:
					if(result!=null && result instanceof GrouplistPage){
						GrouplistPage data = (GrouplistPage)result;
						if(data.getErrno() == 0L && data.getForum()!=null){	
							BroadcastService.forumChanged(data.getForum());
							
							addForumToRecent(data.getForum());
						}
					}
					
					// The welcome flag is recorded from the error panel before processData, so it
					// reflects the panel as it was before this result was shown.
					View lay = mView.getmLayErrInfo();
					if(lay!=null && lay.getVisibility() == View.VISIBLE){
						mView.setWelcomeAdminShown(true);
					}else{
						mView.setWelcomeAdminShown(false);
					}
					LocalGroupActivity.this.processData(result);
					
					// Example: with old public group A and new group B, A's messages are hidden
					// and B's are shown; with the same group, it is only shown again.
					GroupData newPublicGroup = mModel.getPublicGroup();
					if(curPublicGroup!=null && newPublicGroup!=null && !curPublicGroup.equals(newPublicGroup)) {
						BdLog.d("hideGroupMsg");
						MsgCenter.getInstance().hideGroupMsg(curPublicGroup);
					}
					curPublicGroup = newPublicGroup;
					MsgCenter.getInstance().showGroupMsg(LocalGroupActivity.this, newPublicGroup, 3);
					
					break;
				default:
					processData(result);
					break;
				}
			}
			
		});
	}
	
	/**
	 * The last public group passed to showGroupMsg; modes 4 and 5 compare against it to decide
	 * whether to hide the old group.
	 */
	GroupData curPublicGroup = null;
	/**
	 * Overwrites curPublicGroup even with null, but calls showGroupMsg only for a non-null group.
	 */
	public void refreshPublicGroupMsg(){
		if(mModel!=null){
			curPublicGroup = mModel.getPublicGroup();
			if(curPublicGroup!=null) {
				BdLog.d("refresh local");
				MsgCenter.getInstance().showGroupMsg(LocalGroupActivity.this, curPublicGroup, 3);
			}
			
		}
		
		

	}
	/**
	 * Does nothing unless hosted in GroupTabActivity; it copies the id, name, rank and online
	 * count into a SidebarForumData for the sidebar.
	 */
	private void addForumToRecent(ForumData forum){
		if(forum !=null && getParent()!=null && getParent() instanceof GroupTabActivity){
			SidebarForumData sideForum = new SidebarForumData();
			sideForum.setForum_id(forum.getId());
			sideForum.setForum_name(forum.getName());
			sideForum.setRank(forum.getRank());
			BdLog.d("forum rank:  " + forum.getRank());
			sideForum.setOnline(forum.getOnline());
			BdLog.d("forum online:  " + forum.getOnline());
			((GroupTabActivity)getParent()).refreshSidebar(sideForum);
		}	
	}
	
	/**
	 * Success (errno 0) ends the refresh with the data and returns early; an error page goes to
	 * procError; a null or non-GrouplistPage result ends the refresh with no data and no error
	 * shown.
	 */
	private void processData(Object result){
		if(result!=null && result instanceof GrouplistPage){
			GrouplistPage data = (GrouplistPage)result;
			if(data.getErrno() == 0L){
				mView.endRefresh(data);	
				onProcEnvError();
				return;
			}else{
				this.procError(data.getErrno(), data.getErrmsg());
			}
		}
		mView.endRefresh(null);
	}
	@Override
	protected void onProcCustomError(Long errCode, String msg) {
		if(errCode!=null && errCode==0L){
			if(!mView.isWelcomeAdminShown()){
				if(mModel.isAdmin() || mModel.isSuperAdmin()){
					mView.showAdminHint(mModel);
				}
			}else{
				mView.setWelcomeAdminShown(true);
				mView.hideErrInfo();
			}
			
		} else if(errCode!=null && errCode==210008L){
			mView.showErrInfo(TbErrInfo.getErrMsg(-85));
		} else if(msg!=null && !msg.equals("")){
			mView.showErrInfo(msg);
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		ListView listView = (ListView)parent;
		if(listView == mView.getLisGroup()){
			if (mView.getAdapter() != null) {
				Object data = mView.getAdapter().getItemData(position);
				if(data!=null && data instanceof GroupData && mModel != null && mModel.getData()!=null){
					MsglistActivity.startActivity(this, (GroupData)data, mModel.getData().getForum());
				}
			}
			
		}else if (listView == mView.lv_member) {
			if (mView.userAdapter != null) {
				Object item = mView.userAdapter.getItem(position);
				if(item != null && item instanceof UserData){
					mStartGroupDialog.go2Dialog((UserData)item);
				}
			}
			
		}
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v == mView.getBtnCreate()){
			createGroup();
		}else if (v == mView.getBtnRefresh() || v == mView.getBtn_list_refresh()) {
			mView.localMoreDialg.dismiss();
			if (onProcNetworkError()) {
				if(!mModel.refreshData()){
					startLocation();
				}else{
					mView.startRefresh();
				}
			}
		}else if(v == mView.getLaySearch() && getParent()!=null && getParent() instanceof GroupTabActivity){
			((GroupTabActivity)getParent()).openSlidePanel();
		}
	}
	
	/**
	 * Does nothing until the model holds a forum and a permission value.
	 */
	public void createGroup(){
		if(mModel!=null && mModel.getData()!=null && mModel.getData().getForum()!=null && mModel.getData().getPermission()!=null)
			CreateGroupActivity.startAcitivity(this, mModel.getData().getForum().getId(), mModel.getData().getForum().getName(), mModel.getData().getPermission());
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (id == -1L) {
			return false;
		}
		return true;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		
		if(resultCode == RESULT_OK){
			switch(requestCode){
			case 20000002:
				if(data!=null){
					String forumName = data.getStringExtra("search_forum_data");
					if(forumName!=null && forumName.length() > 0){
						resetForum(forumName, null);
						PvThread pv = new PvThread("change_forum");
						pv.start();
					}
				}
				break;
			}		
		}else if(resultCode == 1){
			switch(requestCode){
			case 20000002:
				startLocation();
				break;
			}
		}
	}	
	/**
	 * The view refreshes and shows the group list only when model.resetForum returns true.
	 */
	private void resetForum(String forumName, ForumData f){
		if(mModel!=null && forumName!=null && forumName.length()>0){
			if(mModel.resetForum(forumName, f)){
				mView.startRefresh();
				mView.showGroupList();
			}
		}	
	}
	@Override
	public void onScrollToBottom() {
		if (mModel.loadNextData()) {
			mView.showBottomLoading();
		}
	}

	/**
	 * Three receivers: app broadcasts go to UpdateReceiver, while storage and connectivity changes
	 * both just re-run onProcEnvError. The media filter needs the "file" data scheme because media
	 * intents carry a file URI, and without it they would not match.
	 */
	private void regReceiver() {
		this.mReceiver = new UpdateReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.baidu.adp.socket.data");
		filter.addAction("com.baidu.tieba.local.broadcast.create_group");
		filter.addAction("com.baidu.tieba.local.broadcast.edit_group");
		filter.addAction("com.baidu.tieba.local.broadcast.login_succ");
		filter.addAction("com.baidu.tieba.local.broadcast.join_group");
		filter.addAction("com.baidu.tieba.local.broadcast.quit_group");
		filter.addAction("com.baidu.tieba.local.broadcast.loginout");
		filter.addAction("com.baidu.tieba.local.broadcast.forum_changed");
		filter.addAction("com.baidu.tieba.local.broadcast.set_top_group");
		filter.addAction("com.baidu.tieba.local.broadcast.un_set_top_group");
		registerReceiver(this.mReceiver, filter);

		this.mExternalStorageReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				LocalGroupActivity.this.onProcEnvError();
			}
		};
		IntentFilter mediaFilter = new IntentFilter();
		mediaFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		mediaFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
		mediaFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
		mediaFilter.addAction(Intent.ACTION_MEDIA_SHARED);
		mediaFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		mediaFilter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
		mediaFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
		mediaFilter.addDataScheme("file");
		registerReceiver(this.mExternalStorageReceiver, mediaFilter);

		this.mNetworkReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				LocalGroupActivity.this.onProcEnvError();
			}
		};
		IntentFilter networkFilter = new IntentFilter();
		networkFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(this.mNetworkReceiver, networkFilter);
	}

	/**
	 * The null checks let this run even if registration never happened.
	 */
	private void unregReceiver() {
		if (this.mReceiver != null)
			unregisterReceiver(this.mReceiver);
		if (this.mExternalStorageReceiver != null)
			unregisterReceiver(this.mExternalStorageReceiver);
		if (this.mNetworkReceiver != null)
			unregisterReceiver(this.mNetworkReceiver);
	}
	
	private Handler mHandler = new Handler(){
		// Removing the previous background callback before requesting keeps at most one lookup
		// outstanding; the message re-posts itself one hour later until onDestroy removes it.
		public void handleMessage(Message msg){
			if (msg.what==LOCATION_GET_MESSAGE) {
				if(mAutoLocationCallBack!=null){
					BdLocationMananger.getInstance().removeLocation(mAutoLocationCallBack);
				}	
				mBeforeAutoLocationTime = System.currentTimeMillis();
				BdLocationMananger.getInstance().getAddress(true, mAutoLocationCallBack);
				LocalGroupActivity.this.mHandler.sendEmptyMessageDelayed(LOCATION_GET_MESSAGE, CHECK_LOCATION_INTERVAL);
			}else if(msg.what == REFRESH_ADAPTER){
				if(mView!=null)
					mView.adapterRefresh();
			}else if(msg.what == REFRESH_ONLINE_USERS_ADAPTER){
				if (mView != null)
					mView.userAdapterRefresh();
			}

		}
	};
	
	/**
	 * "com.baidu.adp.socket.data" is registered but has no branch of its own, so it reaches the
	 * unknown-broadcast log.
	 */
	private class UpdateReceiver extends BroadcastReceiver {
		UpdateReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.baidu.tieba.local.broadcast.create_group")
					|| action.equals("com.baidu.tieba.local.broadcast.edit_group")) {	
				// Create and edit both need group and forum extras; if either is missing, the
				// broadcast is ignored.
				GroupData group = (GroupData)intent.getSerializableExtra("group_data");
				ForumData forum = (ForumData)intent.getSerializableExtra("forum_data");
				if(group!=null&&forum!=null){
					if(action.equals("com.baidu.tieba.local.broadcast.create_group")){
						mModel.addGroup(group, forum);
					}else{
						mModel.updateGroup(group, forum);
					}
					mView.endRefresh(mModel.getData());
				}
			}else if(action.equals("com.baidu.tieba.local.broadcast.login_succ")
					|| action.equals("com.baidu.tieba.local.broadcast.loginout")){
				
				// Login and logout reload local data from scratch, with the refresh indicator
				// shown.
				mView.startRefresh();
				mModel.loadLocalData();
			}else if(action.equals("com.baidu.tieba.local.broadcast.join_group")){
				
				GroupData group = (GroupData)intent.getSerializableExtra("group_data");
				ForumData forum = (ForumData)intent.getSerializableExtra("forum_data");
				if(group!=null && forum!=null){
					mModel.joinGroup(group.getId());
					mView.endRefresh(mModel.getData());
				}
				
			}else if(action.equals("com.baidu.tieba.local.broadcast.quit_group")){
				
				String gid = intent.getStringExtra("gid");

				if(gid!=null && gid.length() > 0){
					mModel.quitGroup(gid);
					mView.endRefresh(mModel.getData());
				}
			}else if (action.equals("com.baidu.tieba.local.broadcast.forum_changed")) {
				Serializable obj = intent.getSerializableExtra("forum_data");
				if(obj!=null && obj instanceof ForumData){
					ForumData forum = (ForumData)obj;
					if(forum!=null){
						// Goes through resetForum, so the view refreshes only if the model accepts
						// the new forum.
						resetForum(forum.getName(), forum);
					}
				
				}			
				
			}else if(action.equals("com.baidu.tieba.local.broadcast.set_top_group")){
				// gid and label are only checked for presence; the whole list is refreshed rather
				// than the single group being updated, unlike un_set_top_group below.
				String gid = intent.getStringExtra("gid");
				String label = intent.getStringExtra("set_top_group_label_data");
				if(gid != null && gid.length() > 0 && label != null && label.length() > 0){
					mModel.refreshData();
				}
			}else if(action.equals("com.baidu.tieba.local.broadcast.un_set_top_group")){
				String gid = intent.getStringExtra("gid");
				if(gid != null && gid.length() > 0){
					mModel.unSetTopGroup(gid);
					mView.endRefresh(mModel.getData());
				}
			}else {
				BdLog.d("MyGroupActivity", "UpdateReceiver", "unknown broadcast");
			}
		}
	}
	
	private MsgUpdateListener msgUpdateListener = new MsgUpdateListener(){
		@Override
		public void update(int updateType, MsgContent content) {
			// Update type 1 carries a system message that needs both header and body; type 0 only
			// redraws the group list through the handler.
			if (updateType == 1) {
				CMsgResHeader header = content.resHeader;
				CMsgResBody body = content.resBody;
				if (header != null && body != null)
					processSysMsg(header, body);
			} else if (updateType == 0) {
				mHandler.sendEmptyMessage(REFRESH_ADAPTER);
			}
		}
	};
	private void processSysMsg(CMsgResHeader header, CMsgResBody body) {
		// Only rep 9 is handled. The background step drops cached group info for content types 101
		// and 102 and returns the body, or returns null otherwise. onPostExecute then shows the
		// message text and refreshes the model 3000 ms later. Both types are handled identically.
		if (header.getRep() == 9) {
			
			new BdAsyncTask<CMsgResBody, Void, CMsgResBody>() {
				@Override
				protected CMsgResBody doInBackground(CMsgResBody... params) {
					CMsgResBody resBody = params[0];
					if (resBody != null) {
						Long gid = resBody.getGid();
						Long fid = resBody.getFid();
						if (gid != null & fid != null) {
							MsgData msgData = resBody.getMsg();
							if (msgData != null) {
								Short contentType = msgData.getType();
								if (contentType != null) {
									if (contentType.equals((short) 101)) {
										GroupInfoModel.removeGroupInfo(fid, gid.toString());
										MyGroupActivity.isNeedRefreshLocal = true;
										return resBody;
									}
									else if (contentType.equals((short) 102)) {
										GroupInfoModel.removeGroupInfo(fid, gid.toString());
										MyGroupActivity.isNeedRefreshLocal = true;
										return resBody;
									}
								}
							}
						}
					}
					return null;
				}

				@Override
				protected void onPostExecute(CMsgResBody result) {
					if (result != null) {
						MsgData msgData = result.getMsg();
						if (msgData != null) {
							Short contentType = result.getMsg().getType();
							if (contentType != null) {
								String content = msgData.getContent();
								if (contentType.equals((short) 101)) {
									// The error code is null, so only the text taken from the
									// message's "text" field is passed on.
									procError(null, LocalUtil.getJSArrayContent(content, "text"));
									mHandler.postDelayed(new Runnable() {
										@Override
										public void run() {
											if (mModel != null)
												mModel.refreshData();
										}
									}, 3000);
								}
								else if (contentType.equals((short) 102)) {
									procError(null, LocalUtil.getJSArrayContent(content, "text"));
									mHandler.postDelayed(new Runnable() {
										@Override
										public void run() {
											if (mModel != null)
												mModel.refreshData();
										}
									}, 3000);
								}
							}
						}
					}
				}
			}.execute(body);
		}
	}
	
	@Override
	public void onListPullRefresh(boolean isUpdate) {
		if(!isUpdate){
			if(onProcNetworkError()){
				if(!mModel.refreshData()){
					if(mView.getLisGroup() != null) this.mView.getLisGroup().completePullRefresh();
					if(mView.getLv_member() != null) this.mView.getLv_member().completePullRefresh();
					startLocation();
				}
			}else{
				if(mView.getLv_member() != null) this.mView.getLv_member().completePullRefresh();
				if(mView.getLisGroup() != null) this.mView.getLisGroup().completePullRefresh();
			}
		}
	}
	
	
	@Override 
	public void onItemViewClick(View v, int type, int position, final long id) {
		switch (type) {
		case 1: {
			Object data = mView.getAdapter().getItemData(position);
			if(data!=null && data instanceof GroupData && mModel != null && mModel.getData()!=null){
				MsglistActivity.startActivity(this,(GroupData)data, mModel.getData().getForum());
			}
			break;
		}
		case 2: {
			Object tagData = v.getTag();
			if (tagData != null && tagData instanceof UserData) {
				UserData userData = (UserData) tagData;
				if(userData.getId() != null)
					PersonInfoActivity.startActivity(this,  (UserData) tagData, false);
			}
			break;
		}
		default:
			break;
		}
	}
	
	/**
	 * On-demand lookup: success stores the coordinates statically on LocalGroupModel and reloads
	 * for the new position with the locality; failure reports -85. The waiting dialog closes in
	 * both cases.
	 */
	private BdLocationMananger.LocationCallBack mLocationCallBack = new BdLocationMananger.LocationCallBack() {
		@Override
		public void OnLocationGeted(int error, String errorString, Address addr) {
			BdLog.i("----location error:" + error);	
			if ((error == 0) && addr != null) {
				String lat = String.valueOf(addr.getLatitude());
				String lng = String.valueOf(addr.getLongitude());
				BdLog.i("----location lat:" + lat
						+ "----location lng:" + lng + "----locality:" + addr.getLocality());
				if (lat != null && lat.length() > 0 && lng != null
						&& lng.length() > 0) {
					LocalGroupModel.curLatitude = lat;
					LocalGroupModel.curLongitude = lng;
					mView.startRefresh();
					mModel.resetLocation(lat, lng, addr.getLocality());
				}
				long cost = System.currentTimeMillis() - mBeforeLocationTime;
				LocalStatistic.net("location", 0, 0, cost, 0, 0, 0, 0, 0);
			} else {
				procError(-85L, null);
				LocalStatistic.net("location", 0, 0, System.currentTimeMillis() - mBeforeLocationTime, 0, 0, 0, 0, -85L);
			}
			if(mView.getWaitingView()!=null)
				mView.getWaitingView().closeLoadingDialog();
		}

	};
	/**
	 * Background lookup with no UI: it stores the coordinates, lets the model check for a new
	 * location and saves the last position and locality to shared preferences. A failure is only
	 * reported as a statistic.
	 */
	private BdLocationMananger.LocationCallBack mAutoLocationCallBack = new BdLocationMananger.LocationCallBack() {
		@Override
		public void OnLocationGeted(int error, String errorString, Address addr) {
			if ((error == 0) && addr != null) {
				String lat = String.valueOf(addr.getLatitude());
				String lng = String.valueOf(addr.getLongitude());
				
				LocalGroupModel.curLatitude = lat;
				LocalGroupModel.curLongitude = lng;
				mModel.checkNewLocation(lat, lng);
				SharedPreferencesService.getInstance().setLastLatitudeAndLongitude(lat, lng, addr.getLocality());
				
				long cost = System.currentTimeMillis() - mBeforeAutoLocationTime;
				LocalStatistic.net("location", 0, 0, cost, 0, 0, 0, 0, 0);
			} else {
				LocalStatistic.net("location", 0, 0, System.currentTimeMillis() - mBeforeAutoLocationTime, 0, 0, 0, 0, -85L);
			}
		}
	};
	
	/**
	 * Start times of the two lookup kinds; for example, a start at T and a callback at T+1200
	 * report a cost of 1200 ms.
	 */
	private long mBeforeLocationTime = 0L;
	private long mBeforeAutoLocationTime = 0L;
	/**
	 * Does nothing when the network check fails. Removing the callback before re-requesting keeps
	 * repeated taps from stacking lookups; cancelling the dialog only tears the dialog down.
	 */
	private void startLocation() {
		if (onProcNetworkError()) {
			if(mView.getWaitingView()!=null)
				mView.getWaitingView().showLoadingDialog(
						getString(R.string.serarch_locationing),
						new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								mView.getWaitingView().DeinitWaitingDialog();
							}
						});
			if (mLocationCallBack != null) {
				BdLocationMananger.getInstance().removeLocation(mLocationCallBack);
			}
			mBeforeLocationTime = System.currentTimeMillis();
			BdLocationMananger.getInstance().getAddress(true, mLocationCallBack);
		}
	}
	
	public LocalGroupView getmView() {
		return mView;
	}


	/**************************StartGroupDialog**************************/
	StartGroupDialog mStartGroupDialog;
	@Override
	public void beforeCreate() {
		if (mWaitingDialogView == null) {
			mWaitingDialogView = new WaitingDialogView(this);
		}
		mWaitingDialogView.showLoadingDialog(getString(R.string.create_dialog_msg));
	}
	@Override
	public void afterCreate() {
		if (mWaitingDialogView != null) {
			mWaitingDialogView.closeLoadingDialog();
		}
	}
	@Override
	public void showResult(int errorCode, String errorMsg) {
		procError((long)errorCode, errorMsg);
	}
	/**
	 * Kept apart from the view's waiting dialog; it is used only for group creation from
	 * StartGroupDialog.
	 */
	WaitingDialogView mWaitingDialogView;

}
