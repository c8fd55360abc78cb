/*
 * Shows a user's profile and the groups they belong to. The screen is launched either with just a
 * numeric uid or with a full UserData plus a from-private flag. initParam turns either form, or a
 * saved bundle, into mUid and mUserData. PersonInfoModel then loads a PersonInfoPage, and
 * mPersonInfoCallBack uses it to replace mUserData and fill the PersonGroupAdapter that
 * PersonInfoView shares. The activity also opens the edit screen with request 103, takes the
 * edited user back, and drives a StartGroupDialog for sending messages.
 */
package com.baidu.tieba.local.activity.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.baidu.adp.base.BdLoadDataCallBack;
import com.baidu.adp.lib.util.BdLog;
import com.baidu.adp.lib.util.BdStringHelper;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.activity.LocalBaseActivity;
import com.baidu.tieba.local.activity.account.LoginActivity;
import com.baidu.tieba.local.activity.msg.StartGroupDialog;
import com.baidu.tieba.local.data.GroupData;
import com.baidu.tieba.local.data.PersonInfoPage;
import com.baidu.tieba.local.data.UserData;
import com.baidu.tieba.local.model.AccountModel;
import com.baidu.tieba.local.model.PersonInfoModel;
import com.baidu.tieba.tbadk.WaitingDialogView;

import java.util.List;

public class PersonInfoActivity extends LocalBaseActivity implements
		StartGroupDialog.CreateGroupDialogCallback {

	private static final String FROM_PRIVATE = "from_private";

	private PersonInfoModel mPersonInfoModel = null;
	private PersonInfoView mInfoView = null;

	private UserData mUserData = null;

	private String mUid = null;

	private boolean mFromPrivate;

	private StartGroupDialog mStartGroupDialog = null;

	private WaitingDialogView mWaitingDialogView = null;

	public static void startActivity(Activity activity, long uid) {
		Intent intent = new Intent(activity, PersonInfoActivity.class);
		// The uid travels as a string extra, which initParam reads back with getStringExtra.
		intent.putExtra("uid", new StringBuilder(String.valueOf(uid)).toString());
		activity.startActivity(intent);
	}

	public static void startActivity(Activity activity, UserData userData,
			boolean fromPrivate) {
		Intent intent = new Intent(activity, PersonInfoActivity.class);
		intent.putExtra("user", userData);
		intent.putExtra(FROM_PRIVATE, fromPrivate);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPersonInfoModel = new PersonInfoModel();
		mInfoView = new PersonInfoView(this);
		// The adapter must be attached before initParam runs, because initParam calls
		// mInfoView.setData, which hands the user to that adapter.
		groupAdapter = new PersonGroupAdapter(this);
		mInfoView.setListAdapter(groupAdapter);
		mPersonInfoModel.setLoadDataCallBack(mPersonInfoCallBack);

		if (initParam(savedInstanceState)) {
			if (!BdStringHelper.isEmpty(mUid)) {
				// The load starts only when onProcNetworkError returns true.
				if (onProcNetworkError())
					mPersonInfoModel.getPersonInfo(mUid);
			}
			// The dialog exists only when initParam succeeded, which is why onSendMsgClick checks
			// it for null.
			mStartGroupDialog = new StartGroupDialog(this,this);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent inside initParam read the new extras, and passing null forces
		// that intent path instead of a saved bundle.
		setIntent(intent);

		if (initParam(null)) {
			if (!BdStringHelper.isEmpty(mUid)) {
				if (onProcNetworkError())
					mPersonInfoModel.getPersonInfo(mUid);
			}
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("user", mUserData);
		outState.putString("uid", mUid);
		outState.putBoolean(FROM_PRIVATE, mFromPrivate);
	}

	private boolean initParam(Bundle savedInstanceState) {
		// Restoring from a bundle does not push the user into the view; the view is filled only
		// when the reload returns.
		if (savedInstanceState != null) {
			// 使用保存的参数数据
			mUserData = (UserData) savedInstanceState.getSerializable("user");
			mUid = savedInstanceState.getString("uid");
			mFromPrivate = savedInstanceState.getBoolean(FROM_PRIVATE);
		} else {
			// 获取上个intent的数据
			Intent intent = getIntent();
			if (intent == null)
				return false;
			UserData userData = (UserData) intent.getSerializableExtra("user");
			mFromPrivate = intent.getBooleanExtra(FROM_PRIVATE, false);
			if (userData != null) {
				// With a full UserData the uid is derived from its id; for example, id 42 becomes
				// "42".
				mUid = "" + userData.getId();
				mUserData = userData;
			} else {
				mUid = intent.getStringExtra("uid");
				// Only a uid is known here, so a UserData carrying just that id is built for the
				// view until the network page arrives.
				mUserData = new UserData();
				mUserData.setId(Long.valueOf(mUid));
			}
			mInfoView.setData(mUserData, mFromPrivate, false);
			if (BdStringHelper.isEmpty(mUid))
				return false;
		}
		return true;
	}

	@Override
	protected void onProcCustomError(Long errCode, String msg) {
		// Code 0 means success and hides the error panel; null or any other code shows msg.
		if (errCode != null && errCode == 0) {
			mInfoView.hideErrInfo();
		} else {
			mInfoView.showErrInfo(msg);
		}
	}

	@Override
	public boolean getGpuSwich() {
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mPersonInfoModel != null)
			mPersonInfoModel.cancel();
		if (mInfoView != null)
			mInfoView.destroy();
	}

	BdLoadDataCallBack mPersonInfoCallBack = new BdLoadDataCallBack() {

		@Override
		public void callback(Object data) {

			// Only mode 1, the profile load, is handled, and results in any other mode are
			// ignored.
			switch (mPersonInfoModel.getLoadDataMode()) {
			case 1:// 获取用户信息
				PersonInfoPage page = (PersonInfoPage) data;
				if (page.getErrno() == 0) {
					if (page.getUser_info() != null) {
						mUserData = page.getUser_info();
						// forceNet is true here because the data has just come from the server.
						mInfoView.setData(mUserData, mFromPrivate, true);
					}
					List<GroupData> groups = page.getGroups();
					// A null group list leaves the adapter's current rows in place.
					if (groups != null) {
						groupAdapter.setData(groups);
						groupAdapter.notifyDataSetChanged();
					}
				} else {
					showToast(page.getErrmsg());
				}
				// The progress bar is hidden on both success and failure.
				mInfoView.setProgressBar(false);
				break;
			}
		}

	};

	@Override
	public void onClick(View v) {

		if (v == mInfoView.getBack()) {
			onBackClick();
		} else if (v == mInfoView.getModify()) {
			// 103 is the request code matched in onActivityResult.
			PersonInfoEditActivity.startActivity(this, mUserData, 103);
		}
		// The base class still sees every click after the back and modify checks.
		super.onClick(v);
	}

	public void onSendMsgClick() {
		if (AccountModel.getInstance().isLogin()) {
			if (mStartGroupDialog != null) {
				mStartGroupDialog.go2Dialog(mUserData);
			}
		} else {
			// When the user is not logged in, the login screen opens with request code 100 instead
			// of the dialog.
			LoginActivity.startActivity(this, 100);
		}
	}

	// 返回
	public void onBackClick() {
		// Back always reports RESULT_OK to the caller.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// 按返回键时的操作
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackClick();
			// The back key is consumed here, so the base class never handles it.
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 103:
			if (resultCode == Activity.RESULT_OK && data != null) {
				try {
					// The edited user comes back under "user_info", and the photo flag is passed
					// to setData as forceNet so that a changed photo is reloaded.
					mUserData = (UserData) data
							.getSerializableExtra("user_info");
					boolean isChange = data.getBooleanExtra(
							PersonInfoEditActivity.PHOTO_CHANGE, false);
					mInfoView.setData(mUserData, mFromPrivate, isChange);
					if (groupAdapter != null) {
						// Group rows are redrawn because PersonGroupItemView reads getmUserData
						// for its owner badge.
						groupAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					BdLog.e(PersonInfoActivity.class.getName(),
							"onActivityResult",
							"erro : " + e.getMessage());
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	PersonGroupAdapter groupAdapter = null;

	/**
	 * Read by PersonGroupItemView to decide the owner badge.
	 */
	public UserData getmUserData() {
		return mUserData;
	}

	@Override
	public void beforeCreate() {
		if (mWaitingDialogView == null) {
			// The waiting dialog is created on first use and reused afterwards.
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
		// The dialog's int error is widened to long for procError.
		procError((long) error, errmsg);
	}

}
