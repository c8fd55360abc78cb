/*
 * Builds the settings layout on the given activity and wires its rows, buttons and switches so
 * events reach SettingActivity, which identifies the source through the getters here. The
 * constructor inflates and binds the views. initView then copies the application's message, tone
 * and vibrate flags into their switches. showPersonLay switches between the logged-in layout
 * (account info and location row) and the login row. It re-syncs the location switch with the
 * listener detached, so setting it in code is not reported to the activity. The clear-messages
 * confirmation dialog is built once, on first click.
 */
package com.baidu.tieba.local.activity.personal;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.adp.base.BdBaseView;
import com.baidu.adp.lib.util.BdLog;
import com.baidu.adp.widget.BdSwitchView.BdSwitchView;
import com.baidu.tieba.local.LocalApplication;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.data.AccountData;
import com.baidu.tieba.local.data.GrouplistPage;
import com.baidu.tieba.local.model.AccountModel;
import com.baidu.tieba.tbadk.WaitingDialogView;
import com.google.gson.Gson;

public class SettingView extends BdBaseView {
    private LinearLayout mLayBack = null;
    private TextView mTexAccountName = null;
    private Button mBtnLogout = null;
    private RelativeLayout mLayCheckNew = null;
    private RelativeLayout mLayAbout = null;
    private WaitingDialogView mWaiting = null;
    private RelativeLayout mMyInfo = null;
    private RelativeLayout mAccountView = null;
    private RelativeLayout mLayLogin = null;
    private RelativeLayout mLayLocation = null;
    private RelativeLayout mLayVibrate = null;
    private RelativeLayout mLayFeedback = null;
    private LinearLayout mLayQuit = null;
    private AlertDialog mDialog = null;
    private AlertDialog mDiaConfirm = null;
    private RelativeLayout mLayClearMsg = null;

    private BdSwitchView mMsgSwitch = null;
    private BdSwitchView mToneSwitch = null;
    private BdSwitchView mVibrateSwitch = null;
    private BdSwitchView mSwitcherLocation = null;

    /**
     * Kept to build the confirmation dialog and to re-attach the location switch listener in
     * showPersonLay.
     */
    private SettingActivity mContext = null;
    private ImageView mImgNewVersion;
    private ProgressBar mProgress;

    public SettingView(SettingActivity activity) {
        super(activity);
        mContext = activity;
        // Must run before any findViewById below, which looks views up in this layout.
        activity.setContentView(R.layout.personal_setting_activity);

        mLayVibrate = (RelativeLayout) activity.findViewById(R.id.lay_vibrate_switch);

        mLayBack = (LinearLayout) activity.findViewById(R.id.lay_title_back);
        mLayBack.setOnClickListener(activity);

        mTexAccountName = (TextView) activity.findViewById(R.id.tex_account_name);

        mLayAbout = (RelativeLayout) activity.findViewById(R.id.lay_about);
        mLayAbout.setOnClickListener(activity);

        mBtnLogout = (Button) activity.findViewById(R.id.btn_logout);
        mBtnLogout.setOnClickListener(activity);

        mLayCheckNew = (RelativeLayout) activity.findViewById(R.id.lay_check_new);
        mLayCheckNew.setOnClickListener(activity);
        mImgNewVersion = (ImageView) activity.findViewById(R.id.img_new_version);
        mProgress = (ProgressBar) activity.findViewById(R.id.pgb_progress);
        // The name is filled only when logged in; otherwise the view keeps its layout text.
        if (AccountModel.getInstance().isLogin()) {
            mTexAccountName.setText(AccountModel.getInstance().getAccount().getName());
        }

        mWaiting = new WaitingDialogView(activity);

        mMyInfo = (RelativeLayout) activity.findViewById(R.id.my_info);
        mMyInfo.setOnClickListener(activity);
        // The account sections and the login row start hidden. The activity's onResume then calls
        // showPersonLay to pick one set.
        mMyInfo.setVisibility(View.GONE);

        mAccountView = (RelativeLayout) activity.findViewById(R.id.lay_fill_content);
        mAccountView.setVisibility(View.GONE);

        mMsgSwitch = (BdSwitchView) activity.findViewById(R.id.msg_switch);
        mMsgSwitch.setOnSwitchStateChangeListener(activity);
        mToneSwitch = (BdSwitchView) activity.findViewById(R.id.tone_switch);
        mToneSwitch.setOnSwitchStateChangeListener(activity);
        mVibrateSwitch = (BdSwitchView) activity.findViewById(R.id.vibrate_switch);
        mVibrateSwitch.setOnSwitchStateChangeListener(activity);

        mLayQuit = (LinearLayout) activity.findViewById(R.id.layout_quit);
        mLayQuit.setOnClickListener(activity);
        mLayFeedback = (RelativeLayout) activity.findViewById(R.id.lay_feedback);
        mLayFeedback.setOnClickListener(activity);

        mLayLogin = (RelativeLayout) activity.findViewById(R.id.lay_login);
        mLayLogin.setOnClickListener(activity);
        mLayLogin.setVisibility(View.GONE);

        mLayClearMsg = (RelativeLayout) activity.findViewById(R.id.lay_clear_msg);
        // This row uses its own listener instead of the activity. The activity handles the dialog
        // buttons through its DialogInterface onClick.
        mLayClearMsg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Built once and reused, so getDiaConfirm returns null until the first click.
                if (mDiaConfirm == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle(R.string.alerm_title);
                    builder.setMessage(R.string.msglist_dia_clear_confirm);
                    builder.setPositiveButton(mContext.getString(R.string.alert_yes_button), mContext);
                    builder.setNegativeButton(mContext.getString(R.string.alert_no_button), mContext);
                    mDiaConfirm = builder.create();
                }
                mDiaConfirm.show();
            }
        });

        mSwitcherLocation = (BdSwitchView) activity.findViewById(R.id.switcher_location);
        // The switch defaults to on. A logged-in account with locate equal to 1 turns it off; null
        // or any other value leaves it on.
        mSwitcherLocation.turnOn();
        mLayLocation = (RelativeLayout) activity.findViewById(R.id.my_location);
        if (AccountModel.getInstance().isLogin()) {
            BdLog.d("location setlogin");
            AccountData acc = AccountModel.getInstance().getAccount();
            if (acc != null) {
                BdLog.d("location set" + new Gson().toJson(acc));
                Long isOn = acc.getLocate();
                if (isOn != null && isOn == 1) {
                    mSwitcherLocation.turnOff();
                    BdLog.d("location setoff ");
                }
            }
        }
        // Attached only after the initial turnOn/turnOff above, so that setup is not passed to the
        // activity.
        mSwitcherLocation.setOnSwitchStateChangeListener(activity);
    }

    /**
     * Called by the activity right after construction, to show the current application flags.
     */
    public void initView() {
        updateMsgSwitch();
        updateToneSwitch();
        updateVibrateSwitch();
    }

    public WaitingDialogView getWaitingView() {
        return mWaiting;
    }

    public LinearLayout getLayBack() {
        return mLayBack;
    }

    public Button getBtnLogout() {
        return mBtnLogout;
    }

    public RelativeLayout getLayCheckNew() {
        return mLayCheckNew;
    }

    public RelativeLayout getLayAbout() {
        return mLayAbout;
    }

    public RelativeLayout getMyInfo() {
        return mMyInfo;
    }

    public RelativeLayout getAccountLay() {
        return mAccountView;
    }

    public LinearLayout getLayQuit() {
        return mLayQuit;
    }

    public RelativeLayout getLayClearMsg() {
        return mLayClearMsg;
    }

    public AlertDialog getDiaConfirm() {
        return mDiaConfirm;
    }

    public RelativeLayout getLayFeedback() {
        return mLayFeedback;
    }

    public RelativeLayout getLayLogin() {
        return mLayLogin;
    }

    public BdSwitchView getMsgSwitch() {
        return mMsgSwitch;
    }

    public BdSwitchView getToneSwitch() {
        return mToneSwitch;
    }

    public BdSwitchView getVibrateSwitch() {
        return mVibrateSwitch;
    }

    public void updateMsgSwitch() {
        if (LocalApplication.getApp().isMsgOpen()) {
            mMsgSwitch.turnOn();
        } else {
            mMsgSwitch.turnOff();
        }
    }

    public void updateToneSwitch() {
        if (LocalApplication.getApp().isToneOpen()) {
            mToneSwitch.turnOn();
        } else {
            mToneSwitch.turnOff();
        }
    }

    public void updateVibrateSwitch() {
        if (LocalApplication.getApp().isVibrateOpen()) {
            mVibrateSwitch.turnOn();
        } else {
            mVibrateSwitch.turnOff();
        }
    }

    public void startRefresh() {
        mProgress.setVisibility(View.VISIBLE);
    }

    /**
     * Both arguments are ignored; only the progress bar started by startRefresh is hidden.
     */
    public void endRefresh(boolean ok, GrouplistPage data) {
        mProgress.setVisibility(View.GONE);
    }

    /**
     * Null-checked because destroy is called from the activity's onDestroy.
     */
    @Override
    public void destroy() {
        if (mProgress != null) {
            mProgress.setVisibility(View.GONE);
        }
    }

    public void showNewVersionTip(boolean isShow) {
        mImgNewVersion.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Called from onResume and from the login broadcasts.
     */
    public void showPersonLay(boolean visible) {
        if (visible) {
            mAccountView.setVisibility(View.VISIBLE);
            mMyInfo.setVisibility(View.VISIBLE);
            if (AccountModel.getInstance().isLogin()) {
                mTexAccountName.setText(AccountModel.getInstance().getAccount().getName());
            }

            // Example: locate 1 makes isLocate false and turns the switch off; locate null or 0
            // leaves it true and on. This matches the rule in the constructor.
            boolean isLocate = true;
            Long isLocateOn = AccountModel.getInstance().getAccount().getLocate();
            if(isLocateOn != null && 1 == isLocateOn){
                isLocate = false;
            }
            // With the listener detached, the turnOn/turnOff below is not reported to the
            // activity. The activity is set again right after.
            mSwitcherLocation.setOnSwitchStateChangeListener(null);
            if (isLocate) {
                mSwitcherLocation.turnOn();
            } else {
                mSwitcherLocation.turnOff();
            }
            mSwitcherLocation.setOnSwitchStateChangeListener(mContext);
            mLayLogin.setVisibility(View.GONE);
            mLayLocation.setVisibility(View.VISIBLE);

            // When the location row is shown, the vibrate row uses the mid item selector. When it
            // is hidden, it uses the down selector. requestLayout applies the change.
            mLayVibrate.setBackgroundResource(R.drawable.group_member_item_mid_selector);
            mLayVibrate.requestLayout();
        } else {
            mAccountView.setVisibility(View.GONE);
            mMyInfo.setVisibility(View.GONE);
            mLayVibrate.setBackgroundResource(R.drawable.group_member_item_down_selector);
            mLayVibrate.requestLayout();
            mLayLogin.setVisibility(View.VISIBLE);
            mLayLocation.setVisibility(View.GONE);
        }
    }

    public BdSwitchView getmSwitcherLocation() {
        return mSwitcherLocation;
    }
}
