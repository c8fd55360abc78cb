/*
 * Header row of the person page. initView looks up the avatar, name, intro, group count,
 * send-message and back rows, and routes the two row clicks to PersonInfoActivity. setData fills
 * these views from a UserData: it loads the avatar through ImageHelper, puts a sex icon beside the
 * name, and shows a default intro when none is set. It also decides whether the send-message row
 * shows, based on whether the user is the logged-in account and whether the page was opened from
 * private chat. A null UserData resets the avatar to the default, blanks the text and hides the
 * group count.
 */
package com.baidu.tieba.local.activity.personal;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.adp.base.BdBaseListItemView;
import com.baidu.adp.lib.util.BdStringHelper;
import com.baidu.adp.lib.util.BdUtilHelper;
import com.baidu.adp.widget.ImageView.BDImageView2;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.data.GroupData;
import com.baidu.tieba.local.data.UserData;
import com.baidu.tieba.local.lib.ImageHelper;
import com.baidu.tieba.local.model.AccountModel;

/**
 * 用户信息界面的  头  布局
 */
public class PersonGroupHeadItemView extends BdBaseListItemView<GroupData> {
	private BDImageView2 mHeadPhoto = null;
	private TextView mName = null;
	private TextView mIntro = null;
	private RelativeLayout mLaySendMsg = null;
	/**
	 * The Handler is bound to the thread that builds the view and is used only to delay the forced
	 * avatar load.
	 */
	private Handler  handler=new Handler();
	
	private RelativeLayout mLayMsgBack = null;
	TextView tv_group_num=null;
	
	public PersonGroupHeadItemView(Context context, int layoutId) {
		super(context, layoutId);
		initView();
	}
	
	void initView() {
		mHeadPhoto = (BDImageView2)findViewById(R.id.img_person_head_photo);
		mName = (TextView)findViewById(R.id.person_name);
		mIntro = (TextView)findViewById(R.id.person_intro);
		tv_group_num=(TextView)findViewById(R.id.tv_group_num);
		mLaySendMsg = (RelativeLayout)findViewById(R.id.lay_sendmsg);
		// The click handlers cast mContext, so this view must be created with a PersonInfoActivity
		// as its context.
		mLaySendMsg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((PersonInfoActivity)mContext).onSendMsgClick();
			}
		});
		
		mLayMsgBack = (RelativeLayout)findViewById(R.id.lay_msg_back);
		mLayMsgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((PersonInfoActivity)mContext).onBackClick();
			}
		});
		
	}
	
	/**
	 * 设置使用的数据
	 * @param data
	 * @param fromPrivate
	 * @param forceNet
	 * @param groupCount
	 */
	public void setData(final UserData data,boolean fromPrivate , final boolean forceNet, int groupCount) {
		if (data == null) {
			ImageHelper.setDefaultImage(3, mHeadPhoto);
			// Only the text is cleared; the visibility of the send-message and back rows stays as
			// it was on a recycled view.
			mName.setText(null);
			mIntro.setText(null);
			
			tv_group_num.setVisibility(View.GONE);
		} else {
			// 设置头像
			if(!BdStringHelper.isEmpty(data.getPortrait())) {
				// A forced load is posted 5 ms later with forceNet passed through; otherwise the
				// plain load runs at once.
				if (forceNet) {
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {							
							ImageHelper.loadImage(3, mHeadPhoto, data.getPortrait(),forceNet);
						}
					}, 5);
				} else {
					ImageHelper.loadImage(3, mHeadPhoto, data.getPortrait());
				}
			} else {
				ImageHelper.setDefaultImage(3, mHeadPhoto);
			}
			setSex(data);
			// 设置用户名
			if(!BdStringHelper.isEmpty(data.getName())) {
				// An empty name leaves any earlier text in place rather than clearing it.
				mName.setText(data.getName());
			}
			
			// 设置用户签名，为空时显示默认签名
			if(BdStringHelper.isEmpty(data.getUserdetail())) {
				mIntro.setText(mContext.getString(R.string.default_intro));
			} else {
				mIntro.setText(data.getUserdetail());
			}
			
			// 仅在不是自己的时候显示私信按钮
			long accountId=AccountModel.getInstance().getAccount().getId();
						
			// With a null id, the send-message row keeps whatever visibility it had.
			if(data.getId() !=null) {
				long uid=data.getId();
				// On the user's own profile, the send-message row is hidden and the shown portrait
				// is copied into the cached account.
				if ( accountId == uid) {
					mLaySendMsg.setVisibility(View.GONE);
					
					// 更新账户中自己的头像
					AccountModel.getInstance().getAccount().setPortrait(data.getPortrait());
				} else {
					mLaySendMsg.setVisibility(View.VISIBLE);
				}
			}
			
			// 来自我的私信则只显示back键
			if(fromPrivate) {
				// This runs after the own-versus-other choice and overrides it; the shown code
				// makes the back row visible only here and never hides it again.
				mLaySendMsg.setVisibility(View.GONE);
				mLayMsgBack.setVisibility(View.VISIBLE);
			}
			
			if(groupCount>0)
			{
				// With groupCount 2, the number 2 is formatted into the group_add_count string; a
				// count of 0 hides the label instead.
				tv_group_num.setText(String.format(mContext.getString(R.string.group_add_count), groupCount));
			}
			tv_group_num.setVisibility(groupCount>0 ?View.VISIBLE:View.GONE);
		}
	}
	

	/**
	 * 在姓名旁设置性别图标
	 */
	private void setSex(final UserData data){
		
		if(data.getSex() !=null){
			mName.setCompoundDrawablePadding(BdUtilHelper.dip2px(mContext, 6));
			// Sex 1 shows the man icon and any other non-null value the women icon, 6 dp from the
			// text; a null sex removes all drawables.
			mName.setCompoundDrawablesWithIntrinsicBounds(null, null, (data.getSex() == 1 ?mContext.getResources().getDrawable(R.drawable.man_big):mContext.getResources().getDrawable(R.drawable.women_big)), null);
		}else
			mName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
	}
	

}
