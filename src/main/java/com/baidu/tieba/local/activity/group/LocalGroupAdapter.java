/*
 * Feeds the groups of a GrouplistPage to a list view, drawing each entry whose group_class is 1
 * with a GroupGlobalView and every other entry with a GroupItemView. getView reuses a recycled
 * row's tag holder when it matches the row type. setData stores the page and raises a one-shot
 * flag, so the next global row drawn scrolls its horizontal content back to the start. The click
 * listener is handed to each global view when it is bound, so a listener set later applies from
 * the next bind on.
 */
package com.baidu.tieba.local.activity.group;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baidu.adp.lib.interfaces.BdItemViewClickListener;
import com.baidu.tieba.local.data.GroupData;
import com.baidu.tieba.local.data.GrouplistPage;
import com.baidu.tieba.local.msg.MsgCenter;

public class LocalGroupAdapter extends BaseAdapter {
	// 列表项类型
	private static final int TYPE_ITEM = 0;
	private static final int TYPE_GLOBAL = 1;
	// 最大类型数目
	private static final int TYPE_MAX_COUNT = TYPE_GLOBAL + 1;

	// 组列表数据
	private GrouplistPage mData = null;
	// 数据刷新后需要将横向列表滚回起始位置
	private boolean isRefresh = false;
	// 设置监听回调事件的入口
	private BdItemViewClickListener mItemViewClickListener = null;
	// activity
	private Context mContext = null;
	// 设置回调点击级别，1为点击整个组，2为点击组中成员列表
	public static final int LIST_CLICK_TYPE_GROUP_GLOBAL = 1;
	public static final int LIST_CLICK_TYPE_MEMBER = 2;

	public LocalGroupAdapter(Context context) {
		mContext = context;
	}

	public int getCount() {
		int ret = 0;
		// Returns 0 when no page has been set or the page has no group list.
		if ((mData != null) && (mData.getGroup_list() != null)) {
			ret = mData.getGroup_list().size();
		}
		return ret;
	}

	public Object getItem(int position) {
		Object ret = this.getItemData(position);
		return (ret);
	}

	public long getItemId(int position) {
		return position;
	}

	// group_class为1的组显示为全局样式，其余为普通项
	@Override
	public int getItemViewType(int position) {

		if (mData != null && mData.getGroup_list() != null) {
			// A group_class of exactly 1 gives TYPE_GLOBAL; a null group, a null group_class or a
			// value such as 2 falls through to TYPE_ITEM.
			GroupData group = (GroupData) mData.getGroup_list().get(position);
			if (group != null) {
				if (group.getGroup_class() != null && group.getGroup_class().longValue() == 1) {
					return TYPE_GLOBAL;
				}
			}
		}

		return TYPE_ITEM;
	}

	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}

	// 显示View
	public View getView(int position, View convertView, ViewGroup parent) {
		GroupItemView tex_item = null;
		GroupGlobalView tex_global = null;

		int type = getItemViewType(position);

		// A fresh row gets a new holder whose view is returned. A recycled row whose tag is not
		// the holder for this type leaves both holders null, and the row is returned without new
		// data.
		if (convertView == null) {
			if (type == TYPE_GLOBAL) {
				tex_global = new GroupGlobalView(mContext);
				convertView = tex_global.getConvertView();
			} else if (type == TYPE_ITEM) {
				tex_item = new GroupItemView(mContext);
				convertView = tex_item.getConvertView();
			}
		} else {
			Object tmp = convertView.getTag();
			if (type == TYPE_GLOBAL && tmp != null && tmp instanceof GroupGlobalView) {
				tex_global = (GroupGlobalView) tmp;
			} else if (type == TYPE_ITEM && tmp != null && tmp instanceof GroupItemView) {
				tex_item = (GroupItemView) tmp;
			}
		}

		Object data = this.getItemData(position);
		if (type == TYPE_GLOBAL && tex_global != null && data != null && data instanceof GroupData) {
			// The forum name comes from the page's forum object.
			tex_global.setData((GroupData) data, mData.getForum().getName());
			tex_global.setOnItemViewClickListener(mItemViewClickListener);
			tex_global.setPosition(position);

			if (mData != null) {
				tex_global.setData(mData.getUser_list());
				// The group's messages are taken from the shared MsgCenter instance.
				tex_global.setMsgData(MsgCenter.getInstance().getGroupMsgs((GroupData) data, 3));
			}

			// 数据刷新后滚回起始位置，只做一次
			if (isRefresh) {
				tex_global.scrollToStart();
				isRefresh = false;
			}

		} else if (type == TYPE_ITEM && tex_item != null && data != null && data instanceof GroupData) {
			tex_item.setShowHasJoined(true);
			tex_item.setData((GroupData) data);
		}
		return convertView;
	}

	public GrouplistPage getData() {
		return mData;
	}

	public void setData(GrouplistPage data) {
		mData = data;
		// Marks the next global row bind as a refresh so getView scrolls it back once.
		isRefresh = true;
	}

	// 获得项
	public Object getItemData(int position) {
		Object ret = null;

		if ((mData != null) && (mData.getGroup_list() != null)) {
			// Returns null when no data is set, so getItem and getView treat that row as empty.
			ret = mData.getGroup_list().get(position);
		}

		return ret;
	}

	/**
	 * 设置监听回调
	 * 
	 * @param l
	 */
	public void setOnItemViewClickListener(BdItemViewClickListener l) {
		mItemViewClickListener = l;
	}

}
