/*
 * Holds one message slot made of two stacked content views, one for the previous message and one
 * for the current one. It can either redraw them in place or slide the old message up and out
 * while the new one slides up into place. The owner sets msgDataPre, msgDataCur and isShowDivider,
 * then calls show.
 */
package com.baidu.tieba.local.activity.group;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.baidu.adp.base.BdBaseView;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.data.MsgData;

public class GroupMsgItemViewContainer extends BdBaseView {
	/**
	 * Length in milliseconds of both slide animations.
	 */
	private final long DURATION_ANIM = 512;
    
	public MsgData msgDataPre;
    public MsgData msgDataCur;
    public boolean isShowDivider;
    Animation animPre = null;
    Animation animCur = null;
    Animation.AnimationListener animLis;
    
    View rootView;
    GroupMsgItemViewContent contentViewPre;
    GroupMsgItemViewContent contentViewCur;
    
    LocalGroupActivity act;
    
    public GroupMsgItemViewContainer(LocalGroupActivity context, ViewGroup parent) {
        super(context);
        
        act = context;
        initView(parent);
    }
    
    private void initView(ViewGroup parent) {
        // With a null parent, as GroupGlobalView passes, the inflated layout itself becomes
        // rootView and is left for the caller to attach.
        rootView = View.inflate(mContext, R.layout.group_list_msg_item_view_container, parent);
        contentViewPre = new GroupMsgItemViewContent(act, rootView.findViewById(R.id.msg_layout_pre));
        contentViewCur = new GroupMsgItemViewContent(act, rootView.findViewById(R.id.msg_layout_cur));
        
        initAnim();
    }

    public void initAnim() {
        // Moves the previous message from its place to one full height above itself; fill-after
        // keeps it there once done.
        animPre = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,  
                                                TranslateAnimation.RELATIVE_TO_SELF, -1.0f);
        animPre.setDuration(DURATION_ANIM);
        animPre.setFillAfter(true);
        animPre.restrictDuration(DURATION_ANIM);
        
        // Moves the current message from one full height below into its place, in step with the
        // previous one.
        animCur = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                                                TranslateAnimation.RELATIVE_TO_SELF, 0f);
        animCur.setDuration(DURATION_ANIM);
        animCur.setFillAfter(true);
        animCur.restrictDuration(DURATION_ANIM);
        
        // Attached only to the previous-message animation. It shows that view while it slides out
        // and hides it again at the end, and for the last slot it hides the current divider again.
        animLis = new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                contentViewPre.divider.setVisibility(View.VISIBLE);
                contentViewPre.rootView.setVisibility(View.VISIBLE);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                contentViewPre.rootView.setVisibility(View.INVISIBLE);
                if (!isShowDivider) {
                    contentViewCur.divider.setVisibility(View.INVISIBLE);
                }
            }
        };
    }

    public void show(boolean isAnim) {
        if (isAnim) {                
            animShow();
        } else {
            normalShow();
        }
    }

    public void animShow() {
        // Binding data and hiding the previous view happen first; the listener makes the previous
        // view visible again when its animation starts.
        normalShow();
        animPre.setAnimationListener(animLis);
        
        contentViewPre.rootView.startAnimation(animPre);
        contentViewCur.rootView.startAnimation(animCur);
    }

    public void normalShow() {
        contentViewPre.setData(msgDataPre);
        contentViewCur.setData(msgDataCur);
        
        contentViewPre.rootView.setVisibility(View.INVISIBLE);
        if (isShowDivider) {
            contentViewCur.divider.setVisibility(View.VISIBLE);
        } else {
            contentViewCur.divider.setVisibility(View.INVISIBLE);
        }
    }
}
