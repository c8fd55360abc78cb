/*
 * Screen where a user enters an activation code after registering, or asks for the code to be sent
 * again. The RegisterData arrives in the launching intent or in saved state and is kept across
 * recreation. ActivationView owns the widgets and countdown, while RegisterModel runs the requests
 * and reports back through a single callback that branches on the model's load mode. Success sets
 * RESULT_OK, marks the shared account valid, broadcasts a login and finishes. Back, the back key
 * or missing data instead finish with RESULT_CANCELED.
 */
package com.baidu.tieba.local.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.baidu.adp.base.BdLoadDataCallBack;
import com.baidu.adp.lib.util.BdLog;
import com.baidu.tieba.local.activity.LocalBaseActivity;
import com.baidu.tieba.local.data.ErrorData;
import com.baidu.tieba.local.data.RegisterData;
import com.baidu.tieba.local.data.RegisterRetPage;
import com.baidu.tieba.local.dataService.BroadcastService;
import com.baidu.tieba.local.lib.AccountShareHelper;
import com.baidu.tieba.local.model.RegisterModel;
import com.baidu.tieba.local.view.ActivationView;

public class ActivationActivity extends LocalBaseActivity {

    private ActivationView mActivationView = null;
    private RegisterData mData = null;
    private RegisterModel mRegisterModel = null;

    public static void startActivityForResult(Activity activity, RegisterData registerData, int requestType) {
        // The data goes under key "data", the same key that initData and onSaveInstanceState use.
        // requestType comes back to the caller's onActivityResult.
        Intent activ = new Intent(activity, ActivationActivity.class);
        activ.putExtra("data", registerData);
        activity.startActivityForResult(activ, requestType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivationView = new ActivationView(this);
        initData(savedInstanceState);
        mRegisterModel = new RegisterModel();
        mActivationView.startCountdown();
        initCallback();
        // Runs a network check on entry, so the overridden onProcCustomError shows or hides the
        // error line right away.
        onProcNetworkError();

    }

    @Override
    public boolean getGpuSwich() {
        // GPU acceleration is always off for this screen, whatever the application setting.
        return false;
    }

    protected void onDestroy() {
        // Pending requests are cancelled first, then the view is finished, before the base
        // teardown runs.
        cancelAllTask();
        mActivationView.finishView();
        super.onDestroy();
    }

    @Override
    protected void onProcCustomError(Long errCode, String msg) {
        // Code 0 (a passed check) hides the error line. A null or any other code shows msg, which
        // procError has already resolved to display text.
        if (errCode != null && errCode == 0) {
            mActivationView.hideErrInfo();
        } else {
            mActivationView.showErrInfo(msg);
        }
    }

    private void initData(Bundle savedInstanceState) {
        // Saved state takes precedence over the intent, so data survives recreation. If neither
        // holds it, the screen ends with RESULT_CANCELED.
        if (savedInstanceState != null) {
            mData = (RegisterData) savedInstanceState.getSerializable("data");
        } else mData = (RegisterData) getIntent().getSerializableExtra("data");
        if (mData == null) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("data", mData);
    }

    private void initCallback() {
        mRegisterModel.setLoadDataCallBack(mActivationCallBack);
    }

    private void cancelAllTask() {
        if (mRegisterModel != null) {
            mRegisterModel.cancel();
        }
    }

    private BdLoadDataCallBack mActivationCallBack = new BdLoadDataCallBack() {
        @Override
        public void callback(Object result) {
            // Mode 1 carries a RegisterRetPage and mode 2 an ErrorData, and the result is cast to
            // match. In both, errno 0 is success; any other value sends the error number and
            // message to the view.
            switch (mRegisterModel.getLoadDataMode()) {
                // 验证激活码
                case 1: {
                    mActivationView.afterDone();
                    RegisterRetPage accountPage = (RegisterRetPage) result;
                    if (accountPage.getErrno() == 0) {
                        registSucc();
                    } else
                        mActivationView.setError(accountPage.getErrno(), accountPage.getErrmsg());
                    break;
                }
                // 重新发送激活码
                case 2: {
                    ErrorData data = (ErrorData) result;
                    // The view's resend state is restored before errno is checked, so it comes
                    // back whatever the outcome.
                    mActivationView.afterResend();
                    if (data.getErrno() == 0) {
                        mActivationView.startCountdown();
                    } else {
                        mActivationView.setError(data.getErrno(), data.getErrmsg());
                    }
                }

            }
        }
    };

    /**
     * 注册成功后的动作
     */
    public void registSucc() {
        // The result is set before finish so the caller's onActivityResult receives RESULT_OK.
        setResult(RESULT_OK);
        AccountShareHelper.getInstance().valid();
        BroadcastService.loginSucc();
        finish();
    }

    /**
     * 点击完成，联网验证激活码
     */
    public void register() {
        if (mData != null) {
            // Any earlier request is cancelled before a new one starts, so only the current action
            // reaches the callback.
            cancelAllTask();
            mActivationView.beforeDone();
            // The typed code is stored in the same RegisterData that is saved with the instance
            // state.
            mData.setActivationCode(mActivationView.getActivationCode());
            try {
                mRegisterModel.register(mData);
            } catch (Exception e) {
                BdLog.e(getClass().getName(), "register", e.getMessage());
            }
        }
    }

    /**
     * 重新发送激活码
     */
    public void reSend() {
        if (mData != null) {
            cancelAllTask();
            mActivationView.beforeResend();
            try {
                mRegisterModel.reSend(mData.getPhone());
            } catch (Exception e) {
                BdLog.e(getClass().getName(), "resend", e.getMessage());
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mActivationView.getBackBtn()) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (v == mActivationView.getDoneView()) {
            // Each action first runs the network check. When offline, that check shows the error
            // and the request is not sent.
            if (onProcNetworkError()) {
                register();
            }
        } else if (v == mActivationView.getResendView()) {
            if (onProcNetworkError()) {
                reSend();
            }
        }
    }


    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean disposed = false;

        // Back is handled here without calling super: it always cancels and finishes. Other keys
        // go through the base handling, including its IllegalStateException guard.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_CANCELED);
            finish();
            disposed = true;
        } else disposed = super.onKeyDown(keyCode, event);
        return disposed;
    }
}
