/*
 * Fills a group list row from a GroupData: cover image, title, a shortened abstract, a member
 * count shown against a tiered capacity, an optional joined or created badge, a pinned label and a
 * flower count. setShowHasJoined must be called before setData to affect the badge, since setData
 * reads the flag while binding. Null data clears the text fields and hides the badge and the
 * pinned label.
 */
package com.baidu.tieba.local.activity.group;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.adp.base.BdBaseListItemView;
import com.baidu.adp.widget.ImageView.BDImageView2;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.data.GroupData;
import com.baidu.tieba.local.lib.ImageHelper;
import com.baidu.tieba.local.model.LocalGroupModel;

public class GroupItemView extends BdBaseListItemView<GroupData> {

	private BDImageView2 mPhoto = null;
	private TextView mGroupName = null;
	private TextView mGroupAbstract = null;
	private TextView mMemberCount = null;
	private TextView mTotalCount = null;
	private TextView mHasJoined = null;
	private TextView mLastReplyTime = null;
	private TextView mTexSetTopLabel = null;
	
	/**
	 * Off by default, so the joined badge stays hidden unless the owner turns it on.
	 */
	private boolean mShowHasJoined = false; 
	
	final private int MAX_ABSTRACT_LENGTH = 18; 
	ImageView img_flower_icon;
	TextView tex_flower_count;
	
	public GroupItemView(Context context) {
		super(context, R.layout.group_list_item_view);
		
		mPhoto = (BDImageView2) findViewById(R.id.img_group_photo);
		mGroupName = (TextView) findViewById(R.id.tex_group_name);
		mGroupAbstract = (TextView) findViewById(R.id.tex_group_abstract);
		mMemberCount = (TextView) findViewById(R.id.tex_member_count);
		mTotalCount = (TextView) findViewById(R.id.tex_total_count);
		mHasJoined = (TextView) findViewById(R.id.tex_has_joined);
		mLastReplyTime = (TextView) findViewById(R.id.tex_last_reply_time);
		mTexSetTopLabel = (TextView) findViewById(R.id.tex_set_top_label);
		
		img_flower_icon = (ImageView) findViewById(R.id.img_flower_icon);
		img_flower_icon.setVisibility(View.GONE);
		tex_flower_count = (TextView) findViewById(R.id.tex_flower_count);
		tex_flower_count.setVisibility(View.GONE);
		
		mShowHasJoined = false;
	}
	
	public void setShowHasJoined(boolean showHasJoined) {
		mShowHasJoined = showHasJoined;
	}

	public BDImageView2 getPhotoImageView() {
		return mPhoto;
	}
	
	public void setData(GroupData data) {
		if (data == null) {
			ImageHelper.setDefaultImage(2, mPhoto);
			mGroupName.setText(null);
			mGroupAbstract.setText(null);
			mMemberCount.setText(null);
			mTotalCount.setText(null);
			mHasJoined.setVisibility(View.GONE);
			mTexSetTopLabel.setVisibility(View.GONE);
		} else {
			ImageHelper.loadImage(2, mPhoto, data.getCover_url());
			mGroupName.setTextColor(mContext.getResources().getColor(R.color.group_name_default));
			mGroupName.setText(data.getTitle());
			
			// A null content leaves the abstract view unchanged.
			if (data.getContent() != null) {
				String abstractStr = data.getContent();
				if (abstractStr.length() > MAX_ABSTRACT_LENGTH) {
					//需要显示省略号，故只需要最大显示17位+3位的"..."
					mGroupAbstract.setText(abstractStr.substring(0, MAX_ABSTRACT_LENGTH - 1) + "...");
				} else {
					mGroupAbstract.setText(abstractStr);
				}
			}
			
			if (data.getMember_num() != null) {
				Long mem = data.getMember_num();
				Long memMax = data.getMax_member_num();
				if (mem != null) {
					if (memMax != null) {
						// The capacity shown is the smallest of the tiers 30, 50, 100, 200 and 300
						// that is above the current count (300 also covers exactly 300), never
						// above the real maximum; past 300 the real maximum is used. E.g. 45 of
						// 500 shows "45/50", 120 of 150 shows "120/150" because the 200 tier is
						// cut to 150, and 350 of 500 shows "350/500".
						long tmpMax = memMax;
						if (mem < 30) {
							tmpMax = 30;
						} else if (mem < 50) {
							tmpMax = 50;
						} else if (mem < 100) {
							tmpMax = 100;
						} else if (mem < 200) {
							tmpMax = 200;
						} else if (mem <= 300) {
							tmpMax = 300;
						}
						
						tmpMax = Math.min(tmpMax, memMax);
						mMemberCount.setText(String.valueOf(mem) + "/" + String.valueOf(tmpMax));
					} else {
						mMemberCount.setText(String.valueOf(mem));
					}
					
				}
			}
			
			// Only has_joined equal to 1 counts as joined; groups that LocalGroupModel.isMyGroup
			// reports as the user's own get the created label and background instead of the joined
			// ones.
			if (mShowHasJoined && data.getHas_joined() != null && data.getHas_joined() == 1) {
				
				if (LocalGroupModel.isMyGroup(data)) {
					mHasJoined.setBackgroundResource(R.drawable.wdq_background);
					mHasJoined.setText(mContext.getString(R.string.i_created_group));
				} else {
					mHasJoined.setBackgroundResource(R.drawable.yijiaru_background);
					mHasJoined.setText(mContext.getString(R.string.has_joined));
				}
				
				mHasJoined.setVisibility(View.VISIBLE);
			} else {
				mHasJoined.setVisibility(View.GONE);
			}
			
			// The pinned label text comes from the group's top tag and shows only when is_set_top
			// is 1.
			if (data.getIs_set_top() != null && data.getIs_set_top() == 1) {
				mTexSetTopLabel.setVisibility(View.VISIBLE);
				mTexSetTopLabel.setText(data.getTop_tag());
			} else {
				mTexSetTopLabel.setVisibility(View.GONE);
			}
            
            
			Long flowerCount = data.getFlower_count();
			// The flower icon and count appear together only for a positive count; null or zero
			// hides both.
			if (flowerCount!=null && flowerCount >  0) {
				img_flower_icon.setVisibility(View.VISIBLE);
				tex_flower_count.setVisibility(View.VISIBLE);
				tex_flower_count.setText(flowerCount.toString());
			}else{
				img_flower_icon.setVisibility(View.GONE);
				tex_flower_count.setVisibility(View.GONE);
			}
		}
	}

}
