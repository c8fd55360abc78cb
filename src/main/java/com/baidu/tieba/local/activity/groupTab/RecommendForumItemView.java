/*
 * Binds one SidebarForumData record to a list row showing the forum name and a tag image. The
 * constructor inflates the row layout and looks up both child views once, so setData only changes
 * their content.
 */
package com.baidu.tieba.local.activity.groupTab;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.adp.base.BdBaseListItemView;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.data.SidebarForumData;

public class RecommendForumItemView extends BdBaseListItemView<SidebarForumData> {

    private TextView forumName = null;
    private ImageView forumTag = null;

    public RecommendForumItemView(Context context) {
        super(context, R.layout.recommend_item_view);
        forumName = (TextView) findViewById(R.id.tex_forum);
        forumTag = (ImageView) findViewById(R.id.img_tag);
    }

	public void setData(SidebarForumData data) {
		// A null record clears the name and hides the tag, so a reused row keeps nothing from its
		// earlier record.
		if (data == null) {
            this.forumName.setText(null);
            this.forumTag.setVisibility(View.GONE);
            return;
        }
        if (data.getForum_name() != null) {
            this.forumName.setText(data.getForum_name());
        }
        // The tag shows only when is_like is present and equals 0. A null or any other value hides
        // it, which also resets a reused row that had shown it.
        if ((data.getIs_like() != null) && (data.getIs_like() == 0)) {
            this.forumTag.setVisibility(View.VISIBLE);
        } else {
        	this.forumTag.setVisibility(View.GONE);
        }
   
	}

}
