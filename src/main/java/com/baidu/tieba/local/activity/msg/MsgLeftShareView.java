/*
 * Shows a received share message as a list row: the sender's photo, name, sex icon and permission
 * mark, plus a card with the shared title, picture, text and forum source. The constructor
 * inflates the layout and calls initView, which finds the views and wires click handlers that
 * report to listeners held by the base class. setData then fills the views from a MsgData,
 * decoding the shared item from the message content. Every empty or failed case clears the card
 * fields, so nothing set by an earlier call stays on screen.
 */
package com.baidu.tieba.local.activity.msg;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.adp.lib.util.BdLog;
import com.baidu.adp.lib.util.BdStringHelper;
import com.baidu.adp.widget.ImageView.BDImageView2;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.data.MsgData;
import com.baidu.tieba.local.data.ShareData;
import com.baidu.tieba.local.data.UserData;
import com.baidu.tieba.local.lib.ImageHelper;
import com.google.gson.Gson;

import org.json.JSONArray;

public class MsgLeftShareView extends MsgitemView {

	private TextView mName;
	private ImageView mIvSex;
	private BDImageView2 mPhoto;
	private TextView mForumTitle = null;
	private TextView mForumContent = null;
	private TextView mForumSrc = null;
	private BDImageView2 mForumImg = null;
	private LinearLayout mLayForum = null;

	public MsgLeftShareView(Context context) {
		super(context, R.layout.msg_msgleftshare_view);
		initView();
	}

	protected void initView() {
		this.mTime = (TextView) findViewById(R.id.tex_msgitem_time);
		this.mDivider = (ImageView) findViewById(R.id.img_msgitem_divider);
		this.mName = (TextView) findViewById(R.id.tex_msgitem_name);
		this.mIvPermission = (ImageView) findViewById(R.id.iv_permission);
		this.mIvSex = (ImageView) findViewById(R.id.iv_sex);

		mPhoto = (BDImageView2) findViewById(R.id.img_msgitem_photo);
		// Taps and long presses on the photo report code 2 with the row position, while the forum
		// card reports code 9, so one listener can tell the two targets apart.
		mPhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mItemViewClickListener.onItemViewClick(v,
						2, mPosition,
						0);
			}
		});
		mPhoto.setLongClickable(true);
		mPhoto.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				mItemViewLongClickListener.onItemViewLongClick(v,
						2, mPosition,
						0);
				// Returning true consumes the long press, so no plain click is also fired after
				// it.
				return true;
			}
		});

		mLayForum = (LinearLayout) findViewById(R.id.lay_forum);
		mLayForum.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mItemViewClickListener
						.onItemViewClick(
								v,
								9,
								mPosition, 0);
			}
		});

		mForumContent = (TextView) findViewById(R.id.forum_content);
		mForumImg = (BDImageView2) findViewById(R.id.img_forum_pic);
		mForumSrc = (TextView) findViewById(R.id.forum_name);
		mForumTitle = (TextView) findViewById(R.id.forum_title);
	}

	public void setData(MsgData data) {
		super.setData(data);

		// A null message blanks the name and card; the sex icon, permission mark and photo are
		// left as they were.
		if (data == null) {
			this.mName.setText(null);
			this.mForumImg.setVisibility(View.GONE);
			this.mForumImg.setTag(null);
			this.mForumContent.setText(null);
			this.mForumSrc.setText(null);
			this.mForumTitle.setText(null);
		} else {
			showHead(data);
			setSexInfo(data);
			setPermissionInfo(data.getAuthor());
			// setSexInfo and the ternary here both guard against a null author, so a message
			// without an author still renders.
			mName.setText(data.getAuthor() != null ? data.getAuthor().getName() : null);

			// The outer catch covers image loading and the string formatting below, so one bad
			// message is logged instead of breaking the row.
			try {
				if (data.getAuthor() != null
						&& data.getAuthor().getPortrait() != null) {
					ImageHelper.loadImage(3, mPhoto, data.getAuthor()
							.getPortrait());
				} else {
					ImageHelper
							.setDefaultImage(
									3,
									mPhoto);
				}

				if (data.getContent() == null) {
					this.mForumContent.setText(null);
					this.mForumImg.setTag(null);
					this.mForumImg.setVisibility(View.GONE);
					this.mForumSrc.setText(null);
					this.mForumTitle.setText(null);
				} else {
					ShareData shareData = null;
					try {
						Gson gson = new Gson();
						// The content is a JSON array whose element at index 1 holds the share as
						// JSON text, for example a two-element array whose second element is an
						// object string with title, picUrl, content and source. An array with
						// fewer than two elements, or text that is not valid JSON, throws and is
						// caught below.
						JSONArray array = new JSONArray(data.getContent());
						shareData = gson.fromJson(array.getString(1),
								ShareData.class);
					} catch (Exception e) {
						BdLog.e(MsgLeftShareView.class.getSimpleName(),
								"data convert ", "error = " + e.getMessage());
						shareData = null;
					}

					if (shareData != null) {
						if (shareData.getTitle() != null) {
							this.mForumTitle.setText(shareData.getTitle());
						} else {
							this.mForumTitle.setText(null);
						}
						// The picture is shown only for a non-empty URL; otherwise it is hidden so
						// the card takes no space for it.
						if (shareData.getPicUrl() != null
								&& !BdStringHelper.isEmpty(shareData
										.getPicUrl())) {
							this.mForumImg.setVisibility(View.VISIBLE);
							ImageHelper.loadImage(5, this.mForumImg,
									shareData.getPicUrl());
						} else {
							this.mForumImg.setTag(null);
							this.mForumImg.setVisibility(View.GONE);
						}
						if (shareData.getContent() != null) {
							this.mForumContent.setText(shareData.getContent());
						} else {
							this.mForumContent.setText(null);
						}
						if (shareData.getSource() != null) {
							// The source is put into the msglist_share_forum string template
							// instead of being shown bare.
							String forumName = String.format(
									mContext.getString(R.string.msglist_share_forum),
									shareData.getSource());
							this.mForumSrc.setText(forumName);
						} else {
							this.mForumSrc.setText(null);
						}
					} else {
						this.mForumContent.setText(null);
						this.mForumImg.setTag(null);
						this.mForumImg.setVisibility(View.GONE);
						this.mForumSrc.setText(null);
						this.mForumTitle.setText(null);
					}
				}
			} catch (Exception ex) {
				BdLog.e(MsgLeftShareView.class.getSimpleName(), "setData",
						"error = " + ex.getMessage());
			}
		}
	}

	private void setSexInfo(MsgData data) {
		UserData user = data.getAuthor();
		Long sex = user == null ? null : user.getSex();
		if (user == null || sex == null) {
			mIvSex.setVisibility(View.GONE);
		} else {
			// 1 means male
			if (1L == sex.longValue()) {
				mIvSex.setImageResource(R.drawable.man);
			} else {
				mIvSex.setImageResource(R.drawable.women);
			}
			mIvSex.setVisibility(View.VISIBLE);
		}

	}
}
