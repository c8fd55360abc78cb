/*
 * Shares the login between apps through ShareReceiver: valid sends the current account's name,
 * bduss and ptoken, and invalid sends only the bduss of a logged-out account. For signing in,
 * prepare scans the received shares for the first valid entry with a non-empty bduss,
 * getLoginShareData hands it out and remembers its bduss, and remove deletes that share once it
 * has been used. It is a process-wide singleton, and its Context must be set by init first; until
 * then, prepare, share and remove do nothing. mIsShared makes onActivityCreate share the account
 * once, until invalid resets it or a send fails.
 */
package com.baidu.tieba.local.lib;

import android.content.Context;

import com.baidu.share.ShareModel;
import com.baidu.share.ShareReceiver;
import com.baidu.tieba.local.data.AccountData;
import com.baidu.tieba.local.model.AccountModel;

import java.util.HashMap;

/**
 * 和其他应用共享登录：登录成功后广播自己的账号（valid），登出时广播失效（invalid）；
 * 其他应用共享来的账号由ShareReceiver存在share.json里，需要登录时取最新一个有效的来重新登录。
 */
public class AccountShareHelper {
    private static final String ACTION_VALID = "valid";
    private static final String ACTION_INVALID = "invalid";
    private static final String KEY_NAME = "name";
    private static final String KEY_BDUSS = "bduss";
    private static final String KEY_PTOKEN = "ptoken";

    /**
     * Plain holder filled by prepare. name and ptoken may be null when the share lacks them.
     */
    public static class LoginShareData {
        public String name = null;
        public String bduss = null;
        public String ptoken = null;
    }

    /**
     * 保存的BDUSS可能是"bduss|ptoken"
     */
    public static class BDUSSData {
        public String mBduss = null;
        public String mPtoken = null;
    }

    /**
     * Created lazily under the class lock in getInstance. The other methods are not synchronized.
     */
    private static AccountShareHelper mInstance = null;
    private Context mContext = null;
    /**
     * Only stored and returned; nothing in this class reads it to decide anything.
     */
    private boolean mIsAutoLogin = true;
    // 本进程里是否已共享过当前账号
    private boolean mIsShared = false;
    private LoginShareData mLoginShareData = null;
    // 交给重新登录用的BDUSS，登录成功后从共享里删掉
    private String mUsedBduss = null;

    public static synchronized AccountShareHelper getInstance() {
        if (mInstance == null) {
            mInstance = new AccountShareHelper();
        }
        return mInstance;
    }

    public void init(Context context) {
        // Keeps the application context, so the singleton does not hold on to the caller's own
        // context.
        mContext = context.getApplicationContext();
    }

    public static BDUSSData parseBDUSS(String bduss) {
        BDUSSData data = new BDUSSData();
        if (bduss != null) {
            // Splits at the first '|': "a|b|c" gives bduss "a" and ptoken "b|c". Without a '|',
            // the whole string is the bduss and the ptoken is null. A null input leaves both
            // fields null.
            int index = bduss.indexOf('|');
            data.mBduss = index < 0 ? bduss : bduss.substring(0, index);
            data.mPtoken = index < 0 ? null : bduss.substring(index + 1);
        }
        return data;
    }

    /**
     * 取其他应用共享来的最新一个有效账号
     */
    public void prepare() {
        // Cleared first, so an empty scan or a missing context leaves isCanRelogin false instead
        // of keeping a stale account.
        mLoginShareData = null;
        if (mContext == null) {
            return;
        }
        for (ShareModel model : ShareReceiver.getShareList(mContext)) {
            Object bduss = model.mData.get(KEY_BDUSS);
            // Only valid actions with a non-empty bduss count. Invalid entries are skipped and do
            // not cancel earlier valid ones.
            if (ACTION_VALID.equals(model.mAction) && bduss != null && bduss.toString().length() > 0) {
                LoginShareData data = new LoginShareData();
                data.name = getString(model.mData, KEY_NAME);
                data.bduss = bduss.toString();
                data.ptoken = getString(model.mData, KEY_PTOKEN);
                mLoginShareData = data;
                // Stops at the first match, in the order getShareList returns.
                break;
            }
        }
    }

    public boolean isCanRelogin() {
        return mLoginShareData != null;
    }

    public boolean isAutoLogin() {
        return mIsAutoLogin;
    }

    public void setAutoLogin(boolean isAutoLogin) {
        mIsAutoLogin = isAutoLogin;
    }

    public LoginShareData getLoginShareData() {
        if (mLoginShareData != null) {
            // Remembered so that remove deletes exactly the share handed out. Calling this marks
            // it as used even if no login follows.
            mUsedBduss = mLoginShareData.bduss;
        }
        return mLoginShareData;
    }

    public void cancel() {
        // Drops the prepared account but keeps mUsedBduss, so a later remove still deletes a share
        // that was already handed out.
        mLoginShareData = null;
    }

    /**
     * 用共享账号登录成功后，删掉用过的共享
     */
    public void remove() {
        if (mContext != null && mUsedBduss != null) {
            // Removes by the bduss value. mUsedBduss is cleared afterwards either way, so a second
            // call does nothing.
            ShareReceiver.remove(mContext, KEY_BDUSS, mUsedBduss);
        }
        mUsedBduss = null;
    }

    /**
     * 把当前登录的账号共享给其他应用
     */
    public void valid() {
        AccountData account = AccountModel.getInstance().getAccount();
        // Requires a logged-in account, because getAccount's result is used without a check. The
        // stored BDUSS is split so that bduss and ptoken go out as separate keys.
        BDUSSData bduss = parseBDUSS(account.getBDUSS());
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put(KEY_NAME, account.getName());
        data.put(KEY_BDUSS, bduss.mBduss);
        data.put(KEY_PTOKEN, bduss.mPtoken);
        // The result of the send sets mIsShared, so a failed send lets onActivityCreate try again.
        mIsShared = share(ACTION_VALID, data);
    }

    /**
     * 通知其他应用这个账号已登出
     */
    public void invalid(String bduss) {
        HashMap<String, Object> data = new HashMap<String, Object>();
        // Only the bduss part is sent, without name or ptoken.
        data.put(KEY_BDUSS, parseBDUSS(bduss).mBduss);
        share(ACTION_INVALID, data);
        // Reset even when the send fails, so the next activity created while logged in shares
        // again.
        mIsShared = false;
    }

    /**
     * 每个界面创建时检查：已登录而本进程还没共享过，就共享一次
     */
    public void onActivityCreate() {
        if (!mIsShared && AccountModel.getInstance().isLogin()) {
            valid();
        }
    }

    private boolean share(String action, HashMap<String, Object> data) {
        if (mContext == null) {
            return false;
        }
        ShareModel model = new ShareModel();
        model.mAction = action;
        model.mData = data;
        return ShareReceiver.send(mContext, model);
    }

    private static String getString(HashMap<String, Object> data, String key) {
        // toString keeps non-String values usable, and a missing key gives null.
        Object value = data.get(key);
        return value == null ? null : value.toString();
    }
}
