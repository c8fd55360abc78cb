/*
 * Feeds the location dialog's list. Two fixed rows come first, followed by one row per forum
 * history entry. Each row is drawn by a LocationDialogItemView, which gets a NameValuePair holding
 * the label and a drawable id written as text. Row 0 switches area, row 1 auto-locates, and the
 * last row gets the bottom background.
 */
package com.baidu.tieba.local.activity.group;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baidu.adp.lib.util.BdLog;
import com.baidu.tieba.local.R;

import java.util.List;

import org.apache.http.NameValuePair;

public class LocationDialogAdapter extends BaseAdapter {
	public static final int ITEM_TYPE_LOCATION = 0; // 自动定位
	public static final int ITEM_TYPE_FORUM_HISTORY = 1; // 吧历史
	public static final int ITEM_TYPE_OTHER_AREA = 2; // 切换地区
	private Context mContext = null;
	private List<String> mForumHistory = null;

	public LocationDialogAdapter(Context context, List<String> forumHistory) {
		this.mContext = context;
		this.mForumHistory = forumHistory;
	}

	public void setData(List<String> forumHistory) {
		mForumHistory = forumHistory;
	}

	@Override
	public int getCount() {
		// Two fixed rows plus the history. For example, three history entries give a count of 5,
		// and a null or empty list gives 2.
		return (mForumHistory != null && mForumHistory.size() > 0) ? (mForumHistory
				.size() + 2) : 2;
	}

	@Override
	public Object getItem(int position) {
		// Fixed rows have no data item. A history row returns its string only when it is
		// non-empty, otherwise null.
		if (position >= 2) {
			String history = mForumHistory.get(position - 2);
			if (history != null && history.length() > 0) {
				return history;
			}
		}

		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		int type = ITEM_TYPE_FORUM_HISTORY;
		// Position 0 is the switch-area row, 1 is auto-location, and every later position is a
		// history row.
		if (position == 0) {
			type = ITEM_TYPE_OTHER_AREA;
		} else if (position == 1) {
			type = ITEM_TYPE_LOCATION;
		}
		return type;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		try {
			LocationDialogItemView viewItem = null;
			if (convertView == null) {
				viewItem = new LocationDialogItemView(mContext);
				convertView = viewItem.getConvertView();
			} else {
				// A recycled view is reused only when its tag is a LocationDialogItemView.
				// Otherwise viewItem stays null and the view is returned unchanged.
				Object viewTag = convertView.getTag();
				if (viewTag != null
						&& viewTag instanceof LocationDialogItemView) {
					viewItem = (LocationDialogItemView) viewTag;
				}
			}
			if (viewItem != null) {
				final Object data = getItem(position);
				if (data != null && data instanceof String) {
					viewItem.setData(new NameValuePair() {

						@Override
						public String getValue() {
							// The drawable id is sent as decimal text, which
							// LocationDialogItemView parses back into an int.
							return String.valueOf(R.drawable.yidingwei_ico);
						}

						@Override
						public String getName() {
							return (String) data;
						}

					});
				} else {
					// An empty history entry also reaches this branch and is drawn like the
					// switch-area row, since its position is not 1.
					if (position == 1) {
						viewItem.setData(new NameValuePair() {

							@Override
							public String getValue() {
								return String.valueOf(R.drawable.dingwei2_ico);
							}

							@Override
							public String getName() {
								return mContext
										.getString(R.string.group_auto_location);
							}

						});
					} else {
						viewItem.setData(new NameValuePair() {

							@Override
							public String getValue() {
								return String.valueOf(R.drawable.search_ico);
							}

							@Override
							public String getName() {
								return mContext
										.getString(R.string.group_switch_location);
							}

						});
					}
				}
				// Only the final row gets the bottom selector. For example, with a count of 5,
				// position 4 does.
				if (position == this.getCount() - 1) {
					viewItem.setItemBackgroun(R.drawable.location_item_down_selector);
				} else {
					viewItem.setItemBackgroun(R.drawable.location_item_mid_selector);
				}
			}
		} catch (Exception e) {
			BdLog.e(this.getClass().getName(), "",
					"DialogGroupTypeAdapter.getView error = " + e.getMessage());
		}
		return convertView;
	}

}
