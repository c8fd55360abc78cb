/*
 * Binds one of the current user's own messages to the right-aligned chat row. The shared parts
 * come from MsgitemView; this class adds the user's portrait, a counter label, a send progress bar
 * and a resend button. setData first uses the local send status to choose which of those extras to
 * show, then shows the text, picture or voice body by message type. For voice it turns the counter
 * into a listen count. Portrait and resend taps go to the item click listener with action codes 6
 * and 1 and the row position.
 */
package com.baidu.tieba.local.activity.msg;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.adp.lib.util.BdLog;
import com.baidu.adp.widget.ImageView.BDImageView2;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.data.MsgData;
import com.baidu.tieba.local.lib.ImageHelper;
import com.baidu.tieba.local.model.AccountModel;

public class MsgrightView extends MsgitemView {
	private static final String TAG = MsgrightView.class.getName();

	private TextView mCount;
	private ProgressBar mProgress;
	private ImageButton mResend;
	private BDImageView2 mPhoto;

	public MsgrightView(Context context) {
		super(context, R.layout.msg_msgright_view);

		initView();
		mCount = (TextView) findViewById(R.id.tex_msgitem_count);
		mProgress = (ProgressBar) findViewById(R.id.progress);
		mResend = (ImageButton) findViewById(R.id.btn_msgitem_resend);
		mIvPermission = (ImageView) findViewById(R.id.iv_permission);
		mPhoto =  (BDImageView2) findViewById(R.id.img_msgitem_photo);
		
		mPhoto.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 6: 点击头像
				mItemViewClickListener.onItemViewClick(v, 6, mPosition, 0L);
			}
		});
	}

	@Override
	public void setData(MsgData data) {
		super.setData(data);
		// A null message resets the row to an empty text bubble with every extra hidden, so a
		// reused row shows nothing from its previous message.
		if (data == null) {
			mTime.setVisibility(View.GONE);
			mDivider.setVisibility(View.GONE);
			mCount.setVisibility(View.GONE);
			mCount.setText(null);
			mProgress.setVisibility(View.GONE);
			mResend.setVisibility(View.GONE);

			mText.setVisibility(View.VISIBLE);
			mText.setText(null);
			mImage.setVisibility(View.GONE);
			mImage.setTag(null);
			mVoice.setVisibility(View.GONE);
			mVoice.setTag(null);
		} else {
			try {
				showHead(data);
				setPermissionInfo(data.getAuthor());

				// 先取出当前用户头像,如果登录了，就显示他自己的头像，如果没登录，就显示默认头像
				if (AccountModel.getInstance().isLogin()
						&& AccountModel.getInstance().getAccount().getPortrait() != null) {
					ImageHelper.loadImage(0x3, mPhoto, AccountModel.getInstance().getAccount().getPortrait());
				} else {
					ImageHelper.setDefaultImage(0x3, mPhoto);
				}
				// All three extras start hidden on each bind, and the status switch below turns at
				// most one of them back on.
				mProgress.setVisibility(View.GONE);
				mResend.setVisibility(View.GONE);
				mCount.setVisibility(View.GONE);
				if (data.getLocal_data() != null && data.getLocal_data().getStatus() != null) {
					short status = data.getLocal_data().getStatus();
					// 根据消息状态显示计数、发送进度或重发按钮
					switch (status) {
					// Statuses 1, 2, 10 and 11 show the counter, 8 shows the progress bar and 9
					// shows the resend button; any other status, or none, leaves all three hidden.
					case 1:
					case 2:
					case 10:
					case 11:
						mCount.setVisibility(View.VISIBLE);
						break;
					case 8:
						mProgress.setVisibility(View.VISIBLE);
						break;
					case 9:
						mResend.setVisibility(View.VISIBLE);
						break;
					}
				}
				
				// The resend listener is attached only when the button is shown; a listener left
				// from an earlier bind cannot fire while the button is gone.
				if(mResend.getVisibility() == View.VISIBLE){
					mResend.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// 1: 重发
							mItemViewClickListener.onItemViewClick(v, 1, mPosition, 0L);
						}
					});
				}

				mText.setVisibility(View.GONE);
				mImage.setVisibility(View.GONE);
				mVoice.setVisibility(View.GONE);
				// 1: 文本, 2: 图片, 3: 语音
				switch (data.getType().intValue()) {
				case 1:
					showText(data, TAG);
					// Text and picture messages never show the counter, whatever status the switch
					// above found.
					mCount.setVisibility(View.GONE);
					break;
				case 2:
					showPic(data, TAG);
					mCount.setVisibility(View.GONE);
					break;
				case 3:
					showVoice(data, TAG);
					// For voice, the counter stays only if the status switch showed it and the
					// count is above 0; private chats show a plain listen label, and other chats
					// show the count followed by the listen-count string.
					if (mCount.getVisibility() == View.VISIBLE)
						if (data.getCount().intValue() > 0) {
							mCount.setVisibility(View.VISIBLE);
							
							if(isPrivate()){
								mCount.setText(mContext.getString(R.string.msglist_listen));
							}else{
								mCount.setText(data.getCount().toString()
										+ mContext.getString(R.string.msglist_listen_num));
							}
						} else
							mCount.setVisibility(View.GONE);
					break;
				}
			} catch (Exception ex) {
				BdLog.e("MsgleftView", "setData", "error = " + ex.getMessage());
			}
		}
	}
}
