/*
 * Lists GroupData entries as ShareItemView rows built with the owning ShareActivity. The data
 * starts null, so the list is empty until setData supplies it.
 */
package com.baidu.tieba.local.activity.sharePost;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baidu.adp.lib.util.BdLog;
import com.baidu.tieba.local.data.GroupData;

import java.util.List;

/**
 * My groups and private chats a post can be shared into.
 */
public class ShareAdapter extends BaseAdapter
{
	private ShareActivity mActivity = null;
	private List<GroupData> mData = null;

	public ShareAdapter(ShareActivity activity)
	{
		mActivity = activity;
	}

	public void setData(List<GroupData> data)
	{
		mData = data;
	}

	@Override
	public int getCount()
	{
		// Null data counts as zero rows, and getItem gives null for positions outside the list.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position)
	{
		if (position < 0 || position >= getCount())
		{
			return null;
		}
		return mData.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		try
		{
			ShareItemView item = null;
			if (convertView == null)
			{
				item = new ShareItemView(mActivity);
				convertView = item.getConvertView();
			}
			else
			{
				item = (ShareItemView) convertView.getTag();
			}
			// Each row's GroupData goes to the item view without a null check; any exception is
			// logged and the row view is still returned.
			item.setData((GroupData) getItem(position));
		}
		catch (Exception ex)
		{
			BdLog.e(getClass().getName(), "getView", ex.getMessage());
		}
		return convertView;
	}
}
