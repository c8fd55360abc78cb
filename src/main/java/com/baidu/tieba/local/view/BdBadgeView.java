package com.baidu.tieba.local.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 新功能提示角标: a small badge drawn on the top right corner of a target view. On the first
 * show() it is put next to the target in a RelativeLayout, or else the target is wrapped, in its
 * place, in a frame that also holds the badge.
 */
public class BdBadgeView extends TextView {
	private View mTarget = null;
	private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
	private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
	private int mBadgeMargin = 0;

	public BdBadgeView(Context context, View target) {
		super(context);
		mTarget = target;
		setVisibility(View.GONE);
	}

	public void setmHeight(int height) {
		mHeight = height;
	}

	public void setmWidth(int width) {
		mWidth = width;
	}

	public void setBadgeMargin(int margin) {
		mBadgeMargin = margin;
	}

	public void show() {
		if (getParent() == null) {
			applyTo(mTarget);
		}
		if (getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
			lp.width = mWidth;
			lp.height = mHeight;
			lp.setMargins(0, mBadgeMargin, mBadgeMargin, 0);
			setLayoutParams(lp);
		}
		setVisibility(View.VISIBLE);
	}

	private void applyTo(View target) {
		if (target == null || !(target.getParent() instanceof ViewGroup)) {
			return;
		}
		ViewGroup parent = (ViewGroup) target.getParent();
		if (parent instanceof RelativeLayout && target.getId() != View.NO_ID) {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mWidth, mHeight);
			lp.addRule(RelativeLayout.ALIGN_TOP, target.getId());
			lp.addRule(RelativeLayout.ALIGN_RIGHT, target.getId());
			parent.addView(this, lp);
			return;
		}
		ViewGroup.LayoutParams targetLp = target.getLayoutParams();
		int index = parent.indexOfChild(target);

		FrameLayout container = new FrameLayout(getContext());
		parent.removeView(target);
		parent.addView(container, index, targetLp);
		container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		container.addView(this, new FrameLayout.LayoutParams(mWidth, mHeight, Gravity.TOP | Gravity.RIGHT));
	}
}
