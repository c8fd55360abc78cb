/*
 * Posts a feedback entry built from FeedBackData to the server's feedback address and parses the
 * reply into ErrorData. The request is kept in mNetWork so cancel() can stop it. The method
 * returns null when isHttpSucc rejects the request, when the reply cannot be parsed (-3) or on any
 * other exception (-7).
 */
package com.baidu.tieba.local.dataService;

import com.baidu.adp.lib.util.BdLog;
import com.baidu.tieba.local.config.Config;
import com.baidu.tieba.local.data.ErrorData;
import com.baidu.tieba.local.data.FeedBackData;
import com.baidu.tieba.tbadk.TbHttp;
import com.google.gson.Gson;

public class HttpPostThreadService extends BaseService
{

	private final String TAG = HttpPostThreadService.class.getName();

	private final String FEEDBACK_ADDRESS = Config.SERVER_ADDRESS + "/d/s/feedback";

	/**
	 * Sent as vcode_tag with every feedback post.
	 */
	private final String VCODE_TAG_FOR_YOULIAO = "20";

	private TbHttp mNetWork = null;

	public void cancel()
	{
		if (mNetWork != null)
		{
			mNetWork.cancelNetRequest();
		}
	}

	public ErrorData feedBack(FeedBackData feed)
	{
		ErrorData data = null;
		try
		{
			mNetWork = new TbHttp(FEEDBACK_ADDRESS);

			mNetWork.addPostData("anonymous", "0");
			mNetWork.addPostData("fid", feed.getForumId());
			mNetWork.addPostData("kw", feed.getForumName());
			mNetWork.addPostData("content", feed.getContent());
			mNetWork.addPostData("vcode_tag", VCODE_TAG_FOR_YOULIAO);
			mNetWork.addPostData("title", feed.getTitle());

			String ret = mNetWork.postNetData();
			BdLog.d("************" + ret);

			if (!isHttpSucc(mNetWork))
			{
				return null;
			}

			// The inner catch keeps parse failures apart, so a bad reply reports -3 rather than
			// falling through to the outer -7.
			try
			{
				Gson mGson = new Gson();
				data = mGson.fromJson(ret, ErrorData.class);
			}
			catch (Exception ex)
			{
				BdLog.e(TAG, "feedBack", "Ret data format error:" + ex.getMessage());
				error(-3);
				return null;
			}
		}
		catch (Exception e)
		{
			BdLog.e(TAG, "feedBack", "error:" + e.getMessage());
			error(-7);
			return null;
		}
		return data;
	}

}
