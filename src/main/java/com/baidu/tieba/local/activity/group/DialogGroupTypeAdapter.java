/*
 * Supplies the fixed list of group types for the group-type dialog. The constructor fills eight
 * GroupTypeData entries in display order, each with an icon value, a numeric type id and a
 * localized name. getView binds an entry to a GroupTypeItemView and picks a top, middle or bottom
 * background by position. getItemByType maps a stored type id back to its entry.
 */
package com.baidu.tieba.local.activity.group;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baidu.adp.lib.util.BdLog;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.data.GroupTypeData;

import java.util.ArrayList;

public class DialogGroupTypeAdapter extends BaseAdapter {

	private Context mContext = null;
	private ArrayList<GroupTypeData> mGroupTypeDatas = null;
	
	/**
	 * Names are read from the given context at construction; the ids run 2 to 8 in list order,
	 * then 1 for the last entry.
	 */
	public DialogGroupTypeAdapter(Context context) {
		this.mContext = context;
		mGroupTypeDatas = new ArrayList<GroupTypeData>();
		GroupTypeData gtdAtmosphere = new GroupTypeData();
		gtdAtmosphere.setIcon_res_id(Long.valueOf(2130837794L));
		gtdAtmosphere.setId(Long.valueOf(2l));
		gtdAtmosphere.setName(mContext.getText(R.string.group_type_topic).toString());
		mGroupTypeDatas.add(gtdAtmosphere);
		
		GroupTypeData gtdSports = new GroupTypeData();
		gtdSports.setIcon_res_id(Long.valueOf(2130837781L));
		gtdSports.setId(Long.valueOf(3l));
		gtdSports.setName(mContext.getText(R.string.group_type_sports).toString());
		mGroupTypeDatas.add(gtdSports);
		
		GroupTypeData gtdStar= new GroupTypeData();
		gtdStar.setIcon_res_id(Long.valueOf(2130837783L));
		gtdStar.setId(Long.valueOf(4l));
		gtdStar.setName(mContext.getText(R.string.group_type_star).toString());
		mGroupTypeDatas.add(gtdStar);
		
		GroupTypeData gtdFilm = new GroupTypeData();
		gtdFilm.setIcon_res_id(Long.valueOf(2130837793L));
		gtdFilm.setId(Long.valueOf(5l));
		gtdFilm.setName(mContext.getText(R.string.group_type_film_video).toString());
		mGroupTypeDatas.add(gtdFilm);
		
		GroupTypeData gtdLife = new GroupTypeData();
		gtdLife.setIcon_res_id(Long.valueOf(2130837782L));
		gtdLife.setId(Long.valueOf(6l));
		gtdLife.setName(mContext.getText(R.string.group_type_life).toString());
		mGroupTypeDatas.add(gtdLife);
		
		GroupTypeData gtdNovel = new GroupTypeData();
		gtdNovel.setIcon_res_id(Long.valueOf(2130837791L));
		gtdNovel.setId(Long.valueOf(7l));
		gtdNovel.setName(mContext.getText(R.string.group_type_novel).toString());
		mGroupTypeDatas.add(gtdNovel);
		
		GroupTypeData gtdFriends = new GroupTypeData();
		gtdFriends.setIcon_res_id(Long.valueOf(2130837780L));
		gtdFriends.setId(Long.valueOf(8l));
		gtdFriends.setName(mContext.getText(R.string.group_type_friends).toString());
		mGroupTypeDatas.add(gtdFriends);
		
		GroupTypeData gtdOther = new GroupTypeData();
		gtdOther.setIcon_res_id(Long.valueOf(2130837787L));
		gtdOther.setId(Long.valueOf(1l));
		gtdOther.setName(mContext.getText(R.string.group_type_other).toString());
		mGroupTypeDatas.add(gtdOther);
	}
	
	@Override
	public int getCount() {
		return mGroupTypeDatas == null ? 0 : mGroupTypeDatas.size();
	}

	@Override
	public Object getItem(int position) {
		int count = getCount();
		Object obj = null;
		// Positions at or past the end give null instead of throwing.
		if (count > 0 && position < count) {
			obj = mGroupTypeDatas.get(position);
		}
		return obj;
	}

	@Override
	public long getItemId(int position) {
		// The id reported to item-click listeners is the position, not the group type id; read the
		// type from getItem(position).
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GroupTypeItemView item = null;
		try {
			// A recycled view is reused only if its tag is a GroupTypeItemView. Otherwise item
			// stays null, and the recycled view is returned without new data.
			if (convertView == null) {
				item = new GroupTypeItemView(mContext);
				convertView = item.getConvertView();
			} else {
				Object objTag = convertView.getTag();
				if (objTag != null && objTag instanceof GroupTypeItemView) {
					item = (GroupTypeItemView) objTag;
				}
			}
			if (item != null) {
				Object objData = getItem(position);
				if (objData != null && objData instanceof GroupTypeData) {
					item.setData((GroupTypeData) getItem(position));
				
					// 设置item的背景图片组
					if (position == 0) {
						item.setItemBackground(R.drawable.group_member_item_up_selector);
					} else if (position == getCount() - 1) {
						item.setItemBackground(R.drawable.group_member_item_down_selector);
					} else {
						item.setItemBackground(R.drawable.group_member_item_mid_selector);
					}
				}
			}
		} catch (Exception e) {
			// Any failure while binding is logged, and the view is returned as it stands.
			BdLog.e(getClass().getName(), "",
					"DialogGroupTypeAdapter.getView error = " + e.getMessage());
		}

		return convertView;
	}

	/**
	 * 根据群类型id返回对应的data对象
	 * @param type
	 * @return
	 */
	public GroupTypeData getItemByType(long type) {
		// A linear scan returns the first entry whose id equals type; e.g. 1 finds the last entry,
		// and an unknown id returns null.
		for(GroupTypeData gt:mGroupTypeDatas) {
			if(gt.getId().longValue() == type) {
				return gt;
			}
		}

		return null;
	}
}
