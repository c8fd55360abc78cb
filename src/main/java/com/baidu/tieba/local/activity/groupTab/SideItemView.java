/*
 * Shows a row of up to two SideItemItemView tiles for a list of forum records, or an error tip
 * when the list is empty. The tiles are created lazily on the first non-empty setData, added to
 * the container, and afterwards only shown, hidden or rebound. fromType selects the error text,
 * the tile background and whether the like image can appear. The one click listener serves both
 * the tiles and the link in the tip.
 */
package com.baidu.tieba.local.activity.groupTab;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.adp.base.BdBaseListItemView;
import com.baidu.adp.lib.interfaces.BdItemViewClickListener;
import com.baidu.adp.lib.util.BdUtilHelper;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.data.SidebarForumData;

import java.util.List;

public class SideItemView extends BdBaseListItemView<List<SidebarForumData>> {
    /**
     * Tile size and right margin in dp. They are converted to pixels each time a tile is created.
     */
    private final int ITEM_HEIGHT = 50;
    private final int ITEM_WIDTH = 124;
    private final int ITEM_MARGIN_RIGHT = 8;

    private TextView mTextErro = null;
    private LinearLayout mLayContainer = null;
    private BdItemViewClickListener mForumClickedListener = null;
    /**
     * These stay null until the first non-empty data arrives. Once added to the container they are
     * never removed.
     */
    private SideItemItemView mItem1 = null;
    private SideItemItemView mItem2 = null;

    public SideItemView(Context context) {
        super(context, R.layout.group_tab_item_view);
        mTextErro = (TextView) findViewById(R.id.text_erro);
        mLayContainer = (LinearLayout) findViewById(R.id.lay_container);
    }

    /**
     * fromType 1, 3 and 6 each choose their own tip string and selector drawable. Any other value
     * leaves the error text unchanged, uses background 0 and turns hot mode off.
     */
    public void setData(List<SidebarForumData> data , int fromType) {
        if (data == null || data.size() == 0) {
        	mTextErro.setVisibility(View.VISIBLE);

        	// update UI
            if (mItem1 != null) {
            	mItem1.setVisibility(false);
            }
            if (mItem2 != null) {
            	mItem2.setVisibility(false);
            }    	

            // For type 1, part of the tip becomes a clickable link that reports to the listener
            // with arguments 0, 0, 0.
            if (fromType == 1) {
                String str = getContext().getString(R.string.location_forum_error_tip);
                SpannableString sp = new SpannableString(str);
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                    	// The field is read when the link is clicked, not when the span is built,
                    	// so a listener set later is still used.
                    	if (mForumClickedListener != null) {
                    		mForumClickedListener.onItemViewClick(widget, 0, 0, 0);
                        }
                    }
                };
                // the last four characters of the tip act as a link
                int start = 0, end = 0;
                // The last four characters become the link. For example, a 20-character tip gets a
                // span over positions 16 to 20. A tip shorter than four characters gets an empty
                // span from 0 to 0.
                if (str.length() >= 4) {
                    start = str.length() - 4;
                    end = str.length();
                }
                sp.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTextErro.setLinkTextColor(Color.parseColor("#ffff7800"));
                // LinkMovementMethod is what lets the TextView pass touches on the span to its
                // onClick.
                mTextErro.setMovementMethod(LinkMovementMethod.getInstance());
                mTextErro.setText(sp);
               
            } else if (fromType == 3) {
                mTextErro.setText(getContext().getString(R.string.recent_forum_error_tip));
            } else if (fromType == 6) {
            	mTextErro.setText(getContext().getString(R.string.recommend_forum_error_tip));
			}
            
        } else {
        	mTextErro.setVisibility(View.GONE);
        	
        	// set image background
        	boolean hot = false;
            int resId = 0;
            // Only type 6 turns on hot mode, which allows the like image on tiles.
            if (fromType == 1) {
                resId = R.drawable.local_forum_selector;
                hot = false;
            } else if (fromType == 3) {
                resId = R.drawable.recent_forum_selector;
                hot = false;
            } else if (fromType == 6) {
                resId = R.drawable.recommend_forum_selector;
                hot = true;
            }
        	
            // An existing tile is only made visible. Its listener and background stay as they were
            // set at creation, so a later change of fromType or listener does not reach it.
            if (mItem1 != null) {
            	mItem1.setVisibility(true);
            } else {
                mItem1 = new SideItemItemView(mContext);
                // The listener is copied at creation, so setOnForumClickListener must run before
                // the first non-empty setData for the tiles to report clicks.
                mItem1.setOnForumClickListener(mForumClickedListener);
                mItem1.setBackground(resId);
                int hdp0 = BdUtilHelper.dip2px(mContext, ITEM_HEIGHT);
                int hpd1 = BdUtilHelper.dip2px(mContext, ITEM_WIDTH);
                int hpd2 = BdUtilHelper.dip2px(mContext, ITEM_MARGIN_RIGHT);
                // The tile is 124 by 50 dp with an 8 dp right margin. At density 2 that is 248 by
                // 100 pixels with a 16-pixel margin.
                LinearLayout.LayoutParams item1Params = new LinearLayout.LayoutParams(hpd1, hdp0);
                item1Params.gravity = Gravity.CENTER_VERTICAL;
                item1Params.setMargins(0, 0, hpd2, 0);
                mLayContainer.addView(mItem1.getConvertView(), item1Params);
            }
            // Only the first two records are shown. Any further entries in the list are ignored.
            mItem1.setData(data.get(0), hot);

            // With a single record, the second tile is hidden rather than removed, so a later
            // two-record list can show it again.
            if (data.size() == 1) {
                if (mItem2 != null) {
                    mItem2.setVisibility(false);
                }
            } else {
                if (mItem2 != null) {
                	mItem2.setVisibility(true);
                } else {
                    mItem2 = new SideItemItemView(mContext);
                    mItem2.setOnForumClickListener(mForumClickedListener);
                    mItem2.setBackground(resId);
                    int hdp0 = BdUtilHelper.dip2px(mContext, ITEM_HEIGHT);
                    int hpd1 = BdUtilHelper.dip2px(mContext, ITEM_WIDTH);
                    int hpd2 = BdUtilHelper.dip2px(mContext, ITEM_MARGIN_RIGHT);
                    LinearLayout.LayoutParams item2Params = new LinearLayout.LayoutParams(hpd1, hdp0);
                    item2Params.gravity = Gravity.CENTER_VERTICAL;
                    item2Params.setMargins(0, 0, hpd2, 0);
                    mLayContainer.addView(mItem2.getConvertView(), item2Params);
                }
                mItem2.setData(data.get(1), hot);
            }    
        }    
    }

    /**
     * The listener is stored only. It takes effect for the error link and for tiles created after
     * this call.
     */
    public void setOnForumClickListener(BdItemViewClickListener listener) {
        mForumClickedListener = listener;
    }
}
