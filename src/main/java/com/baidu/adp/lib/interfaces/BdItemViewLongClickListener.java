/*
 * Callback for a long press on a control inside a list row, with position and id.
 */
package com.baidu.adp.lib.interfaces;

import android.view.View;

/**
 * 列表行内控件的长按，type区分长按的是哪个控件
 */
public interface BdItemViewLongClickListener {
	public void onItemViewLongClick(View v, int type, int position, long id);
}
