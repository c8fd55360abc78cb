/*
 * Renders one row of the group list: the cover image, the name, and either a member count or a
 * private marker. setData chooses what to show from the group class. Class 3 loads the cover with
 * style 3 and shows the marker instead of the count. Other or missing classes use style 2 and show
 * the formatted member count only when it is known. A null group resets the row to defaults.
 */
package com.baidu.tieba.local.activity.sharePost;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.adp.base.BdBaseListItemView;
import com.baidu.adp.widget.ImageView.BDImageView2;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.data.GroupData;
import com.baidu.tieba.local.lib.ImageHelper;

public class ShareItemView extends BdBaseListItemView<GroupData> 
{
	private BDImageView2 mGroupImage = null;
	private TextView mGroupName = null;
	private TextView mGroupMemberCount = null;
	private ImageView mPrivateImg = null;

	public ShareItemView(Context context)
	{
		super(context, R.layout.share_share_item_view);
				
		mGroupImage = (BDImageView2)this.findViewById(R.id.img_group_photo);
		
		mGroupName = (TextView)this.findViewById(R.id.group_name);
		
		mGroupMemberCount = (TextView)this.findViewById(R.id.group_member_count);
		
		mPrivateImg = (ImageView)this.findViewById(R.id.img_private);
	}


	public void setData(GroupData groupData )
	{
		if(groupData==null) // 清理TEXTVIEW
		{
			// Only the count text is cleared here; the count view keeps whatever visibility it had
			// before.
			ImageHelper.setDefaultImage(2,  mGroupImage);			
			mGroupName.setText(null);			
			mGroupMemberCount.setText(null);
			mPrivateImg.setVisibility(View.GONE);
		}
		else // 填充数据
		{
			// A missing cover URL falls back to the style 2 default image, whatever the group
			// class.
			if(groupData.getCover_url()!=null)
			{
				if(groupData.getGroup_class()!=null )
				{
					if(groupData.getGroup_class().longValue() == 3L) // 隐藏群
					{
						ImageHelper.loadImage(3,  mGroupImage ,
								groupData.getCover_url());
					}
					else
					{
						ImageHelper.loadImage(2,  mGroupImage ,
								groupData.getCover_url());
					}
				}
				else
				{
					ImageHelper.loadImage(2,  mGroupImage ,
							groupData.getCover_url());
				}
			}
			else
			{
				ImageHelper.setDefaultImage(2,  mGroupImage);
			}

			if(groupData.getTitle()!=null)
			{
				mGroupName.setText(groupData.getTitle());
			}
			else
			{
				mGroupName.setText(null);
			}
			
			// The count is hidden when the class is missing or the member number is null. The
			// marker appears only for class 3.
			if(groupData.getGroup_class()!=null)
			{
				if(groupData.getGroup_class().longValue() == 3L) // 隐藏群问号
				{
					mGroupMemberCount.setText(null);
					mGroupMemberCount.setVisibility(View.GONE);
					mPrivateImg.setVisibility(View.VISIBLE);
				}
				else
				{
					if(groupData.getMember_num()!=null)
					{
						int memberCount = groupData.getMember_num().intValue();
						String memberCountText = 
								String.format(mContext.getString(R.string.member_count), memberCount);
						mGroupMemberCount.setText(memberCountText);
						mGroupMemberCount.setVisibility(View.VISIBLE);
						mPrivateImg.setVisibility(View.GONE);
					}
					else
					{
						mGroupMemberCount.setText(null);
						mGroupMemberCount.setVisibility(View.GONE);
						mPrivateImg.setVisibility(View.GONE);
					}
				}
			}
			else
			{
				mGroupMemberCount.setText(null);
				mGroupMemberCount.setVisibility(View.GONE);
				mPrivateImg.setVisibility(View.GONE);
			}

		}
	}
}
