/*
 * Adapter that feeds a list of GroupData to a list view, one MyGroupItemView row per entry, with
 * the list supplied through setData. A null or empty list shows as zero rows. getItem and getView
 * both read rows through getItemData.
 */
package com.baidu.tieba.local.activity.group;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baidu.tieba.local.data.GroupData;

import java.util.List;

public class MyGroupAdapter extends BaseAdapter
{
	private List<GroupData> mDatas = null;

	private Context mContext;

	public MyGroupAdapter(Context c)
	{
		mContext = c;
	}

	@Override
	public int getCount()
	{
		int ret = 0;
		if (mDatas != null && mDatas.size() > 0)
			ret = mDatas.size();

		return ret;
	}

	@Override
	public Object getItem(int position)
	{
		return getItemData(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * Reuses the MyGroupItemView kept in the recycled view's tag, or builds a new one and returns
	 * its view. Binding is skipped when there is no data for the position.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		MyGroupItemView itemView = null;

		try
		{
			if (convertView != null && convertView.getTag() instanceof MyGroupItemView)
			{
				itemView = (MyGroupItemView) convertView.getTag();	
			}
			else
			{
				itemView = new MyGroupItemView(mContext);
				convertView = itemView.getConvertView();
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		GroupData data = this.getItemData(position);
		if (data != null)
		{
			itemView.setData(data);
		}

		return convertView;
	}

	public List<GroupData> getData()
	{
		return mDatas;
	}

	public void setData(List<GroupData> data)
	{
		mDatas = data;
	}

	/**
	 * Returns null when no list is set or the position is past the end, e.g. size 3 and position
	 * 3.
	 */
	public GroupData getItemData(int position)
	{
		GroupData ret = null;

		if (mDatas != null && position < mDatas.size())
			ret = mDatas.get(position);

		return ret;
	}

}
