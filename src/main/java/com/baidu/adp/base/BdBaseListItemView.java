/*
 * Inflates one row layout when constructed and tags the row view with this holder, so an adapter
 * can recover the holder from a reused convertView; findViewById searches only inside that row.
 */
package com.baidu.adp.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 列表行的持有者：加载行布局，并把自身设为行的tag，适配器复用时据此取回
 * @param <T> 行所显示的数据类型
 */
public class BdBaseListItemView<T> extends BdBaseView {
	protected View mConvertView;

	public BdBaseListItemView(Context context, int layoutResId) {
		super(context);
		mConvertView = LayoutInflater.from(context).inflate(layoutResId, null);
		mConvertView.setTag(this);
	}

	public View getConvertView() {
		return mConvertView;
	}

	public View findViewById(int id) {
		return mConvertView.findViewById(id);
	}

	public Context getContext() {
		return mContext;
	}
}
