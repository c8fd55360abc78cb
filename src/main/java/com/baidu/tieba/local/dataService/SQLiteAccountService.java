/*
 * Stores and reads login accounts in a local table through greenDAO objects obtained from
 * SQLiteMaster. One DaoSession is created lazily by whichever method runs first and is then reused
 * by all of them. Saving an active account first clears the active flag on all others, so at most
 * one row stays active. The whole AccountData is also kept as JSON, so fields without their own
 * column, such as locate, can be restored when reading. Each method returns false or null and
 * reports -10 when no DaoMaster exists, or -17 when a database step throws.
 */
package com.baidu.tieba.local.dataService;

import android.text.TextUtils;

import com.baidu.adp.lib.util.BdLog;
import com.baidu.tieba.local.dao.AccountTab;
import com.baidu.tieba.local.dao.AccountTabDao;
import com.baidu.tieba.local.dao.DaoMaster;
import com.baidu.tieba.local.dao.DaoSession;
import com.baidu.tieba.local.data.AccountData;
import com.google.gson.Gson;

import java.util.Date;
import java.util.List;

public class SQLiteAccountService extends BaseService
{

	/**
	 * Shared by all methods; created by the first call that finds it null.
	 */
	private DaoSession mSession = null;

	public boolean saveAccount(AccountData acc)
	{
		boolean status = false;

		DaoMaster mDaoMaster = SQLiteMaster.getDaoMaster();
		if (mDaoMaster == null)
		{
			error(-10);
			return status;
		}

		try
		{
			if (mSession == null)
			{
				mSession = mDaoMaster.newSession();
			}

			AccountTabDao mAccountTabDao = mSession.getAccountTabDao();
			AccountTab tab = new AccountTab();

			tab.setAccount(acc.getName());
			tab.setBduss(acc.getBDUSS());
			tab.setId(acc.getId());
			// getIsActive() is unboxed here, so the account must carry a non-null active flag or
			// the save fails with -17.
			tab.setIsactive(acc.getIsActive().intValue());
			tab.setPassword(acc.getPasswd());
			tab.setPortrait(acc.getPortrait());

			// 当前保存的账号是否设置为活跃账号，如果是则清除其他账号的活跃状态
			if (tab.getIsactive() == 1)
			{
				// The result of clearActiveAccount is not checked, so the insert still happens if
				// clearing fails.
				clearActiveAccount();
			}

			// 序列化失败时不保存扩展信息
			try
			{
				Gson mGson = new Gson();
				String json = mGson.toJson(acc);
				if (!TextUtils.isEmpty(json))
				{
					tab.setJson(json);
				}
			}
			catch (Exception e)
			{

			}

			// 防止账号存储数据重复
			mAccountTabDao.deleteByKey(tab.getId());
			// The stored time is the save moment in milliseconds since the epoch, taken right
			// before the insert.
			Date date = new Date();
			tab.setTime(date.getTime());

			// Together with the deleteByKey above, this replaces any existing row that has the
			// same id.
			mAccountTabDao.insert(tab);
			status = true;
		}
		catch (Exception e)
		{
			BdLog.e("SQLiteService", "saveAccount", "error = " + e.getMessage());
			error(-17);

		}

		return status;
	}

	/**
	 * Sets isactive to 0 on every row currently flagged 1, with one update per row. It returns
	 * true even when no row was active.
	 */
	public boolean clearActiveAccount()
	{
		boolean status = false;

		DaoMaster mDaoMaster = SQLiteMaster.getDaoMaster();
		if (mDaoMaster == null)
		{
			error(-10);
			return status;
		}

		try
		{
			if (mSession == null)
			{
				mSession = mDaoMaster.newSession();
			}

			AccountTabDao mAccountTabDao = mSession.getAccountTabDao();

			List<AccountTab> list = mAccountTabDao.queryBuilder().where(AccountTabDao.Properties.Isactive.eq(1)).list();
			for (int i = 0; i < list.size(); i++)
			{
				AccountTab tab = list.get(i);
				tab.setIsactive(0);
				mAccountTabDao.update(tab);
			}
			status = true;
		}
		catch (Exception e)
		{
			BdLog.e("SQLiteService", "clearActiveAccount", "erro = " + e.getMessage());
			error(-17);

		}

		return status;
	}

	/**
	 * Uses the first row flagged active and returns null when there is none. Column values are
	 * copied first; from the JSON copy only locate is taken.
	 */
	public AccountData getActiveAccountData()
	{
		AccountData data = null;

		DaoMaster mDaoMaster = SQLiteMaster.getDaoMaster();
		if (mDaoMaster == null)
		{
			error(-10);
			return data;
		}

		try
		{
			if (mSession == null)
			{
				mSession = mDaoMaster.newSession();
			}

			AccountTabDao mAccountTabDao = mSession.getAccountTabDao();

			List<AccountTab> list = mAccountTabDao.queryBuilder().where(AccountTabDao.Properties.Isactive.eq(1)).list();

			if (!list.isEmpty() && list.get(0) != null)
			{
				data = new AccountData();
				data.setName(list.get(0).getAccount());
				data.setBDUSS(list.get(0).getBduss());
				data.setId(list.get(0).getId());
				data.setIsActive((long) list.get(0).getIsactive());
				data.setPasswd(list.get(0).getPassword());
				data.setPortrait(list.get(0).getPortrait());

				// 扩展信息
				AccountData ac = getExtraData(list);

				if (ac != null)
				{
					data.setLocate(ac.getLocate());
				}
			}

		}
		catch (Exception e)
		{
			BdLog.e("SQLiteService", "getActiveAccountData", "error = " + e.getMessage());
			error(-17);
			return null;
		}

		return data;
	}

	/**
	 * Deserializes the JSON column of the first row only. It returns null for a null or empty
	 * list, an empty JSON value or a parse failure; a parse failure prints the stack trace but
	 * reports no error code.
	 */
	private AccountData getExtraData(List<AccountTab> list)
	{
		if (list == null)
		{
			return null;
		}

		if (list.size() == 0)
		{
			return null;
		}

		try
		{
			String json = list.get(0).getJson();
			if (!TextUtils.isEmpty(json))
			{
				Gson mGson = new Gson();
				return mGson.fromJson(json, AccountData.class);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Works like getActiveAccountData but matches on the account name. If several rows share that
	 * name, the first row returned wins.
	 */
	public AccountData getAccountData(String account)
	{
		AccountData data = null;

		DaoMaster mDaoMaster = SQLiteMaster.getDaoMaster();
		if (mDaoMaster == null)
		{
			error(-10);
			return data;
		}

		try
		{
			if (mSession == null)
			{
				mSession = mDaoMaster.newSession();
			}

			AccountTabDao mAccountTabDao = mSession.getAccountTabDao();

			List<AccountTab> list = mAccountTabDao.queryBuilder().where(AccountTabDao.Properties.Account.eq(account))
					.list();

			if (!list.isEmpty() && list.get(0) != null)
			{
				data = new AccountData();
				data.setName(list.get(0).getAccount());
				data.setBDUSS(list.get(0).getBduss());
				data.setId(list.get(0).getId());
				data.setIsActive((long) list.get(0).getIsactive());
				data.setPasswd(list.get(0).getPassword());
				data.setPortrait(list.get(0).getPortrait());

				// 扩展信息
				AccountData ac = getExtraData(list);

				if (ac != null)
				{
					data.setLocate(ac.getLocate());
				}
			}

		}
		catch (Exception e)
		{
			BdLog.e("SQLiteService", "getAccountData", "error = " + e.getMessage());
			error(-17);
			return null;
		}

		return data;
	}

	/**
	 * Deletes every row whose account equals the given name. It returns true even when nothing
	 * matched.
	 */
	public boolean delAccountData(String account)
	{
		boolean status = false;

		DaoMaster mDaoMaster = SQLiteMaster.getDaoMaster();
		if (mDaoMaster == null)
		{
			error(-10);
			return status;
		}

		try
		{
			if (mSession == null)
			{
				mSession = mDaoMaster.newSession();
			}

			AccountTabDao mAccountTabDao = mSession.getAccountTabDao();

			List<AccountTab> list = mAccountTabDao.queryBuilder().where(AccountTabDao.Properties.Account.eq(account)).list();

			for (int i = 0; i < list.size(); i++)
			{
				mAccountTabDao.delete(list.get(i));
			}

			status = true;

		}
		catch (Exception e)
		{
			BdLog.e("SQLiteService", "delAccountData", "error = " + e.getMessage());
			error(-17);
		}
		return status;
	}
}
