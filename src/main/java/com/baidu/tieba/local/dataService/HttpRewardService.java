/*
 * Adds a reward or fetches a user's rewards through POST requests, parsing each reply into
 * RewardPage. Both methods store their request in the shared mNetWork, so cancel() stops whichever
 * ran last. Error handling is identical in both. They return null when isHttpSucc rejects the
 * request, report -3 when Gson cannot parse the reply, and report -7 for any other exception, such
 * as one thrown while building or sending the request.
 */
package com.baidu.tieba.local.dataService;

import com.baidu.adp.lib.util.BdLog;
import com.baidu.tieba.local.config.Config;
import com.baidu.tieba.local.data.RewardPage;
import com.baidu.tieba.tbadk.TbHttp;
import com.google.gson.Gson;

public class HttpRewardService extends BaseService
{

	private final String TAG = HttpRewardService.class.getName();

	private final String ADDRESS_ADD_REWARD = Config.SERVER_ADDRESS + "/d/u/addreward";

	private final String ADDRESS_GET_REWARD = Config.SERVER_ADDRESS + "/d/u/getreward";

	private TbHttp mNetWork = null;

	public void cancel()
	{
		if (mNetWork != null)
		{
			mNetWork.cancelNetRequest();
		}
	}

	/**
	 * Posts user_id, user_name and gid to the add-reward address; a null result means failure.
	 */
	public RewardPage addReward(String user_id, String user_name, String gid)
	{
		RewardPage data = null;
		try
		{

			mNetWork = new TbHttp(ADDRESS_ADD_REWARD);
			mNetWork.addPostData("user_id", user_id);
			mNetWork.addPostData("user_name", user_name);
			mNetWork.addPostData("gid", gid);

			String ret = mNetWork.postNetData();
			BdLog.d("***********" + ret);

			// No parse is attempted after an HTTP failure; null is returned straight away.
			if (!isHttpSucc(mNetWork))
			{
				return null;
			}

			try
			{
				Gson mGson = new Gson();
				data = mGson.fromJson(ret, RewardPage.class);
			}
			catch (Exception ex)
			{
				BdLog.e(TAG, "addReward", "Ret data format error:" + ex.getMessage());
				error(-3);
				return null;
			}
		}
		catch (Exception e)
		{
			BdLog.e(TAG, "addReward", "error:" + e.getMessage());
			error(-7);
			return null;
		}
		return data;
	}

	/**
	 * Posts only user_id to the get-reward address and returns the parsed page, or null on
	 * failure.
	 */
	public RewardPage getReward(String user_id)
	{
		RewardPage data = null;
		try
		{

			mNetWork = new TbHttp(ADDRESS_GET_REWARD);
			mNetWork.addPostData("user_id", user_id);

			String ret = mNetWork.postNetData();
			BdLog.d("***********" + ret);

			if (!isHttpSucc(mNetWork))
			{
				return null;
			}

			try
			{
				Gson mGson = new Gson();
				data = mGson.fromJson(ret, RewardPage.class);
			}
			catch (Exception ex)
			{
				BdLog.e(TAG, "getReward", "Ret data format error:" + ex.getMessage());
				error(-3);
				return null;
			}
		}
		catch (Exception e)
		{
			BdLog.e(TAG, "getReward", "error:" + e.getMessage());
			error(-7);
			return null;
		}
		return data;
	}
}
