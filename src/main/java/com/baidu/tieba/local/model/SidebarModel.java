/*
 * Keeps the sidebar page of location, recommended and recent forums, filled from the local
 * database or the server, and writes it back to the database. refreshData, loadHistory and
 * saveDbData each set a mode and go through runTask, which replaces the running SidebarAsyncTask.
 * The task does the I/O in doInBackground; for refresh and load, onPostExecute merges the result
 * into mData and then calls the load-data callback. enterForum edits mData in place when the user
 * opens a forum and then saves it. mTask is null only when no task is pending, and saveDbData
 * relies on that.
 */
package com.baidu.tieba.local.model;

import com.baidu.adp.base.BdBaseModel;
import com.baidu.adp.lib.asyncTask.BdAsyncTask;
import com.baidu.adp.lib.util.BdLog;
import com.baidu.tieba.local.data.SidebarForumData;
import com.baidu.tieba.local.data.SidebarPage;
import com.baidu.tieba.local.dataService.HTTPSearchService;
import com.baidu.tieba.local.dataService.SQLiteCacheService;
import com.baidu.tieba.local.dataService.SharedPreferencesService;
import com.baidu.tieba.local.lib.TbErrInfo;

import java.util.ArrayList;
import java.util.List;

public class SidebarModel extends BdBaseModel {
	private static final String TAG = SidebarModel.class.getName();
	/**
	 * 1000 * 60 * 120 = 7,200,000 ms.
	 */
	private static final int MAX_DATA_VALID_DURATION = 1000 * 60 * 120; // 2hours.
	private static final int MAX_RECENT_FORUM_COUNT = 20;
	public static final int MODE_REFRESH = 1;
	public static final int MODE_SAVE_DB = 2;
	public static final int MODE_LOAD_DB = 3;
	SidebarPage mData;
	SidebarAsyncTask mTask = null;
	/**
	 * Set once doRefresh returns without throwing, even if the server reported an error; 0 means
	 * never refreshed.
	 */
	long mLastRefrshTime = 0;

	public SidebarPage getData()
	{
		return mData;
	}
	
	public boolean refreshData()
	{
		mLoadDataMode = MODE_REFRESH;
		runTask();
		return true;
	}

	public boolean loadHistory()
	{
		mLoadDataMode = MODE_LOAD_DB;
		runTask();
		return true;
	}

	/*
	 * 检查是否需要刷新
	 */
	public boolean checkNeedRefrsh()
	{
		// While mLastRefrshTime is still 0 the difference is the whole current time, so the first
		// check asks for a refresh.
		return ((System.currentTimeMillis()-mLastRefrshTime) > MAX_DATA_VALID_DURATION);
	}
	
	private boolean saveDbData()
	{
		// 刷新或读库还没完时不打断它，刷新成功后会一并存库
		if (mTask != null && mLoadDataMode != MODE_SAVE_DB) {
			return true;
		}
		mLoadDataMode = MODE_SAVE_DB;
		runTask();
		return true;
	}	
	
	@Override
	protected boolean LoadData() {
		return true;
	}

	@Override
	public boolean cancelLoadData() {
		if(mTask != null)
		{
			mTask.cancel();
			mTask = null;
		}
		return true;
	}
	
	/**
	 * Every mode goes through here, cancelling the task still running.
	 */
	private void runTask()
	{
		if(mTask != null)
		{
			mTask.cancel();
			mTask = null;
		}
		mTask = new SidebarAsyncTask();
		mTask.setPriority(3);
		mTask.execute();
	}
	
	public void enterForum(SidebarForumData forum) {
		// Does nothing until mData has been loaded or refreshed.
		if (mData == null || forum == null || forum.getForum_name() == null) {
			return;
		}
		//1. delete duplicate forum from recent and recommend lists, update it in location list. 2. add to recent_forum top. 3. save to db.
		String forum_name = forum.getForum_name();
		if(mData.getRecent_forum() != null) {
			// The removal inside the for-each is followed at once by break, so the iterator is not
			// used after the list changes; only the first match is removed.
			for(SidebarForumData recent : mData.getRecent_forum()) {
				if(recent.getForum_name().equals(forum_name)) {
					mData.getRecent_forum().remove(recent);
					break;
				}
			}
		} else {
			mData.setRecent_forum(new ArrayList<SidebarForumData>());
		}
		if(mData.getRecommend_forum() != null) {
			for(SidebarForumData recommend : mData.getRecommend_forum()) {
				if(recommend.getForum_name().equals(forum_name)) {
					mData.getRecommend_forum().remove(recommend);
					break;
				}
			}
		}
		// A forum already in the location list only gets its rank and online count updated there
		// and is not added to the recent list.
		boolean hasDuplicate = false;
		if(mData.getLocation_forum() != null) {
			for(SidebarForumData location : mData.getLocation_forum()) {
				if(location.getForum_name().equals(forum_name)) {
					hasDuplicate = true;
					location.setRank(forum.getRank());
					location.setOnline(forum.getOnline());
					break;
				}
			}
		}
		if(!hasDuplicate)
		{
			// New entries go to the front. For example, with 20 recent forums the new one makes
			// 21, and the last and oldest entry is dropped.
			mData.getRecent_forum().add(0, forum);
			if (mData.getRecent_forum().size() > MAX_RECENT_FORUM_COUNT) {
				while (mData.getRecent_forum().size() > MAX_RECENT_FORUM_COUNT) {
					mData.getRecent_forum().remove(
							mData.getRecent_forum().size() - 1);
				}
			}
		}
		// saveDbData may skip the write while a refresh or load is still pending.
		saveDbData();
	}
	
	/**
	 * 从‘最近访问’中删除与‘当前位置的吧’相同的项目。
	 */
	private void delRepeatFromRecent()
	{
		if (mData == null || mData.getLocation_forum() == null || mData.getLocation_forum().size() == 0 || mData.getRecent_forum() == null || mData.getRecent_forum().size() == 0) {
			return;
		}
		// Each location forum removes at most one recent entry with the same name; break ends the
		// inner loop right after the removal.
		for(SidebarForumData location : mData.getLocation_forum()) {
			for(SidebarForumData recent : mData.getRecent_forum())  {
				if(location != null && location.getForum_name() != null 
						&& recent != null && recent.getForum_name() != null 
						&& location.getForum_name().equals(recent.getForum_name())) {
					BdLog.d("delRepeatFromRecent location forum: " + location.getForum_name());
					BdLog.d("delRepeatFromRecent recent forum: " + recent.getForum_name());
					mData.getRecent_forum().remove(recent);
					break;
				}
			}
		}
	}
	
	/**
	 * 将推荐吧的前几项置顶
	 */
	private void sortRecommendForums()
	{
		if (mData == null || mData.getRecommend_forum() == null) {
			return;
		}
		final int TOP_HOT_FORUM_COUNT = 2;
		List<SidebarForumData> recommendForums = mData.getRecommend_forum();
		List<SidebarForumData> hotForums = new ArrayList<SidebarForumData>();
		// Sets aside the first two forums that are not liked and marks any later not-liked forum
		// as liked. For example, with A(0), B(1), C(0), D(0), A and C are taken out, D gets
		// is_like 1, and the list becomes B, D.
		for(int i=0;i<recommendForums.size();i++)
		{
			SidebarForumData recommendForum = recommendForums.get(i);
			if(recommendForum.getIs_like() == null || recommendForum.getIs_like().intValue()==0)
			{
				if(hotForums.size() >= TOP_HOT_FORUM_COUNT)
				{
					recommendForum.setIs_like(1L);
				}
				else
				{
					// i-- compensates for the removal, so the next element, which has shifted into
					// index i, is not skipped.
					hotForums.add(0, recommendForums.remove(i));
					i--;
				}
			}
		}
		if(hotForums.size() > 0)
		{
			// hotForums was built in reverse by add(0, ...), and inserting each entry at the front
			// reverses it again. In the example the result is A, C, B, D.
			for(int i=0;i<hotForums.size();i++)
			{
				recommendForums.add(0, hotForums.get(i));
			}
		}
	}
	
	/**
	 * 最近访问的吧需要从新拉取来刷新一些字段 online和rank。
	 */
	private void mergeRecentForums(List<SidebarForumData> lists)
	{
		// Entries are matched by position only: index i of the server list is compared with index
		// i of the local list, and fields are copied only when the two forum ids are equal.
		if(lists != null && mData.getRecent_forum() != null && lists.size() != 0 && mData.getRecent_forum().size() != 0) {
			int size = Math.min(lists.size(), mData.getRecent_forum().size());
			for(int i=0;i<size;i++) {
				if(lists.get(i) != null && lists.get(i).getForum_id() != null && mData.getRecent_forum().get(i) != null && mData.getRecent_forum().get(i).getForum_id() != null) {
					BdLog.d("server id:"+lists.get(i).getForum_id());
					BdLog.d("client id: "+mData.getRecent_forum().get(i).getForum_id());
					if(lists.get(i).getForum_id().equals(mData.getRecent_forum().get(i).getForum_id())) {
						mData.getRecent_forum().get(i).setIs_like(lists.get(i).getIs_like());
						mData.getRecent_forum().get(i).setOnline(lists.get(i).getOnline());
						mData.getRecent_forum().get(i).setRank(lists.get(i).getRank());
					}
				}
			}
		}
	}
	
	private class SidebarAsyncTask extends BdAsyncTask<Object, Integer, SidebarPage>
	{
		HTTPSearchService http = new HTTPSearchService();
		SQLiteCacheService sql = new SQLiteCacheService();
		public SidebarAsyncTask()
		{
			super();
		}
		@Override
		protected void onPreExecute() {
		}
		@Override
		protected SidebarPage doInBackground(Object... params) {
			SidebarPage data = null;
			try
			{
				switch(mLoadDataMode)
				{
				case MODE_REFRESH:
					data = doRefresh();
					// Recorded after doRefresh returns, whatever errno it carries.
					mLastRefrshTime = System.currentTimeMillis();
					break;
				case MODE_SAVE_DB:
					data = doSaveDb();
					break;
				case MODE_LOAD_DB:
					data = doHistroy();
					break;
				default:
					break;
				}
			}
			catch(Exception ex)
			{
				BdLog.e(TAG, "doInBackground", "error:" + ex.getMessage());
			}
			return data;
		}
		
		private SidebarPage doSaveDb()
		{
			SidebarPage result = null;
			// Errno -30 is used for both a failed database write and a failed read, with its
			// message taken from TbErrInfo.
			if(!sql.saveSidebarData(mData))
			{
				result = error(-30);
			}
			else
			{
				result = new SidebarPage();
				result.setErrno(0L);
			}
			return result;
		}
		
		private SidebarPage doHistroy()
		{
			SidebarPage data = sql.getSidebarData();
			if(sql.getErrno() != 0)
			{
				data = error(-30);
			}
			return data;
		}
		private SidebarPage error(int errno)
		{
			SidebarPage result = new SidebarPage();
			result.setErrno((long) errno);
			result.setErrmsg(TbErrInfo.getErrMsg(errno));
			return result;
		}
		private SidebarPage error(Long errno,String errmsg)
		{
			SidebarPage result = new SidebarPage();
			result.setErrno(errno);
			result.setErrmsg(errmsg);
			return result;
		}
		
		private SidebarPage doRefresh() {
			//prepare recentfids
			StringBuilder fids = new StringBuilder();
			// Builds a comma-separated list of recent forum ids, skipping null ids. Ids 12 and 34
			// give "12,34", and no recent forums give an empty string.
			if(mData != null && mData.getRecent_forum() != null && mData.getRecent_forum().size() > 0) {
				boolean isFirstEach = true;
				for(SidebarForumData data : mData.getRecent_forum()) {
					if(data.getForum_id() != null) {
						if(!isFirstEach) {
							fids.append(',');
						}
						fids.append(data.getForum_id());
						isFirstEach = false;
					}
				}
			}
			String[] addresses = SharedPreferencesService.getInstance().getLastLatitudeAndLongitude();
			String lat = "";
			String lng = "";
			String city = "";
			// The stored location is used only when it has exactly three values; otherwise
			// latitude, longitude and city are sent empty.
			if(addresses != null && addresses.length == 3) {
				lat = addresses[0];
				lng = addresses[1];
				city = addresses[2];
			}
			SidebarPage data = http.getSidebarForums(lat, lng, city, fids.toString());
			if(http.getErrno() != 0)
			{
				data = error(http.getErrno(), http.getErrmsg());
			}
			return data;
		}
		@Override
		protected void onPostExecute(SidebarPage data) {
			// Cleared first so that a saveDbData call made after this point can start a new task.
			mTask = null;
			switch(mLoadDataMode)
			{
			case MODE_REFRESH:
				if(data != null) {// 有返回情况下，用服务器数据覆盖location_forum,recommend_forum,recent_forum，注意需要保留用户当次浏览的recent_forum.列表的顺序不变
					// With no earlier page, the server result is taken whole, even when it is an
					// error page.
					if(mData == null)
					{
						mData = data;
					}
					else
					{	
						if(data.getErrno().equals(0L)) // success
						{
							mData.setLocation_forum(data.getLocation_forum());
							mData.setRecommend_forum(data.getRecommend_forum());
							mergeRecentForums(data.getRecent_forum()); // recent forum need merge.
							// The save runs here directly on the calling thread rather than
							// through a new task.
							doSaveDb();//success and update sidebar forum.
						}
						// On failure the old lists stay in place and only errno and message
						// change, so the callback still shows the previous data.
						mData.setErrno(data.getErrno()); // error code need setted here.
						mData.setErrmsg(data.getErrmsg());
					}
				}
				// Runs even when data is null, using whatever mData holds; both helpers return
				// early if mData is null.
				sortRecommendForums(); // top 2 items
				delRepeatFromRecent();
				mLoadDataCallBack.callback(mData);
				break;
			case MODE_LOAD_DB:
				// The database result replaces mData as is. It is an error page when the read
				// reported an error, or null if the read threw.
				mData = data;
				mLoadDataCallBack.callback(mData);
				break;
			// MODE_SAVE_DB results reach no callback.
			default:
				break;
			}
		}

		@Override
		public void cancel()
		{
			super.cancel(true);
			if(http != null)
			{
				http.cancel();
			}
		}
	}
}
