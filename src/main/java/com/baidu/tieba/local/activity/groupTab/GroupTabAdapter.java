/*
 * Lays out the forum sidebar as one flat list with three sections: location, recent and recommend.
 * Each section has a title row, then rows that hold two forums each, and recent and recommend can
 * also end in a toggle row that expands or collapses a long list. getCount, getItemViewType and
 * getItem each rebuild the same section sizes from mData and the two open flags, so all three must
 * agree on the row layout. setData only swaps the page, so the caller must call
 * notifyDataSetChanged afterwards. Clicking a toggle row flips its flag and notifies the list,
 * which asks for the count and types again.
 */
package com.baidu.tieba.local.activity.groupTab;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baidu.adp.lib.interfaces.BdItemViewClickListener;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.data.SidebarForumData;
import com.baidu.tieba.local.data.SidebarPage;

import java.util.ArrayList;
import java.util.List;

public class GroupTabAdapter extends BaseAdapter {
	/**
	 * Public item types share one numbering with the private title and toggle types below, so all
	 * eight values 0 to 7 are used.
	 */
	public static final int TYPE_LOCATION_ITEM = 1;
	public static final int TYPE_RECENT_ITEM = 3;
	public static final int TYPE_RECOMMEND_ITEM = 6;

	private static final int TYPE_LOCATION_TITLE = 0;
	private static final int TYPE_RECENT_TITLE = 2;
	private static final int TYPE_RECENT_MORE = 4;
	private static final int TYPE_RECOMMEND_TITLE = 5;
	private static final int TYPE_RECOMMEND_MORE = 7;

	/**
	 * A recent list longer than six collapses to three rows of pairs, and a recommend list longer
	 * than ten collapses to five; each then gets an extra toggle row.
	 */
	private static final int MAX_RECENT_SHOW_COUNT = 6;
	private static final int MAX_RECOMMEND_SHOW_COUNT = 10;

	private Context mContext;

	private SidebarPage mData;

	/**
	 * Expanded state of the two toggle rows. The toggle clicks in getView flip these flags, and
	 * setData does not reset them.
	 */
	private boolean mIsRecentOpen = false;
	private boolean mIsRecommendOpen = false;

	/**
	 * Scratch list reused by every getItem call: it is cleared and refilled each time, so a
	 * returned pair is only valid until the next call.
	 */
	private List<SidebarForumData> mListItemData = new ArrayList<SidebarForumData>();

	/**
	 * Handed to each item view only when getView creates it, so item views made earlier keep
	 * whatever listener was set at that time.
	 */
	private BdItemViewClickListener mItemClickedListener = null;

	public GroupTabAdapter(Context context) {
		mContext = context;
	}

	public void setForumClickedListener(BdItemViewClickListener listener) {
		mItemClickedListener = listener;
	}

	@Override
	public int getCount() {
		// Starts at three for the section titles, so with no page only the titles appear.
		int retCount = 3;
		if (mData != null) {
			if (mData.getLocation_forum() != null && mData.getLocation_forum().size() > 0) {
				// Each row shows two forums, so five location forums give ceil(5/2) = 3 rows, and
				// an empty or null section still takes one row.
				retCount += (int) Math.ceil(mData.getLocation_forum().size() * 1.0 / 2);
			} else {
				retCount++;
			}
			if (mData.getRecent_forum() != null && mData.getRecent_forum().size() > 0) {
				if (mData.getRecent_forum().size() <= MAX_RECENT_SHOW_COUNT) {
					retCount += (int) Math.ceil(mData.getRecent_forum().size() * 1.0 / 2);
				} else {
					// Over the limit, nine recent forums give five rows when open or three when
					// collapsed, plus one toggle row, for six or four in total.
					if (mIsRecentOpen) {
						retCount += (int) Math.ceil(mData.getRecent_forum().size() * 1.0 / 2);
					} else {
						retCount += (int) Math.ceil(MAX_RECENT_SHOW_COUNT * 1.0 / 2);
					}
					retCount++;
				}
			} else {
				retCount++;
			}
			if (mData.getRecommend_forum() != null && mData.getRecommend_forum().size() > 0) {
				if (mData.getRecommend_forum().size() <= MAX_RECOMMEND_SHOW_COUNT) {
					retCount += (int) Math.ceil(mData.getRecommend_forum().size() * 1.0 / 2);
				} else {
					// Fifteen recommend forums give eight rows when open or five when collapsed,
					// plus the toggle row.
					if (mIsRecommendOpen) {
						retCount += (int) Math.ceil(mData.getRecommend_forum().size() * 1.0 / 2);
					} else {
						retCount += (int) Math.ceil(MAX_RECOMMEND_SHOW_COUNT * 1.0 / 2);
					}
					retCount++;
				}
			} else {
				retCount++;
			}
		}

		return retCount;
	}

	@Override
	public Object getItem(int position) {
		// Returns the forum pair for item rows, and null for titles, toggle rows, empty sections
		// and a missing page.
		Object ret = null;
		if (mData != null) {
			mListItemData.clear();
			int locationItemLines = 1;
			if (mData.getLocation_forum() != null && mData.getLocation_forum().size() > 0) {
				locationItemLines = (int) Math.ceil(mData.getLocation_forum().size() * 1.0 / 2);
			}

			// Here the recent line count includes the toggle row (the ++ below), unlike in
			// getItemViewType, because the recommend offset must skip that row too.
			int recentItemLines = 1;
			if (mData.getRecent_forum() != null && mData.getRecent_forum().size() > 0) {
				if (mData.getRecent_forum().size() <= MAX_RECENT_SHOW_COUNT) {
					recentItemLines = (int) Math.ceil(mData.getRecent_forum().size() * 1.0 / 2);
				} else {
					if (mIsRecentOpen) {
						recentItemLines = (int) Math.ceil(mData.getRecent_forum().size() * 1.0 / 2);
					} else {
						recentItemLines = (int) Math.ceil(MAX_RECENT_SHOW_COUNT * 1.0 / 2);
					}
					recentItemLines++;
				}
			}

			int tmpPosition = 0;
			switch (getItemViewType(position)) {
			case TYPE_LOCATION_ITEM:
				// Row index within the section. Row k holds forums 2k and 2k+1.
				tmpPosition = position - 1;
				if (mData.getLocation_forum() != null && tmpPosition >= 0
						&& mData.getLocation_forum().size() > tmpPosition * 2) {
					mListItemData.add(mData.getLocation_forum().get(tmpPosition * 2));
					// In an odd-sized list the last row holds a single forum.
					if (mData.getLocation_forum().size() > tmpPosition * 2 + 1) {
						mListItemData.add(mData.getLocation_forum().get(tmpPosition * 2 + 1));
					}
					ret = mListItemData;
				}
				break;
			case TYPE_RECENT_ITEM:
				// Skips the location title, the location rows and the recent title.
				tmpPosition = position - locationItemLines - 1 - 1;
				if (mData.getRecent_forum() != null && tmpPosition >= 0
						&& mData.getRecent_forum().size() > tmpPosition * 2) {
					mListItemData.add(mData.getRecent_forum().get(tmpPosition * 2));
					if (mData.getRecent_forum().size() > tmpPosition * 2 + 1) {
						mListItemData.add(mData.getRecent_forum().get(tmpPosition * 2 + 1));
					}
					ret = mListItemData;
				}
				break;
			case TYPE_RECOMMEND_ITEM:
				// With three location forums (two rows) and eight collapsed recent forums (three
				// rows plus the toggle, so four), position 9 gives 9-2-1-1-4-1 = 0, the first
				// recommend pair.
				tmpPosition = position - locationItemLines - 1 - 1 - recentItemLines - 1;
				if (mData.getRecommend_forum() != null && tmpPosition >= 0
						&& mData.getRecommend_forum().size() > tmpPosition * 2) {
					mListItemData.add(mData.getRecommend_forum().get(tmpPosition * 2));
					if (mData.getRecommend_forum().size() > tmpPosition * 2 + 1) {
						mListItemData.add(mData.getRecommend_forum().get(tmpPosition * 2 + 1));
					}
					ret = mListItemData;
				}
				break;
			case TYPE_LOCATION_TITLE:
				break;
			case TYPE_RECENT_TITLE:
				break;
			case TYPE_RECOMMEND_TITLE:
				break;
			case TYPE_RECENT_MORE:
				break;
			case TYPE_RECOMMEND_MORE:
				break;
			default:
				break;
			}
		}
		return ret;
	}

	@Override
	public long getItemId(int position) {
		// No stable ids: every row reports 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// New rows get a holder view chosen by type. Recycled rows give their holder back through
		// the view's tag. Titles and item rows are then bound on every call.
		SideTitleView title = null;
		SideItemView item = null;
		int type = getItemViewType(position);
		if (convertView == null) {
			if (type == TYPE_LOCATION_TITLE || type == TYPE_RECENT_TITLE || type == TYPE_RECOMMEND_TITLE) {
				title = new SideTitleView(mContext);
				convertView = title.getConvertView();
			} else if (type == TYPE_RECENT_MORE) {
				final SideMoreItemView more = new SideMoreItemView(mContext);
				more.setData(mIsRecentOpen);
				convertView = more.getConvertView();
				// A click flips the section's open flag, redraws the arrow state and notifies the
				// list. The list then re-reads getCount and getItemViewType, which adds or removes
				// the hidden rows.
				convertView.setClickable(true);
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mIsRecentOpen = !mIsRecentOpen;
						more.setData(mIsRecentOpen);
						GroupTabAdapter.this.notifyDataSetChanged();
					}
				});
			} else if (type == TYPE_RECOMMEND_MORE) {
				final SideMoreItemView more = new SideMoreItemView(mContext);
				more.setData(mIsRecommendOpen);
				convertView = more.getConvertView();
				convertView.setClickable(true);
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mIsRecommendOpen = !mIsRecommendOpen;
						more.setData(mIsRecommendOpen);
						GroupTabAdapter.this.notifyDataSetChanged();
					}
				});
			} else if (type == TYPE_LOCATION_ITEM || type == TYPE_RECENT_ITEM || type == TYPE_RECOMMEND_ITEM) {
				item = new SideItemView(mContext);
				convertView = item.getConvertView();
				// The listener is attached only here at creation, so recycled item views keep the
				// listener they were built with.
				item.setOnForumClickListener(mItemClickedListener);
			}
		} else {
			// ListView recycles a row only into a slot of the same view type, so the holder in the
			// tag matches the type found above.
			Object data = convertView.getTag();
			if (data != null && data instanceof SideItemView) {
				item = (SideItemView) data;
			} else if (data != null && data instanceof SideTitleView) {
				title = (SideTitleView) data;
			} else if (data != null && data instanceof SideMoreItemView) {
				SideMoreItemView more = (SideMoreItemView) data;
				// A recycled toggle row is redrawn from the current flag of its own section.
				if (type == TYPE_RECENT_MORE) {
					more.setData(mIsRecentOpen);
				} else if (type == TYPE_RECOMMEND_MORE) {
					more.setData(mIsRecommendOpen);
				}
			}
		}

		if (type == TYPE_LOCATION_TITLE) {
			title.setData(mContext.getString(R.string.location_forum));
		} else if (type == TYPE_RECENT_TITLE) {
			title.setData(mContext.getString(R.string.recent_forum));
		} else if (type == TYPE_RECOMMEND_TITLE) {
			title.setData(mContext.getString(R.string.recommend_forum));
		}
		if (type == TYPE_LOCATION_ITEM || type == TYPE_RECENT_ITEM || type == TYPE_RECOMMEND_ITEM) {
			// Item rows for an empty section get null from getItem and are bound with null.
			Object data = getItem(position);
			if (data != null && data instanceof List) {
				try {
					// Any exception while binding is swallowed and the row is returned as it
					// stands.
					item.setData((List<SidebarForumData>) data, type);
				} catch (Exception ex) {
				}
			} else {
				item.setData(null, type);
			}
		}

		return convertView;
	}

	public void setData(SidebarPage data) {
		// Does not notify the list; GroupTabView.refresh calls notifyDataSetChanged right after
		// this.
		mData = data;
	}

	@Override
	public int getViewTypeCount() {
		// Eight row types, 0 to 7; ListView needs every value from getItemViewType to be below
		// this count.
		return 8;
	}

	@Override
	public int getItemViewType(int position) {
		int type = TYPE_LOCATION_TITLE;
		// With no page, only positions 0 to 2 exist, matching the three rows getCount reports.
		if (mData == null) {
			if (position == 0) {
				type = TYPE_LOCATION_TITLE;
			} else if (position == 1) {
				type = TYPE_RECENT_TITLE;
			} else if (position == 2) {
				type = TYPE_RECOMMEND_TITLE;
			}
		} else {
			int locationItemLines = 1;
			if (mData.getLocation_forum() != null && mData.getLocation_forum().size() > 0) {
				locationItemLines = (int) Math.ceil(mData.getLocation_forum().size() * 1.0 / 2);
			}

			int recentItemLines = 1;
			boolean hasMoreRecentArraw = false;
			if (mData.getRecent_forum() != null && mData.getRecent_forum().size() > 0) {
				if (mData.getRecent_forum().size() <= MAX_RECENT_SHOW_COUNT) {
					recentItemLines = (int) Math.ceil(mData.getRecent_forum().size() * 1.0 / 2);
				} else {
					if (mIsRecentOpen) {
						recentItemLines = (int) Math.ceil(mData.getRecent_forum().size() * 1.0 / 2);
					} else {
						recentItemLines = (int) Math.ceil(MAX_RECENT_SHOW_COUNT * 1.0 / 2);
					}
					hasMoreRecentArraw = true;
				}
			}

			int recommendItemLines = 0;
			boolean hasMoreRecommendArraw = false;
			if (mData.getRecommend_forum() != null) {
				if (mData.getRecommend_forum().size() <= MAX_RECOMMEND_SHOW_COUNT) {
					recommendItemLines = (int) Math.ceil(mData.getRecommend_forum().size() * 1.0 / 2);
				} else {
					if (mIsRecommendOpen) {
						recommendItemLines = (int) Math.ceil(mData.getRecommend_forum().size() * 1.0 / 2);
					} else {
						recommendItemLines = (int) Math.ceil(MAX_RECOMMEND_SHOW_COUNT * 1.0 / 2);
					}
					hasMoreRecommendArraw = true;
				}
			}

			// For location 3, recent 8 collapsed and recommend 4: 0 is the location title, 1-2
			// location rows, 3 the recent title, 4-6 recent rows, 7 the recent toggle, 8 the
			// recommend title and 9-10 recommend rows.
			if (position == 0) {
				type = TYPE_LOCATION_TITLE;
			} else if (position < locationItemLines + 1) {
				type = TYPE_LOCATION_ITEM;
			} else if (position == locationItemLines + 1) {
				type = TYPE_RECENT_TITLE;
			} else if (position <= locationItemLines + 1 + recentItemLines) {
				type = TYPE_RECENT_ITEM;
			} else if (position <= locationItemLines + 1 + recentItemLines + 1) {
				if (hasMoreRecentArraw) {
					type = TYPE_RECENT_MORE;
				} else {
					type = TYPE_RECOMMEND_TITLE;
				}
			} else if (position <= locationItemLines + 1 + recentItemLines + 1 + 1) {
				if (hasMoreRecentArraw) {
					type = TYPE_RECOMMEND_TITLE;
				} else {
					type = TYPE_RECOMMEND_ITEM;
				}
			} else if (hasMoreRecommendArraw) {
				if (hasMoreRecentArraw) {
					if (position == locationItemLines + 1 + recentItemLines + 1 + 1 + recommendItemLines + 1) {
						type = TYPE_RECOMMEND_MORE;
					} else {
						type = TYPE_RECOMMEND_ITEM;
					}
				} else {
					if (position == locationItemLines + 1 + recentItemLines + 1 + recommendItemLines + 1) {
						type = TYPE_RECOMMEND_MORE;
					} else {
						type = TYPE_RECOMMEND_ITEM;
					}
				}
			} else {
				type = TYPE_RECOMMEND_ITEM;
			}

		}
		return type;
	}
}
