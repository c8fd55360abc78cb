/*
 * Binds one LiveData item to a live-broadcast header showing the author's name and portrait. It
 * then shows either the latest message (online) or per-type history counts (offline), plus a
 * flower count and a reward button. Taps on sub-views go to the item click listeners with a
 * numeric code and the current position, or to the LiveMsgListener. The reward flow has three
 * steps: the button click hides the button and shows a progress bar, startRewardAnim drives a
 * Handler loop that fills the bar, and enableBtnRewardFlower restores the button. mDisplayBtn
 * carries that button state across rebinding, and destroy cancels pending Handler work.
 */
package com.baidu.tieba.local.activity.msg;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.adp.base.BdBaseListItemView;
import com.baidu.adp.lib.interfaces.BdItemViewClickListener;
import com.baidu.adp.lib.interfaces.BdItemViewLongClickListener;
import com.baidu.adp.lib.util.BdLog;
import com.baidu.adp.widget.ImageView.BDImageView2;
import com.baidu.tbadk.widget.richText.TbRichTextView;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.activity.live.LiveMsgListener;
import com.baidu.tieba.local.data.LiveData;
import com.baidu.tieba.local.data.MsgData;
import com.baidu.tieba.local.lib.ImageHelper;
import com.baidu.tieba.local.lib.ShowMsgHelper;
import com.baidu.tieba.local.widget.LocalVoiceView.LocalVoiceView;
import com.baidu.tieba.tbadk.widget.FlowerAnim;

/**
 * A reusable list row: setData may be called many times on the same instance, so every branch
 * resets the views it owns rather than relying on a fresh layout.
 */
public class MsgLiveView extends BdBaseListItemView<LiveData> {
    private final String TAG = MsgLiveView.class.getName();
    private Context mContext;

    public FrameLayout rootView;
    private TextView mName = null;
    private BDImageView2 mPhoto = null;
    private LinearLayout mLayOnline = null;
    private ImageView mImgOnline = null;
    private TbRichTextView mText = null;
    private BDImageView2 mImage = null;
    ImageView ivFlowerAnim;
    private LocalVoiceView mVoice = null;

    private LinearLayout mLayOffline = null;
    private LinearLayout mLayOfflineNoHistroy = null;

    private LinearLayout mLayPhotoHistory = null;
    private TextView mPhotoCount = null;
    private LinearLayout mLayVoiceHistory = null;
    private TextView mVoiceCount = null;
    private LinearLayout mLayTextHistory = null;
    private TextView mTextCount = null;
    private LinearLayout mLayAllHistory = null;
    private TextView mAllCount = null;

    private LinearLayout mLayFlower = null;
    private LinearLayout mLayAnim = null;
    private TextView mFlowerCount = null;
    /**
     * Milliseconds the star-burst drawable keeps playing after the flying-flower animation ends
     * before MSG_FLOWERSTAR hides it.
     */
    private final int DURATION_FLOWER_STAR = 3000;

    // 礼物按钮相关
    private Button mBtnAddFlower = null;
    private ProgressBar mPgbRewardFlower = null;
    private TextView mTexRewardFlowerText = null;
    private Button mBtnMore = null;
    ImageView ivFlower;

    /**
     * Handler message codes: MSG_MOVING advances the reward progress bar by one step, and
     * MSG_FLOWERSTAR stops and hides the star-burst animation.
     */
    private final int MSG_MOVING = 1;
    private final int MSG_FLOWERSTAR = 2;
    private BdItemViewClickListener mItemViewClickListener = null;
    private BdItemViewLongClickListener mItemViewLongClickListener = null;
    private LiveMsgListener mLiveMsgListener = null;

    private int mPosition = 0;
    private String mGid = null;

    /**
     * Id of the message shown in online mode. It is only assigned when an online item has a
     * message, so otherwise getMid returns whatever an earlier bind left.
     */
    private Long mId = null;

    /**
     * true 表示btn可见
     * */
    private boolean mDisplayBtn = true;

    /**
     * The row starts hidden and only becomes visible once setData receives non-null data.
     */
    public MsgLiveView(Context context) {
        super(context, R.layout.msg_live_view);
        mContext = context;
        initView();
        this.getConvertView().setBackgroundColor(Color.parseColor("#3C000000"));
        this.getConvertView().setVisibility(View.GONE);
    }

    public void setOnItemViewClickListener(BdItemViewClickListener l) {
        mItemViewClickListener = l;
    }

    public void setOnItemViewLongClickListener(BdItemViewLongClickListener l) {
        mItemViewLongClickListener = l;
    }

    public void setLiveMsgListener(LiveMsgListener l) {
        mLiveMsgListener = l;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public void setGid(String gid) {
        mGid = gid;
    }

    public Long getMid() {
        return mId;
    }

    /**
     * Looks up every child view and wires the taps. The click codes passed to the item listener
     * are 2 for the portrait, 4 for the picture and 5 for the voice, and 3 for a long press on
     * text. The history, flower, reward and more taps go to LiveMsgListener instead. None of these
     * handlers checks its listener for null, so the setters must run before the row can be tapped.
     */
    private void initView() {

        mName = (TextView) findViewById(R.id.tex_msgitem_name);
        mPhoto = (BDImageView2) findViewById(R.id.img_msgitem_photo);
        mPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mPosition is read when the tap happens, so it reflects the latest setPosition
                // call rather than the value at wiring time.
                mItemViewClickListener.onItemViewClick(v, 2, mPosition, 0);
            }
        });
        mLayOnline = (LinearLayout) findViewById(R.id.lay_online);
        mImgOnline = (ImageView) findViewById(R.id.img_online);
        mText = (TbRichTextView) findViewById(R.id.tex_msgitem_text);
        mImage = (BDImageView2) findViewById(R.id.img_msgitem_image);
        mVoice = (LocalVoiceView) findViewById(R.id.lay_msgitem_voice);
        mVoice.setClickable(true);
        mVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemViewClickListener.onItemViewClick(v, 5, mPosition, 0);
            }
        });
        mImage.setClickable(true);
        mImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mItemViewClickListener.onItemViewClick(v, 4, mPosition, 0);
            }
        });
        mText.setLongClickable(true);
        mText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mItemViewLongClickListener.onItemViewLongClick(v, 3, mPosition, 0);
                // Returning true consumes the long press, so no ordinary click is delivered
                // afterwards.
                return true;
            }
        });

        mLayOffline = (LinearLayout) findViewById(R.id.lay_offline);
        mLayOfflineNoHistroy = (LinearLayout) findViewById(R.id.lay_offline_nohistroy);

        mLayPhotoHistory = (LinearLayout) findViewById(R.id.photo_history);

        mPhotoCount = (TextView) findViewById(R.id.photo_count);

        mLayPhotoHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLiveMsgListener.onPicMsgClicked(v, null);
            }
        });

        mLayVoiceHistory = (LinearLayout) findViewById(R.id.voice_history);
        mVoiceCount = (TextView) findViewById(R.id.voice_count);
        mLayVoiceHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLiveMsgListener.onVoiceMsgClicked(v, null);
            }
        });

        mLayTextHistory = (LinearLayout) findViewById(R.id.text_history);
        mTextCount = (TextView) findViewById(R.id.text_count);
        mLayTextHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLiveMsgListener.onTextMsgClicked(v, null);
            }
        });

        mLayAllHistory = (LinearLayout) findViewById(R.id.all_history);
        mAllCount = (TextView) findViewById(R.id.all_count);
        mLayAllHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLiveMsgListener.onTotalMsgClicked(v, null);

            }
        });

        mLayFlower = (LinearLayout) findViewById(R.id.lay_flower);
        // The flower area starts hidden; setData shows it the first time it sees a non-null flower
        // count, and nothing shown here hides it again.
        mLayFlower.setVisibility(View.GONE);
        mLayAnim = (LinearLayout) findViewById(R.id.anim_flower_star);
        mFlowerCount = (TextView) findViewById(R.id.flower_count);
        mLayFlower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLiveMsgListener.onFlowerHistoryClicked(v, null);
            }
        });

        mPgbRewardFlower = (ProgressBar) findViewById(R.id.pgb_reward_flower_progress);
        mTexRewardFlowerText = (TextView) findViewById(R.id.tex_reward_flower_text);
        // The progress bar and its caption are only visible while a reward is in progress, between
        // the button click and enableBtnRewardFlower.
        mPgbRewardFlower.setVisibility(View.GONE);
        mTexRewardFlowerText.setVisibility(View.GONE);

        mBtnAddFlower = (Button) findViewById(R.id.btn_pop_flower);
        mBtnAddFlower.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hiding and disabling the button and clearing mDisplayBtn keep it hidden even if
                // setData rebinds the row before the reward finishes.
                mBtnAddFlower.setVisibility(View.GONE);
                mBtnAddFlower.setEnabled(false);
                mDisplayBtn = false;
                BdLog.d("---------------btnreward onclick");

                // Resets the bar to 0 of 100 so the MSG_MOVING ticks started by startRewardAnim
                // count up from zero.
                mPgbRewardFlower.setProgress(0);
                mPgbRewardFlower.setMax(100);
                mTexRewardFlowerText.setVisibility(View.VISIBLE);
                mPgbRewardFlower.setVisibility(View.VISIBLE);
                mLiveMsgListener.onRewardFlowerClicked(v, null);

            }
        });

        mBtnMore = (Button) findViewById(R.id.btn_more);
        mBtnMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mLiveMsgListener.onMoreMsgClicked(v, null);

            }
        });
        ivFlower = (ImageView) findViewById(R.id.iv_flower);
    }

    private AnimationDrawable mAnimationDrawable;

    /**
     * Delegates the flying-flower animation to FlowerAnim with the reward button, the flower image
     * and rootView. When that animation ends, the listener plays the star-burst and schedules it
     * to stop DURATION_FLOWER_STAR later, then notifies LiveMsgListener.
     */
    public void startFlowerAnim() {
        FlowerAnim.start(mContext, mBtnAddFlower, ivFlower,
                rootView, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The cast requires the background of the anim_flower_star layout to be an
                // AnimationDrawable. The drawable is kept in a field so MSG_FLOWERSTAR and destroy
                // can stop it later.
                mAnimationDrawable = (AnimationDrawable) mLayAnim.getBackground();
                mLayAnim.setVisibility(View.VISIBLE);
                mAnimationDrawable.start();

                mHandler.sendEmptyMessageDelayed(MSG_FLOWERSTAR, DURATION_FLOWER_STAR);
                mLiveMsgListener.onReceivedFlowerAnimComplete(null, null);
            }
        });
    }

    /**
     * A null item leaves the row exactly as it was, so a row that was never bound stays hidden.
     */
    public void setData(LiveData data) {

        if (data == null) {
            return;
        }

        this.getConvertView().setVisibility(View.VISIBLE);

        if (mVoice != null) {
            // Stops any voice animation left running from the item previously bound to this reused
            // row.
            mVoice.stopVoiceAnimation();
        }

        MsgData msgData = data.getMsg();
        if (msgData == null) {

            ImageHelper.setDefaultImage(3, mPhoto);
            mName.setText(null);

        } else {


            mName.setText(msgData.getAuthor() != null ? msgData.getAuthor().getName() : null);

            if (msgData.getAuthor() == null || msgData.getAuthor().getPortrait() == null) {
                ImageHelper.setDefaultImage(3, mPhoto);
            } else {
                ImageHelper.loadImage(3, mPhoto, msgData.getAuthor().getPortrait());
            }

        }

        // A null is_online flag is treated the same as offline.
        if (data.getIs_online() != null && data.getIs_online() == 1) {
            mLayOnline.setVisibility(View.VISIBLE);
            mLayOffline.setVisibility(View.GONE);
            mLayOfflineNoHistroy.setVisibility(View.GONE);

            mImgOnline.setVisibility(View.VISIBLE);
            mImgOnline.setImageResource(R.drawable.icon_anchor_online);

            mBtnMore.setVisibility(View.VISIBLE);

            if (msgData == null) {
                mName.setText(null);

                mText.setVisibility(View.GONE);
                mText.setText(null);

                mImage.setVisibility(View.GONE);
                mImage.setTag(null);

                mVoice.setVisibility(View.GONE);
                mVoice.setTag(null);
            } else {
                mId = msgData.getId();

                try {
                    // All three content views are hidden first and the switch shows at most one,
                    // so an unknown type shows nothing. A null type throws inside the try and is
                    // only logged, leaving all three hidden.
                    mText.setVisibility(View.GONE);
                    mImage.setVisibility(View.GONE);
                    mVoice.setVisibility(View.GONE);

                    // 1 text, 2 picture, 3 voice
                    switch (msgData.getType().intValue()) {
                        case 1:
                            ShowMsgHelper.showLiveText(mContext, mText, msgData, TAG);
                            break;
                        case 2:
                            ShowMsgHelper.showLivePic(mContext, mImage, msgData, mGid, TAG);
                            break;
                        case 3:
                            ShowMsgHelper.showVoice(mContext, mVoice, msgData, TAG);
                            break;
                    }
                } catch (Exception ex) {
                    BdLog.e(TAG, "setData", "error = " + ex.getMessage());
                }

            }
        } else {// offline
            mLayOnline.setVisibility(View.GONE);
            // When every count is null or zero, the no-history layout replaces the offline history
            // layout.
            if ((data.getImg_count() == null || data.getImg_count() == 0)
                    && (data.getVoice_count() == null || data.getVoice_count() == 0)
                    && (data.getText_count() == null || data.getText_count() == 0)
                    && (data.getMsg_count() == null || data.getMsg_count() == 0)) {
                mLayOffline.setVisibility(View.GONE);
                mLayOfflineNoHistroy.setVisibility(View.VISIBLE);
            } else {
                mLayOffline.setVisibility(View.VISIBLE);
                mLayOfflineNoHistroy.setVisibility(View.GONE);
            }

            mImgOnline.setVisibility(View.VISIBLE);
            mImgOnline.setImageResource(R.drawable.icon_anchor_notonline);

            mBtnMore.setVisibility(View.GONE);

            // A null count clears the label and hides the row, but a zero count only hides it and
            // keeps the old text. For example, img_count 5 shows the photo row labelled "5".
            if (data.getImg_count() == null) {
                mPhotoCount.setText(null);
                mLayPhotoHistory.setVisibility(View.GONE);
            } else if (data.getImg_count() == 0) {
                mLayPhotoHistory.setVisibility(View.GONE);
            } else {
                mLayPhotoHistory.setVisibility(View.VISIBLE);
                mPhotoCount.setText(String.valueOf(data.getImg_count()));
            }
            if (data.getVoice_count() == null) {
                mLayVoiceHistory.setVisibility(View.GONE);
                mVoiceCount.setText(null);
            } else if (data.getVoice_count() == 0) {
                mLayVoiceHistory.setVisibility(View.GONE);
            } else {
                mLayVoiceHistory.setVisibility(View.VISIBLE);
                mVoiceCount.setText(String.valueOf(data.getVoice_count()));
            }
            if (data.getText_count() == null) {
                mLayTextHistory.setVisibility(View.GONE);
                mTextCount.setText(null);
            } else if (data.getText_count() == 0) {
                mLayTextHistory.setVisibility(View.GONE);
            } else {
                mLayTextHistory.setVisibility(View.VISIBLE);
                mTextCount.setText(String.valueOf(data.getText_count()));
            }
            if (data.getMsg_count() == null) {
                mLayAllHistory.setVisibility(View.GONE);
                mAllCount.setText(null);
            } else if (data.getMsg_count() == 0) {
                mLayAllHistory.setVisibility(View.GONE);
            } else {
                mLayAllHistory.setVisibility(View.VISIBLE);
                mAllCount.setText(String.valueOf(data.getMsg_count()));
            }
        }

        // The anchor never sees the reward button, whatever mDisplayBtn says. For other users,
        // mDisplayBtn keeps the button hidden while a reward is running.
        if (data.getIs_anchor() != null && data.getIs_anchor() == 1) {
            // 主播则不可见
            mBtnAddFlower.setVisibility(View.GONE);
            BdLog.d("is anchor");
        } else {
            if (mDisplayBtn) {
                mBtnAddFlower.setVisibility(View.VISIBLE);
                BdLog.d("not anchor btn visible");
            } else {
                mBtnAddFlower.setVisibility(View.GONE);
                BdLog.d("not anchor btn gone");
            }

        }

        // Counts above 9999 are capped in the label. For example, 12000 becomes "9999+" and 42
        // becomes "42", each followed by the reward_unit string. A null count clears the text but
        // leaves the area's visibility as it was.
        if (data.getFlower_count() == null) {
            mFlowerCount.setText(null);
        } else {
            mLayFlower.setVisibility(View.VISIBLE);
            String flowerCountShow;
            if (data.getFlower_count() > 9999) {
                flowerCountShow = "9999+";
            } else {
                flowerCountShow = String.valueOf(data.getFlower_count());
            }

            mFlowerCount.setText(flowerCountShow + mContext.getString(R.string.reward_unit));
        }
    }

    /**
     * Pacing for the progress loop: each delay starts at 100 ms and grows by 37 ms per tick, so
     * ticks are spaced 137, 174, 211 ms and so on.
     */
    private int mVarProgressDuration = 0;
    private int mVarProgressDurationInit = 100;
    private int mVarProgressDurationIncrease = 37;

    /**
     * Expects the button click to have already reset the bar to 0. The first tick fires after 5
     * ms, and each later tick schedules the next.
     */
    public void startRewardAnim() {
        mVarProgressDuration = mVarProgressDurationInit;
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_MOVING), 5);

    }

    /**
     * 动画完成时，恢复按钮显示，enable
     * */
    public void enableBtnRewardFlower() {
        mBtnAddFlower.setVisibility(View.VISIBLE);
        mBtnAddFlower.setEnabled(true);
        mDisplayBtn = true;

        mPgbRewardFlower.setVisibility(View.GONE);
        mTexRewardFlowerText.setVisibility(View.GONE);
        BdLog.d("enableBtnRewardFlower");
    }

    /**
     * Shared by the reward progress loop and the star-burst timeout. The Handler is created
     * without a Looper argument, so it runs its callback on the thread that constructed the row.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_MOVING:
                    // Dropping any queued tick keeps a single tick chain alive, so a second
                    // startRewardAnim does not make the bar advance twice as fast.
                    mHandler.removeMessages(MSG_MOVING);

                    int curPro = mPgbRewardFlower.getProgress() + 1;
                    mPgbRewardFlower.setProgress(curPro);

                    // With max 100, the loop stops when progress reaches 96. Starting from 0,
                    // ticks 1 to 95 schedule delays of 100 + 37k ms, which adds up to about 178
                    // seconds before the button returns.
                    if (curPro >= mPgbRewardFlower.getMax() - 4) {
                        enableBtnRewardFlower();
                        mVarProgressDuration = mVarProgressDurationInit;
                    } else {
                        mVarProgressDuration += mVarProgressDurationIncrease;
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_MOVING),
                                mVarProgressDuration);
                    }
                    break;

                case MSG_FLOWERSTAR:
                    // Only startFlowerAnim sends this message, and it assigns mAnimationDrawable
                    // just before doing so.
                    mAnimationDrawable.stop();
                    mLayAnim.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }

            return false;
        }

    });

    @Override
    public void destroy() {
        mHandler.removeMessages(MSG_MOVING);
        if (mPgbRewardFlower != null) {
            mPgbRewardFlower.setVisibility(View.GONE);
        }
        if (mAnimationDrawable != null) {
            mAnimationDrawable.stop();
        }
        mHandler.removeMessages(MSG_FLOWERSTAR);
    }
}
