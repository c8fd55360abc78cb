/*
 * Shows a flat list of recommended forums, one SidebarForumData per row, for the recommend layer
 * in GroupTabView. setData only swaps the list, so the caller must notify the list itself.
 */
package com.baidu.tieba.local.activity.groupTab;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baidu.adp.lib.util.BdLog;
import com.baidu.tieba.local.data.SidebarForumData;

import java.util.List;

public class RecommendAdapter extends BaseAdapter {
	private Context mContext;
	private List<SidebarForumData> mDatas;

	public RecommendAdapter(Context context, List<SidebarForumData> data) {
		mContext = context;
		mDatas = data;
	}

	public void setData(List<SidebarForumData> data) {
		mDatas = data;
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		int count = getCount();
		// An out-of-range position or a missing list returns null, so getView leaves the row
		// unbound.
		if (position < 0 || position >= count) {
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
		// Recycled rows carry their RecommendForumItemView in the tag. Any failure is logged and
		// the row is returned unbound.
		try {
			RecommendForumItemView item = null;
			if (convertView == null) {
				item = new RecommendForumItemView(mContext);
				convertView = item.getConvertView();
			} else {
				Object view_data = convertView.getTag();
				item = (RecommendForumItemView) view_data;
			}
			Object data = getItem(position);
			if (data != null && data instanceof SidebarForumData) {
				item.setData((SidebarForumData) data);
			}
		} catch (Exception ex) {
			BdLog.e(getClass().getName(), "", "RecommendAdapter.getView error = " + ex.getMessage());
		}
		return convertView;
	}
}
