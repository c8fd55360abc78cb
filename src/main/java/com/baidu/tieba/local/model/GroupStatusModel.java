/*
 * Keeps per-group chat state (last cleared message id, input status, text draft, a comma-separated
 * extension string and two timestamps) in an in-memory map keyed by group id, and mirrors it to
 * SQLite on background tasks. Getters read only the map, which getAll fills from the database.
 * Each setter finds or creates the entry through getGroup, leaves it in the shared mTmp field and
 * sets mLoadDataType, then startTask builds a GroupStatusAsyncTask that copies both fields when it
 * is constructed. init must run before any other call, because every map access synchronizes on
 * mData.
 */
package com.baidu.tieba.local.model;

import com.baidu.adp.lib.asyncTask.BdAsyncTask;
import com.baidu.adp.lib.util.BdLog;
import com.baidu.tieba.local.dao.GroupTab;
import com.baidu.tieba.local.dataService.SQLiteGroupService;

import java.util.HashMap;
import java.util.List;

public class GroupStatusModel {
	private static final String TAG = GroupStatusModel.class.getName();
	private static GroupStatusModel sGroupStatusModel = null;
	private static final int MODEL_TYPE_GET_ALL = 1;
	private static final int MODEL_TYPE_UPDATE_ONE = 2;
	private static final int MODEL_TYPE_DEL_ALL = 3;
	private final long REMIND_INTERVAL = 24*60*60*1000;
	private final short IS_CLOSE_MSG_NOTIFICATION = 0;
	/**
	 * Operation code read by the next task constructed; set it immediately before startTask.
	 */
	int mLoadDataType = 0;
	SQLiteGroupService sql = null;
	HashMap<Long,GroupTab> mData = null;
	/**
	 * Scratch slot that getGroup fills and that callers read or change right after; a new task
	 * copies it as the record to persist.
	 */
	GroupTab mTmp=null;
	/**
	 * The operation and record are taken from mLoadDataType and mTmp when the task is created.
	 */
	private class GroupStatusAsyncTask extends BdAsyncTask<Long, Integer, Boolean>{
		/**
		 * Field initializers run in the constructor, so later changes to mLoadDataType or mTmp do
		 * not affect a task already created.
		 */
		private final int mType = mLoadDataType;
		private final GroupTab mRecord = mTmp;
		@Override
		protected Boolean doInBackground(Long... params) {
			BdLog.i(TAG,"GroupStatusAsyncTask.doInBackground", "input:"+mType);
			try{
				switch(mType){
				case MODEL_TYPE_GET_ALL:
					getAllData();
					break;
				case MODEL_TYPE_UPDATE_ONE:
					updateOne();
					break;
				case MODEL_TYPE_DEL_ALL:
					delAll();
					break;
				}
			}catch (Exception ex) {
				BdLog.e(TAG,"GroupStatusAsyncTask.doInBackground", "input:"+mType+" error:"+ex.getMessage());
			}
			// The result is true even when the operation threw, so it does not report success.
			return true;
		}
		private void getAllData(){
			try{
				sql = new SQLiteGroupService();
				List<GroupTab> group_list = sql.getAll();
				int size=group_list.size();
				GroupTab tmp=null;
				synchronized(mData){
				for(int i=0;i<size;i++){
					tmp = group_list.get(i);
					// Rows that are null or have a gid of zero or less never enter the map.
					if(tmp!=null&&tmp.getGid()>0)
						mData.put(tmp.getGid(),tmp);
				}
				}
			}catch(Exception ex){
				BdLog.e(TAG, "GroupStatusAsyncTask_getAllData","error:"+ex.getMessage());
			}
		}
		/**
		 * Persists the record mTmp held when the task was created.
		 */
		private void updateOne(){
			if(mRecord!=null){
				sql = new SQLiteGroupService();
				sql.insertOrReplace(mRecord);
			}
		}
		private void delAll(){
			sql = new SQLiteGroupService();
			sql.deleteAll();
			// The database is emptied first, then the in-memory copy, under the same lock the
			// getters use.
			synchronized(mData){
				mData.clear();
			}
		}
	}
	/**
	 * 单例获取
	 * @return
	 */
	public static GroupStatusModel getInstance(){
		if(sGroupStatusModel==null){
			sGroupStatusModel = new GroupStatusModel();
		}
		return sGroupStatusModel;
	}
	/**
	 * Creates the map that getGroup and the task lock on; until this runs, those synchronized
	 * blocks throw on a null lock.
	 */
	public void init(){
		mData = new HashMap<Long,GroupTab>();
	}
	/**
	 * Starts a new task; a pending one is left to run.
	 */
	private void startTask(){
		GroupStatusAsyncTask task = new GroupStatusAsyncTask();
		task.setPriority(3);
		task.execute();
	}
	/**
	 * Leaves the entry for gid in mTmp, or null when it is absent and needCreate is false; a
	 * created entry gets zero or empty defaults and lives only in memory until a setter starts an
	 * update task.
	 */
	private void getGroup(Long gid,boolean needCreate){
		synchronized(mData){
		mTmp=null;
		mTmp = mData.get(gid);
		if(mTmp == null && needCreate){
			mTmp=new GroupTab();
			mTmp.setGid(gid);
			mTmp.setLast_clear_mid(0L);
			mTmp.setLast_input_status((short) 0);
			mTmp.setLast_text_draft("");
			mTmp.setNew_msg_num(0L);
			mData.put(gid, mTmp);
		}
		}
	}
	/**
	 * 从数据库里面获取所有数据
	 */
	public void getAll(){
		mLoadDataType = MODEL_TYPE_GET_ALL;
		startTask();
	}
	/**
	 * 删除所有数据
	 */
	public void delAll(){
		mLoadDataType=MODEL_TYPE_DEL_ALL;
		startTask();
	}
	/**
	 * 更新上次清空时的消息id
	 * @param gid
	 * @param last_clear_mid
	 */
	public void updateLastClearMid(Long gid,long last_clear_mid){
		BdLog.i(TAG,"updateLastClearMid", "input:"+last_clear_mid);
		getGroup(gid,true);
		mTmp.setLast_clear_mid(last_clear_mid);
		mLoadDataType = MODEL_TYPE_UPDATE_ONE;
		startTask();
	}
	/**
	 * 获取上次清空时的消息id
	 * @param gid
	 * @return
	 */
	public long getLastClearMid(Long gid){
		getGroup(gid,false);
		// A group with no entry reports 0, not an error.
		return mTmp==null?0:mTmp.getLast_clear_mid();
	}
	/**
	 * 设置是否关闭声音和震动
	 * @param gid
	 * @param isClose
	 */
	public void setIsCloseMsgNotification(Long gid,boolean isClose){
		// Slot 0 of the extension string holds the notification flag: 1 means closed, 0 means
		// open.
		updateExtJson(gid,IS_CLOSE_MSG_NOTIFICATION,(isClose==true?1:0));
	}
	/**
	 * 获取是否关闭消息通知
	 * @param gid
	 * @return
	 */
	public boolean getIsCloseMsgNotification(Long gid){
		boolean isClose =false;
		getGroup(gid,false);
		if(mTmp!=null){
			String json = mTmp.getJson();
			if(json!=null && json.length()!=0){
				// With stored json "1,0", data[0] is "1", so the result is true; any other first
				// field gives false.
				String[] data = json.split(",");
				if(data.length>0){
					isClose = data[0].equals("1")?true:false;
				}
			}
		}		
		return isClose;
	}
	/*****
	 * 更新json扩展列，第一位全局静音（0：开启声音和震动 1：关闭声音和震动）
	 * @param gid 需要设置的群id，
	 * @param index json中脚标数字
	 * @param value 要设置的值（只支持数字，bool型则传1，0）
	 */
	private void updateExtJson(Long gid,short index,int value){
		// Creates the entry if needed so a flag can be set before the group has other state.
		getGroup(gid, true);
		String json=mTmp.getJson();
		StringBuilder sbJson = new StringBuilder();
		// With no stored string, index 0 and value 1 give "1", and index 2 gives ",,1".
		if(json==null || json.length()==0){
			//如果不存在json直接按下标补逗号构建json，最后一位为value
			for(int i=0;i<index;i++){
				sbJson.append(',');
			}
			sbJson.append(value);
			mTmp.setJson(sbJson.toString());			
		}else{
			String[] data = json.split(",");
			// When the slot exists, only that field is replaced; for example "0" with index 0 and
			// value 1 becomes "1".
			if(data.length>index){//如果当前json长度能取到要修改的位置直接取修改
				data[index]=String.valueOf(value);
				for(int i=0;i<data.length;i++){					
					if(i!=0)sbJson.append(',');//第一位不加逗号
					sbJson.append(data[i]);
				}
				mTmp.setJson(sbJson.toString());
			}else{//空位补逗号，没空位就不补
				for(int i=0;i<=index-data.length;i++){//当前json长度不够按要修改的下标招呼应填补逗号
					sbJson.append(',');
				}
				sbJson.append(value);
				mTmp.setJson(sbJson.toString());
			}
		}	
		mLoadDataType=MODEL_TYPE_UPDATE_ONE;
		startTask();
	}
	public void updateLastInputStatus(Long gid,short status){
		getGroup(gid, true);
		mTmp.setLast_input_status(status);
		mLoadDataType = MODEL_TYPE_UPDATE_ONE;
		startTask();
	}
	public short getLastInputStatus(Long gid){
		getGroup(gid, false);
		return mTmp!=null?mTmp.getLast_input_status():(short) 0;
	}
	/**
	 * 设置上次聊天界面草稿
	 * @param gid
	 * @param text
	 */
	public void updateLastTextDraft(Long gid,String text){
		getGroup(gid, true);
		mTmp.setLast_text_draft(text);
		mLoadDataType = MODEL_TYPE_UPDATE_ONE;
		startTask();
	}
	/**
	 * 获取上次聊天界面草稿
	 * @return
	 */
	public String getLastTextDraft(Long gid){
		getGroup(gid, false);
		return mTmp!=null?mTmp.getLast_text_draft():"";
	}
	/*
	 * 如果数据库中不存在gid的数据，直接返回true并调用过次方法的默认视为已经显示了
	 * 如果存在第一次读取时间戳为空也显示，
	 * 如果发现存储的时间和当前时间的差值，如果是超过所定的时间则显示，否则不显示
	 * 如果需要显示就同步更新数据库中该gid的时间戳。
	 * 
	 */
	/**
	 * 第一次进群是否显示欢迎的弹框
	 * @param gid
	 * @return
	 */
	public boolean isShowWelcome(Long gid) {
		getGroup(gid, true);
		boolean show;
		// ext1 holds the time the welcome was last shown; null means it has never been shown for
		// this group.
		if (mTmp.getExt1() == null) {//第一次出现
			show = true;
		} else {
			// REMIND_INTERVAL is 86,400,000 ms, so the welcome shows again only after more than 24
			// hours.
			show = ((System.currentTimeMillis() - mTmp.getExt1()) > REMIND_INTERVAL) ? true: false;
			BdLog.i("time interval   "+ (System.currentTimeMillis() - mTmp.getExt1())/1000+"s");
		}
		if(show) {
			// The shown time is stored before returning true, so a second call within the interval
			// returns false.
			mTmp.setExt1(System.currentTimeMillis());
			mLoadDataType = MODEL_TYPE_UPDATE_ONE;
			startTask();
		}
		return show;
	}
	/**
	 * Held only in memory and shared by all groups; the gid arguments of its accessors are not
	 * used.
	 */
	private boolean isShowJoinGroup = false ;
	public boolean getIsShowJoinGroup(Long gid){
		return isShowJoinGroup;
	}
	/**
	 * 设置的时候就不去与数据库对比了
	 * @param gid
	 * @param isShowJoinGroup
	 */
	public void setIsShowJoinGroup(Long gid,boolean isShowJoinGroup){
		this.isShowJoinGroup = isShowJoinGroup;
	}
	/**
	 * Records the speak time at most once per interval. When it records, it also raises the
	 * join-group flag that getIsShowJoinGroup reports.
	 */
	public void updateSpeekTime(Long gid){
		BdLog.d("=========begin updateSpeekTime");
		getGroup(gid, true);
		boolean isRecord;
		if(mTmp.getExt2() == null){
			isRecord = true;
		}else{
			isRecord = (System.currentTimeMillis() - mTmp.getExt2()) > REMIND_INTERVAL ? true : false; 
			BdLog.d("speek time interval"+(System.currentTimeMillis() - mTmp.getExt2())/1000);
		}
		if(isRecord){
			isShowJoinGroup = true;
			mTmp.setExt2(System.currentTimeMillis());
			mLoadDataType = MODEL_TYPE_UPDATE_ONE;
			startTask();	
		}
	}
}
