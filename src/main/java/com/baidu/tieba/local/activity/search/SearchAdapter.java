/*
 * Backs a list of strings with SearchForumItemView rows. setData only swaps the reference, and the
 * list view picks up the change when notifyDataSetChanged is called.
 */
package com.baidu.tieba.local.activity.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baidu.adp.lib.util.BdLog;

import java.util.List;

/**
 * Forum names: search history, suggestions and recommendations.
 */
public class SearchAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> mDatas;

	public SearchAdapter(Context context, List<String> data) {
		mContext = context;
		mDatas = data;
	}

	public void setData(List<String> data) {
		mDatas = data;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, and getItem returns null outside 0..count-1.
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		if (position < 0 || position >= getCount()) {
			return null;
		}
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			SearchForumItemView item = null;
			// Recycled views are expected to carry their SearchForumItemView as the tag, and they
			// are cast back from it.
			if (convertView == null) {
				item = new SearchForumItemView(mContext);
				convertView = item.getConvertView();
			} else {
				item = (SearchForumItemView) convertView.getTag();
			}
			Object data = getItem(position);
			if (data != null) {
				item.setData((String) data);
			}
		} catch (Exception ex) {
			// Errors while building or filling a row are only logged, and convertView is still
			// returned.
			BdLog.e(getClass().getName(), "getView", ex.getMessage());
		}
		return convertView;
	}
}
