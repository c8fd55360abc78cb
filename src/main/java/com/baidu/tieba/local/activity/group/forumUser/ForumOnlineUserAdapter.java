/*
 * List adapter that shows a forum's online users, one ForumOnlineUserItemView row per UserData.
 * setData takes an OnLineUsers page and caches its user list and count. getCount and getView read
 * those cached values, so the adapter shows nothing until setData is given a non-null page.
 */
package com.baidu.tieba.local.activity.group.forumUser;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baidu.tieba.local.R;
import com.baidu.tieba.local.activity.group.LocalGroupActivity;
import com.baidu.tieba.local.data.OnLineUsers;
import com.baidu.tieba.local.data.UserData;

import java.util.List;

public class ForumOnlineUserAdapter extends BaseAdapter {

	List<UserData> users;
	OnLineUsers data;
	LocalGroupActivity act;
	int size;

	public ForumOnlineUserAdapter(LocalGroupActivity activity) {
		act = activity;
	}

	/**
	 * 更新在线用户列表
	 */
	public void setData(OnLineUsers page) {

		// A null page is ignored, and the previous list and count stay in place.
		if (page != null) {
			this.data = page;
			users = data.getUser_list();
			size = users == null ? 0 : users.size();
		}
	}

	@Override
	public int getCount() {
		return size;
	}

	@Override
	public Object getItem(int position) {
		return users == null ? null : users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ForumOnlineUserItemView viewHolder = null;

		// Reuses the holder stored as the recycled view's tag; a view without a tag gets a new
		// item view.
		if (convertView == null || convertView.getTag() == null) {
			viewHolder = new ForumOnlineUserItemView(act,
					R.layout.forum_online_user_item_view);
		} else {
			viewHolder = (ForumOnlineUserItemView) convertView.getTag();
		}
		viewHolder.setData(users.get(position));
		return viewHolder.getConvertView();
	}
}
