package com.baidu.tieba.local.activity.group;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.adp.base.BdBaseListItemView;
import com.baidu.adp.lib.util.BdStringHelper;
import com.baidu.adp.widget.ImageView.BDImageView2;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.data.GroupData;
import com.baidu.tieba.local.data.MsgData;
import com.baidu.tieba.local.data.PermData;
import com.baidu.tieba.local.lib.ImageHelper;
import com.baidu.tieba.local.lib.LocalUtil;
import com.baidu.tieba.local.model.GroupStatusModel;

import java.util.Date;

public class MyGroupItemView extends BdBaseListItemView<GroupData>
{
	private BDImageView2 mImage = null;

	private TextView mUnreadMsg = null;

	private TextView mGroupName = null;

	private TextView mMemberCount = null;

	private TextView mReplayTime = null;

	private TextView mLastMsg = null;

	private ImageView mStautsImg = null;

	private TextView mForumName = null;
	
	private ImageView mNotifyImg = null;

	public MyGroupItemView(Context context)
	{
		super(context, R.layout.my_group_item);

		mImage = (BDImageView2) findViewById(R.id.img_group_photo);
		mUnreadMsg = (TextView) findViewById(R.id.tex_unread_msg_count);
		mGroupName = (TextView) findViewById(R.id.group_name);
		mMemberCount = (TextView) findViewById(R.id.group_member_count);
		mReplayTime = (TextView) findViewById(R.id.last_replay_time);
		mLastMsg = (TextView) findViewById(R.id.last_msg);
		mStautsImg = (ImageView) findViewById(R.id.status_img);
		mForumName = (TextView) findViewById(R.id.forum_name);
		mNotifyImg = (ImageView) findViewById(R.id.close_notifiy);
	}

	public void setData(GroupData data)
	{
		if(data == null)
		{
			ImageHelper.setDefaultImage(2, mImage);
			mStautsImg.setVisibility(View.GONE);
			mUnreadMsg.setVisibility(View.GONE);
			mGroupName.setText(null);
			mMemberCount.setText(null);
			mReplayTime.setText(null);
			mLastMsg.setText(null);
			mForumName.setText(null);
			mNotifyImg.setVisibility(View.GONE);
			return;
		}
		if(data.getCover_url() != null)
		{
			if(data.getGroup_class() != null)
			{
				if(data.getGroup_class() == 3)
				{
					ImageHelper.loadImage(3, mImage, data.getCover_url());
				}
				else
				{
					ImageHelper.loadImage(2, mImage, data.getCover_url());
				}
			}
			else
			{
				ImageHelper.loadImage(2, mImage, data.getCover_url());
			}
		}
		else
		{
			// 没有群头像, 构造一个
				ImageHelper.setDefaultImage(2, mImage);
		}
		
		if(data.getMessage_num_new() != null && data.getMessage_num_new() > 0L)
		{
			mUnreadMsg.setVisibility(View.VISIBLE);
			String showText = "";

			if (data.getMessage_num_new() > 999L)
			{
				showText = "999+";
			}
			else
			{
				showText += data.getMessage_num_new();
			}
			
			mUnreadMsg.setText(showText);		
			}
		else
		{
			mUnreadMsg.setText(null);
			mUnreadMsg.setVisibility(View.GONE);
		}
		
		if (data.getTitle() != null)
		{
			mGroupName.setText(data.getTitle());
		}
		else
		{
			mGroupName.setText(null);
		}
		
		if(data.getMember_num() != null)
		{
			if(data.getGroup_class() != null && data.getGroup_class() == 3)
			{
				mMemberCount.setText(null);
			}
			else
			{
				int online = data.getMember_num().intValue();

				String str = String.format(mContext.getString(R.string.online_count), online);
				mMemberCount.setText(str);
			}
		}
		else
		{
			mMemberCount.setText(null);
		}
		
		if (data.getLast_reply_time() != null)
		{			
			if(data.getLast_reply_time() == 0L)
			{
				mReplayTime.setText("");
			}
			else
			{
				mReplayTime.setText(BdStringHelper.getTimeStringNoYear((new Date(data.getLast_reply_time() * 1000L))));	
			}	
		}
		else
		{
			mReplayTime.setText(null);
		}
		
		if(data.getMsg() != null)
		{
			boolean isPrivate = false;
			if(data.getGroup_class() != null && data.getGroup_class() == 3)
			{
				isPrivate = true;
			}
			
			String msgString = generateLastMsg(data.getMsg(), mContext, isPrivate);
			mLastMsg.setText(msgString);
		}
		else
		{
			mLastMsg.setText(null);
		}
		
		if (data.getForum() != null) 
		{
			
			if(data.getForum().getId() != null && data.getForum().getId() == 0L)
			{
				mForumName.setText(null);
				mStautsImg.setVisibility(View.GONE);
				return;
			}
			
			
			if (data.getForum().getName() != null)
			{
				String strFormatForumName = String.format(mContext.getString(R.string.forum_name), data.getForum().getName());
				mForumName.setText(strFormatForumName);
			} 
			else 
			{
				 mForumName.setText(null);
			}
							
			if (data.getForum().getPermission() != null) 
			{	
				
				PermData perm = data.getForum().getPermission();
				
				if (perm != null)
				{
					
					Long is_admin = perm.getIs_admin();
					Long is_super_admin = perm.getIs_super_admin();

					if (is_super_admin != null && 1L == is_super_admin) 
					{
						mStautsImg.setImageResource(R.drawable.cjbz);
						mStautsImg.setVisibility(View.VISIBLE);

					} 
					else if (is_admin != null && 1L == is_admin)
					{
						mStautsImg.setImageResource(R.drawable.bz);
						mStautsImg.setVisibility(View.VISIBLE);
					} 
					else 
					{
						mStautsImg.setVisibility(View.GONE);
					}

				} 
				else
				{
					mStautsImg.setVisibility(View.GONE);
				}
			} 
			else 
			{
				mStautsImg.setVisibility(View.GONE);
			}
		} 
		else 
		{
			mForumName.setText(null);
			mStautsImg.setVisibility(View.GONE);
		}
		
		if(data.getId() != null)
		{
			boolean isCloseNotify = false;
			try 
			{
				isCloseNotify = GroupStatusModel.getInstance().getIsCloseMsgNotification(Long.valueOf(data.getId()));
			} 
			catch (Exception e) 
			{
			}

			if (isCloseNotify) 
			{
				mNotifyImg.setVisibility(View.VISIBLE);
			} 
			else 
			{
				mNotifyImg.setVisibility(View.GONE);
			}
		}
		else
		{
			mNotifyImg.setVisibility(View.GONE);
		}
	}
	
	private String generateLastMsg(MsgData msg, Context context, boolean isPrivate)
	{
		String ret = null;
		
		if(msg != null && msg.getType() != null)
		{	
			String realLastMsg = "";
			
			if(msg.getAuthor() != null && msg.getAuthor().getName() != null)
			{
				if(!isPrivate && !BdStringHelper.isEmpty(msg.getAuthor().getName()))
				{
					realLastMsg = msg.getAuthor().getName()+":";
				}
				
				if(msg.getType() == 1)
				{
					String text = LocalUtil.getContentString(msg.getContent());
					
					if(text != null)
					{
						realLastMsg += text;
						ret = realLastMsg;
					}
				}
				else if(msg.getType() == 3)
				{
					realLastMsg += context.getString(R.string.last_msg_voice);
					ret = realLastMsg;
				}
				else if(msg.getType() == 2)
				{
					realLastMsg += context.getString(R.string.last_msg_pic);
					ret = realLastMsg;
				}	
			}
		}
		
		return ret;
	}
	
}
