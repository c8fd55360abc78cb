/*
 * Sends group membership changes (join, leave, remove a member) to the server as POST requests and
 * reduces each JSON reply to a boolean. Every call builds a new TbHttp and stores it in mNetwork,
 * so cancel() can abort the request that is running. Replies are parsed by Gson into serverRet. An
 * errno of 0, or the repeat-add code, yields true; any other outcome reports an error code and
 * yields false.
 */
package com.baidu.tieba.local.dataService;

import com.baidu.adp.lib.util.BdLog;
import com.baidu.tieba.local.config.Config;
import com.baidu.tieba.local.lib.LocalStatistic;
import com.baidu.tieba.tbadk.TbHttp;
import com.google.gson.Gson;

/**
 * <p>
 * Description: 用户相关http请求service
 * </p>
 * 
 */
public class HTTPUserService extends BaseService
{

	private static final String TAG = HTTPUserService.class.getName();

	private static final String URL_SUBMIT_KICK_GROUP_USER = "/d/u/rmuser";

	private static final String URL_SUBMIT_ADD_GROUP = "/d/u/addgroup";

	private static final String URL_SUBMIT_QUIT_GROUP = "/d/u/quitgroup";

	// 重复加入时服务端返回的错误码，视为成功
	private static final int SUBMIT_REPEAT_ADD = 260402;

	/**
	 * Replaced on every submit or kickGrouUser call, so cancel() reaches only the most recent
	 * request.
	 */
	TbHttp mNetwork = null;

	public void cancel()
	{
		if (mNetwork != null)
		{
			mNetwork.cancelNetRequest();
		}
	}

	public boolean addGroup(String bduss, String gid)
	{
		return submit(URL_SUBMIT_ADD_GROUP, bduss, gid);
	}

	public boolean quitGroup(String bduss, String gid)
	{
		return submit(URL_SUBMIT_QUIT_GROUP, bduss, gid);
	}

	/**
	 * Posts gid and BDUSS to the server address plus the given path. A network failure reports -1
	 * and unparseable JSON reports -3. A nonzero errno is reported with the server's own errno and
	 * errmsg. Each of these returns false.
	 */
	public boolean submit(String url, String bduss, String gid)
	{
		boolean status = false;

		mNetwork = new TbHttp(Config.SERVER_ADDRESS + url);
		mNetwork.addPostData("gid", gid);
		mNetwork.addPostData("BDUSS", bduss);

		String ret = mNetwork.postNetData();
		// Runs before the result is checked, so failed requests are passed to LocalStatistic.net
		// as well.
		LocalStatistic.net(url, mNetwork);

		BdLog.d("***********" + ret);

		if (!mNetwork.isNetSuccess())
		{
			error(-1);
		}
		else
		{
			serverRet data = null;
			try
			{
				Gson mGson = new Gson();
				data = mGson.fromJson(ret, serverRet.class);
			}
			catch (Exception e)
			{
				BdLog.e(TAG, "submit", "Ret data format error:" + e.getMessage());
				error(-3);
				return status;
			}

			// For example, errno 0 or 260402 gives true, while errno 5 calls error(5, errmsg) and
			// returns false.
			if (data.errno != 0 && data.errno != SUBMIT_REPEAT_ADD)
			{
				error(data.errno, data.errmsg);
			}
			else
			{
				status = true;
			}
		}

		return status;
	}

	/**
	 * Follows the same flow as submit, but uses the fixed remove path and adds uid. It accepts the
	 * same two errno values as success.
	 */
	public boolean kickGrouUser(String bduss, String gid, String uid)
	{
		boolean status = false;

		mNetwork = new TbHttp(Config.SERVER_ADDRESS + URL_SUBMIT_KICK_GROUP_USER);
		mNetwork.addPostData("gid", gid);
		mNetwork.addPostData("BDUSS", bduss);
		mNetwork.addPostData("uid", uid);

		String ret = mNetwork.postNetData();
		LocalStatistic.net(URL_SUBMIT_KICK_GROUP_USER, mNetwork);

		BdLog.d("***********" + ret);

		if (!mNetwork.isNetSuccess())
		{
			error(-1);
		}
		else
		{
			serverRet data = null;
			try
			{
				Gson mGson = new Gson();
				data = mGson.fromJson(ret, serverRet.class);
			}
			catch (Exception e)
			{
				BdLog.e(TAG, "submit", "Ret data format error:" + e.getMessage());
				error(-3);
				return status;
			}

			if (data.errno != 0 && data.errno != SUBMIT_REPEAT_ADD)
			{
				error(data.errno, data.errmsg);
			}
			else
			{
				status = true;
			}
		}

		return status;
	}

	/**
	 * Gson fills this from the reply; errno is a Long, unboxed when compared with the int
	 * constants above.
	 */
	public class serverRet
	{
		public Long time;
		public Long logid;
		public Long errno;
		public String errmsg;
	}

}
