/*
 * Binds one MsgData into a message row inside an existing view: author name and portrait, a time
 * for recent messages, and a text, picture or voice summary. A null message leaves the row showing
 * whatever it showed last.
 */
package com.baidu.tieba.local.activity.group;

import android.view.View;
import android.widget.TextView;

import com.baidu.adp.base.BdBaseView;
import com.baidu.adp.lib.util.BdStringHelper;
import com.baidu.adp.widget.ImageView.BDImageView2;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.data.MsgData;
import com.baidu.tieba.local.lib.ImageHelper;
import com.baidu.tieba.local.lib.LocalUtil;

import java.util.Date;

public class GroupMsgItemViewContent extends BdBaseView {

	LocalGroupActivity act;
	
	View rootView;
	BDImageView2 img_user_photo;
	TextView tv_user_name;
	TextView tv_last_replay_time;
	TextView tv_msg;
	public View divider;
	
	/**
	 * Ten hours in seconds, 36000.
	 */
	final int MAX_SHOW_LAST_REPLY_TIME = 10 * 60 * 60;

	MsgData msgData;
	
	public GroupMsgItemViewContent(LocalGroupActivity context, View rv) {
		super(context);
		act = context;
		
		rootView = rv;
		initView();
	}
	
	private void initView() {
		img_user_photo = (BDImageView2) rootView.findViewById(R.id.img_user_photo);
		tv_user_name = (TextView)rootView.findViewById(R.id.tv_user_name);
		tv_msg = (TextView)rootView.findViewById(R.id.tv_msg);
		
		tv_last_replay_time = (TextView)rootView.findViewById(R.id.tv_last_replay_time);
		divider = (View)rootView.findViewById(R.id.divider);
	}

	public void setData(MsgData msg) {
		if (msg != null) {
			msgData = msg;
			tv_user_name.setText(msg.getAuthor() != null ? msg.getAuthor().getName() : null);
			if (msg.getAuthor() != null && msg.getAuthor().getPortrait() != null) {
				ImageHelper.loadImage(3, this.img_user_photo, msg.getAuthor().getPortrait());
			} else {
				ImageHelper.setDefaultImage(3, this.img_user_photo);
			}
			
			Long time = msg.getTime();
			if (time == null) {
				tv_last_replay_time.setText("");
			} else {
				// Message times are in seconds: they are compared with the clock in seconds and
				// multiplied by 1000 for the Date. E.g. a message 3 hours old (10800 s) shows its
				// time, while one 11 hours old shows blank.
				if (System.currentTimeMillis() / 1000 - time < MAX_SHOW_LAST_REPLY_TIME) {
					tv_last_replay_time.setText(BdStringHelper.getTimeString3(new Date(msg.getTime() * 1000)));
				} else {
					tv_last_replay_time.setText("");
				}
			}
			
			String str = msg.getContent();
			// The type must be non-null; types other than 1, 2 and 3 leave the previous message
			// text in place.
			switch (msg.getType().intValue()) {
			case 1:
				tv_msg.setText(LocalUtil.getContentString(str));
				break;
			case 2:
				tv_msg.setText(mContext.getString(R.string.notify_pic));
				break;
			case 3:
				tv_msg.setText(mContext.getString(R.string.notify_voice));
				break;
			default:
				break;
			}
		}
	}
}
