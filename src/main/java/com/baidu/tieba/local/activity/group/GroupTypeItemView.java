/*
 * Shows one group category as an icon and a name from a GroupTypeData; setItemBackground lets the
 * owner set the row background apart from the data.
 */
package com.baidu.tieba.local.activity.group;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.adp.base.BdBaseListItemView;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.data.GroupTypeData;

public class GroupTypeItemView extends BdBaseListItemView<GroupTypeData> {

	private ImageView mGroupTypeIcon = null;
	private TextView mGroupTypeName = null;
	private LinearLayout mLay = null;
	
	public GroupTypeItemView(Context context) {
		super(context, R.layout.group_type_item_view);
		
		mLay = (LinearLayout) findViewById(R.id.item_layout);
		
		mGroupTypeIcon = (ImageView) findViewById(R.id.img_group_type_icon);
		mGroupTypeName = (TextView) findViewById(R.id.tex_group_type_name);
	}
	
	public void setData(GroupTypeData data) {
		// Null data clears the name and the icon's tag but leaves the icon image as it was.
		if (data == null) {
			mGroupTypeIcon.setTag(null);
			mGroupTypeName.setText(null);
		} else {
			// The icon comes straight from the resource id carried in the data, which must be
			// non-null.
			mGroupTypeIcon.setImageResource(data.getIcon_res_id().intValue());
			mGroupTypeName.setText(data.getName());
		}
	}
	
	public void setItemBackground(int id) {
		mLay.setBackgroundResource(id);
	}
}
