/*
 * Gives the list pull header its own inflated layout and hands that view to the base class, which
 * handles the pulling.
 */
package com.baidu.tieba.local.widget;

import android.content.Context;
import android.view.LayoutInflater;

import com.baidu.adp.widget.ListView.BdIListCommonPullView;
import com.baidu.tieba.local.R;

/**
 * 侧边栏下拉刷新头部: the pull header of the forum side bar list, in the side bar's own look.
 */
public class SidebarPullView extends BdIListCommonPullView {

	public SidebarPullView(Context context) {
		super(context, LayoutInflater.from(context).inflate(R.layout.group_tab_side_bar_pull_view, null));
	}
}
