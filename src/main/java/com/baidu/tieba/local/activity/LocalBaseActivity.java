/*
 * Base activity that ties each screen into app-wide lifecycle bookkeeping and a shared
 * error-reporting path. onResume and onPause adjust the application's resume counter and
 * statistics, and onStop hands off to the overridable onResourceRecycle hook. onCreate may enable
 * GPU rendering before notifying the account-share helper. Environment checks and other callers
 * report through procError, which turns a code into a message and routes it to onProcCustomError;
 * subclasses can override that hook to show errors their own way instead of as a toast.
 */
package com.baidu.tieba.local.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.baidu.adp.base.BdBaseActivity;
import com.baidu.adp.lib.network.BdHttpUtil;
import com.baidu.tieba.compatible.CompatibleUtile;
import com.baidu.tieba.local.LocalApplication;
import com.baidu.tieba.local.lib.AccountShareHelper;
import com.baidu.tieba.local.lib.LocalStatistic2;
import com.baidu.tieba.local.lib.TbErrInfo;

public class LocalBaseActivity extends BdBaseActivity {

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean disposed = false;

        // An IllegalStateException from the base key handling is swallowed: on the back key the
        // activity finishes instead, and the event counts as handled either way.
        try {
            disposed = super.onKeyDown(keyCode, event);
        } catch (IllegalStateException e) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish();
            }
            disposed = true;
        }

        return disposed;
    }

    protected void onCreate(Bundle state) {
        super.onCreate(state);
        // Subclasses can override getGpuSwich to skip GPU setup whatever the application setting.
        if (getGpuSwich()) {
            CompatibleUtile.getInstance().openGpu(this);
        }
        AccountShareHelper.getInstance().onActivityCreate();
    }

    public boolean getGpuSwich() {
        return LocalApplication.getApp().isGpuOpen();
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean disposed = false;

        try {
            disposed = super.onKeyUp(keyCode, event);
        } catch (IllegalStateException e) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish();
            }
            disposed = true;
        }

        return disposed;
    }

    protected void onPause() {
        super.onPause();
        // Paired with AddResumeNum in onResume, so each pause must follow a resume to keep the
        // application-wide count balanced.
        LocalApplication.getApp().minusResumeNum();
        LocalStatistic2.pause(this);
    }

    protected void onResume() {
        super.onResume();
        LocalApplication.getApp().AddResumeNum();
        LocalStatistic2.resume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.onResourceRecycle();
    }

    /**
     * 当手机session关闭或stop activity时，
     * 可在此方法中放下一些程序逻辑
     */
    protected void onResourceRecycle() {
    }

    protected boolean onProcEnvError() {
        // Checks storage only when the network is available, and each check reports its own result
        // through procError. A failed network check yields a single error, and true requires both
        // checks to pass.
        return onProcNetworkError() ? onProcSDError() : false;
    }

    protected boolean onProcSDError() {
        boolean ret = false;
        int err = com.baidu.adp.lib.util.BdFileHelper.getSdError();

        // SD error 0 counts as success and clears any shown error through procError(0). Error 2
        // maps to code -24 and every other value to -23, and both of those return false.
        if (err == 0) {

            procError(0L, null);
            ret = true;
        } else if (err == 2) {

            procError(-24L, null);
        } else {

            procError(-23L, null);
        }

        return ret;
    }

    protected boolean onProcNetworkError() {
        boolean ret = false;

        if (BdHttpUtil.isNetAvailable()) {

            // Reporting 0 on success lets overriding hooks clear an earlier error; failure reports
            // -1.
            procError(0L, null);
            ret = true;
        } else {

            procError(-1L, null);
        }

        return ret;
    }

    protected void onProcCustomError(Long errCode, String msg) {
        showToast(msg);
    }

    protected void onProcCustomSucc(Long code, String msg) {
        showToast(msg);
    }

    protected void procSucc(int type) {
        String str = TbErrInfo.getSuccMsg(type);
        // Nothing is shown when TbErrInfo has no message for this type.
        if (str != null) {
            onProcCustomSucc(0L, str);
        }
    }

    public void procError(Long errCode, String msg) {
        // A null or 0 code is passed on with the caller's message, which ActivationActivity treats
        // as "hide the error". A negative code replaces msg with TbErrInfo's text for it, for
        // example -1 from onProcNetworkError. A positive code is forwarded only with a non-empty
        // msg and is otherwise dropped.
        if (errCode == null || errCode == 0L) {
            onProcCustomError(errCode, msg);
        } else if (errCode < 0) {
            String errMsg = TbErrInfo.getErrMsg((int) errCode.longValue());
            onProcCustomError(errCode, errMsg);
        } else if (msg != null && msg.length() > 0) {
            onProcCustomError(errCode, msg);
        }
    }

}
