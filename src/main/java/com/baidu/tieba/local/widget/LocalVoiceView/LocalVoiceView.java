/*
 * Shows one voice message as an icon, a duration and an unread dot, inflated into this layout by
 * both constructors. setVoiceStatus maps status 3 to a looping three-frame animation driven by a
 * runnable posted on this view, status 2 to the first frame held still, and any other status to
 * the idle icon. The animation stops in stopVoiceAnimation or when the view leaves its window.
 */
package com.baidu.tieba.local.widget.LocalVoiceView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.tieba.local.R;

/**
 * 语音消息控件: the voice icon, the duration in seconds and the unread dot of one voice message.
 * Status 1 waits, 2 downloads and 3 plays, which animates the icon.
 */
public class LocalVoiceView extends LinearLayout {
	private static final int[] PLAY_FRAMES = { R.drawable.dfb_talk_voiceplay_play1,
			R.drawable.dfb_talk_voiceplay_play2, R.drawable.dfb_talk_voiceplay_play3 };
	/**
	 * Milliseconds per frame, so one full cycle of three frames takes 900 ms.
	 */
	private static final int FRAME_DURATION = 300;

	private ImageView mImgStatus = null;
	private TextView mTexDuration = null;
	private ImageView mImgReaded = null;
	private int mFrame = 0;
	/**
	 * Keeps startVoiceAnimation from posting the runnable a second time.
	 */
	private boolean mIsAnimating = false;

	private Runnable mFrameRunnable = new Runnable() {
		@Override
		public void run() {
			// The index wraps 0, 1, 2, 0, and the runnable reposts itself until removeCallbacks
			// stops it.
			mFrame = (mFrame + 1) % PLAY_FRAMES.length;
			mImgStatus.setImageResource(PLAY_FRAMES[mFrame]);
			postDelayed(this, FRAME_DURATION);
		}
	};

	public LocalVoiceView(Context context) {
		super(context);
		init(context);
	}

	public LocalVoiceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.widget_voice_view, this, true);
		mImgStatus = (ImageView) findViewById(R.id.img_voice_status);
		mTexDuration = (TextView) findViewById(R.id.tex_voice_duration);
		mImgReaded = (ImageView) findViewById(R.id.img_voice_readed);
	}

	public void setDuration(int seconds) {
		// For example, 12 shows as 12".
		mTexDuration.setText(seconds + "\"");
	}

	/**
	 * Shows the unread dot of a voice message nobody has played here yet.
	 */
	public void setReaded(boolean readed) {
		mImgReaded.setVisibility(readed ? View.GONE : View.VISIBLE);
	}

	public void setVoiceStatus(int status) {
		if (status == 3) {
			startVoiceAnimation();
		} else {
			stopVoiceAnimation();
			if (status == 2) {
				mImgStatus.setImageResource(PLAY_FRAMES[0]);
			}
		}
	}

	public void startVoiceAnimation() {
		// A repeat call while animating leaves the running cycle as it is.
		if (!mIsAnimating) {
			mIsAnimating = true;
			mFrame = 0;
			mImgStatus.setImageResource(PLAY_FRAMES[mFrame]);
			postDelayed(mFrameRunnable, FRAME_DURATION);
		}
	}

	public void stopVoiceAnimation() {
		mIsAnimating = false;
		removeCallbacks(mFrameRunnable);
		mImgStatus.setImageResource(R.drawable.dfb_talk_voiceplay);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the reposting so nothing runs on a detached view; the icon is not reset, but the
		// cleared flag lets a later status 3 start over.
		removeCallbacks(mFrameRunnable);
		mIsAnimating = false;
		super.onDetachedFromWindow();
	}
}
