/*
 * Callback for a click on a control inside a list row, with the row's position and id.
 */
package com.baidu.adp.lib.interfaces;

import android.view.View;

/**
 * 列表行内控件的点击，type区分点击的是哪个控件
 */
public interface BdItemViewClickListener {
	public void onItemViewClick(View v, int type, int position, long id);
}
