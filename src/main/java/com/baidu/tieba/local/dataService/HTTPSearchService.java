/*
 * Posts forum search requests: suggestions for a typed word, forums recommended near a position,
 * and the sidebar lists. Each public method replaces mNetWork with a new TbHttp, adds its fields
 * and calls post. post sends the request, records statistics, logs the text and maps it with Gson
 * to the requested type. Any failure inside post comes back as null rather than an exception.
 */
package com.baidu.tieba.local.dataService;

import com.baidu.adp.lib.util.BdLog;
import com.baidu.tieba.local.config.Config;
import com.baidu.tieba.local.data.LocationPage;
import com.baidu.tieba.local.data.SearchPage;
import com.baidu.tieba.local.data.SidebarPage;
import com.baidu.tieba.local.lib.LocalStatistic;
import com.baidu.tieba.tbadk.TbHttp;
import com.google.gson.Gson;

/**
 * 吧的搜索：输入联想、位置附近推荐的吧、侧边栏的吧列表
 */
public class HTTPSearchService extends BaseService {
	private static final String TAG = HTTPSearchService.class.getName();

	public static final String SUGGEST_FORUM_ADDRESS = "/d/f/suggest";
	public static final String RECOMMEND_FORUM_ADDRESS = "/d/f/recommend";
	public static final String SIDEBAR_FORUM_ADDRESS = "/d/f/sidebar";

	private TbHttp mNetWork = null;

	public void cancel() {
		if (mNetWork != null) {
			mNetWork.cancelNetRequest();
		}
	}

	/**
	 * 按输入的词联想吧名
	 */
	public SearchPage getSuggestForums(String query) {
		// The request is built outside post's try block, so an exception from the TbHttp
		// constructor or addPostData reaches the caller instead of becoming null.
		mNetWork = new TbHttp(Config.SERVER_ADDRESS + SUGGEST_FORUM_ADDRESS);
		mNetWork.addPostData("query", query);
		return post(SearchPage.class, "getSuggestForums");
	}

	/**
	 * 位置附近推荐的吧
	 */
	public LocationPage getRecommendForums(String lat, String lng) {
		mNetWork = new TbHttp(Config.SERVER_ADDRESS + RECOMMEND_FORUM_ADDRESS);
		mNetWork.addPostData("lat", lat);
		mNetWork.addPostData("lng", lng);
		return post(LocationPage.class, "getRecommendForums");
	}

	/**
	 * 侧边栏：所在地的吧、最近去过的吧、推荐的吧
	 * 
	 * @param recentFids 最近去过的吧ID，逗号分隔
	 */
	public SidebarPage getSidebarForums(String lat, String lng, String city, String recentFids) {
		mNetWork = new TbHttp(Config.SERVER_ADDRESS + SIDEBAR_FORUM_ADDRESS);
		mNetWork.addPostData("lat", lat);
		mNetWork.addPostData("lng", lng);
		mNetWork.addPostData("city", city);
		// recentFids is sent under the field name fids.
		mNetWork.addPostData("fids", recentFids);
		return post(SidebarPage.class, "getSidebarForums");
	}

	/**
	 * 网络或服务端出错时返回null，错误码已记下；解析失败为-3，异常为-7
	 */
	private <T> T post(Class<T> cls, String method) {
		try {
			String data = mNetWork.postNetData();
			// Statistics are keyed by the method name here, not by the address as in
			// HTTPMsgService.
			LocalStatistic.net(method, mNetWork);
			BdLog.d(TAG, method, data);
			if (!isHttpSucc(mNetWork)) {
				return null;
			}
			try {
				return new Gson().fromJson(data, cls);
			} catch (Exception e) {
				BdLog.e(TAG, method, "Ret data format error:" + e.getMessage());
				error(-3);
				return null;
			}
		} catch (Exception e) {
			BdLog.e(TAG, method, "error: " + e.getMessage());
			error(-7);
			return null;
		}
	}
}
