/*
 * Flies a rose image from startView toward endView inside container over 3000 ms. The image is
 * added to container, then an AnimationSet combines three parts: a scale, a horizontal move from
 * over startView to over endView, and a vertical rise and fall. The image becomes visible when the
 * horizontal move starts and gone when it ends. The caller's listener is attached to the vertical
 * move.
 */
package com.baidu.tieba.tbadk.widget;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.tieba.local.R;

public class FlowerAnim {
	public static void start(Context ctx, final View startView, final View endView, FrameLayout container, Animation.AnimationListener lis){
		// Passing false lets each child keep its own interpolator instead of sharing the set's.
		AnimationSet set = new AnimationSet(false);
		
		// The pivot values are absolute pixels, so the image grows from near its top-left corner.
		ScaleAnimation scal = new ScaleAnimation(0.2f, 2, 0.2f, 2, 1.0f, 1.0f);
		// rises to a peak at the midpoint and falls back to the start value
		scal.setInterpolator(new Interpolator() {
			@Override
			public float getInterpolation(float input) {
				// At input 0.5 this returns 0.5, so the scale peaks at 0.2 + 0.5 × 1.8 = 1.1 and
				// never reaches 2.
				float ret = 2 * input - 2 * input * input;
				return ret;
			}
		});
		set.addAnimation(scal);
		
		int[] posStart = new int[2];
		startView.getLocationOnScreen(posStart);
		int startW = startView.getWidth();
		int startH = startView.getHeight();
		
		int[] posEnd = new int[2];
		endView.getLocationOnScreen(posEnd);
		int endW = endView.getWidth();
		int endH = endView.getHeight();
		
		final ImageView ivFlowerAnim = new ImageView(ctx);
		ivFlowerAnim.setBackgroundResource(R.drawable.rose);
		
		int animW = endW;
		int animH = endH;
		
		FrameLayout.LayoutParams rl = new FrameLayout.LayoutParams(animW, animW);
		container.addView(ivFlowerAnim, rl);
		
		// This centers the 0.2-scaled width over startView, e.g. startW 100 and animW 50 give an
		// offset of (100 − 10) / 2 = 45.
		int startX = (int) (posStart[0] + (startW - animW * 0.2f) / 2);
		int endX = (int) (posEnd[0] + (endW - endW * 0.2f) / 2);
		
		TranslateAnimation tranAnimX = new TranslateAnimation(TranslateAnimation.ABSOLUTE, startX, TranslateAnimation.ABSOLUTE, endX,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		
		tranAnimX.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
	        public void onAnimationStart(Animation animation) {
				ivFlowerAnim.setVisibility(View.VISIBLE);
	        }

	        @Override
	        public void onAnimationRepeat(Animation animation) {
	        }

	        @Override
	        public void onAnimationEnd(Animation animation) {
	        	ivFlowerAnim.setVisibility(View.GONE);
	        }
        });
		set.addAnimation(tranAnimX);
		
		int[] posContainer = new int[2];
		container.getLocationOnScreen(posContainer);
		
		int[] posContainerWindow = new int[2];
		container.getLocationInWindow(posContainerWindow);
		
		// The container's screen top is subtracted so Y is relative to the container.
		int startY = (int) (posStart[1] + (startH - animH * 0.2f) / 2 - posContainer[1]);
		
		int endY = (int) (startY - 180);
		
		TranslateAnimation tranAnimY = new TranslateAnimation( Animation.RELATIVE_TO_SELF,0 , Animation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.ABSOLUTE, startY, TranslateAnimation.ABSOLUTE, endY);
		// With the same curve, Y reaches startY − 90 at the midpoint and returns to startY.
		tranAnimY.setInterpolator(new Interpolator() {
			@Override
			public float getInterpolation(float input) {
				float ret = 2 * input - 2 * input * input;
				return ret;
			}
		});
		set.addAnimation(tranAnimY);
		
		// The set pushes this duration to every child.
		set.setDuration(3000);
		tranAnimY.setAnimationListener(lis);
		ivFlowerAnim.startAnimation(set);
	}
}
