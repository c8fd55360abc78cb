/*
 * Renders one group row in a list: cover image, title, online count and abstract from a GroupData,
 * plus up to three recent-message slots below it that can slide new messages in over old ones. The
 * constructor builds the layout and creates the message slots hidden. setData fills the group part
 * and setMsgData fills or hides the message part, and either can be called without the other. A
 * tap on the row goes to the listener from setOnItemViewClickListener with the position from
 * setPosition, so the adapter should set both before the row is shown.
 */
package com.baidu.tieba.local.activity.group;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.adp.base.BdBaseListItemView;
import com.baidu.adp.lib.interfaces.BdItemViewClickListener;
import com.baidu.adp.lib.util.BdStringHelper;
import com.baidu.adp.lib.util.BdUtilHelper;
import com.baidu.adp.widget.ImageView.BDImageView2;
import com.baidu.tieba.local.LocalApplication;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.activity.LocalBaseActivity;
import com.baidu.tieba.local.data.GroupData;
import com.baidu.tieba.local.data.MsgData;
import com.baidu.tieba.local.data.UserData;
import com.baidu.tieba.local.lib.ImageHelper;
import com.google.gson.Gson;

import java.text.MessageFormat;
import java.util.List;

public class GroupGlobalView extends BdBaseListItemView<GroupData> {

	/**
	 * Held as the base activity type, but the constructor also casts it to LocalGroupActivity for
	 * the message slots, so the context passed in must be a LocalGroupActivity.
	 */
	private LocalBaseActivity mContext = null;
	
	private BDImageView2 mPhoto = null;
	private TextView mGroupName;
	private TextView mTopicIcon;
	private TextView mGroupAbstract;
	private TextView mOnlineCount;
	private BdItemViewClickListener mItemViewClickListener = null; 
	private int mPosition = 0;
	private RelativeLayout mLayGroupItem;
	
	private LinearLayout mMsgsLayout;
	/**
	 * Fixed pool of three message slots; each keeps its own previous and current message so
	 * setMsgData can compare against what that slot showed last time.
	 */
	private GroupMsgItemViewContainer[] msgViews;
	private View mDividerMsgs;

	public GroupGlobalView(Context context) {
		super(context, R.layout.group_global_view);
		
		mContext = (LocalBaseActivity) context;
		
		mPhoto = (BDImageView2) findViewById(R.id.img_group_photo);
		mGroupName = (TextView) findViewById(R.id.tex_group_name);
		mTopicIcon = (TextView) findViewById(R.id.tv_topic);
		mGroupAbstract = (TextView) findViewById(R.id.tex_group_abstract);
		mOnlineCount = (TextView) findViewById(R.id.tex_online_count);
		
		// The listener is called without a null check, so it must be set before the row can be
		// tapped.
		this.mConvertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mItemViewClickListener.onItemViewClick(v, 1, mPosition, 0);
			}
		});
		
		mLayGroupItem = (RelativeLayout) findViewById(R.id.group_info);
		// The inner info block is made non-clickable and non-focusable so touches fall through to
		// the row's own click handler.
		mLayGroupItem.setClickable(false);
		mLayGroupItem.setFocusable(false);
		mLayGroupItem.setFocusableInTouchMode(false);
		
		mDividerMsgs = (View) findViewById(R.id.divider2);
		mDividerMsgs.setVisibility(View.GONE);
		mMsgsLayout = (LinearLayout)findViewById(R.id.ll_msgs);
		mMsgsLayout.setVisibility(View.GONE);
		
		int msgViewSize = 3;
		msgViews = new GroupMsgItemViewContainer[msgViewSize];
		for (int i = 0; i < msgViewSize; ++i) {
			GroupMsgItemViewContainer msgItem = new GroupMsgItemViewContainer((LocalGroupActivity)mContext, null);
			msgItem.rootView.setVisibility(View.GONE);
			msgItem.rootView.setClickable(false);
			msgItem.rootView.setFocusable(false);
			msgItem.rootView.setFocusableInTouchMode(false);
			// Each slot gets a fixed height of 52dp, converted to pixels for this screen.
			final int height = BdUtilHelper.dip2px(mContext, 52);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
			mMsgsLayout.addView(msgItem.rootView, lp);
			msgViews[i] = msgItem;
		}
	}

	public BDImageView2 getPhotoImageView() {
		return mPhoto;
	}
	
	public void setOnItemViewClickListener(BdItemViewClickListener l) {
		this.mItemViewClickListener = l;
	}
	
	public void setPosition(int position) {
		this.mPosition = position;
	}
	
	public void setData(GroupData data, String forumName) {
		if (data == null) {
			ImageHelper.setDefaultImage(2, mPhoto);
			mGroupName.setText(null);
			mOnlineCount.setText(null);
			return;
		} else {
			ImageHelper.loadImage(2, mPhoto, data.getCover_url());
			
			if (data.getTitle() != null && data.getTitle().length() > 0) {
				mGroupName.setText(data.getTitle());
			}
			
			// Counts above 999 are capped for display, e.g. 1500 becomes "999+" while 42 stays
			// "42", followed by the localized online suffix.
			long count = data.getMember_num_online();
			String countShow = null;
			if (count > 999) {
				countShow = "999+";
			} else {
				countShow = String.valueOf(count);
			}
			
			mOnlineCount.setText(countShow + mContext.getString(R.string.group_online));
		}
		
		// Reached only with non-null data, since the null branch returns early.
		Long type = data.getGroup_type();
		if (type != null && type == 2 && !BdStringHelper.isEmpty(data.getContent())) {
			//魂圈增加星球图标,以去除首字顶格
			mGroupAbstract.setText("\u3000\u3000\u3000" + data.getContent());
			mTopicIcon.setVisibility(View.VISIBLE);
		} else {
			if (!BdStringHelper.isEmpty(data.getContent())) {
				mGroupAbstract.setText(data.getContent());
			} else {
				// With no content, the abstract falls back to a template filled with the forum
				// name.
				mGroupAbstract.setText(
						MessageFormat.format(LocalApplication.getApp().getString(R.string.group_global_group_abstract), forumName));
			}
			mTopicIcon.setVisibility(View.GONE);
		}
	}
	
	public void scrollToStart() {
		
	}

	public void setData(List<UserData> userDatas) {

	}
	
	/**
	 * A null list leaves the message area as it was, and an empty list hides it and restores the
	 * normal item background. The list must hold at most three messages, because entry i goes
	 * straight into slot i.
	 */
	public void setMsgData(List<MsgData> msgs) {
		if (msgs != null) {
			final int viewSize = this.msgViews.length;
			final int size = msgs.size();
			if (size > 0) {
				this.mLayGroupItem.setBackgroundColor(Color.TRANSPARENT);
				mDividerMsgs.setVisibility(View.VISIBLE);
				mMsgsLayout.setVisibility(View.VISIBLE);
				
				// Sliding is tried only when the list fills every slot. The first slot whose old
				// and new ids match, or where either id is null, switches it off for that slot and
				// every later one; a slot with no earlier message does not switch it off. E.g. old
				// ids 5,6,7 and new ids 8,5,6 slide all three, while new ids 5,9,10 slide none.
				boolean isAnimShow = viewSize == size;
				
				for (int i = 0; i < size; ++i) {
					
					MsgData msgCur = msgs.get(i);
					MsgData msgCurView = this.msgViews[i].msgDataCur;
					
					if (isAnimShow && msgCurView != null) {
						Long curID = msgCur.getId();
						Long curIDView = msgCurView.getId();
						
						if (curID == null || curIDView == null || curIDView.equals(curID)) {
							isAnimShow = false;
						}
					}                            
					
					GroupMsgItemViewContainer msgView = this.msgViews[i];
					msgView.rootView.setVisibility(View.VISIBLE);
					
					// A JSON round trip through Gson stores a separate copy, so later changes to
					// the caller's MsgData cannot alter what the slot compares against on the next
					// call.
					MsgData msgNewCur = new Gson().fromJson(new Gson().toJson(msgCur), MsgData.class);
					
					// The slot's old current message becomes the one that slides out.
					msgView.msgDataPre = msgView.msgDataCur;
					msgView.msgDataCur = msgNewCur;
					
					// Only the last filled slot hides its divider.
					this.msgViews[i].isShowDivider = i != (size - 1);
					this.msgViews[i].show(isAnimShow);
				}
                
				// Slots past the end of the list are hidden, e.g. two messages leave the third
				// slot gone.
				if (viewSize > size) {
					for (int i = size; i < viewSize; ++i) {
						GroupMsgItemViewContainer msgView = this.msgViews[i];
						msgView.rootView.setVisibility(View.GONE);
					}
				}
			} else {
				mLayGroupItem.setBackgroundResource(R.drawable.selector_group_normal_item);
				mMsgsLayout.setVisibility(View.GONE);
				mDividerMsgs.setVisibility(View.GONE);
			}
		}
	}
	
}
