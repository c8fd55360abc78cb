/*
 * Fetches a group's messages, or a gap between two message ids, over HTTP, hands them to MsgCenter
 * and stores them in SQLite. The background step publishes progress 1 right after the request, so
 * the cache is updated in the progress callback while the database writes run. The post step shows
 * the HTTP or server error message if either errno is non-zero.
 */
package com.baidu.tieba.local.msg;

import android.content.Context;

import com.baidu.tieba.local.data.AccountData;
import com.baidu.tieba.local.data.GroupData;
import com.baidu.tieba.local.data.MsgData;
import com.baidu.tieba.local.data.MsglistPage;
import com.baidu.tieba.local.data.MsglistServerPage;
import com.baidu.tieba.local.dataService.HTTPMsgService;
import com.baidu.tieba.local.dataService.SQLiteMsgService;
import com.baidu.tieba.local.lib.Action;
import com.baidu.tieba.local.model.AccountModel;
import com.baidu.tieba.local.model.GroupInfoModel;

import java.util.List;

/**
 * 本地消息加载Action，从网络加载
 */
public class MsgLoadNetAction extends Action {
	MsglistServerPage sdata = null;
	MsglistPage mData = null;
	HTTPMsgService http = null;

	GroupData groupData;
	String gid;
	int requestSize;
	Long holeFromMid;
	Long holeToMid;
	
	/**
	 * @param ctx 上下文
	 * @param gdata 群数据
	 * @param size 请求消息的数量
	 * @param holeFMid 缺口起始消息ID
	 * @param holeTMid 缺口结束消息ID
	 */
	public MsgLoadNetAction(Context ctx, GroupData gdata, int size, Long holeFMid, Long holeTMid) {
		super(ctx);
		this.setPriority(3);
		this.groupData = gdata;
		this.gid = this.groupData.getId();
		this.requestSize = size;
		this.holeFromMid = holeFMid;
		this.holeToMid = holeTMid;
	}

	@Override
	protected Object doInBackground(Object... params) {
		requestChatData();
		// Progress is published even when the request fails; onProgressUpdate skips a null page.
		publishProgress(new Integer[] { 1 });
		
		if (sdata != null) {
			saveToSQLite(sdata.getMsg_list());
		}
		return sdata;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (values == null || values[0] == null || values[0].intValue() != 1) return;
		if (sdata != null) {
			MsgCenter.getInstance().onMsgLoaded(gid.toString(), sdata.getMsg_list());
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		// Transport errors take precedence; the page's errno is checked only when the HTTP service
		// reports none.
		if (http != null && http.getErrno() != null && http.getErrno().longValue() != 0) {
			showToast(http.getErrmsg());
		} else if (sdata != null && sdata.getErrno() != null && sdata.getErrno().longValue() != 0) {
			showToast(sdata.getErrmsg());
		}
	}
	
	/**
	 * 将网络获得的数据存储在数据库中
	 */
	private void saveToSQLite(List<MsgData> data) {
		if (data != null) {
			int size = data.size();
			SQLiteMsgService sql = new SQLiteMsgService();
			// Messages are inserted one at a time under the numeric group id, so gid must parse as
			// a long.
			Long lgid = Long.parseLong(this.gid);
			for (int i = 0; i < size; i++) {
				sql.insert(lgid, data.get(i));
			}
		}
	}
	
	void requestChatData() {
		http = new HTTPMsgService();
		AccountData account = AccountModel.getInstance().getAccount();
		Long lgid = Long.parseLong(this.gid);
		
		// Private groups pass the group author's id and name as the peer; others pass 0 and null.
		if (GroupInfoModel.isPrivate(this.groupData)) {
			sdata = http.getMsglist(account.getBDUSS(), lgid, this.holeFromMid, this.holeToMid, this.requestSize, this.groupData.getAuthor().getId(), this.groupData.getAuthor().getName());
		} else {
			sdata = http.getMsglist(account.getBDUSS(), lgid, this.holeFromMid, this.holeToMid, this.requestSize, 0l, null);
		}
	}
	
}
