/*
 * A ListView that installs one internal scroll listener, forwards events to the caller's listener
 * and fires top or bottom callbacks when scrolling stops. onTouchEvent turns finger movement at
 * the top into setPullHeight calls on the pull header. On release it starts a refresh or hides the
 * header, reading the header's state to decide. The next-page footer gets its clicks through its
 * own view listener.
 */
package com.baidu.adp.widget.ListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

/**
 * 支持下拉刷新、底部翻页视图、滚到顶部/底部通知的ListView。
 * 头部和底部视图不可点，条目点击的position已减去头部个数，即适配器中的位置
 */
public class BdListView extends android.widget.ListView {
	public interface OnScrollToBottomListener {
		public void onScrollToBottom();
	}

	public interface OnScrollToTopListener {
		public void onScrollToTop();
	}

	// 手指移动距离与头部露出高度之比
	private static float mPullRefreshRatio = 1.0f;
	private BdIListCommonPullView mPullView = null;
	private BdIListPage mNextPage = null;
	private float mStartY = -1;
	private boolean mKybdsScrollBottom = false;
	private OnScrollListener mOnScrollListener = null;
	private OnScrollToBottomListener mOnScrollToBottomListener = null;
	private OnScrollToTopListener mOnScrollToTopListener = null;

	public BdListView(Context context) {
		this(context, null);
	}

	public BdListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Installed through super, so the override below, which only stores the caller's listener,
		// cannot replace this one.
		super.setOnScrollListener(new OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// getCount includes headers and footers, so the bottom means the last row
				// including a next-page footer, and both callbacks can fire for a list that fits
				// on screen.
				if (scrollState == SCROLL_STATE_IDLE && getCount() > 0) {
					if (mOnScrollToTopListener != null && getFirstVisiblePosition() == 0) {
						mOnScrollToTopListener.onScrollToTop();
					}
					if (mOnScrollToBottomListener != null && getLastVisiblePosition() == getCount() - 1) {
						mOnScrollToBottomListener.onScrollToBottom();
					}
				}
				if (mOnScrollListener != null) {
					mOnScrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (mOnScrollListener != null) {
					mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
			}
		});
	}

	public static void setPullRefreshRatio(float ratio) {
		mPullRefreshRatio = ratio;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mOnScrollListener = l;
	}

	public void setOnSrollToBottomListener(OnScrollToBottomListener l) {
		mOnScrollToBottomListener = l;
	}

	public void setOnSrollToTopListener(OnScrollToTopListener l) {
		mOnScrollToTopListener = l;
	}

	@Override
	public void setOnItemClickListener(final OnItemClickListener l) {
		super.setOnItemClickListener(l == null ? null : new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Example: with the pull header added, the first adapter row arrives as position 1
				// and is passed on as 0.
				l.onItemClick(parent, view, position - getHeaderViewsCount(), id);
			}
		});
	}

	@Override
	public void setOnItemLongClickListener(final OnItemLongClickListener l) {
		super.setOnItemLongClickListener(l == null ? null : new OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				return l.onItemLongClick(parent, view, position - getHeaderViewsCount(), id);
			}
		});
	}

	/**
	 * 设置下拉刷新的头部
	 */
	public void setPullRefresh(BdIListCommonPullView pullView) {
		if (mPullView != null) {
			removeHeaderView(mPullView.getView());
		}
		mPullView = pullView;
		if (pullView != null) {
			addHeaderView(pullView.getView(), null, false);
		}
	}

	/**
	 * 显示刷新中的头部并通知刷新，已在刷新时不重复
	 */
	public void startPullRefresh() {
		if (mPullView != null && mPullView.getState() != BdIListCommonPullView.REFRESHING) {
			// Scrolls to the top so the refreshing header is visible.
			setSelection(0);
			mPullView.startRefresh();
		}
	}

	public void completePullRefresh() {
		if (mPullView != null) {
			mPullView.done();
		}
	}

	/**
	 * 设置底部的翻页视图，null时去掉
	 */
	public void setNextPage(BdIListPage page) {
		if (mNextPage == page) {
			return;
		}
		if (mNextPage != null) {
			removeFooterView(mNextPage.getView());
		}
		mNextPage = page;
		if (page != null) {
			final BdIListPage p = page;
			// The footer is added as non-selectable, so clicks reach the page through this view
			// listener rather than the item click listener.
			page.getView().setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					p.onClick();
				}
			});
			addFooterView(page.getView(), null, false);
		}
	}

	/**
	 * 软键盘弹出使列表变矮时是否滚到底部
	 */
	public void setKybdsScrollBottom(boolean scrollBottom) {
		mKybdsScrollBottom = scrollBottom;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mKybdsScrollBottom && h < oldh && getCount() > 0) {
			// Posted so the selection runs after layout at the smaller height, for example once a
			// soft keyboard has shrunk the list.
			post(new Runnable() {
				public void run() {
					setSelection(getCount() - 1);
				}
			});
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mPullView != null && mPullView.getState() != BdIListCommonPullView.REFRESHING) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				if (getFirstVisiblePosition() == 0 && getChildCount() > 0 && getChildAt(0).getTop() >= 0) {
					// 滚到顶部后才开始计算下拉距离
					if (mStartY < 0) {
						mStartY = ev.getY();
					}
					// A drag above the start point gives a negative distance, which is clamped to
					// 0.
					int height = Math.max(0, (int) ((ev.getY() - mStartY) / mPullRefreshRatio));
					mPullView.setPullHeight(height);
					if (height > 0) {
						// Consumes the move while the header is pulled, so the list does not also
						// scroll; at 0 the list scrolls normally.
						return true;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mStartY = -1;
				// The state is read before startRefresh or done changes it. Example with a 60 px
				// header and ratio 1: an 80 px drag reached RELEASE_TO_REFRESH, so lifting starts
				// the refresh, while a 40 px drag just hides the header.
				int state = mPullView.getState();
				if (state == BdIListCommonPullView.RELEASE_TO_REFRESH) {
					mPullView.startRefresh();
				} else {
					mPullView.done();
				}
				// 下拉过时不让列表把松手当成点击
				if (state != BdIListCommonPullView.DONE) {
					ev.setAction(MotionEvent.ACTION_CANCEL);
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}
}
