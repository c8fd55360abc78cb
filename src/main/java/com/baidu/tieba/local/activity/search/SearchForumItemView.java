/*
 * List row that inflates search_item_view and shows one forum name string in its text view.
 */
package com.baidu.tieba.local.activity.search;

import android.content.Context;
import android.widget.TextView;

import com.baidu.adp.base.BdBaseListItemView;
import com.baidu.tieba.local.R;

public class SearchForumItemView extends BdBaseListItemView<String> {

	private TextView mTexSearchForum;

	public SearchForumItemView(Context context) {
		super(context,R.layout.search_item_view);
		mTexSearchForum = (TextView) findViewById(R.id.tex_search_forum);
	}

	public void setData(String obj) {
		mTexSearchForum.setText(obj);
	}

}
