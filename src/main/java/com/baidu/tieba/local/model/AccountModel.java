/*
 * Holds the signed-in account as a lazily created singleton and passes account changes on to the
 * statistics manager.
 */
package com.baidu.tieba.local.model;

import com.baidu.adp.lib.stats.BdStatisticsManager;
import com.baidu.tieba.local.data.AccountData;

/**
 * 用来保存账号信息
 */
public class AccountModel {
	private static AccountModel uniqueInstance = null;
	AccountData mAccount = null;
	boolean mIsBaiduAccount = false;
	public static AccountModel getInstance() {
		if (uniqueInstance == null) {
			uniqueInstance = new AccountModel();
		}
		return uniqueInstance;
	}
	
	public AccountData getAccount() {
		// Never returns null: with no account it stores a placeholder with an empty BDUSS, an
		// empty name and id 0, which isLogin still treats as logged out.
		if (mAccount==null) {
			mAccount = new AccountData();
			mAccount.setBDUSS("");
			mAccount.setId(0L);
			mAccount.setName("");
		}
		return mAccount;
	}
	
	public boolean isLogin() {
		return (mAccount!=null && mAccount.getName()!=null && mAccount.getName().length()>0);
	}
	
	public long getUid() {
		return (mAccount !=null && mAccount.getId()!=null) ? mAccount.getId() : 0;
	}
	
	public String getName() {
		return (mAccount !=null && mAccount.getName()!=null) ? mAccount.getName() : "";
	}
	
	public void setAccount(AccountData account) {
		mAccount = account;
		// After setAccount(null) the statistics user becomes "0" with an empty name, because
		// getUid and getName fall back to those values.
		BdStatisticsManager.getInstance().setUser(getInstance().getUid()+"", getInstance().getName());
	}
	
	public void setIsBaiduAccount(boolean isBaiduAccount) {
		mIsBaiduAccount = isBaiduAccount;
	}
	
	public boolean getIsBaiduAccount() {
		return mIsBaiduAccount;
	}
}
