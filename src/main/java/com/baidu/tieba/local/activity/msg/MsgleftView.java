/*
 * Left-aligned message row: it inflates its own layout, binds the shared widgets through initView,
 * then adds the author name, sex icon, role badge and portrait. setData fills the header and
 * author details first and then shows only the content widget that matches the message type.
 * Portrait taps and long presses are forwarded with LIST_CLICK_TYPE_PORTRAIT and the current row
 * position.
 */
package com.baidu.tieba.local.activity.msg;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.adp.lib.util.BdLog;
import com.baidu.adp.widget.ImageView.BDImageView2;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.data.MsgData;
import com.baidu.tieba.local.data.UserData;
import com.baidu.tieba.local.lib.ImageHelper;

/**
 * 消息列表左对齐视图
 * 
 */
public class MsgleftView extends MsgitemView {

	
	private static final String TAG = MsgleftView.class.getName();

	/*
	 *  user name  | sex ||permission
	 */
	private TextView mName;
	private ImageView mIvSex;
	
	private BDImageView2 mPhoto;

	public MsgleftView(Context context) {
		super(context, R.layout.msg_msgleft_view);
		// Binds the base-class widgets that setData uses.
		initView();
		
		mName = (TextView) findViewById(R.id.tex_msgitem_name);
		// Assigned here because the base class leaves the badge view to subclasses and
		// setPermissionInfo needs it.
		mIvPermission = (ImageView) findViewById(R.id.iv_permission);
		mIvSex = (ImageView) findViewById(R.id.iv_sex);

		mPhoto = (BDImageView2) findViewById(R.id.img_msgitem_photo);
		mPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mItemViewClickListener.onItemViewClick(v, MsglistAdapter.LIST_CLICK_TYPE_PORTRAIT, mPosition, 0);
			}
		});
		mPhoto.setLongClickable(true);
		mPhoto.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				mItemViewLongClickListener.onItemViewLongClick(v,MsglistAdapter.LIST_CLICK_TYPE_PORTRAIT, mPosition, 0);
				return true;
			}
		});
	}
	
	@Override
	public void setData(MsgData data) {
		super.setData(data);
		// A null message resets the row to an empty, visible text view with picture and voice
		// hidden.
		if (data == null) {
			mName.setText(null);
			mText.setVisibility(View.VISIBLE);
			mText.setText(null);
			mImage.setVisibility(View.GONE);
			mImage.setTag(null);
			mVoice.setVisibility(View.GONE);
			mVoice.setTag(null);
		} else {
			showHead(data);
			setSexInfo(data);
			setPermissionInfo(data.getAuthor());
			
			mName.setText(data.getAuthor() != null ? data.getAuthor().getName() : null);
			try {
				// 3 为用户头像类型
				if (data.getAuthor()!=null &&data.getAuthor().getPortrait()!=null) {
					ImageHelper.loadImage(3, mPhoto, data.getAuthor().getPortrait());
				}else {
					ImageHelper.setDefaultImage(3, mPhoto);
				}
				
				// All three content views are hidden first, so a type other than 1, 2 or 3 leaves
				// the row with no content.
				mText.setVisibility(View.GONE);
				mImage.setVisibility(View.GONE);
				mVoice.setVisibility(View.GONE);

				// 1 文本，2 图片，3 语音
				switch (data.getType().intValue()) {
				case 1:
					showText(data,TAG);
					break;
				case 2:
					showPic(data,TAG);
					break;
				case 3:
					showVoice(data,TAG);
					break;
				}
			} catch (Exception ex) {
				// Failures, such as a null type, are logged and the row keeps whatever was set
				// before the throw.
				BdLog.e("MsgleftView", "setData", "error = " + ex.getMessage());
			}
		}
	}

	private void setSexInfo(MsgData data){
		UserData author = data.getAuthor();
		Long sex = author != null ? author.getSex() : null;
		if (author!=null &&sex!=null) {
			// Only a value of 1 selects the male icon; any other non-null value shows the female
			// one.
			if (1L == sex) {
				mIvSex.setImageResource(R.drawable.man);
			}else{
				mIvSex.setImageResource(R.drawable.women);
			}
			mIvSex.setVisibility(View.VISIBLE);
		}else {
			mIvSex.setVisibility(View.GONE);
		}
		
	}
	
}
