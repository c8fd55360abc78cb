/*
 * Lays out two children: child 0 at x 0 with its own width, and child 1 at full width, shifted
 * right by mSlideOffset times child 0's width. Drags found in onInterceptTouchEvent or
 * onTouchEvent change mSlideOffset by the finger's movement. A release, openPane or closePane
 * animates to 0 or 1 with a Scroller that mSettleRunnable steps once per frame. The listener hears
 * onPanelSlide on every offset change, and onPanelOpened or onPanelClosed only when a settle ends
 * exactly at 1 or 0. drawChild paints the fade colour and edge shadow over the content in step
 * with the offset.
 */
package com.baidu.tieba.tbadk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * 侧滑面板：第一个子View是下层的侧边栏，第二个子View是盖在上面的内容。内容向右移开侧边栏的宽度时为打开，
 * 可横向拖动（setSlideable为false时不能拖动）或用openPane/closePane。打开时点内容区域则关闭。
 */
public class TbSlidingPaneLayout extends ViewGroup {
	public interface PanelSlideListener {
		void onPanelSlide(View panel, float slideOffset);

		void onPanelOpened(View panel);

		void onPanelClosed(View panel);
	}

	/**
	 * Settle animation length in milliseconds.
	 */
	private static final int SETTLE_DURATION = 250;
	/** 抛动的最小速度，dp/秒 */
	private static final int MIN_FLING_VELOCITY = 400;

	private PanelSlideListener mPanelSlideListener = null;
	private Drawable mShadowDrawable = null;
	/**
	 * 0 turns the fade off in drawChild.
	 */
	private int mSliderFadeColor = 0;
	/**
	 * When false, touches are never taken, but openPane and closePane still work.
	 */
	private boolean mSlideable = true;
	/** 0:关闭 1:完全打开 */
	private float mSlideOffset = 0f;

	private Scroller mScroller;
	private Paint mFadePaint = new Paint();
	private VelocityTracker mVelocityTracker = null;
	private int mTouchSlop;
	private int mMinFlingVelocity;
	/**
	 * The down position feeds the slop and direction tests; mLastX is the x already applied, so
	 * each move adds only its delta.
	 */
	private float mDownX, mDownY, mLastX;
	private boolean mIsDragging = false;

	public TbSlidingPaneLayout(Context context) {
		this(context, null);
	}

	public TbSlidingPaneLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TbSlidingPaneLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mScroller = new Scroller(context, new DecelerateInterpolator());
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Example: at density 2 this is 800 px per second.
		mMinFlingVelocity = (int) (MIN_FLING_VELOCITY * getResources().getDisplayMetrics().density);
	}

	public void setPanelSlideListener(PanelSlideListener listener) {
		mPanelSlideListener = listener;
	}

	/**
	 * 画在内容左边缘外侧的阴影
	 */
	public void setShadowResource(int resId) {
		mShadowDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	/**
	 * 打开时盖在内容上的颜色，透明度随打开的程度增加
	 */
	public void setSliderFadeColor(int color) {
		mSliderFadeColor = color;
		invalidate();
	}

	public void setSlideable(boolean slideable) {
		mSlideable = slideable;
	}

	public void openPane() {
		smoothSlideTo(1f);
	}

	public void closePane() {
		smoothSlideTo(0f);
	}

	/**
	 * 没有完全关闭就算打开
	 */
	public boolean isOpen() {
		return mSlideOffset > 0f;
	}

	private int getSlideRange() {
		// 0 with fewer than two children or before measuring.
		return getChildCount() > 1 ? getChildAt(0).getMeasuredWidth() : 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		// Every child gets exactly the full height.
		int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// 侧边栏按自己的宽度，内容占满
			int widthSpec = i == 0 ? getChildMeasureSpec(widthMeasureSpec, 0, child.getLayoutParams().width)
					: MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
			child.measure(widthSpec, heightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Example: a 300 px sidebar at offset 0.5 puts the content's left edge at 150.
			int left = i == 1 ? (int) (mSlideOffset * getSlideRange()) : 0;
			child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
		}
	}

	private void setSlideOffset(float offset) {
		View panel = getChildAt(1);
		// Clamped to 0..1; callers reach here only when a second child is present.
		mSlideOffset = Math.max(0f, Math.min(1f, offset));
		// Moves the content by the gap between its target and current left without a relayout; a
		// later onLayout computes the same place from mSlideOffset.
		panel.offsetLeftAndRight((int) (mSlideOffset * getSlideRange()) - panel.getLeft());
		invalidate();
		if (mPanelSlideListener != null) {
			mPanelSlideListener.onPanelSlide(panel, mSlideOffset);
		}
	}

	private void smoothSlideTo(float offset) {
		// Stops any running settle so two animations never compete.
		mScroller.abortAnimation();
		int range = getSlideRange();
		if (range == 0) {
			// 还没有测量，布局时按这个位置摆放
			mSlideOffset = offset;
			requestLayout();
			return;
		}
		int from = getChildAt(1).getLeft();
		int to = (int) (offset * range);
		// Example: with range 300 and the content at 120, openPane scrolls 180 px over 250 ms.
		if (from != to) {
			mScroller.startScroll(from, 0, to - from, 0, SETTLE_DURATION);
			removeCallbacks(mSettleRunnable);
			// Removing first keeps a single runnable chain.
			postOnAnimation(mSettleRunnable);
		} else if (mIsDragging) {
			// 拖到了头，不用再动
			dispatchSettled();
		}
	}

	/**
	 * 每帧按mScroller移动一次，到位后回调打开或关闭
	 */
	private Runnable mSettleRunnable = new Runnable() {
		@Override
		public void run() {
			// On the last frame computeScrollOffset still returns true and isFinished becomes
			// true, so dispatchSettled runs once; after abortAnimation it returns false and the
			// chain ends with no callback.
			if (mScroller.computeScrollOffset() && getSlideRange() > 0) {
				// Converts the scroller's pixel x back into an offset.
				setSlideOffset((float) mScroller.getCurrX() / getSlideRange());
				if (!mScroller.isFinished()) {
					postOnAnimation(this);
				} else {
					dispatchSettled();
				}
			}
		}
	};

	private void dispatchSettled() {
		if (mPanelSlideListener != null) {
			// Exact compares hold because the final x equals offset times range, giving exactly 1
			// or 0; a stop in between reports neither.
			if (mSlideOffset == 1f) {
				mPanelSlideListener.onPanelOpened(getChildAt(1));
			} else if (mSlideOffset == 0f) {
				mPanelSlideListener.onPanelClosed(getChildAt(1));
			}
		}
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		boolean result = super.drawChild(canvas, child, drawingTime);
		if (getChildCount() > 1 && child == getChildAt(1) && mSlideOffset > 0f) {
			if (mSliderFadeColor != 0) {
				// Example: a colour alpha of 200 at offset 0.5 gives 100, which goes back into the
				// top byte with the colour's RGB kept.
				int alpha = (int) (Color.alpha(mSliderFadeColor) * mSlideOffset);
				mFadePaint.setColor((alpha << 24) | (mSliderFadeColor & 0xffffff));
				canvas.drawRect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom(), mFadePaint);
			}
			if (mShadowDrawable != null) {
				// The shadow sits just left of the content's left edge, as wide as its intrinsic
				// width, over the sidebar.
				mShadowDrawable.setBounds(child.getLeft() - mShadowDrawable.getIntrinsicWidth(), child.getTop(),
						child.getLeft(), child.getBottom());
				mShadowDrawable.draw(canvas);
			}
		}
		return result;
	}

	private boolean isOnPanel(MotionEvent ev) {
		// Any x at or right of the content's left edge counts as on the content.
		return ev.getX() >= getChildAt(1).getLeft();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!mSlideable || getChildCount() < 2) {
			return false;
		}
		trackVelocity(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDownY = ev.getY();
			mIsDragging = false;
			// 打开时内容区域的点击由这里处理（关闭）
			return isOpen() && isOnPanel(ev);
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX;
			// Horizontal motion must pass the slop and beat the vertical motion, and it must point
			// where the pane can go: right only if not fully open, left only if not closed. A left
			// swipe on a closed pane therefore stays with the children.
			if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)
					&& (dx > 0 ? mSlideOffset < 1f : mSlideOffset > 0f)) {
				startDrag(ev);
			}
			break;
		}
		// Once a drag starts, this returns true and takes the rest of the gesture from the child.
		return mIsDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mSlideable || getChildCount() < 2) {
			return super.onTouchEvent(ev);
		}
		trackVelocity(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDownY = ev.getY();
			mIsDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Here only the slop is tested, not the direction or the vertical motion.
			if (!mIsDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				startDrag(ev);
			}
			if (mIsDragging) {
				// Example: with a 300 px range, a 30 px move adds 0.1.
				setSlideOffset(mSlideOffset + (ev.getX() - mLastX) / getSlideRange());
				mLastX = ev.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mIsDragging) {
				// Velocity in pixels per second, the same unit as mMinFlingVelocity.
				mVelocityTracker.computeCurrentVelocity(1000);
				float v = mVelocityTracker.getXVelocity();
				// A fast right fling opens and a fast left fling closes; anything slower goes to
				// the nearer side, so -100 px/s against an 800 px/s minimum at offset 0.6 opens.
				if (v > mMinFlingVelocity || (v > -mMinFlingVelocity && mSlideOffset > 0.5f)) {
					openPane();
				} else {
					closePane();
				}
			} else if (isOpen() && isOnPanel(ev)) {
				// A tap on the content while the pane is open closes it.
				closePane();
			}
			endDrag();
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mIsDragging) {
				// A cancel snaps to the nearer side without looking at velocity.
				smoothSlideTo(mSlideOffset > 0.5f ? 1f : 0f);
			}
			endDrag();
			break;
		}
		// Consuming every event keeps the rest of the gesture coming here.
		return true;
	}

	private void startDrag(MotionEvent ev) {
		mIsDragging = true;
		mScroller.abortAnimation();
		// Resetting mLastX means the slop distance already moved is not added as a jump.
		mLastX = ev.getX();
		// Keeps parents such as scrolling containers from taking the drag away.
		getParent().requestDisallowInterceptTouchEvent(true);
	}

	private void endDrag() {
		mIsDragging = false;
		if (mVelocityTracker != null) {
			// The tracker goes back to the pool; trackVelocity obtains a new one on the next
			// event.
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	private void trackVelocity(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// A new gesture starts with no old movement in the velocity.
			mVelocityTracker.clear();
		}
		mVelocityTracker.addMovement(ev);
	}
}
