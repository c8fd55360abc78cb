/*
 * Renders one forum record as a clickable tile with a shortened title, an online count and a like
 * image. SideItemView creates these tiles and uses the background, listener and visibility
 * setters. The record bound by setData is stored as the tile view's tag.
 */
package com.baidu.tieba.local.activity.groupTab;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.adp.base.BdBaseListItemView;
import com.baidu.adp.lib.interfaces.BdItemViewClickListener;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.data.SidebarForumData;

public class SideItemItemView extends BdBaseListItemView<SidebarForumData> {

    private TextView mTitle = null;
    private TextView mOnlineCount = null;
    private ImageView mImg = null;

    public SideItemItemView(Context context) {
        super(context, R.layout.side_item_item);
        mTitle = (TextView) findViewById(R.id.ba_title);
        mOnlineCount = (TextView) findViewById(R.id.ba_online_count);
        mImg = (ImageView) findViewById(R.id.img_like);
        // The whole tile is made clickable so the handler installed by setOnForumClickListener
        // receives taps anywhere on it.
        this.getConvertView().setClickable(true);
    }

    public void setBackground(int resid) {
        getConvertView().setBackgroundResource(resid);
    }

    public void setData(SidebarForumData data , boolean isHot) {
    	 if (data == null) {
             mTitle.setText(null);
             mOnlineCount.setText(null);
             mImg.setVisibility(View.GONE);
         } else {
             // The record becomes the view's tag, so the listener can read it back from the view
             // passed to onItemViewClick.
             this.getConvertView().setTag(data);
             String title = null;
             if (data.getForum_name() != null) {
                 title = data.getForum_name();
                 // Names longer than six characters are cut to their first five plus "...". For
                 // example, an eight-character name shows five characters and the dots, while a
                 // six-character name is shown whole.
                 if (title.length() > 6) {
                	 mTitle.setText(title.substring(0, 5) + "...");
                 }else {
                	 mTitle.setText(title);
                 }
             } else {
                 mTitle.setText(null);
             }

             if (data.getOnline() != null) {
                 int online = data.getOnline().intValue();
                 String onlineCount = String.valueOf(online);

                 // Counts above 99999 show as the fixed text "99999+". For example, 123456 shows
                 // "99999+" followed by the online_num string, while 5000 shows "5000" and that
                 // string.
                 if (online > 99999) {
                     onlineCount = "99999+";
                 }
                 mOnlineCount.setText(onlineCount + mContext.getString(R.string.online_num));

             } else {
                 mOnlineCount.setText(null);
             }

             // The like image needs all three conditions: hot mode, an is_like value that is
             // present, and that value equal to 0. Otherwise the image is hidden.
             if (isHot && data.getIs_like() != null && (0 == data.getIs_like())) {
            	 mImg.setVisibility(View.VISIBLE);
             } else {
            	 mImg.setVisibility(View.GONE);
             }
         }
	}
    
    public void setOnForumClickListener(final BdItemViewClickListener listener) {
        getConvertView().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener != null) {
	                // The listener receives the tile view with the fixed arguments 1, 0, 0. A null
	                // listener makes clicks do nothing.
	                listener.onItemViewClick(v, 1, 0, 0);
	            }				
			}
		});   
    }

	/**
	 * Hiding uses GONE, so the tile takes no space in its parent row.
	 */
	public void setVisibility(boolean b) {
		if (getConvertView() != null) {
			getConvertView().setVisibility(b ? View.VISIBLE:View.GONE);
		}		
	}
}
