/*
 * Shows one group's detail page and lets the user act on it. onCreate loads the group by gid
 * through mGroupInfoModel, and the load callback fills the view and caches mGroupData and
 * mPermData, which stay null until a load succeeds. Clicks from the page and its two popup dialogs
 * go to models or tasks: set or unset top, edit, dismiss, share to a forum thread, kick, delete a
 * member, and appoint or remove an admin. Each model answers through its own callback field, or
 * through this activity's load-callback methods for kick, and the answer updates the cached group
 * and re-renders the view. A receiver, registered in onCreate and unregistered in onDestroy,
 * reloads when an edit broadcast carries this gid and reacts to socket messages saying this group
 * was dismissed or a member was removed.
 */
package com.baidu.tieba.local.activity.groupInfo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.baidu.adp.base.BdLoadDataCallBack;
import com.baidu.adp.lib.asyncTask.BdAsyncTask;
import com.baidu.adp.lib.interfaces.BdLoadDataCallback;
import com.baidu.adp.lib.util.BdLog;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.activity.LocalBaseActivity;
import com.baidu.tieba.local.activity.account.LoginActivity;
import com.baidu.tieba.local.activity.group.CreateGroupActivity;
import com.baidu.tieba.local.activity.group.CreateGroupView;
import com.baidu.tieba.local.activity.group.LocalGroupActivity;
import com.baidu.tieba.local.activity.group.LocalPbActivity;
import com.baidu.tieba.local.activity.groupTab.GroupTabActivity;
import com.baidu.tieba.local.activity.msg.MsglistActivity;
import com.baidu.tieba.local.activity.msg.StartGroupDialog;
import com.baidu.tieba.local.activity.personal.PersonInfoActivity;
import com.baidu.tieba.local.data.CMsgRes;
import com.baidu.tieba.local.data.CMsgResBody;
import com.baidu.tieba.local.data.CMsgResHeader;
import com.baidu.tieba.local.data.ErrorData;
import com.baidu.tieba.local.data.ForumData;
import com.baidu.tieba.local.data.GroupData;
import com.baidu.tieba.local.data.GroupInfoPage;
import com.baidu.tieba.local.data.GroupSharePage;
import com.baidu.tieba.local.data.MsgData;
import com.baidu.tieba.local.data.PermData;
import com.baidu.tieba.local.data.UserData;
import com.baidu.tieba.local.dataService.BroadcastService;
import com.baidu.tieba.local.lib.PermissionHelper;
import com.baidu.tieba.local.model.AccountModel;
import com.baidu.tieba.local.model.CreateGroupModel;
import com.baidu.tieba.local.model.GroupInfoModel;
import com.baidu.tieba.local.model.SetRoleModel;
import com.baidu.tieba.local.model.SetTopGroupModel;
import com.baidu.tieba.local.model.UsergroupModel;
import com.baidu.tieba.local.view.GroupInfoShowView;
import com.baidu.tieba.tbadk.WaitingDialogView;

import java.text.MessageFormat;

/**
 * Besides the click and item-click overrides, the kick result arrives here through
 * onBeforeLoadData and onAfterLoadData, because mUsergroupModel is given this activity as its
 * callback. beforeCreate, afterCreate and showResult drive a waiting dialog and error reporting.
 */
public class GroupInfoActivity extends LocalBaseActivity implements StartGroupDialog.CreateGroupDialogCallback,BdLoadDataCallback {
	/**
	 * Used only to delay the jump to GroupTabActivity by 3000 ms after a dismissed-group message,
	 * so the toast can be seen first.
	 */
	private Handler mHandler = new Handler();
	private static final String FORMDATA = "form_data";
	private static final String GID = "gid";
	private static final String LOCATION = "location";
		
	/**
	 * Holds the index of the member whose admin role is being changed, so mSetRoleCallBack updates
	 * that same row when the answer arrives. Because it is static, its value is shared by every
	 * instance of this activity.
	 */
	private static int position = 0;
	private GroupInfoModel mGroupInfoModel = null;    //群详情的mModel
	private SetTopGroupModel mSetTopGroupModel = null;  //设置置顶的mModel
	private GroupInfoShowView mGroupInfoShowView = null;
	private GroupInfoItemDialogView mDialogView = null;
	private GroupInfoMoredialogView mMoredialogView = null;
	private CreateGroupView mCreateGroupView = null;
	private CreateGroupModel mCreateGroupModel = null;  //创建群,分享群
	/**
	 * Read once from the intent in onCreate, and compared with the group id carried by edit-group
	 * broadcasts before any reload.
	 */
	private String gid;
	private ForumData mForumData = null;
	private GroupData mGroupData = null;
	private PermData mPermData = null;
	
	private UpdateReceiver receiver = null; //接收广播
	
	private boolean mIsLocation = false;
	/**
	 * Set only when a share succeeds and the result carries a thread id, then copied into the
	 * cached group and the model's page.
	 */
	private String shareThreadId;
	
	private StartGroupDialog mStartGroupDialog = null;
	
	private WaitingDialogView mWaitingDialogView = null;
	private UsergroupModel mUsergroupModel = null;  //踢人操作的Model
	private SetRoleModel mSetRoleModel = null;	//设置角色操作的Model
	
	/**
	 * Set just before a kick request, so onAfterLoadData can remove that member from the list.
	 * Only the last kicked id is kept, so a second kick before the first answer replaces it.
	 */
	private Long mKickId = 0l;
	
	/**
	 * Same as the five-argument overload with location set to false.
	 */
	public static void startActivity(Activity context, String gid,ForumData forumData, int requestCode) {
		startActivity( context,  gid, forumData,  requestCode,  false) ;		
	}
	/**
	 * Packs the extras under the same keys that onCreate reads. Starting for a result lets the
	 * caller see RESULT_OK, which both the header back button and the hardware back key return.
	 */
	public static void startActivity(Activity context, String gid,ForumData forumData, int requestCode,boolean location) {		
		Intent intent = new Intent(context, GroupInfoActivity.class);
		intent.putExtra(GID, gid);
		intent.putExtra(FORMDATA, forumData);
		intent.putExtra(LOCATION, location);
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters here: models and their callbacks are set up before refresh so the first
		// answer has a target, and the views exist before any callback writes to them.
		super.onCreate(savedInstanceState);

		mGroupInfoModel = new GroupInfoModel();
		mSetTopGroupModel = new SetTopGroupModel();
		mCreateGroupModel = new CreateGroupModel();

		mGroupInfoModel.setLoadDataCallBack(mGroupInfoCallBack);
		mSetTopGroupModel.setLoadDataCallBack(mSetTopGroupCallBack);
		
		
		mUsergroupModel = new UsergroupModel();           //踢人
		mUsergroupModel.setLoadDataCallback( this );
		mSetRoleModel = new SetRoleModel();               //设置角色
		mSetRoleModel.setLoadDataCallBack(mSetRoleCallBack);
		
		mCreateGroupModel.setLoadDataCallBack(mShareToTbCallBack);

		mGroupInfoShowView = new GroupInfoShowView(this);
		mDialogView = new GroupInfoItemDialogView(this);
		mMoredialogView = new GroupInfoMoredialogView(this);
		mCreateGroupView = new CreateGroupView(this ,"");
		
		Intent intent = getIntent();
		// gid must be read before refresh(), which does nothing when gid is empty.
		gid = intent.getStringExtra(GID);		
		mForumData = (ForumData) intent.getSerializableExtra(GroupInfoActivity.FORMDATA);
		mIsLocation = intent.getBooleanExtra(LOCATION, false);
		mGroupInfoShowView.setIsLocation(mIsLocation);
		refresh();
		regReceiver();
		
		// Created after the first load is requested. The chat branch of onClick null-checks it.
		mStartGroupDialog = new StartGroupDialog(this,this );
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Sets the shared MsglistActivity.blockSystemCmd flag while this screen is in the
		// foreground, and onPause clears it.
		MsglistActivity.blockSystemCmd = true;
	}
	@Override
	protected void onPause()
	{
		super.onPause();
		MsglistActivity.blockSystemCmd = false;
	}
	
	/**
	 * Requests the group page for gid. The answer comes back asynchronously in mGroupInfoCallBack.
	 */
	public void refresh(){
		//刷新群详情
		if (!TextUtils.isEmpty(gid)){
			// The request is sent only when onProcNetworkError() returns true. Otherwise nothing
			// is loaded and no progress bar is shown.
			if( onProcNetworkError() )
			{
				mGroupInfoModel.getGroupInfo(gid);
			}
		}		
	}

	
	
	/**
	 * Matches the clicked view by identity against buttons exposed by the page view, the two
	 * dialogs and the share view. Every branch ends at super.onClick, except the two set-top
	 * requests, which return early.
	 */
	@Override
	public void onClick(View v) {
		if(v == mGroupInfoShowView.getBack()){
			setResult(RESULT_OK);
			finish();
		}
		else if(v == mGroupInfoShowView.getLayMore()){
			//点击更多按钮
			showMoreDia();
		}else if(v == mMoredialogView.getBtnCancel()){//设置群置顶时，选择标签dialog的取消按钮
			mMoredialogView.dismiss();
		}else if(v == mMoredialogView.getBtnOk()){
			//设置置顶的确定
			if (mMoredialogView.getSelectLabelView() != null){
				String label = mMoredialogView.getSelectLabelView().getSelectedData();
				if (label != null && label.length() > 0 && mGroupData != null && mGroupData.getId() !=null
						&& mForumData !=null && mForumData.getId() != null){			
					// The progress bar shown here is hidden at the start of mSetTopGroupCallBack
					// for every answer.
					mGroupInfoShowView.setProgressBarVisible(true);
					mSetTopGroupModel.setTopGroup(mForumData.getId(), mGroupData.getId(), label);
					return;
				}
			}
			showToast(getString(R.string.please_select_set_top_label));
			
		}
		else if(v == mMoredialogView.getBtnEdit()){    //编辑群
			CreateGroupActivity.startAcitivity(GroupInfoActivity.this,mGroupData,mForumData);
			mMoredialogView.dismiss();
		}
		else if(v == mMoredialogView.getBtnUnSetTop()){//取消置顶
			// With ids present, the dialog stays open until the callback closes it. Without them,
			// the dialog is only dismissed.
			if (mGroupData != null && mGroupData.getId() !=null && mForumData != null && mForumData.getId()!=null){
				mGroupInfoShowView.setProgressBarVisible(true);
				mSetTopGroupModel.unSetTopGroup(mForumData.getId(), mGroupData.getId());
				return;
			}else{
				mMoredialogView.dismiss();
			}			
		}
		else if(v == mMoredialogView.getmBtnDismiss()){
			//解散群			
			mMoredialogView.dismiss();
			mMoredialogView.showDiaConfirmDismiss();			
		}else if(v == mDialogView.getBtnChat()){
			mDialogView.dismiss();
			// The button's tag must be a Long index into the member list shown by
			// mGroupInfoShowView.
			Long index = (Long)(v.getTag());
			if (AccountModel.getInstance().isLogin()) {
				if (mStartGroupDialog != null){
					mStartGroupDialog.go2Dialog(mGroupInfoShowView.getData(index.intValue()));
				}
			}else{				
				// Request code 100 is matched in onActivityResult, which reloads the group after a
				// successful login.
				LoginActivity.startActivity(GroupInfoActivity.this ,100);
			}
		}else if(v == mDialogView.getBtnKick()){
			mDialogView.dismiss();
			Long index = (Long)(v.getTag());
			if (mGroupData != null){
				mUsergroupModel.setGroup( mGroupData );
				UserData userData = mGroupInfoShowView.getData(index.intValue());
				if (userData != null){
					// Stored before the request so the success branch of onAfterLoadData can
					// remove the same member.
					mKickId = userData.getId();
					mUsergroupModel.kickGroupUser(mKickId);
				}
			}			
		}else if(v == mDialogView.getBtnPersonInfo()){
			mDialogView.dismiss();
			Long index = (Long)(v.getTag());
			PersonInfoActivity.startActivity(GroupInfoActivity.this , mGroupInfoShowView.getData(index.intValue()) ,false);
		}else if (v.equals(mDialogView.getmBtnDelete())){
			if (mDialogView != null) {
				// Only opens a confirmation. The delete itself runs from onClick(DialogInterface,
				// int) when the positive button is pressed.
				mDialogView.showConfirmDelMemDialog();
			}
		}else if(v.equals(mDialogView.getBtnAppointAdmin())){
			mDialogView.dismiss();
			
			// The row index is saved in the static position field before the request, because the
			// role callback reads it back to update that member.
			position = mDialogView.getCurDataIdx();
			String gid = mGroupData.getId();
			Long userId = mGroupInfoShowView.getData(position).getId();
			// Role value 128 is passed to both addRole and deleteRole. The answer is handled in
			// mSetRoleCallBack under mode 1 for add and mode 2 for delete.
			mSetRoleModel.addRole(userId, gid, 128);
			
		}else if(v.equals(mDialogView.getBtnCancelAdmin())){
			mDialogView.dismiss();
			
			position = mDialogView.getCurDataIdx();
			String gid = mGroupData.getId();
			Long userId = mGroupInfoShowView.getData(position).getId();
			mSetRoleModel.deleteRole(userId, gid, 128);
		}else if(v.equals(mMoredialogView.getmBtnShareToTb())){
			if (mMoredialogView != null){
				mMoredialogView.dismiss();
			}		
			
			// Only shows the share dialog. The post is sent from the getmShareBtn branch once the
			// user confirms.
			mCreateGroupView.showShareDialog(this, mForumData.getName(), mGroupData.getTitle(), true);			
		}else if(v == mCreateGroupView.getmShareCancelBtn()){
			if (mCreateGroupView.getmShareDialog() != null){
				mCreateGroupView.getmShareDialog().dismiss();
			}			
		}else if(v == mCreateGroupView.getmShareBtn()){
			// 确定分享
			if (mCreateGroupModel != null) {
				// Empty when the group has no description. Otherwise it begins with an HTML line
				// break, so the description sits on its own line in the post body.
				String groupContent = "";
				if(mGroupData.getContent() != null)
				{
					groupContent = "<br/>" +"群简介："+ mGroupData.getContent();
				}
				// In the title pattern, {0} is the author name, {1} the forum name and {2} the
				// group title. The content pattern adds {3} for the description block and {4} for
				// the link anchor.
				String title = MessageFormat.format(getString(R.string.create_group_share_pb_title), 
						mGroupData.getAuthor().getName(),mForumData.getName(),mGroupData.getTitle());
				
				String content = MessageFormat.format(getString(R.string.create_group_share_pb_content), 
						mGroupData.getAuthor().getName(),mForumData.getName(),mGroupData.getTitle(),groupContent, 
						"<a href=\"http://static.example/client/android/client_PC.apk\" target=\"_blank\">http://static.example/client/android/client_PC.apk</a>");
						
				// The result is handled by mShareToTbCallBack, which closes the share dialog and
				// records the new thread id.
				mCreateGroupModel.addSysThread(title,mForumData,content,mGroupData);
			}			
		}else if(v == mCreateGroupView.getmShareFinishBtn() ){
			if (mCreateGroupView.getmShareSuccessDialog() != null){
				mCreateGroupView.getmShareSuccessDialog().dismiss();
			}			
		}else if(v == mCreateGroupView.getmShareToForumBtn()){
			if (mForumData != null){
				String forumName = mForumData.getName();
				if (mCreateGroupView.getmShareSuccessDialog() != null){
					mCreateGroupView.getmShareSuccessDialog().dismiss();
				}
				if (forumName != null){
					// Opens the group's thread in that forum. The thread id may be the one just
					// set by a successful share.
					LocalPbActivity.startActivity(this, mGroupData.getThread_id(), forumName, false);
				}
			}			
		}
		else if(v == GroupInfoAdapter.mLeaveMessage){
			if (mForumData  != null){
				String forumName = mForumData.getName();				
				if (forumName != null){
					LocalPbActivity.startActivity(this, mGroupData.getThread_id(), forumName, false);
				}
			}
		}
		
		super.onClick(v);
	}
	
	
	/********************************删人请求*******************************************/
	private void delMember(String gname,String gid,Long uid) {	
		// 删人
		DelMember delMember = new DelMember(GroupInfoActivity.this);
		delMember.execute(gname,gid,uid);
	}
	
	/**
	 * Shows the progress bar, then runs a DismissGroup task with the cached forum and group.
	 */
	private void dismissGroup(){
		//解散群
		if (mGroupInfoShowView != null ){
			mGroupInfoShowView.setProgressBarVisible(true);
		}		
		DismissGroup ds = new DismissGroup(GroupInfoActivity.this);
		ds.execute(mForumData,mGroupData);
	}
	
	/**
	 * The more-dialog is dismissed first, whichever dialog fired. which == -1 is
	 * DialogInterface.BUTTON_POSITIVE, and every other button does nothing.
	 */
	@Override  //dialog
	public void onClick(DialogInterface dialog, int which) {
		mMoredialogView.dismiss();
		if (dialog == mMoredialogView.getDiaConfirm()){
			switch (which) {
				case -1:
					// 确定
					mGroupInfoShowView.setProgressBarVisible(true);
					// Reached after a set-top answer led to showDiaConfirm. The retry takes its
					// forum id, group id and label from the model's getPrev getters instead of
					// reading the dialog again.
					mSetTopGroupModel.forceSetTopGroup(mSetTopGroupModel.getPrevForumId(), mSetTopGroupModel.getPrevGroupId(), mSetTopGroupModel.getPrevGroupLabel());
					break;
					default:
						break;
			}
		}else if (dialog == mMoredialogView.getmDiaConfirmDismiss()){
			//解散群
			switch (which) {
				case -1:
			// 确定					
			dismissGroup();					
					break;
				default:
					break;
			}
		}else if (dialog == mDialogView.getDialogConfirmDelete() ){			
			switch (which) {
				case -1:
					// 确定：进行删人操作
					int idx = mDialogView.getCurDataIdx();
					String gid = mGroupData.getId();
					UserData userData = mGroupInfoShowView.getData(idx);
					
					BdLog.d("delmember title:"+mGroupData.getTitle());
					
					delMember(mGroupData.getTitle(),gid,userData.getId());					
					break;
				default:
					break;
			}
		}
	}
	
	/**
	 * A null result is only logged, and the progress bar is left as it was. Errno 0 renders the
	 * page and caches the group and the permission. Any other errno shows the message and hides
	 * the progress bar.
	 */
	private BdLoadDataCallBack mGroupInfoCallBack = new BdLoadDataCallBack()
	{
		@Override
		public void callback(Object result)
		{
			GroupInfoPage data = (GroupInfoPage) result;
			if (data == null) {
				BdLog.e("null");
			} else if (data.getErrno() == 0) {				
				
				mGroupInfoShowView.setData(data);
				// Later callbacks change mGroupData and then re-render with
				// mGroupInfoModel.getPageData(). The view reflects the change only when that page
				// holds this same group object.
				mGroupData = data.getGroup();
				mPermData = data.getPermission();
			}else{				
				showToast(data.getErrmsg());
				mGroupInfoShowView.setProgressBarVisible(false);
			}
					
		}
	};
	/**
	 * Results that are not a GroupSharePage are ignored. On errno 0 the share dialog closes, the
	 * thread id is stored if present, and the success dialog opens. Any other errno is shown as a
	 * toast.
	 */
	private BdLoadDataCallBack mShareToTbCallBack = new BdLoadDataCallBack(){
		@Override
		public void callback(Object result) {
			if (result != null && result instanceof GroupSharePage){
				GroupSharePage data = (GroupSharePage)result;
				if (data.getErrno() == 0){
					if (mCreateGroupView.getmShareDialog() != null){
						mCreateGroupView.getmShareDialog().dismiss();
					}
					
					if (data.getThread_id() != null){
						shareThreadId = data.getThread_id().toString();
						// The thread id is written to both the cached group and the model's page,
						// so re-rendering and the later thread-id checks in showMoreDia and the
						// open-thread branches see the same value.
						mGroupData.setThread_id(shareThreadId);
						mGroupInfoModel.getPageData().getGroup().setThread_id(shareThreadId);
						mGroupInfoShowView.setData(mGroupInfoModel.getPageData());
					}
					mCreateGroupView.showShareSuccessDialog(GroupInfoActivity.this);
				}else{
					showToast(data.getErrmsg());
				}
			}
		}
	};
	
	/**
	 * Ignores results that are not ErrorData, and any errno that is null. Mode 1 answers an
	 * appoint request and mode 2 a cancel request, each sent from onClick with the row saved in
	 * position.
	 */
	private BdLoadDataCallBack mSetRoleCallBack = new BdLoadDataCallBack()	{
		@Override
		public void callback(Object result) {
			
			if ( result == null 
				 || !( result instanceof ErrorData) ) {
				return;
			}
			
			ErrorData resultData = ( ErrorData ) result;
			
			switch ( mSetRoleModel.getLoadDataMode() ) {
				case 1:

					if ( resultData.getErrno() == null ) {
						break;
					}
					
					if ( resultData.getErrno().longValue() == 0 ) {
						
						//设为群管理员成功
						if ( mGroupInfoModel != null && mGroupInfoModel.getPageData() != null &&
							 mGroupInfoModel.getPageData().getMember_list() != null ) {
							
							//更新群列表里面成员的角色（是否是管理员的角色）
							mGroupInfoShowView.getData(position).getPermission().setIs_group_admin(1L);
							mGroupInfoShowView.setData(mGroupInfoModel.getPageData());
						}
						
						// Calling procError with 0 is how this activity shows a success message.
						procError(0L, getString( R.string.appoint_group_admin_success ) );
					} else {
						procError(resultData.getErrno().longValue(), resultData.getErrmsg());
					}
					
					break;
					
				case 2:
					
					if ( resultData.getErrno() == null ) {
						break;
					}					
					
					if ( resultData.getErrno().longValue() == 0 ) {
						
						//取消群管理员成功
						if ( mGroupInfoModel != null && mGroupInfoModel.getPageData() != null &&
							 mGroupInfoModel.getPageData().getMember_list() != null ) {
							
							//更新群列表里面成员的角色（是否是管理员的角色）
							mGroupInfoShowView.getData(position).getPermission().setIs_group_admin(0L);
							mGroupInfoShowView.setData(mGroupInfoModel.getPageData());
						}
						procError(0L, getString( R.string.cancel_group_admin_success ) );
					} else {
						procError(resultData.getErrno().longValue(), resultData.getErrmsg());
					}

					break;
			}
		}
		
	};
	
	/**
	 * The progress bar is hidden before anything else, so even an ignored result clears the
	 * spinner started in onClick.
	 */
	private BdLoadDataCallBack mSetTopGroupCallBack = new BdLoadDataCallBack()
	{
		@Override
		public void callback(Object result)
		{
			mGroupInfoShowView.setProgressBarVisible(false);
			
			if ( result == null 
				 || !( result instanceof ErrorData ) ) {
				
				return;
			}
			
			ErrorData resultData = ( ErrorData ) result;

			switch ( mSetTopGroupModel.getLoadDataMode() ) {
				// Modes 1 and 3 get the same handling. Case 2 is the unset-top answer.
				case 1:
				case 3:
					
					if ( resultData.getErrno() == null ) {
						break;
					}
					
					// This errno does not count as a failure: it closes the label dialog and opens
					// the confirmation whose positive button sends forceSetTopGroup.
					if ( resultData.getErrno().longValue() == 260113L ) {
				
						mMoredialogView.dismiss();
				
						mMoredialogView.showDiaConfirm();
						break;
					}
					
					if ( resultData.getErrno().longValue() == 0 ) {
						
						procError( 0L, getString( R.string.set_top_success ) );
						
						if ( mGroupData != null ) {
						
							mGroupData.setIs_set_top(1L);
							
							if ( mMoredialogView != null && 
								 mMoredialogView.getSelectLabelView() != null ) {
								
								// The tag is read from the label selector again at callback time,
								// so it is the label still selected in the dialog.
								mGroupData.setTop_tag(mMoredialogView.getSelectLabelView().getSelectedData());
								mGroupInfoShowView.setData(mGroupInfoModel.getPageData());
								
								// Passes the group id and the label on through
								// BroadcastService.setGroupTop.
								BroadcastService.setGroupTop(mGroupData.getId(), 
										mMoredialogView.getSelectLabelView().getSelectedData());
							}
						}
					} else {
						// On failure the loop breaks before the dismiss below, so the label dialog
						// stays open for another try.
						procError(resultData.getErrno().longValue(), resultData.getErrmsg());
						break;
					}
					
					mMoredialogView.dismiss();
					break;
			
				case 2:
					
					if ( resultData.getErrno() == null ) {
						break;
					}
					
					if ( resultData.getErrno().longValue() == 0 ) {
						
						procError( 0L, getString( R.string.un_set_top_success ) );
						
						if ( mGroupData != null ) {
						
							// Both fields are cleared to null. showMoreDia treats a null
							// is_set_top as not set top and offers set top again.
							mGroupData.setIs_set_top( null );
							mGroupData.setTop_tag( null );
							
							mGroupInfoShowView.setData( mGroupInfoModel.getPageData() );
							
							BroadcastService.unSetGroupTop(mGroupData.getId());
						}
					} else {
						procError( resultData.getErrno().longValue(), resultData.getErrmsg() );
						break;
					}
					
					mMoredialogView.dismiss();
					break;
			}
		}
	};
	@Override
	public void onBeforeLoadData(int type, Object result) {	

	}
	/**
	 * Creates the waiting dialog once and reuses it for later calls.
	 */
	@Override
	public void beforeCreate() {
		if (mWaitingDialogView == null) {
			mWaitingDialogView = new WaitingDialogView(this);
		}
		mWaitingDialogView.showLoadingDialog(getString(R.string.create_dialog_msg));
	}
	@Override
	public void afterCreate(){
		if (mWaitingDialogView != null) {
			mWaitingDialogView.closeLoadingDialog();
		}
	}
	@Override
	public void showResult(int error, String errmsg) {
		// Widens the int error code to long for procError.
		procError((long)error, errmsg);
	}
	@Override
	public void onProgressUpdate(int type, Object result) {}
	@Override
	public void onAfterLoadData(int type, Object result) {		
		// Only type 32, marked as kick, is handled. An exception from the cast or from a null
		// errno is caught and dropped, so the list stays unchanged.
		switch ( type ) {
		case 32:  //kick
				try {
					ErrorData kickRet = (ErrorData)result;
					if (kickRet.getErrno().intValue() == 0) {
						procSucc(type);
						// Removes the member whose id was saved in mKickId when the kick was sent.
						mGroupInfoShowView.removeMemeber( mKickId );
					} else {
						procError(kickRet.getErrno(), kickRet.getErrmsg());
					}
				} catch (Exception e) {
				}			
			break;
		default:
			break;
		}		
	}
	
	private class UpdateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Handles the two actions registered in regReceiver: a group-edit broadcast and socket
			// data.
			String action = intent.getAction();
			if (action.equals( "com.baidu.tieba.local.broadcast.edit_group" ) ) {
				//群信息变更的广播，在此进行刷新
				GroupData data = (GroupData) intent.getSerializableExtra("group_data");
				// The reload happens only when the broadcast carries this screen's gid.
				if (data != null && gid != null && gid.equals(data.getId()) && onProcNetworkError() ) {
					// Reloads without showing the progress bar, unlike the member-removed path
					// below.
					GroupInfoActivity.this.mGroupInfoModel.getGroupInfo(gid);
				}
			}else if (action.equals("com.baidu.adp.socket.data")){
				CMsgRes msg = (CMsgRes) intent.getSerializableExtra("websocket_data");
				CMsgResHeader header = msg.getH();
				final CMsgResBody body = msg.getD();
				if (msg != null && header != null && body != null){					
					// Only response type 9 is handled. Every other value is ignored.
					switch(header.getRep().intValue()){
						case 9:
							// The background step returns 101 or 102 only when the message belongs
							// to this activity's group, and null otherwise. onPostExecute acts on
							// that value.
							new BdAsyncTask<CMsgResBody, Void, Short>() {

								@Override
								protected Short doInBackground(CMsgResBody... params) {
									// Before the first successful load, mGroupData is null, so no
									// socket message can match this group.
									if (mForumData == null || mGroupData == null) {
										return null;
									}
									String localGid = mGroupData.getId();
									CMsgResBody resBody = params[0];
									if (resBody == null) {
										return null;
									}
									Short ret = null;
									Long gid = resBody.getGid();
									if (gid == null) {
										return null;
									}
									// The message's Long gid is compared as a string with the
									// cached String id.
									if (localGid != null && gid.toString().equals(localGid)){
										MsgData msgData = resBody.getMsg();
										if (msgData != null){										
											Short contentType = msgData.getType();
											if (contentType == null){
												return null;
											}
											if (contentType.equals((short) 101)){
												//群已解散
												GroupInfoModel.removeGroupInfo(mForumData, mGroupData);
												ret = contentType;
											}
											else if (contentType.equals((short) 102))
											{
												//群成员被删除
												LocalGroupActivity.isNeedRefreshLocal = true;
												ret = contentType;
											}
										}
									}
									return ret;
								}
								
								@Override
								protected void onPostExecute(Short contentType) {
									if (contentType != null) {										
										if (contentType.shortValue() == 101){
											showToast(getString(R.string.group_dismissed));
											// The toast shows first, and the group tab screen
											// opens 3000 ms later.
											mHandler.postDelayed(new Runnable(){
												public void run()
												{
													Intent i = new Intent( GroupInfoActivity.this, GroupTabActivity.class );										
													startActivity(i);										
												}
											}, 3000);
										}
										else if (contentType.shortValue() == 102)
										{
											if (mGroupData != null){
												String gid = mGroupData.getId();
												if (!TextUtils.isEmpty(gid))
												{
													// Reloads the member list with the progress bar
													// shown, and only when onProcNetworkError() allows
													// it.
													if( onProcNetworkError() )
													{
														GroupInfoActivity.this.mGroupInfoShowView.setProgressBarVisible(true);
														GroupInfoActivity.this.mGroupInfoModel.getGroupInfo(gid);
													}
												}
											}
											showToast(getString(R.string.delete_group_member_remind));
										}
									}									
								}
							}.execute(body);

							break;
						
						default:
							break;
					}
				}
				
			}
			
		}		
	} 
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 100 is the login started from the chat button. After a successful login,
		// the group is reloaded.
		if (resultCode == RESULT_OK && requestCode == 100 && onProcNetworkError()){
			if (mGroupData != null){
				if (mGroupData.getId() != null) {
					mGroupInfoModel.getGroupInfo(mGroupData.getId());
				}				
			}			
		}
	}
	
	private void regReceiver() {
		receiver = new UpdateReceiver();
		IntentFilter filter = new IntentFilter();		
		filter.addAction("com.baidu.tieba.local.broadcast.edit_group");	
		filter.addAction("com.baidu.adp.socket.data");
		// Registered once in onCreate. Both actions are handled by UpdateReceiver.onReceive.
		registerReceiver(receiver, filter);		
	}
	private void unregReceiver() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();	
		// Unregisters the receiver, cancels the load, closes both dialogs and clears the static
		// mLeaveMessage, so no view from this activity is kept by the adapter class.
		unregReceiver();
		if (mGroupInfoModel != null){
			mGroupInfoModel.cancel();
		}
		if (mDialogView != null) {
			mDialogView.dismiss();
		}
		if (mMoredialogView != null){
			mMoredialogView.dismiss();
		}
		if (mGroupInfoShowView != null){
			mGroupInfoShowView.setProgressBarVisible(false);
		}
		GroupInfoAdapter.mLeaveMessage = null;
	}
	
	
	/**
	 * 每次返回事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key returns RESULT_OK, the same result as the header back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK);
			finish();
			return true;
        }
		
		return super.onKeyDown(keyCode, event);
	}
	
	//gv或者lv的Item点击事件
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

		// The ListView is the member list. The GridView branch below toggles a label in the
		// set-top dialog's selector.
		if (arg0 instanceof ListView) {	
			if (mGroupInfoShowView == null) {
				return;
			}
			
			if ( mGroupData != null && mForumData != null ) {
			
				boolean isSelf = false;
				UserData selfData = null;
				
				// Self-detection needs a login. When logged out, selfData stays null and is passed
				// that way to isCanKick.
				if (AccountModel.getInstance().isLogin()) {
					selfData = new UserData();
					
					selfData.setId(AccountModel.getInstance().getAccount().getId());
					// selfData carries the current user's permission for this group, taken from
					// the last successful load.
					selfData.setPermission(mPermData);
					if (mGroupInfoShowView != null && mGroupInfoShowView.getData(arg2) != null&& mGroupInfoShowView.getData(arg2).getId() != null){
						//拿到当前选中项的uid
						Long userId = mGroupInfoShowView.getData(arg2).getId();								
					    if (AccountModel.getInstance().getAccount().getId().equals(userId)){
					    	isSelf = true;				    	
						}
					}		
				}
				
				boolean isCanKick = PermissionHelper.isCanKick( selfData, 
				mGroupInfoShowView.getData( arg2 ), mGroupData.getAuthor() );
				
				// Tapping your own row opens your profile, but only if that row view is enabled.
				// Any other row opens the action dialog at the row's position, shifted down by the
				// header height.
				if (isSelf) {		
					if (mGroupInfoShowView != null && arg1.isEnabled() ){
						PersonInfoActivity.startActivity(GroupInfoActivity.this , mGroupInfoShowView.getData(arg2) ,false);
					}
				}else{
					boolean isCanDelMember = PermissionHelper.isGroupAdmin( mGroupData );
					boolean isGroupAppointedAdmin = PermissionHelper.isGroupAppointedAdmin( mGroupInfoShowView.getData(arg2).getPermission() );
					// The last three flags are whether the user can kick, whether the user is the
					// group admin, and whether the tapped member is an appointed admin.
					mDialogView.show(arg1.getLeft(), mGroupInfoShowView.getHeaderHeight() + arg1.getTop() , arg2 ,
							isCanKick , false , isCanDelMember , isGroupAppointedAdmin);	
				}
			}
		}else if (arg0 instanceof GridView){
			if (mMoredialogView != null && mMoredialogView.getSelectLabelView() != null){
				mMoredialogView.getSelectLabelView().changeSelectedState( arg2 );
			}//if
		}
		
		super.onItemClick(arg0, arg1, arg2, arg3);
	}
	
	public ForumData getmForumData() {
		return mForumData;
	}

	public void setmForumData(ForumData mForumData) {
		this.mForumData = mForumData;
	}

	public GroupData getmGroupData() {
		return mGroupData;
	}

	public void setmGroupData(GroupData mGroupData) {
		this.mGroupData = mGroupData;
	}
	
    /**
     * Builds the flags for the more-dialog. Set top and unset top exclude each other and need
     * isSuperOrAdmin. Editing needs appointed-admin status or group-admin status, and dismissing
     * needs isSuperOrAdmin or group-admin status.
     */
    private void showMoreDia()
    {
    	boolean canEdit = false, canSetTop = false, canUnSetTop = false, canDismiss = false;
    	
    	if ( mPermData != null ) {
    		if ( PermissionHelper.isSuperOrAdmin( mPermData )  && mGroupData != null) {
    			canDismiss = true;
    			
    			if (mGroupData.getIs_set_top() != null && mGroupData.getIs_set_top() == 1L){
    				canUnSetTop = true;
    			} else {
    				
    				canSetTop = true;
    			}
    		}
    		
    		if ( PermissionHelper.isGroupAppointedAdmin( mPermData ) 
    				 && mGroupData != null ) {
    			
    			canEdit = true;
    		}
    	}//if
    	
    	if ( mGroupData != null ) {
    		
    		//群主是管理员的角色
    		if ( PermissionHelper.isGroupAdmin( mGroupData ) ) {
    			canEdit = true;
    			canDismiss = true;
    		}
    	}
		
		boolean isShared=false;
		if(mGroupData!=null)
		{
			if(mGroupData.getThread_id()!=null)
			{
				// isShared is true only when the thread id equals "0" and the user is the group
				// admin. That flag is passed as the last argument of mMoredialogView.show.
				if(mGroupData.getThread_id().equals("0")&&PermissionHelper.isGroupAdmin(mGroupData))				
				isShared=true;
			}
		}
    	
    	mMoredialogView.show(canEdit, canSetTop, canUnSetTop, canDismiss , mGroupInfoShowView.getHeaderHeight(),isShared);
    }
    
    /**
     * A public way to show or hide the page's progress bar. It does nothing when the view has not
     * been created.
     */
    public void setLoadingVisiblity(boolean isShow) {
		if (mGroupInfoShowView != null) {
			mGroupInfoShowView.setProgressBarVisible(isShow);
		}
    }

}
