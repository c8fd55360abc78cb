/*
 * A two-state switch drawn as a background track with a thumb ImageView half the track's width.
 * Every change goes through setState, whether it comes from a click, turnOn, turnOff or toggle.
 * setState ignores a no-op, stores the state, moves the thumb through showState and then calls the
 * listener. showState also runs once at construction, because setState would skip the initial OFF.
 */
package com.baidu.adp.widget.BdSwitchView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.adp.R;

/**
 * 开关：滑块在左为关，在右为开；点击切换。状态改变时通知监听者（代码调用turnOn/turnOff/toggle也通知）
 */
public class BdSwitchView extends FrameLayout implements View.OnClickListener {
	// 轨道和滑块的大小，dp
	private static final int TRACK_WIDTH = 52;
	private static final int TRACK_HEIGHT = 26;

	public enum SwitchState {
		ON, OFF
	}

	public interface OnSwitchStateChangeListener {
		public void OnSwitchStateChange(View view, SwitchState state);
	}

	private SwitchState mState = SwitchState.OFF;
	private ImageView mSwitchImage = null;
	private OnSwitchStateChangeListener mListener = null;

	public BdSwitchView(Context context) {
		this(context, null);
	}

	public BdSwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Sizes are dp scaled by density; at density 2.0 the minimum is 104 by 52 px and the thumb
		// added below is 52 px wide.
		float density = getResources().getDisplayMetrics().density;
		setMinimumWidth((int) (TRACK_WIDTH * density));
		setMinimumHeight((int) (TRACK_HEIGHT * density));
		setBackgroundResource(R.drawable.btn_switch_masking);
		mSwitchImage = new ImageView(context);
		mSwitchImage.setId(R.id.switch_image);
		mSwitchImage.setScaleType(ImageView.ScaleType.FIT_XY);
		mSwitchImage.setImageResource(R.drawable.btn_switch);
		// The thumb's height follows the parent; only its gravity changes between states.
		addView(mSwitchImage, new LayoutParams((int) (TRACK_WIDTH * density / 2), LayoutParams.MATCH_PARENT));
		setOnClickListener(this);
		showState();
	}

	public void setOnSwitchStateChangeListener(OnSwitchStateChangeListener listener) {
		mListener = listener;
	}

	public void turnOn() {
		setState(SwitchState.ON);
	}

	public void turnOff() {
		setState(SwitchState.OFF);
	}

	public void toggle() {
		setState(mState == SwitchState.ON ? SwitchState.OFF : SwitchState.ON);
	}

	@Override
	public void onClick(View v) {
		toggle();
	}

	private void setState(SwitchState state) {
		// Returning early here means turnOff on an OFF switch neither redraws nor notifies.
		if (mState == state) {
			return;
		}
		mState = state;
		showState();
		if (mListener != null) {
			mListener.OnSwitchStateChange(this, state);
		}
	}

	private void showState() {
		LayoutParams params = (LayoutParams) mSwitchImage.getLayoutParams();
		params.gravity = (mState == SwitchState.ON ? Gravity.RIGHT : Gravity.LEFT);
		mSwitchImage.setLayoutParams(params);
		setSelected(mState == SwitchState.ON);
	}
}
