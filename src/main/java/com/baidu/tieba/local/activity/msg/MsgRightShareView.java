/*
 * Renders one of the user's own sent messages that carries a shared post: the account's avatar, a
 * delivery-state indicator, and a card with title, picture, text and source. The constructor
 * passes the share layout to the superclass and then binds the child views. setData fills those
 * views from a MsgData and clears every card field when the data is null or its content cannot be
 * parsed, so a reused view keeps no earlier values. Taps on the avatar, the card and the resend
 * button go to the shared item click listener with codes 6, 9 and 1 and the current position.
 */
package com.baidu.tieba.local.activity.msg;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.adp.lib.util.BdLog;
import com.baidu.adp.lib.util.BdStringHelper;
import com.baidu.adp.widget.ImageView.BDImageView2;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.data.MsgData;
import com.baidu.tieba.local.data.ShareData;
import com.baidu.tieba.local.lib.ImageHelper;
import com.baidu.tieba.local.model.AccountModel;
import com.google.gson.Gson;

import org.json.JSONArray;

public class MsgRightShareView extends MsgitemView {
    private TextView mCount;
    private BDImageView2 mPhoto;
    private ProgressBar mProgress;
    private ImageButton mResend;
    private TextView mForumTitle = null;
    private TextView mForumContent = null;
    private TextView mForumSrc = null;
    private BDImageView2 mForumImg = null;
    private LinearLayout mLayForum = null;

    public MsgRightShareView(Context context) {
        super(context, R.layout.msg_msgrightshare_view);
        initView();
    }

    @Override
    public void initView() {
        this.mTime = (TextView) findViewById(R.id.tex_msgitem_time);
        this.mDivider = (ImageView) findViewById(R.id.img_msgitem_divider);
        this.mCount = (TextView) findViewById(R.id.tex_msgitem_count);
        this.mProgress = (ProgressBar) findViewById(R.id.progress);
        this.mResend = (ImageButton) findViewById(R.id.btn_msgitem_resend);
        this.mIvPermission = (ImageView) findViewById(R.id.iv_permission);
        this.mPhoto = (BDImageView2) findViewById(R.id.img_msgitem_photo);
        this.mPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mPosition is read when the tap happens, not when the listener is attached, so a
                // view rebound to another row reports its new position.
                MsgRightShareView.this.mItemViewClickListener.onItemViewClick(v, 6, MsgRightShareView.this.mPosition, 0L);
            }
        });
        this.mLayForum = (LinearLayout) findViewById(R.id.lay_forum);
        this.mLayForum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MsgRightShareView.this.mItemViewClickListener.onItemViewClick(v, 9, MsgRightShareView.this.mPosition, 0L);
            }
        });
        this.mForumContent = (TextView) findViewById(R.id.forum_content);
        this.mForumImg = (BDImageView2) findViewById(R.id.img_forum_pic);
        this.mForumSrc = (TextView) findViewById(R.id.forum_name);
        this.mForumTitle = (TextView) findViewById(R.id.forum_title);
    }

    @Override
    public void setData(MsgData data) {
        ShareData shareData;
        // The superclass is given the data before the null check, so it also sees a null message.
        super.setData(data);
        if (data == null) {
            this.mTime.setVisibility(View.GONE);
            this.mDivider.setVisibility(View.GONE);
            this.mCount.setVisibility(View.GONE);
            this.mCount.setText(null);
            this.mProgress.setVisibility(View.GONE);
            this.mResend.setVisibility(View.GONE);
            this.mForumImg.setVisibility(View.GONE);
            this.mForumImg.setTag(null);
            this.mForumContent.setText(null);
            this.mForumSrc.setText(null);
            this.mForumTitle.setText(null);
            return;
        }
        try {
            showHead(data);
            setPermissionInfo(data.getAuthor());
            // The avatar always comes from the logged-in account, not from data.getAuthor(). A
            // logged-out state or a missing portrait falls back to the default image.
            if (AccountModel.getInstance().isLogin() && AccountModel.getInstance().getAccount().getPortrait() != null) {
                ImageHelper.loadImage(3, this.mPhoto, AccountModel.getInstance().getAccount().getPortrait());
            } else {
                ImageHelper.setDefaultImage(3, this.mPhoto);
            }
            // All three indicators are hidden first, and the switch then shows at most one of
            // them. For example, status 8 shows only the progress bar, 9 only the resend button,
            // and any unlisted value such as 0 leaves all three hidden.
            this.mProgress.setVisibility(View.GONE);
            this.mResend.setVisibility(View.GONE);
            this.mCount.setVisibility(View.GONE);
            if (data.getLocal_data() != null && data.getLocal_data().getStatus() != null) {
                short status = data.getLocal_data().getStatus();
                switch (status) {
                    case 1:
                    case 2:
                    case 10:
                    case 11:
                        this.mCount.setVisibility(View.VISIBLE);
                        break;
                    case 8:
                        this.mProgress.setVisibility(View.VISIBLE);
                        break;
                    case 9:
                        this.mResend.setVisibility(View.VISIBLE);
                        break;
                }
            }
            // 0 is View.VISIBLE, so the resend listener is attached only when status 9 made the
            // button visible.
            if (this.mResend.getVisibility() == 0) {
                this.mResend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MsgRightShareView.this.mItemViewClickListener.onItemViewClick(v, 1, MsgRightShareView.this.mPosition, 0L);
                    }
                });
            }
            if (data.getContent() == null) {
                this.mForumContent.setText(null);
                this.mForumImg.setTag(null);
                this.mForumImg.setVisibility(View.GONE);
                this.mForumSrc.setText(null);
                this.mForumTitle.setText(null);
                return;
            }
            try {
                Gson gson = new Gson();
                // The message content must be a JSON array whose element at index 1 is the
                // ShareData JSON. Content that is not an array, has fewer than two elements or
                // holds bad JSON throws here; the failure is logged and treated as missing share
                // data.
                JSONArray json = new JSONArray(data.getContent());
                shareData = gson.fromJson(json.getString(1), ShareData.class);
            } catch (Exception e) {
                BdLog.e("MsgRightShareView", "data convert ", "error = " + e.getMessage());
                shareData = null;
            }
            if (shareData != null) {
                if (shareData.getTitle() != null) {
                    this.mForumTitle.setText(shareData.getTitle());
                } else {
                    this.mForumTitle.setText(null);
                }
                // A null or empty URL hides the picture and clears its tag instead of starting a
                // load.
                if (shareData.getPicUrl() != null && !BdStringHelper.isEmpty(shareData.getPicUrl())) {
                    this.mForumImg.setVisibility(View.VISIBLE);
                    ImageHelper.loadImage(5, this.mForumImg, shareData.getPicUrl());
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
                    // The source is inserted into the msglist_share_forum format string rather
                    // than shown bare.
                    String forumName = String.format(this.mContext.getString(R.string.msglist_share_forum), shareData.getSource());
                    this.mForumSrc.setText(forumName);
                    return;
                }
                this.mForumSrc.setText(null);
                return;
            }
            // Reached only when parsing failed, so the card is blanked exactly as for null
            // content.
            this.mForumContent.setText(null);
            this.mForumImg.setTag(null);
            this.mForumImg.setVisibility(View.GONE);
            this.mForumSrc.setText(null);
            this.mForumTitle.setText(null);
        } catch (Exception ex) {
            BdLog.e("MsgRightShareView", "setData", "error = " + ex.getMessage());
        }
    }
}
