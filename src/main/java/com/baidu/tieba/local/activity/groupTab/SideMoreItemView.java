/*
 * Shows an up arrow or a down arrow for an expand/collapse row, inflating its layout once in the
 * constructor.
 */
package com.baidu.tieba.local.activity.groupTab;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.baidu.adp.base.BdBaseListItemView;
import com.baidu.tieba.local.R;

public class SideMoreItemView extends BdBaseListItemView<Boolean> {

    ImageView mImgArrowUp = null;
    ImageView mImgArrowDown = null;
    public SideMoreItemView(Context context) {
        super(context, R.layout.side_more_item_view);
        mImgArrowUp = (ImageView) findViewById(R.id.img_arrow_up);
        mImgArrowDown = (ImageView) findViewById(R.id.img_arrow_down);
    }

    /**
     * Exactly one arrow is visible at a time: up when open, down when closed. The other is hidden
     * with GONE.
     */
    public void setData(boolean isOpen) {
    	if (isOpen) {
			mImgArrowUp.setVisibility(View.VISIBLE);
			mImgArrowDown.setVisibility(View.GONE);
		} else {
			mImgArrowUp.setVisibility(View.GONE);
			mImgArrowDown.setVisibility(View.VISIBLE);
		}    	
    }
   
}
