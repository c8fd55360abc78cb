/*
 * Drives the settings screen. SettingView builds the layout and sends clicks, dialog buttons and
 * switch changes back to this activity, which turns them into account, sync and app-wide
 * preference calls. Two models report back through load-data callbacks set in onCreate:
 * AccountManagerModel for logout and SyncModel for the manual update check. A broadcast receiver,
 * registered in onCreate and removed in onDestroy, keeps the new-version badge and the logged-in
 * sections in step with events raised elsewhere. Clearing cached messages runs on a background
 * task that closes the waiting dialog when it finishes.
 */
package com.baidu.tieba.local.activity.personal;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.adp.base.BdLoadDataCallBack;
import com.baidu.adp.lib.asyncTask.BdAsyncTask;
import com.baidu.adp.lib.util.BdFileHelper;
import com.baidu.adp.lib.util.BdLog;
import com.baidu.adp.widget.BdSwitchView.BdSwitchView;
import com.baidu.tieba.local.LocalApplication;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.activity.LocalBaseActivity;
import com.baidu.tieba.local.activity.account.LoginActivity;
import com.baidu.tieba.local.activity.groupTab.GroupTabActivity;
import com.baidu.tieba.local.activity.update.UpdateDialog;
import com.baidu.tieba.local.data.AccountData;
import com.baidu.tieba.local.dataService.BroadcastService;
import com.baidu.tieba.local.dataService.SQLiteMsgService;
import com.baidu.tieba.local.dataService.SharedPreferencesService;
import com.baidu.tieba.local.lib.LocalFile;
import com.baidu.tieba.local.model.AccountManagerModel;
import com.baidu.tieba.local.model.AccountModel;
import com.baidu.tieba.local.model.SyncModel;

import java.util.Date;

/**
 * Acts as the switch listener for all four switches in SettingView, and through the base class
 * also as the click and dialog listener.
 */
public class SettingActivity extends LocalBaseActivity implements BdSwitchView.OnSwitchStateChangeListener {

    /**
     * Created in onCreate before the receiver is registered, so receiver callbacks normally find
     * it set; they still null-check it.
     */
    private SettingView mView = null;
    private SyncModel mSyncModel = null;
    private AccountManagerModel mAccountManagerModel = null;

    private UpdateReceiver receiver = null;
    private ClearAsyncTask mClearTask = null;

    /**
     * Starts the screen with a plain intent that carries no extras.
     */
    public static void startAcitivity(Activity context) {
        Intent intent = new Intent(context, SettingActivity.class);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSyncModel = new SyncModel();
        mAccountManagerModel = new AccountManagerModel();
        // The SettingView constructor inflates the layout and wires listeners. It must run before
        // refreshNewVersion and regReceiver, because both reach into mView.
        mView = new SettingView(this);
        mView.initView();
        refreshNewVersion();
        regReceiver();
        // Callbacks are installed last. No model call is made before a user click, so none can
        // finish without a handler.
        initBdLoadDataCallBack();
    }

    /**
     * Called on every onResume, so a login or logout done in another screen shows on return even
     * if its broadcast was missed.
     */
    private void setPeronInfoVisible() {
        if (!AccountModel.getInstance().isLogin()) {
            mView.showPersonLay(false);
        } else {
            mView.showPersonLay(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setPeronInfoVisible();
    }

    /**
     * Public because UpdateReceiver also calls it when the new-version broadcast arrives; the
     * badge follows the application's current flag.
     */
    public void refreshNewVersion() {
        if (LocalApplication.checkNeedShowNewVersion()) {
            mView.showNewVersionTip(true);
        } else {
            mView.showNewVersionTip(false);
        }
    }

    /**
     * Listens for three actions: new version available, login success and logout. Each one either
     * refreshes the badge or toggles the person layout.
     */
    private void regReceiver() {
        receiver = new UpdateReceiver();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.baidu.tieba.broadcast.newversion");
        filter.addAction("com.baidu.tieba.local.broadcast.login_succ");
        filter.addAction("com.baidu.tieba.local.broadcast.loginout");
        registerReceiver(receiver, filter);
    }

    private void unregReceiver() {
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered in onDestroy to match the registration in onCreate.
        unregReceiver();
        super.onDestroy();

        mView.destroy();
        // Stops any update check started from the check-new row.
        mSyncModel.cancelLoadData();
    }

    private void initBdLoadDataCallBack() {
        mAccountManagerModel.setLoadDataCallBack(new BdLoadDataCallBack() {
            @Override
            public void callback(Object result) {
                // Only mode 1 is acted on. The logout broadcast and the restart of the group tab
                // happen only when the waiting view exists.
                switch (mAccountManagerModel.getLoadDataMode()) {
                    case 1:
                        if (mView.getWaitingView() != null) {
                            mView.getWaitingView().closeLoadingDialog();
                            BroadcastService.loginout();
                            // Reopens the group tab with "goto_setting" so the app restarts under
                            // the changed user.
                            GroupTabActivity.startActivityOnUserChanged(SettingActivity.this, "goto_setting");
                        }
                        break;

                    default:
                        break;
                }
            }
        });

        mSyncModel.setLoadDataCallBack(new BdLoadDataCallBack() {
            @Override
            public void callback(Object result) {
                // The progress bar is hidden for every result. A null result stops here with no
                // toast.
                mView.endRefresh(false, null);
                if (result != null) {
                    switch (mSyncModel.getLoadDataMode()) {
                        case 1:
                            if (mSyncModel != null && mSyncModel.getData() != null) {
                                // The version info is stored in the application before the dialog
                                // decision, whatever that decision turns out to be.
                                LocalApplication.getApp().setVersionData(mSyncModel.getData().getVersion());
                                LocalApplication.getApp().refreshNewVersion(false);
                                // The null checks come first because comparing the Integer with 1
                                // unboxes it, and a null would throw.
                                if (mSyncModel.getData().getVersion() != null
                                        && mSyncModel.getData().getVersion().getHas_new_ver() != null
                                        && mSyncModel.getData().getVersion().getHas_new_ver() == 1) {
                                    // A forced update opens the dialog straight away. A normal
                                    // update first records the time it was shown.
                                    if (mSyncModel.getData().getVersion().getForce_update() == 1) {
                                        UpdateDialog.startActivity(LocalApplication.getApp(), mSyncModel.getData().getVersion());
                                    } else {
                                        // The value is milliseconds since the epoch, taken from
                                        // the current Date.
                                        final Long new_time = new Date().getTime();
                                        SharedPreferencesService.getInstance().setUpdateNotifyTime(new_time);
                                        UpdateDialog.startActivity(LocalApplication.getApp(), mSyncModel.getData().getVersion());
                                    }
                                } else {
                                    showToast(getResources().getString(R.string.neednot_update));
                                }
                            }
                            break;

                        default:
                            // Any mode other than 1 is reported as a network error.
                            showToast(getResources().getString(R.string.neterror));
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
    }

    @Override
    public void onClick(View v) {
        // Each branch compares the clicked view by identity with the instances SettingView holds.
        super.onClick(v);
        if (v == mView.getLayBack()) {
            finish();
        } else if (v == mView.getBtnLogout()) {
            if (mView.getWaitingView() != null) {
                // Cancelling the dialog only tears it down; the logout request below still goes
                // ahead.
                mView.getWaitingView().showLoadingDialog(getString(R.string.personal_logouting),
                        new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                mView.getWaitingView().DeinitWaitingDialog();
                            }
                        });
            }
            // The result comes back through the AccountManagerModel callback, which closes the
            // dialog and broadcasts the logout.
            mAccountManagerModel.logout();
        } else if (v == mView.getLayCheckNew()) {
            // The progress bar shown here is hidden again by endRefresh in the SyncModel callback.
            mView.startRefresh();
            mSyncModel.checkUpdata();
        } else if (v == mView.getLayAbout()) {
            AboutActivity.startActivity(this);
        } else if (v == mView.getMyInfo()) {
            if (AccountModel.getInstance().isLogin()) {
                // Reached only when logged in. The account id is unboxed to a long for the profile
                // screen.
                PersonInfoActivity.startActivity(this, AccountModel.getInstance().getAccount().getId().longValue());
            }
        } else if (v == mView.getLayQuit()) {
            GroupTabActivity.startActivity(this, "close");
        } else if (v == mView.getLayFeedback()) {
            writeFeedback();
        } else if (v == mView.getLayLogin()) {
            // onActivityResult handles only request code 2, so a result from this login launch is
            // not acted on here.
            LoginActivity.startActivity(this, "goto_setting", 20000004);
        }
    }

    /**
     * Not logged in: opens login with request code 2. On RESULT_OK, onActivityResult calls this
     * method again, and with the user now logged in the feedback screen opens.
     */
    private void writeFeedback() {
        if (!AccountModel.getInstance().isLogin()) {
            LoginActivity.startActivity(this, 2);
        } else {
            FeedbackActivity.startActivity(this);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true consumes every long click, so nothing further handles it.
        return true;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // getDiaConfirm is null until the clear-messages row is first clicked, so other dialogs
        // never match here. Only the positive button acts.
        if (dialog == mView.getDiaConfirm()) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    mView.getWaitingView().showLoadingDialog(getString(R.string.msglist_clear_locationing));
                    // A running clear task is cancelled and replaced, so only one task at a time
                    // reaches onPostExecute.
                    if (mClearTask != null) {
                        mClearTask.cancel();
                        mClearTask = null;
                    }
                    mClearTask = new ClearAsyncTask();
                    mClearTask.setPriority(3);
                    mClearTask.execute();
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When hosted inside a parent activity, back sends the whole task to the background.
            // The event is still passed to the superclass afterwards.
            if (getParent() != null) {
                getParent().moveTaskToBack(true);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void OnSwitchStateChange(View view, BdSwitchView.SwitchState state) {
        // The message, tone and vibrate switches map straight onto the application's flags.
        if (view == mView.getMsgSwitch()) {
            if (state == BdSwitchView.SwitchState.ON) {
                LocalApplication.getApp().setMsgOpen(true);
            } else {
                LocalApplication.getApp().setMsgOpen(false);
            }
        } else if (view == mView.getToneSwitch()) {
            if (state == BdSwitchView.SwitchState.ON) {
                LocalApplication.getApp().setToneOpen(true);
            } else {
                LocalApplication.getApp().setToneOpen(false);
            }
        } else if (view == mView.getVibrateSwitch()) {
            if (state == BdSwitchView.SwitchState.ON) {
                LocalApplication.getApp().setVibrateOpen(true);
            } else {
                LocalApplication.getApp().setVibrateOpen(false);
            }
        } else if (view == mView.getmSwitcherLocation()) {
            // Location changes are sent only for a logged-in account with a non-null id. Otherwise
            // the change is ignored and the switch is left where the user set it.
            if (AccountModel.getInstance().isLogin()) {
                AccountData acc = AccountModel.getInstance().getAccount();
                if (acc != null) {
                    Long id = acc.getId();
                    if (id != null) {
                        new LocationSetAction(this, state == BdSwitchView.SwitchState.ON ? true : false, id.toString()).execute();
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK is ignored, whatever the request code.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == 2) {
            writeFeedback();
        }

    }

    /**
     * Deletes every stored message row, then the group root directory. Failures are only logged
     * and the task always returns true.
     */
    private class ClearAsyncTask extends BdAsyncTask<Object, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(Object... params) {
            SQLiteMsgService sql = new SQLiteMsgService();
            boolean ret = sql.deleteAll();
            if (!ret) {
                BdLog.e("sql.deleteAll error");
            }
            String dir = LocalFile.getGroupRootDir();
            ret = BdFileHelper.deleteDir(null, dir);
            if (!ret) {
                BdLog.e("err BdFileHelper.deleteDir ret false param:" + dir);
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Closes the loading dialog opened by the positive button of the clear confirmation.
            mView.getWaitingView().closeLoadingDialog();
        }

    }

    /**
     * 接收新版本及登录状态变化的广播
     */
    private class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null action is ignored. Login success shows the person layout and logout hides it.
            String action = intent.getAction();
            if (action != null) {
                if (action.equals("com.baidu.tieba.broadcast.newversion")) {
                    refreshNewVersion();
                } else if (action.equals("com.baidu.tieba.local.broadcast.login_succ")) {
                    if (mView != null) {
                        mView.showPersonLay(true);
                    }
                } else if (action.equals("com.baidu.tieba.local.broadcast.loginout")) {
                    if (mView != null) {
                        mView.showPersonLay(false);
                    }
                }
            }
        }
    }

    public SettingView getmView() {
        return mView;
    }

}
