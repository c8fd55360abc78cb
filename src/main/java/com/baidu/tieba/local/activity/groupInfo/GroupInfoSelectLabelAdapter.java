/*
 * Supplies the cells of the label grid. The list has seven fixed label strings, and each starts
 * unselected. changeSelectedState clears every flag, marks one position, records that label's text
 * and refreshes the grid. getSelectedData returns the most recently recorded text.
 */
package com.baidu.tieba.local.activity.groupInfo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baidu.tieba.local.R;
import com.baidu.tieba.local.data.LabelSelectedData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GroupInfoSelectLabelAdapter extends BaseAdapter {

	private Context mContext = null;
	private List<LabelSelectedData> mData = null;
	private String mSelectedData = null;

	public GroupInfoSelectLabelAdapter(Context context) {
		this.mContext = context;
		// These seven string resources fix both the order and the number of labels. Positions 0 to
		// 6 map to them in this order.
		int ids[] = { R.string.label_nscm, R.string.label_ayd,
				R.string.label_rqtj, R.string.label_mxr, R.string.label_rmht,
				R.string.label_kgzw, R.string.label_xdd };

		mData = new ArrayList<LabelSelectedData>();
		for (int i = 0; i < ids.length; i++) {
			LabelSelectedData dd = new LabelSelectedData();
			dd.setText(mContext.getString(ids[i]));
			dd.setIs_selected((long) 0);
			mData.add(dd);
		}
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for any position outside 0 to size-1. getView then leaves that row's
		// content unchanged.
		return mData != null && position >=0 && position < mData.size() ? mData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GroupInfoSelectLabelItemView item = null;
		// A recycled view is reused only if its tag is a GroupInfoSelectLabelItemView. Otherwise
		// item stays null and the row is returned without new data.
		if (convertView == null) {
			item = new GroupInfoSelectLabelItemView(mContext);
			convertView = item.getConvertView();
		} else {
			Object view = convertView.getTag();
			if(view != null && view instanceof GroupInfoSelectLabelItemView)
				item = (GroupInfoSelectLabelItemView) view;
		}

		Object data = getItem(position);
		if(item != null && data != null && data instanceof LabelSelectedData) {
			LabelSelectedData labelData = (LabelSelectedData) data;
			item.setData(labelData);
		}
		return convertView;
	}

	/**
	 * Example: position 2 sets every flag to 0, sets the third label's flag to 1, and records the
	 * third label's text. Position -1 or 7 still clears every flag but keeps the previously
	 * recorded text.
	 */
	public void changeSelectedState(int position) {
		if (mData != null) {
			Iterator<LabelSelectedData> iter = mData.iterator();
			while (iter.hasNext()) {
				LabelSelectedData dd = iter.next();
				dd.setIs_selected((long) 0);
			}
			if(position >= 0 && position < mData.size()) {
				mData.get(position).setIs_selected((long) 1);
				mSelectedData = mData.get(position).getText();
			}
		}
		notifyDataSetChanged();
	}
	
	public String getSelectedData() {
		return mSelectedData;
		
	}
}
