/*
 * The footer contract: supplies the footer view and handles its click.
 */
package com.baidu.adp.widget.ListView;

import android.view.View;

/**
 * 列表底部的翻页视图，由BdListView.setNextPage加在列表底部，点击时调用onClick
 */
public abstract class BdIListPage {
	public abstract View getView();

	public abstract void onClick();
}
