/*
 * Base row view for the chat message list: subclasses inflate a layout, call initView to bind the
 * shared time header, divider, text, picture and voice widgets, and then fill them in setData. The
 * adapter pushes per-row context through the setters (position, group id, current time, previous
 * message's time, listeners, private flag) before each setData, because showHead reads the
 * previous and current times to decide whether the time header appears. Click and long-click
 * handlers forward to the stored listeners with a click-type code from MsglistAdapter and the row
 * position. The show helpers hand the rendering of each content kind to ShowMsgHelper.
 */
package com.baidu.tieba.local.activity.msg;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.adp.base.BdBaseListItemView;
import com.baidu.adp.lib.interfaces.BdItemViewClickListener;
import com.baidu.adp.lib.interfaces.BdItemViewLongClickListener;
import com.baidu.adp.lib.util.BdStringHelper;
import com.baidu.adp.widget.ImageView.BDImageView2;
import com.baidu.tbadk.widget.richText.TbRichTextView;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.data.MsgCacheData;
import com.baidu.tieba.local.data.MsgData;
import com.baidu.tieba.local.data.UserData;
import com.baidu.tieba.local.lib.ShowMsgHelper;
import com.baidu.tieba.local.model.UsergroupModel;
import com.baidu.tieba.local.widget.LocalVoiceView.LocalVoiceView;

public class MsgitemView extends BdBaseListItemView<MsgData> {

	
	/**
	 * Role badge; it is left null here and assigned by subclasses from their own layout, so it
	 * must be set before setPermissionInfo runs.
	 */
	protected ImageView mIvPermission;
	
	/*
	 *  当前时间
	 */
	private Long mCurrenTime = null;


	protected Context mContext;
	
	/**
	 * Compared with the gap between this message's time and the previous one's; for example 1000
	 * then 1299 gives 299 and no header, while 1000 then 1300 shows it.
	 */
	private static final int SHOW_TIME_THRESHOLD = 300; // 时间显示阈值(秒，达到此阈值就显示时间)

	
	/**
	 * 单击事件
	 */
	protected BdItemViewClickListener mItemViewClickListener = null;
	
	/**
	 * 长按事件
	 */
	protected BdItemViewLongClickListener mItemViewLongClickListener = null;
	

	public MsgitemView(Context context, int layoutId) {
		super(context, layoutId);
		mContext = context;
	}

	public void setOnItemViewClickListener(BdItemViewClickListener l) {
		mItemViewClickListener = l;
	}

	public void setOnItemViewLongClickListener(BdItemViewLongClickListener l) {
		mItemViewLongClickListener = l;
	}
	
	
	 /**
	  * Row index, read when a click fires rather than captured at bind time, so a recycled view
	  * reports the row it currently shows.
	  */
	 protected int mPosition = 0;
	private boolean isPrivate = false;
	 public void setPosition(int position){
		 mPosition = position;
	 }
	
	protected String mGid = null;
	protected Long mId = null;
	 public void setGid(String gid){
		 mGid = gid;
	 }
	
	 public Long getMid(){
		 return mId;
	 }
	
	 /**
	  * 上一条消息的时间显示
	  */
	private Long mLastTime = null;
	/**
	 * Time of the message above this row; the adapter passes 0 for the first row, which makes
	 * needShowDivider return false and makes needShowTime return true for any message time of at
	 * least 300.
	 */
	public void setLastTime(Long time){
		mLastTime = time;
	}
	
	
	public void setCurrenTime(Long time){
		mCurrenTime = time;
	}
	
	/**
	 * Checks run in the order super admin, group master, admin, group admin, so a user matching
	 * several gets the first badge; private chats never show one.
	 */
	protected void setPermissionInfo(UserData data) {
		if (isPrivate) {
			mIvPermission.setVisibility(View.GONE);
		}else if(UsergroupModel.isSuperAdmin(data)){
			mIvPermission.setImageResource(R.drawable.cjbz);
			mIvPermission.setVisibility(View.VISIBLE);
		} else if (UsergroupModel.isGroupMaster(data)) {
			mIvPermission.setImageResource(R.drawable.lz);
			mIvPermission.setVisibility(View.VISIBLE);
		}else if(UsergroupModel.isAdmin(data)){
			mIvPermission.setImageResource(R.drawable.bz);
			mIvPermission.setVisibility(View.VISIBLE);
		} else if (UsergroupModel.isGroupAdmin(data)) {
			mIvPermission.setImageResource(R.drawable.qgly);
			mIvPermission.setVisibility(View.VISIBLE);
		} else {
			mIvPermission.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * 判断是否尽量显示时间（根据数据内的时间）
	 * @param msgTime 数据内的时间
	 * @return true 显示 false 不显示
	 */
	private boolean needShowTime(Long msgTime) {
		// A null message time never asks for a header and a null previous time always does;
		// otherwise the gap must reach SHOW_TIME_THRESHOLD.
		boolean ret = false;
		if (msgTime != null) {
			if (mLastTime == null) {
				ret = true;
			} else if (msgTime - mLastTime >= SHOW_TIME_THRESHOLD) {
				ret = true;
			}
		}
		return ret;
	}

	
	/**
	 * 判断是否显示顶部条（根据数据判断）
	 * @param needShowTime 在此处判断使用（借用以前判断的结果）
	 * @return true 显示 false 不显示
	 */
	private boolean needShowDivider(boolean needShowTime){
		boolean ret = false;
		// A null or zero previous time marks the first row, so there is nothing above to divide
		// from.
		if (mLastTime == null || mLastTime.equals(Long.valueOf(0L))) {
			ret=false;
		}else {
			ret = needShowTime;
		}
		return ret;
	}
	
	/**
	 * 生成要显示的时间
	 */
	private String getTimeShow(Long msgTime){
		// Gives empty text for a null time; without a current time, 0 is passed as the reference
		// to BdStringHelper.getMicroMsgTime.
		return (msgTime==null)?"":
				((mCurrenTime==null)?
						BdStringHelper.getMicroMsgTime(msgTime,0):
							BdStringHelper.getMicroMsgTime(msgTime,mCurrenTime));
	}
	
	public void setData(MsgData data) {
		// Stops any voice animation left over from the message this recycled view showed before;
		// mVoice stays null until initView has run.
		mId = data.getId();
		if (mVoice != null) {
			mVoice.stopVoiceAnimation();
		}
	};

	protected ImageView mDivider;
	protected TextView mTime;
	protected TbRichTextView mText;
	protected BDImageView2 mImage;
	protected LocalVoiceView mVoice;

	/**
	 * Subclasses call this from their constructor after the layout is inflated; the handlers read
	 * the listener fields and mPosition at click time, so the listeners the adapter sets later are
	 * the ones invoked.
	 */
	protected void initView() {
		mTime = (TextView) findViewById(R.id.tex_msgitem_time);
		mDivider = (ImageView) findViewById(R.id.img_msgitem_divider);
		mText = (TbRichTextView) findViewById(R.id.tex_msgitem_text);
		mImage = (BDImageView2) findViewById(R.id.img_msgitem_image);
		mVoice = (LocalVoiceView) findViewById(R.id.lay_msgitem_voice);

		mVoice.setClickable(true);
		mVoice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mItemViewClickListener.onItemViewClick(v, MsglistAdapter.LIST_CLICK_TYPE_MSG_VOICE, mPosition, 0);
			}
		});

		mImage.setClickable(true);
		mImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mItemViewClickListener.onItemViewClick(v, MsglistAdapter.LIST_CLICK_TYPE_MSG_PIC, mPosition, 0);
			}
		});
		
		mText.setLongClickable(true);
		mText.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				mItemViewLongClickListener.onItemViewLongClick(v,MsglistAdapter.LIST_CLICK_TYPE_MSG_TEXT, mPosition, 0);
				// Returning true consumes the long press so no ordinary click follows on the text.
				return true;
			}
		});
		
	}

	protected void showHead(MsgData msg){
		boolean isShowTime = false;
		// A cached flag of 1 means this message already showed its time on an earlier bind.
		if (msg.getCache_data() != null && msg.getCache_data().getIs_show_time() != null && msg.getCache_data().getIs_show_time() == 1) {
			isShowTime = true;
		}
		boolean needShowTime = needShowTime(msg.getTime());
		if (isShowTime || needShowTime) {
			//如果显示过或要显示
			mTime.setVisibility(View.VISIBLE);
			mTime.setText(getTimeShow(msg.getTime()));
		}else {
			mTime.setVisibility(View.GONE);
		}
		
		
		// Records the decision in the message's cache so the header stays on later binds, even if
		// the row above changes and the gap check would now fail.
		if (!isShowTime && needShowTime) {
			MsgCacheData cache_data = msg.getCache_data();
			if (null == cache_data) {
				cache_data = new MsgCacheData();
				cache_data.setIs_show_time(1);
				msg.setCache_data(cache_data);
			}else {
				cache_data.setIs_show_time(1);
			}
		}
		
		boolean needShowDivider = needShowDivider(needShowTime);
		// 顶部分隔条始终隐藏
		needShowDivider = false;
		if (needShowDivider) {
			mDivider.setVisibility(View.VISIBLE);
		}else {
			mDivider.setVisibility(View.GONE);
		}
	}
	
	protected void showText(MsgData msg,String TAG){
		ShowMsgHelper.showText(mContext, mText,msg,TAG);
	}
	
	protected void showPic(MsgData msg,String TAG) {
		ShowMsgHelper.showPic(mContext, mImage, msg,mGid,TAG);
	};

	protected void showVoice(MsgData msg,String TAG) {
		ShowMsgHelper.showVoice(mContext, mVoice,msg,TAG);
	};

	
	public boolean isPrivate() {
		return isPrivate;
	}

	public void setPrivate(boolean isPrivate) {
		this.isPrivate = isPrivate;
	}
	
	
	
}
