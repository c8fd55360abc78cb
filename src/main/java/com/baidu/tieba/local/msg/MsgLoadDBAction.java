/*
 * Loads a page of a group's messages from SQLite in the background, attaches parsed cache data to
 * text messages and drops those whose cache data can't be built. When it finishes it hands the
 * messages to MsgCenter and, if asked, chains a MsgLoadNetAction that starts after the newest
 * loaded id, or from 0 when nothing loaded.
 */
package com.baidu.tieba.local.msg;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.adp.lib.util.BdLog;
import com.baidu.tieba.local.data.GroupData;
import com.baidu.tieba.local.data.MsgCacheData;
import com.baidu.tieba.local.data.MsgData;
import com.baidu.tieba.local.dataService.SQLiteMsgService;
import com.baidu.tieba.local.lib.Action;
import com.baidu.tieba.local.lib.LocalMidConvert;
import com.baidu.tieba.local.lib.LocalUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地 消息 加载Action，从数据库加载
 */
public class MsgLoadDBAction extends Action {
	GroupData groupData;
	String gid;
	int loadSize;
	Long loadFromId = Long.valueOf(0);
	boolean isNeedLoadFromNet = false;

	/**
	 * 构造器，
	 * @param 上下文
	 * @param 群数据
	 * @param 需要加载的消息数量
	 * @param 加载起始消息ID
	 * @param 加载完本地后，是否继续从网络加载。
	 */
	public MsgLoadDBAction(Context ctx, GroupData gdata, int loadSize, Long loadFromId, boolean loadFromNet) {
		super(ctx);
		this.setPriority(3);
		this.groupData = gdata;
		// gdata must be non-null because its id is read here; a null or empty id makes the
		// background load return null.
		this.gid = this.groupData.getId();
		this.loadSize = loadSize;
		this.loadFromId = loadFromId;
		this.isNeedLoadFromNet = loadFromNet;
	}
	
	/**
	 * 构造器，
	 * @param 群数据
	 * @param 需要加载的消息数量
	 */
	public MsgLoadDBAction(GroupData gdata, int loadSize) {
		// Database-only variant with no context and no network follow-up.
		this(null, gdata, loadSize, Long.valueOf(0), (boolean)false);
	}
	
	@Override
	protected List<MsgData> doInBackground(Object... params) {
		List<MsgData> list = null;
		if (gid == null) {
			
		} else {
			String sgid = gid;
			if (TextUtils.isEmpty(sgid)) {
				
			} else {
				try {
					// A non-numeric gid throws here; the catch turns any failure into a null
					// result.
					Long lgid = Long.valueOf(sgid);
					SQLiteMsgService sql = new SQLiteMsgService();
					list = sql.getMsglist(lgid, loadFromId, loadSize);
					getMsgCacheData(list);
				} catch (Exception e) {
					e.printStackTrace();
					list = null;
				}
			}
		}
		return list;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(Object result) {
		// A failed or skipped database load still falls back to the network from id 0 when asked.
		if (result == null) {
			if (this.isNeedLoadFromNet) {
				Long lastMid = Long.valueOf(0);
				new MsgLoadNetAction(mWeakCtx.get(), this.groupData, loadSize, lastMid, Long.valueOf(0)).execute();
			}
		} else {
			List<MsgData> msgs = (List<MsgData>)result;
			MsgCenter.getInstance().onMsgLoaded(gid, msgs);
			
			if (this.isNeedLoadFromNet) {
				Long lastMid = Long.valueOf(0);
				if (msgs != null) {
					int size = msgs.size();
					if (size > 0) {
						// The network load continues from the newest loaded id, passed as the hole
						// start with 0 as the end.
						lastMid = msgs.get(msgs.size() - 1).getId();
					}
				}
				new MsgLoadNetAction(mWeakCtx.get(), this.groupData, loadSize, lastMid, Long.valueOf(0)).execute();
			}
		}
	}
	
	private void getMsgCacheData(List<MsgData> msgList){
		if (msgList == null || msgList.size() <= 0) return;
		int size = msgList.size();
		List<MsgData> badMsgs = null;
		// Invalid text messages are collected first and removed after the loop so indices stay
		// valid while iterating; non-text messages get their cache data cleared.
		for (int i=size -1; i>=0; --i) {
			MsgData msg = msgList.get(i);
			if (LocalUtil.isMsgText(msg)) {
				MsgCacheData cache_data = LocalUtil.getMsgCacheData(msg);
				if (cache_data == null) {
					BdLog.e("getMsgCacheData JSONObject fail ["+i+"|"+msg.getContent()+ "]");
					if (badMsgs == null) badMsgs = new ArrayList<MsgData>();
					badMsgs.add(msg);
				} else {
					msg.setCache_data(cache_data);
				}
			} else {
				msg.setCache_data(null);
			}
		}
		if (badMsgs != null) {
			for (MsgData badMsg : badMsgs) {
				msgList.remove(badMsg);
			}
		}
	}

}
