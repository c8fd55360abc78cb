/*
 * Keeps an in-memory cache of chat messages per group id and tells registered listeners when it
 * changes. Showing a group enters it over the web socket and starts a database load. That load
 * hands its results to onMsgLoaded, which merges them into the cached page, checks the recent tail
 * for gaps, queues network loads to fill them and stamps ChangeTimestamp. MsgUpdater polls
 * isChangedSinceLastCheck on its own thread and calls changedHappened, which sends a chat update
 * to every listener. open must run before messages flow, since it registers the broadcast receiver
 * and starts the updater; close undoes both and empties the cache.
 */
package com.baidu.tieba.local.msg;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.tieba.local.LocalApplication;
import com.baidu.tieba.local.data.GroupData;
import com.baidu.tieba.local.data.MsgData;
import com.baidu.tieba.local.data.MsglistServerPage;
import com.baidu.tieba.local.data.UserData;
import com.baidu.tieba.local.dataService.BroadcastService;
import com.baidu.tieba.local.model.GroupInfoModel;
import com.baidu.tieba.local.model.MsglistModel;
import com.baidu.tieba.local.model.webSocket.WebSocketModelActivity;
import com.baidu.tieba.local.msg.event.MsgContent;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

public class MsgCenter implements MsgChangeMonitor {
	
	/**
	 * Wall-clock time of the last cache change, kept static and compared against preCheckTimeStamp
	 * to decide whether a change happened since the previous poll.
	 */
	static long  ChangeTimestamp=0; 

	private static MsgCenter instance = null;
	Handler handler;
	
	
	public MsgReceiver msgReceiver;
	/**
	 * Cached pages keyed by group id; a page is created by the first getGroupMsgs call for a
	 * digits-only id, and findGroup only finds groups that have one, so onMsgLoaded ignores
	 * messages for groups never requested.
	 */
	public Hashtable<String, MsglistServerPage> msgDatas = new Hashtable<String, MsglistServerPage>();
	/**
	 * Group ids currently shown; the result of add keeps enterGroup from running twice for the
	 * same group.
	 */
	Set<String> gidsForShow = new HashSet<String>();
	List<MsgUpdateListener> listeners = new ArrayList<MsgUpdateListener>();
	
	Handler receiverHandler;
	public HandlerThread thread;
	
	private MsgCenter() {
		// The constructor stores itself as the singleton, which is why getInstance can return the
		// new object directly.
		instance = this;
	}

	/**
	 * 初始化新消息中心
	 */
	void init() {
		// The monitor must be set before startUpdate because stopUpdate clears it; reopening after
		// close depends on this order.
		regReceiver();
		MsgUpdater.getInstance().setListener(this);
		MsgUpdater.getInstance().startUpdate();
	}

	public static MsgCenter getInstance() {
		if (instance == null) {
			synchronized(MsgCenter.class) {
				if (instance == null) {
					return new MsgCenter();
				}
			}
		}
		return instance;
	}
	
	/**
	 * 开启数据中心
	 */
	public void open() {
		init();
	}
	
	/**
	 * 释放数据中心内的资源。清空内存中的缓存列表。
	 */
	public void close() {
		this.unregReceiver();
		MsgUpdater.getInstance().stopUpdate();
		msgDatas.clear();
		gidsForShow.clear();
	}

	/**
	 * 显示某个群的消息。
	 * 从数据库中获取请求数量条消息展示，之后再从网络拉取一次。
	 * @param group 群数据
	 * @param requestSize 欲展示消息的数量
	 * */
	public void showGroupMsg(Context ctx, GroupData group, int requestSize) {
		if (group != null) {
			String gid = group.getId();
			if (TextUtils.isEmpty(gid) == false) {
				// Only the first show of a gid enters the group; the database load below runs
				// every time, starting from id 0 and followed by a network fetch.
				if (gidsForShow.add(gid)) {
					// 加入集合
					WebSocketModelActivity.enterGroup(gid);
				}
				// 从数据库中加载requestSize条数据
				new MsgLoadDBAction(ctx, group, requestSize, Long.valueOf(0), true).execute();
			}
		}
	}
	
	/**
	 * 隐藏对应的Group 消息
	 * @param group Group数据对象
	 */
	public void hideGroupMsg(GroupData group) {
		if (group != null) {
			String gid = group.getId();
			if (gid != null && TextUtils.isEmpty(gid) == false) {
				// 先校验gid为纯数字
				if (TextUtils.isDigitsOnly(gid)) {
					// Non-numeric ids are skipped entirely, matching the digits-only rule used for
					// cache keys.
					gidsForShow.remove(gid);
					BroadcastService.leaveGroup(gid);
					// The full cached list is fetched, creating an empty page if needed, so msgs
					// is non-null here; the last cached id, or 0 for an empty list, is sent when
					// leaving.
					List<MsgData> msgs = getGroupMsgs(group);
					if (msgs != null) {
						// 缓存中最后一条消息的ID
						Long maxMid = Long.valueOf(0);
						if (msgs.size() > 0) {
							maxMid = msgs.get(msgs.size() - 1).getId();
						}
						boolean isPrivate = GroupInfoModel.isPrivate(group);
						UserData peer = null;
						// For private groups the group author is sent as the peer; otherwise peer
						// id and name stay null.
						if (GroupInfoModel.isPrivate(group)) {
							peer = group.getAuthor();
						}
						Long peerUid = null;
						String peerUname = null;
						if (peer != null) {
							peerUid = peer.getId();
							peerUname = peer.getName();
						}
						WebSocketModelActivity.leaveGroup(gid, maxMid, isPrivate, peerUid, peerUname);
					}
				}
			}
		}
	}

	/**
	 * Unregisters any earlier receiver first so repeated opens don't register twice, then starts a
	 * HandlerThread named MsgCenter with a Handler on its looper and registers a MsgReceiver on
	 * the application for the socket data action.
	 */
	private void regReceiver() {
		unregReceiver();
		IntentFilter filter = new IntentFilter();
        filter.addAction("com.baidu.adp.socket.data");
        thread = new HandlerThread("MsgCenter");
        thread.start();
        Looper looper = this.thread.getLooper();
        handler = new Handler(looper);
        
        msgReceiver = new MsgReceiver();
		LocalApplication app = LocalApplication.getApp();
		app.registerReceiver(msgReceiver, filter);
	}

	private void unregReceiver() {
		if (msgReceiver != null) {
			LocalApplication.getApp().unregisterReceiver(msgReceiver);
			msgReceiver = null;
		}
	}

	/**
	 * 消息加载完成后，由Action 告知Center，把消息加进缓存列表中
	 * @param gid Group ID
	 * @param msgs 一批消息
	 * */
	public void onMsgLoaded(String gid, List<MsgData> msgs) {
		// Messages are taken only for a digits-only gid with a non-empty batch, and only when the
		// group already has a cached page; because findGroup returned a group, page is non-null
		// below.
		if (TextUtils.isEmpty(gid) == false && TextUtils.isDigitsOnly(gid) && msgs != null && msgs.size() > 0) {
			GroupData gdata = findGroup(gid);
			
			if (gdata != null) {
				MsglistServerPage page = msgDatas.get(gid);
				List<MsgData> gMsgs = page.getMsg_list();
				
				int size = msgs.size();
				if (size > 0) {
					if (gMsgs != null) {
						// The batch is expected in ascending id order; mergeList copies it into
						// the cached list.
						mergeList(gMsgs, msgs);
					}
					// The gap search covers the batch size plus two entries at the tail of the
					// merged list, e.g. a batch of 3 checks the last 5 cached messages.
					processMsgHole(msgs.size() + 2, gMsgs, gdata);
					MsgData lastMsg = msgs.get(size - 1); // 把最后一条消息使用到群数据中的信息Reply 时间栏中。
					// The newest message of the batch becomes the group's last message and last
					// reply time.
					gdata.setMsg(lastMsg);
					gdata.setLast_reply_time(lastMsg.getTime());
					
					// 更新时间戳
					ChangeTimestamp = System.currentTimeMillis();
				}
			}
		}
	}

	/**
	 * 单条消息加载完成后，把消息加进缓存列表中
	 * @param gid Group ID
	 * @param msg 单条消息
	 */
	public void onMsgLoaded(String gid, MsgData msg) {
		// Wraps one message in a list so it goes through the same merge, gap check and timestamp
		// update.
		if (msg != null) {
			List<MsgData> add = new ArrayList<MsgData>();
			add.add(msg);
			onMsgLoaded(gid, add);
		}
	}
	
	/**
	 * 缺口消息的处理
	 * @param range 从列表末尾向前查找缺口的范围
	 * @param gMsgs 群的缓存消息列表
	 * @param gdata 群数据
	 */
	public void processMsgHole(int range, List<MsgData> gMsgs, GroupData gdata) {
		int size = gMsgs.size();
		if (size > 0) {
			int findRange = range;
			// The window start is clamped at 0: size 4 with range 5 starts at 0, while size 10
			// starts at 5 and the message at index 4 is passed as the one before the window.
			int findStartIdx = size - findRange;
			if (findStartIdx < 0) {
				findStartIdx = 0;
			}
			List<MsgData> listForFindHole = gMsgs.subList(findStartIdx, size);
			Long[] result = MsglistModel.findHoleData(listForFindHole, findStartIdx > 0 ? gMsgs.get(findStartIdx- 1) : null);
			// A non-null result holds the gap's from and to message ids, and a network load for
			// that gap is queued with range as the request size.
			if (result != null) {
				new MsgLoadNetAction(LocalApplication.getApp().getApplicationContext(), gdata, findRange, result[0], result[1]).execute();
			}
		}
	}

	/**
	 * @param gdata 群数据
	 * @param requestSize 需要获取消息的数量
	 * @return 最多requestSize条的消息列表
	 * */
	public List<MsgData> getGroupMsgs(GroupData gdata, int requestSize) {
		List<MsgData> list = null;
		if (gdata != null) {
			String gid = gdata.getId();
			if (gid != null && TextUtils.isEmpty(gid) == false && TextUtils.isDigitsOnly(gid)) {
				MsglistServerPage page = msgDatas.get(gid);
				if (page == null) {
					page = new MsglistServerPage();
					page.setMsg_list(new ArrayList<MsgData>());
					page.setGroup(gdata);
					msgDatas.put(gid, page);
				}
				// Integer.MAX_VALUE returns the whole live list; otherwise the newest requestSize
				// messages are returned as a subList view, e.g. 10 cached and 3 requested gives
				// indices 7 to 10.
				if (requestSize < Integer.MAX_VALUE) {
					List<MsgData> tmpList = page.getMsg_list();
					int size = tmpList.size();
					if (size >= 0) {
						int subSize = Math.min(size, requestSize);
						return tmpList.subList(size - subSize, size);
					}
				} else {
					return page.getMsg_list();
				}
			}
		}
		// Null is returned for a null group or a gid that is empty or not all digits.
		return list;
	}

	private List<MsgData> getGroupMsgs(GroupData gdata) {
		return getGroupMsgs(gdata, Integer.MAX_VALUE);
	}
	
	/**
	 * 从MsgDatas 中 找到该群，若存在，返回GroupData，不存在返回null
	 * @param gid
	 * @return
	 */
	GroupData findGroup(String gid) {
		GroupData data = null;
		if (TextUtils.isEmpty(gid) == false) {
			MsglistServerPage page = msgDatas.get(gid);
			if (page != null) {
				data = page.getGroup();
			}
		}
		return data;
	}

	/**
	 * 将add_list中的数据，插入main_list中。
	 * */
	static int mergeList(List<MsgData> main_list, List<MsgData> add_list) {
		// Both lists are taken as sorted by ascending id. Returns how many messages were inserted;
		// replacing an equal id is not counted. Each added message is a Gson round-trip copy, so
		// the cache never holds the caller's objects.
		int add_num = 0;
		if (main_list == null || add_list == null) return add_num;
		int main_size = main_list.size();
		int add_size = add_list.size();
		
		if (add_size == 0 ) {
			// 直接返回
		} else if (main_size == 0) {
			for (int i = 0; i< add_size; ++i) {
				MsgData msgNew = new Gson().fromJson(new Gson().toJson(add_list.get(i)), MsgData.class);
				main_list.add(msgNew);
			}
			add_num = add_list.size();
		} else {
			// Walks both lists from the end: a larger cached id steps back in the cache, a larger
			// new id is inserted after the current position, and equal ids replace. Cache [1,3,5]
			// with add [2,5,6] gives [1,2,3,5,6], 5 replaced, and returns 2.
			int main = main_size - 1;
			int add = add_size - 1;
			while (main >= 0 && add >= 0) {
				Long main_id = main_list.get(main).getId();
				MsgData add_msg = add_list.get(add);
				Long add_id = add_msg.getId();
				if (main_id > add_id){
					main --;
				} else if (main_id < add_id) {
					
					MsgData msgNew = new Gson().fromJson(new Gson().toJson(add_msg), MsgData.class);
					main_list.add(main+1, msgNew);
					add --;
					add_num ++;
				} else {
					// 替换
					MsgData msgNew = new Gson().fromJson(new Gson().toJson(add_msg), MsgData.class);
					main_list.set(main, msgNew);
					main--;
					add--;
				}
			}
			// Leftover new messages are older than every cached one, so they are prepended from
			// newest down to keep ascending order.
			if (add >= 0) {
				for (int i = add; i>=0; --i) {
					MsgData add_msg = add_list.get(i);
					MsgData msgNew = new Gson().fromJson(new Gson().toJson(add_msg), MsgData.class);
					main_list.add(0, msgNew);
					add_num++;
				}
			}
		}
		return add_num;
	}
	
	/**
	 * System messages skip the cache and polling and go straight to each listener as
	 * SYS_MSG_UPDATE.
	 */
	public void processSysMsg(MsgContent ctt) {
		if (listeners != null && listeners.size() > 0) {
			for (MsgUpdateListener listener : this.listeners) {
				listener.update(MsgUpdateListener.SYS_MSG_UPDATE, ctt);
			}
		}
	}

	Long preCheckTimeStamp = 0L;
	@Override
	public boolean isChangedSinceLastCheck() {
		boolean rtn = false;
		// True when no check has happened since the last change stamp, with equal times counting
		// as changed; every call moves the check time forward, so a later call won't report the
		// same change.
		if(preCheckTimeStamp<=ChangeTimestamp){
			rtn = true;
		}
		preCheckTimeStamp = System.currentTimeMillis();
		return rtn;
	}
	
	@Override
	public void changedHappened() {
		// Runs on the updater's loop thread, not the thread that registered the listeners; chat
		// updates carry no content.
		if (listeners != null && listeners.size() > 0) {
			for (MsgUpdateListener listener : this.listeners) {
				listener.update(MsgUpdateListener.CHAT_MSG_UPDATE, null);
			}
		}
	}
	
	public void addListener(MsgUpdateListener lis) {
		// Null and duplicates are ignored so each listener gets one callback per update.
		if (lis != null && listeners.contains(lis) == false) {
			listeners.add(lis);
		}
	}
	
	public void removeListener(MsgUpdateListener lis) {
		if (lis != null && listeners.contains(lis) == true) {
			listeners.remove(lis);
		}
	}

}
