/*
 * Supplies a list footer whose view is inflated only by createView, so getView returns null until
 * then. The footer starts as the next-page text with its progress bar hidden, and startLoadData
 * switches it to the loading text with the bar shown; nothing here switches it back.
 */
package com.baidu.tieba.local.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.adp.widget.ListView.BdIListPage;
import com.baidu.tieba.local.R;

/**
 * 列表翻页视图: the footer BdListView.setNextPage puts under a list, which says "next page" and
 * turns into "loading" while the next page loads. Subclasses say what a click does.
 */
public abstract class ListPageView extends BdIListPage {
	public enum TYPE {
		NEXT_PAGE
	}

	private Context mContext = null;
	private View mView = null;
	private TextView mText = null;
	private ProgressBar mProgress = null;

	public ListPageView(Context context, TYPE type) {
		mContext = context;
	}

	public View createView() {
		mView = LayoutInflater.from(mContext).inflate(R.layout.common_page_item_view, null);
		mText = (TextView) mView.findViewById(R.id.page_text);
		mProgress = (ProgressBar) mView.findViewById(R.id.progress);
		mText.setText(R.string.next_page);
		mProgress.setVisibility(View.GONE);
		return mView;
	}

	@Override
	public View getView() {
		return mView;
	}

	/**
	 * Needs createView to have run, since the text and progress views are found there.
	 */
	public void startLoadData() {
		mText.setText(R.string.loading);
		mProgress.setVisibility(View.VISIBLE);
	}
}
