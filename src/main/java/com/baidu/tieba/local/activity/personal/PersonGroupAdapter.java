/*
 * List adapter for a person page. Position 0 is a header row for the user, built with
 * PersonGroupHeadItemView, and positions 1 to n are that user's groups, built with
 * PersonGroupItemView. The two setData overloads feed these parts separately: one takes the group
 * list, the other the header's user and its fromPrivate and forceNet flags. Neither overload calls
 * notifyDataSetChanged, so callers must refresh the list themselves.
 */
package com.baidu.tieba.local.activity.personal;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baidu.tieba.local.R;
import com.baidu.tieba.local.data.GroupData;
import com.baidu.tieba.local.data.UserData;

import java.util.List;

/**
 * 圈子列表
 *
 */
public class PersonGroupAdapter extends BaseAdapter {
	
	PersonInfoActivity act;
	
	public PersonGroupAdapter(PersonInfoActivity activity){
		act = activity;
	}
	
	List<GroupData> groups;
	

		
	
	/**
	 * 设置圈子列表
	 * @param groupList
	 */
public void setData(List<GroupData> groupList){
	// A null list is ignored and the previous groups are kept.
	if(groupList != null){
		groups = groupList;
	}
}

	/**
	 * 组圈头
	 */
	UserData data;
	boolean fromPrivate;
	boolean forceNet;

	public void setData(UserData userData , boolean isFromPrivate ,	 boolean isForceNet) {
		data=userData;
		fromPrivate=isFromPrivate;
		this.forceNet=isForceNet;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Two view types keep recycled header and item views from being handed to the wrong
		// builder.
		return position==0 ?0:1;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	

	

	@Override
	public int getCount() {
		// The header row is always counted: 3 groups give 4 rows, and no list gives 1.
		return ( groups==null) ? 1 :  groups.size() + 1;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getItemViewType(position) == 0 ? getHeadView(convertView) : getItemView(position, convertView);
	}
	
	private View getItemView(int position, View convertView) {
		PersonGroupItemView view = null;
		if (convertView == null) {
			view = new PersonGroupItemView(act, R.layout.person_group_list_item_view);
		} else {
			// A recycled row reuses the item view object stored in its tag.
			view = (PersonGroupItemView)convertView.getTag();
		}
		GroupData data = getItem(position);
		view.setData(data);
		
		// The background is chosen by position to draw one rounded block. A single group uses the
		// standalone selector; with 3 groups, position 1 is the top, 3 the bottom and 2 the
		// middle.
		int groupCount = groups.size();
		if(groupCount==1)
			view.rl_background.setBackgroundResource(R.drawable.group_mem_item_selector);
		else
		{
			if(position==1)
				view.rl_background.setBackgroundResource(R.drawable.group_member_item_up_selector);
			else
			{
				if(position==groupCount)
					view.rl_background.setBackgroundResource(R.drawable.group_member_item_down_selector);
				else
					view.rl_background.setBackgroundResource(R.drawable.group_member_item_mid_selector);
			}
		}
		return view.getConvertView();
	}
	
	private View getHeadView(View convertView) {
		PersonGroupHeadItemView view = null;
		if (convertView == null) {
			view = new PersonGroupHeadItemView(act, R.layout.person_group_list_head_item_view);
		} else {
			view = (PersonGroupHeadItemView)convertView.getTag();
		}
		// The header receives a count of 0 while no group list is set.
		int groupCount = 0;
		if(groups!=null)
			groupCount = groups.size();
		view.setData(data, fromPrivate, forceNet,groupCount);
		return view.getConvertView();
	}

	@Override
	public GroupData getItem(int position) {
		// Row position p maps to list index p-1; the header row and out-of-range positions return
		// null.
		if (position > 0 && groups != null) {
			if ((position - 1) >= 0 && (position-1) < groups.size()) {
				return groups.get(position - 1);
			}	
		}
		return null;
	}
}
