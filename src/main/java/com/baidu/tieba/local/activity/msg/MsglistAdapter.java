/*
 * Backs the chat message list with a MsglistPage. getItemViewType sorts each message into one of
 * five row kinds (centered notice, left or right plain message, left or right shared content), and
 * getView creates or recycles the matching row view and binds it. Before binding, it hands each
 * row the click listeners, row position, group id, a shared current time and the previous
 * message's time, which the row uses to decide whether to show a time header. setData also records
 * the ids of the first and last messages, and getItemData is the accessor for a row's message
 * since getItem returns null.
 */
package com.baidu.tieba.local.activity.msg;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baidu.adp.lib.interfaces.BdItemViewClickListener;
import com.baidu.adp.lib.interfaces.BdItemViewLongClickListener;
import com.baidu.adp.lib.util.BdLog;
import com.baidu.tieba.local.data.MsgCacheData;
import com.baidu.tieba.local.data.MsgData;
import com.baidu.tieba.local.data.MsglistPage;
import com.baidu.tieba.local.lib.LocalUtil;
import com.baidu.tieba.local.model.AccountModel;

/**
 * 消息列表适配器
 * 
 */
public class MsglistAdapter extends BaseAdapter {


	/**
	 * Click-type codes passed as the second argument to the item click and long-click listeners,
	 * so one handler can tell which part of a row was touched.
	 */
	public static final int LIST_CLICK_TYPE_RESEND = 1;//消息重发点击
	public static final int LIST_CLICK_TYPE_PORTRAIT = 2;//左侧头像点击
	public static final int LIST_CLICK_TYPE_PORTRAIT_RIGHT = 6;//右侧头像点击
	
	public static final int LIST_CLICK_TYPE_MSG_TEXT = 3;//文本点击
	public static final int LIST_CLICK_TYPE_MSG_PIC = 4;//图片点击
	public static final int LIST_CLICK_TYPE_MSG_VOICE = 5;//语音点击
	
	public static final int LIST_CLICK_TYPE_WELCOME = 7;//欢迎点击
	public static final int LIST_CLICK_TYPE_ADD_GROUP =8;//申请加入社群
	public static final int LIST_CLICK_TYPE_FORUM =9;//贴吧消息点击
	
	// 消息视图类型
	private static final int VIEW_TYPE_MSG_LEFT = 0;
	private static final int VIEW_TYPE_MSG_RIGHT = 1;
	private static final int VIEW_TYPE_MSG_MID = 2;
	private static final int VIEW_TYPE_MSG_LEFT_SHARE = 3;
	private static final int VIEW_TYPE_MSG_RIGHT_SHARE = 4;
	
	
	private MsglistPage mData = null;

	private String mCurUserName = null;

	/**
	 * Reference time in seconds handed to every row; it stays 0 until genCurrenTime is called.
	 */
	private Long mCurrenTime = 0L;
	
	private String mGid = null;

	private Context mContext;
	
	private boolean isPrivate = false;
	
	public MsglistAdapter(Context context) {
		mContext = context;
	}

	/*
	 * 生成当前时间
	 */
	public void genCurrenTime(){
		// Seconds since the epoch; calling this once per refresh gives all rows the same reference
		// time.
		long nowTime = System.currentTimeMillis()/1000;
		mCurrenTime = nowTime;
	}
	
	/**
	 * 单击事件
	 */
	private BdItemViewClickListener mItemViewClickListener = null;
	/**
	 * 长按事件
	 */
	private BdItemViewLongClickListener mItemViewLongClickListener = null;

	public void setOnItemViewClickListener(BdItemViewClickListener l) {
		mItemViewClickListener = l;
	}

	public void setOnItemViewLongClickListener(BdItemViewLongClickListener l) {
		mItemViewLongClickListener = l;
	}

	public void setAccountUserName(String name) {
		mCurUserName = name;
	}
	
	public void setGid(String gid){
		mGid =gid;
	}
	
	@Override
	public int getCount() {
		if (mData == null || mData.getMsg_list() == null) {
			return 0;
		}

		int count = mData.getMsg_list().size();
		if (count >= 0) {
			return count;
		}

		return 0;
	}

	@Override
	public Object getItem(int position) {
		// Always null; use getItemData to get the message at a position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int viewType = getItemViewType(position); // 获取视图类型

		// Relies on setData having supplied a page; getCount returns 0 without one, so no rows are
		// requested.
		MsgData msg = (MsgData) mData.getMsg_list().get(position); 
		
		MsgitemView item = null;
		MsgMidView midItem = null;
		
		// Every message gets a cache object here so the setIs_left calls below and the row's
		// time-flag logic can write into it.
		if (msg.getCache_data()==null) {
			MsgCacheData cache_data = new MsgCacheData();  // 缓存为空时新建
			msg.setCache_data(cache_data);			
		}
		switch (viewType) {
		case VIEW_TYPE_MSG_LEFT:
			if (convertView == null) {
				item = new MsgleftView(mContext);
				convertView = item.getConvertView();
			} else {
				// The recycled view's tag is taken as its row object; the cast matches because
				// views are recycled per view type.
				item = (MsgleftView) convertView.getTag();
			}
			msg.getCache_data().setIs_left(1);//设置本地缓存
			item.setPrivate(isPrivate());
			break;
		case VIEW_TYPE_MSG_RIGHT:
			if (convertView == null) {
				item = new MsgrightView(mContext);
				convertView = item.getConvertView();
			} else {
				item = (MsgrightView) convertView.getTag();
			}
			item.setPrivate(isPrivate());
			// Own messages get the page's permission copied onto their author so the row can show
			// the current user's badge.
			if (msg.getAuthor()!=null && mData.getPermission()!=null) {
				msg.getAuthor().setPermission(mData.getPermission());//对自己的权限在此处添加
			}
			msg.getCache_data().setIs_left(0);//设置本地缓存
			break;
		case VIEW_TYPE_MSG_MID:
			if (convertView == null) {
				midItem = new MsgMidView(mContext);
				convertView = midItem.getConvertView();
			} else {
				midItem = (MsgMidView) convertView.getTag();
			}
			break;
		case VIEW_TYPE_MSG_LEFT_SHARE:
			if (convertView == null) {
				item = new MsgLeftShareView(mContext);
				convertView = item.getConvertView();
			} else {
				item = (MsgLeftShareView) convertView.getTag();
			}
			msg.getCache_data().setIs_left(1);//设置本地缓存
			item.setPrivate(isPrivate());
			break;
		case VIEW_TYPE_MSG_RIGHT_SHARE:
			if (convertView == null) {
				item = new MsgRightShareView(mContext);
				convertView = item.getConvertView();
			} else {
				item = (MsgRightShareView) convertView.getTag();
			}
			item.setPrivate(isPrivate());
			if (msg.getAuthor()!=null && mData.getPermission()!=null) {
				msg.getAuthor().setPermission(mData.getPermission());//对自己的权限在此处添加
			}
			msg.getCache_data().setIs_left(0);//设置本地缓存
			break;
		default:
			BdLog.e(this.getClass().getName(), "getView", "view type error");
			break;
		}

		if (item != null) {
			item.setOnItemViewClickListener(mItemViewClickListener);
			item.setOnItemViewLongClickListener(mItemViewLongClickListener);
			item.setPosition(position);
			item.setGid(mGid);
			item.setCurrenTime(mCurrenTime);
			// The previous time must be set before setData because showHead reads it; the first
			// row gets 0, which turns off the divider check and shows the time header for message
			// times of at least 300.
			if (position>0) {
				MsgData msglast = (MsgData) mData.getMsg_list().get(position-1);
				item.setLastTime(msglast.getTime());
			}else {
				item.setLastTime(0L);
			}
			item.setData(msg);
		} else if (midItem != null) {
			midItem.setData(msg);
			midItem.setOnItemViewClickListener(mItemViewClickListener);
		}

		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		// 寻找本地列表位置所对应的消息，并判断显示哪个消息视图
		try {
			MsgData msg = (MsgData) mData.getMsg_list().get(position);
			if (msg != null) {
				//对于中央显示消息做处理
				int msgType = msg.getType().shortValue();
				switch (msgType) {
				case 103:
				case 105:
				case 110:
					return VIEW_TYPE_MSG_MID;
				}
				//对于其他消息进行判断
				if (msg.getContent()!=null) {
					boolean isShare = LocalUtil.isShareContent(msg.getContent());
					return isShare
							?
							msg.getAuthor().getId()
									.equals(AccountModel.getInstance().getAccount().getId()) ? VIEW_TYPE_MSG_RIGHT_SHARE
									: VIEW_TYPE_MSG_LEFT_SHARE
							:
							msg.getAuthor().getId()
									.equals(AccountModel.getInstance().getAccount().getId()) ? VIEW_TYPE_MSG_RIGHT
									: VIEW_TYPE_MSG_LEFT;
				}
			}
		} catch (Exception ex) {
			// Any failure here, such as a null author, is logged and the row falls back to the
			// left view.
			BdLog.e(this.getClass().getName(), "getItemViewType", "error:" + ex.getMessage());
		}
		return VIEW_TYPE_MSG_LEFT; // 默认显示左消息
	}

	@Override
	public int getViewTypeCount() {
		// Must cover all five VIEW_TYPE constants, 0 through 4, so that recycled views are only
		// handed to rows of their own kind.
		return 5;
	}

	private Long mOldestMid = null;
	private Long mNewestMid = null;

	public MsglistPage getData() {
		return mData;
	}

	public void setData(MsglistPage data) {
		mData = data;
		// Requires a non-null page with a non-null list. Index 0 is taken as the oldest message
		// and the last index as the newest, so the list is expected in ascending order; the list
		// view is not refreshed here.
		int size = mData.getMsg_list().size();
		if (size > 0) {
			mNewestMid = ((MsgData) mData.getMsg_list().get(size - 1)).getId();
			mOldestMid = ((MsgData) mData.getMsg_list().get(0)).getId();
		} else {
			mNewestMid = null;
			mOldestMid = null;
		}
	}

	public Long getNewestMid() {
		return mNewestMid;
	}

	public Long getOldestMid() {
		return mOldestMid;
	}

	public MsgData getItemData(int position) {
		MsgData data = null;
		// Positions at or past the end give null.
		if (mData != null && position < mData.getMsg_list().size()) {
			data = (MsgData) mData.getMsg_list().get(position);
		}

		return data;
	}
	public boolean isPrivate() {
		return isPrivate;
	}

	public void setPrivate(boolean isPrivate) {
		this.isPrivate = isPrivate;
	}
}
