/*
 * Base for background tasks that keep only a weak reference to the Context they were built with,
 * so a running task does not keep that Context alive. Each helper looks the Context up again and
 * does nothing once it has been collected.
 */
package com.baidu.tieba.local.lib;

import android.content.Context;
import android.content.Intent;

import com.baidu.adp.lib.asyncTask.BdAsyncTask;
import com.baidu.adp.lib.util.BdUtilHelper;

import java.lang.ref.WeakReference;

public abstract class Action extends BdAsyncTask<Object, Integer, Object> {

    protected WeakReference<Context> mWeakCtx = null;

    public Action(Context ctx) {
        this.setSelfExecute(true);
        this.mWeakCtx = new WeakReference<Context>(ctx);
    }

    public void showToast(String msg) {
        Context ctx = mWeakCtx.get();
        if (null != ctx) {
            BdUtilHelper.showToast(ctx.getApplicationContext(), msg);
        }
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    public String getString(int resId) {
        // Falls back to an empty string when the Context has been collected. showToast(int) then
        // finds the Context gone too and shows nothing.
        String str = "";
        Context ctx = mWeakCtx.get();
        if (null != ctx) {
            str = ctx.getString(resId);
        }
        return str;
    }

    public void startActivity(Class<?> clazz) {
        Context ctx = mWeakCtx.get();
        if (null != ctx) {
            Intent intent = new Intent(ctx, clazz);
            ctx.startActivity(intent);
        }
    }
}
