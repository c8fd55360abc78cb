/*
 * Binds one reward record to a list row, showing the giver's portrait, name and a formatted flower
 * count, with the online indicator kept hidden. RewardHistoryAdapter creates these rows, calls
 * setData for each reward, and then picks the row background with setItemBackground.
 */
package com.baidu.tieba.local.activity.live;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.adp.base.BdBaseListItemView;
import com.baidu.adp.widget.ImageView.BDImageView2;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.data.RewardData;
import com.baidu.tieba.local.data.UserData;
import com.baidu.tieba.local.lib.ImageHelper;

/**
 * 打赏列表单项View组件
 */
public class RewardItemView extends BdBaseListItemView<RewardData> {

	private BDImageView2 mPhoto = null;
	private TextView mName = null;
	private TextView mRewardCount = null;
	private RelativeLayout mLayout = null;
	
	private ImageView mImgOnline = null;

	public RewardItemView(Context context) {
		super(context, R.layout.msg_reward_item_view);
		mPhoto = (BDImageView2) findViewById(R.id.photo);
		mName = (TextView) findViewById(R.id.name);
		mLayout = (RelativeLayout) findViewById(R.id.item);
		
		mImgOnline = (ImageView) findViewById(R.id.img_online);
		// The online indicator is hidden once here and setData never shows it again.
		mImgOnline.setVisibility(View.GONE);
		mRewardCount=(TextView) findViewById(R.id.tex_reward_count);
	}

	public void setData(RewardData data) {
		// An absent record resets the row to the default portrait and clears both text fields.
		if (data == null) {
			// 设置为默认头像
			ImageHelper.setDefaultImage(3, mPhoto);
			mName.setText(null);
			mRewardCount.setText(null);
		} else {
			// A null name or null flower count leaves that field's text untouched. A record with a
			// null user changes neither the name nor the portrait.
			if (data.getUser() != null) {
				UserData userData = data.getUser();
				if (userData.getName() != null) {
					mName.setText(userData.getName());
				}
				if (userData.getPortrait() != null) {
					ImageHelper.loadImage(3, mPhoto, userData.getPortrait());
				} else {
					// 设置为默认头像
					ImageHelper.setDefaultImage(3, mPhoto);
				}
			}
			if (data.getFlower_count() != null) {
				int num = data.getFlower_count();	
				String reward=String.format(mContext.getString(R.string.reward_num_item), num);
				mRewardCount.setText(reward);
			}		
		}
	}
	
	/**
	 * Sets the background of the R.id.item layout, which RewardHistoryAdapter chooses from the
	 * row's position.
	 */
	public void setItemBackground(int id){
		mLayout.setBackgroundResource(id);
	}

}
