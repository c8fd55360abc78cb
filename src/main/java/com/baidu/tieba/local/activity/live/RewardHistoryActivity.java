/*
 * Shows a user's reward history list, loaded through RewardModel for the uid given at launch or
 * restored from saved state. onCreate reads the uid, builds the view and starts the load only if
 * that uid is non-empty. The model reports back through onAfterLoadData, which fills the view or
 * routes the error to procError. Row taps open either the user's own profile or a dialog offering
 * chat or profile. Chat is started through StartGroupDialog, whose callbacks drive a waiting
 * dialog.
 */
package com.baidu.tieba.local.activity.live;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.adp.lib.interfaces.BdLoadDataCallback;
import com.baidu.adp.lib.util.BdLog;
import com.baidu.adp.lib.util.BdStringHelper;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.activity.LocalBaseActivity;
import com.baidu.tieba.local.activity.account.LoginActivity;
import com.baidu.tieba.local.activity.groupInfo.GroupInfoItemDialogView;
import com.baidu.tieba.local.activity.msg.StartGroupDialog;
import com.baidu.tieba.local.activity.personal.PersonInfoActivity;
import com.baidu.tieba.local.data.RewardPage;
import com.baidu.tieba.local.data.UserData;
import com.baidu.tieba.local.model.AccountModel;
import com.baidu.tieba.local.model.RewardModel;
import com.baidu.tieba.tbadk.WaitingDialogView;

public class RewardHistoryActivity extends LocalBaseActivity implements BdLoadDataCallback, StartGroupDialog.CreateGroupDialogCallback{
	
	private final String TAG = RewardHistoryActivity.class.getName();
		
	private static final String UID = "uid";
	private RewardModel mRewardModel = null;
	private RewardHistoryView mView = null;
	private GroupInfoItemDialogView mDialogView = null;
	private StartGroupDialog mStartGroupDialog = null;
	private WaitingDialogView mWaitingDialogView = null;	
    
    /**
     * The uid travels as a string extra under the same key that onSaveInstanceState later uses.
     */
    public static void startActivity(Activity context ,String uid){
    	Intent intent = new Intent(context,RewardHistoryActivity.class);
		intent.putExtra(UID, uid);
		context.startActivity(intent);       
    }
 
    @Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		try {
			// If initData fails, no view is built and nothing is loaded.
			boolean ret = initData(savedInstanceState);
			if (ret) {				
				initView();			
				loadData();	
				mStartGroupDialog = new StartGroupDialog(this, this);
			}
		} catch (Exception e) {
			e.printStackTrace();
			BdLog.e(TAG, "onCreate", "error: " + e.getMessage());
		}
	}
    
    /**
     * Returns true only when the model ends up with a non-empty uid. Any exception while reading
     * it is logged and yields false.
     */
    private boolean initData(Bundle savedInstanceState) {		
		boolean ret = false;
		try {
			mRewardModel = new RewardModel();
			mRewardModel.setLoadDataCallback(this);
			// Saved state takes priority, so a recreated activity uses the uid it saved rather
			// than the intent's.
			if (savedInstanceState != null) {
				initParam(savedInstanceState);
			} else {
				initParam();
			}
			if (!BdStringHelper.isEmpty(mRewardModel.getUID())){
				ret = true;
			}
		} catch (Exception e) {
			BdLog.e(TAG, "initData", "error: " + e.getMessage());
		}
		return ret;
	}
	
	private void initParam() throws Exception{
		String uid = getIntent().getStringExtra(UID);
		mRewardModel.setUId(uid);
	}
	
	private void initParam(Bundle savedInstanceState) throws Exception{
		String uid = savedInstanceState.getString(UID);
		mRewardModel.setUId(uid);
	}
	
	private void initView(){
		mView = new RewardHistoryView(this);
		mDialogView = new GroupInfoItemDialogView(this);
	}
	
	private void loadData(){
		// The request starts only when onProcNetworkError returns true. The view then enters its
		// loading state, which endLoadData closes.
		if (onProcNetworkError()){
			mRewardModel.getReward();
			mView.beforeLoadData();
		}
	}
	
	@Override
	public boolean getGpuSwich(){
		return false;		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();				
		
		// Each owned object is released and set to null. The model's load is cancelled so no
		// callback arrives after destruction.
		if (mDialogView != null) {
			mDialogView.dismiss();
			mDialogView = null;
		}
		if (mRewardModel != null) {
			mRewardModel.cancelLoadData();
			mRewardModel = null;
		}		
		if(mView != null){
			mView.destroy();
			mView = null;
		}
		if (mWaitingDialogView != null) {
			mWaitingDialogView.closeLoadingDialog();
			mWaitingDialogView = null;
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the uid so that initParam(Bundle) can restore it on recreation.
		outState.putString(UID, mRewardModel.getUID());
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == mView.getBtnBack()){
            finish();
        }else if (v == mDialogView.getBtnChat()) {
            mDialogView.dismiss();
            // The tapped dialog button carries the row index as a Long tag, used to look up the
            // user shown in that row.
            Long index = (Long)v.getTag();
            if(AccountModel.getInstance().isLogin()){
                if(mStartGroupDialog != null){
                    mStartGroupDialog.go2Dialog(mView.getUserData(index.intValue()));
                }
            }
            else{
            	// Without a login, chat is replaced by the login screen with request code 100.
            	LoginActivity.startActivity(this, 100);
            }
        } else if (v == mDialogView.getBtnPersonInfo()) {
        	mDialogView.dismiss();
            Long index = (Long)v.getTag();
            PersonInfoActivity.startActivity(this, mView.getUserData(index.intValue()), false);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK){
			this.finish();
		}else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	@Override
	protected void onProcCustomError(Long errCode, String msg) {
		// A null or non-zero code shows msg; only a code of exactly 0 hides the error area.
		if ((errCode != null) && (errCode == 0)) {
			mView.hideErrInfo();
		} else {
			mView.showErrInfo(msg);
		}
	}

	@Override
	public void onBeforeLoadData(int type, Object obj) {		
	}

	@Override
	public void onAfterLoadData(int type, Object result) {
		switch(type){
		// Only result type 51 is handled; other types are ignored.
		case 51:
			if (result != null) {
				RewardPage data = (RewardPage)result;				
				// A non-zero errno skips setData and passes the code and message to procError.
				if (data.getErrno() == 0){
					mView.setData(data);
				} else {
					procError(data.getErrno(), data.getErrmsg());
				}
			}
			// Runs even when the result is null or an error, so the loading state never stays on.
			mView.endLoadData();
			break;
		}

	}

	@Override
	public void onProgressUpdate(int type, Object obj) {		
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		if(arg0 instanceof ListView){
			UserData userData = mView.getUserData(arg2);			
			// Tapping the logged-in user's own row opens their profile directly. Any other row
			// shows the chat/profile dialog at the row's position, shifted down by the list header
			// height.
			if(AccountModel.getInstance().isLogin() && AccountModel.getInstance().getAccount().getId().equals(userData.getId())){
				PersonInfoActivity.startActivity(this, userData, false);
			}
			else{
				mDialogView.show(arg1.getLeft(), arg1.getTop() + mView.getHeaderHeight(), arg2, false, false, false, false);
			}
			
		}
		// The superclass handler runs for every item click, after this class's own handling.
		super.onItemClick(arg0, arg1, arg2, arg3);
	}
	

	@Override
	public void beforeCreate() {
		// The waiting dialog is created on first use and reused for later group creations.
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
	public void showResult(int error, String errmsg) {
		// Passes the creation error code, widened to Long, and its message to the shared error
		// handling.
		procError((long) error, errmsg);
	}

}
