/*
 * A pull-to-refresh header driven by BdListView. setPullHeight maps the finger's pull to a top
 * padding and a state, startRefresh shows the full header and calls the listener, and done hides
 * it again. A hidden header has a negative top padding equal to its measured height. Each state
 * change updates the arrow, progress bar and text together, and getState lets the list decide what
 * a release means.
 */
package com.baidu.adp.widget.ListView;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.adp.R;

/**
 * 列表下拉刷新的头部视图，由BdListView驱动。子类可传入自己的视图，其中按pull_arrow、pull_progress、pull_text的id找控件
 */
public class BdIListCommonPullView {
	public interface ListPullRefreshListener {
		public void onListPullRefresh(boolean isUpdate);
	}

	static final int DONE = 0;
	static final int PULL_TO_REFRESH = 1;
	static final int RELEASE_TO_REFRESH = 2;
	static final int REFRESHING = 3;

	protected Context mContext;
	private View mView;
	private View mArrow;
	private View mProgress;
	private TextView mText;
	private int mHeadHeight;
	// 初始为无效值，使构造时的第一次changeState生效
	private int mState = -1;
	private ListPullRefreshListener mListener = null;

	public BdIListCommonPullView(Context context) {
		this(context, null);
	}

	/**
	 * @param view 头部视图，为null时用代码建立默认的视图
	 */
	protected BdIListCommonPullView(Context context, View view) {
		mContext = context;
		if (view == null) {
			view = createDefaultView(context);
		}
		mView = view;
		mArrow = view.findViewById(R.id.pull_arrow);
		mProgress = view.findViewById(R.id.pull_progress);
		mText = (TextView) view.findViewById(R.id.pull_text);
		// measure(0, 0) is an UNSPECIFIED measure spec, so this is the header's natural height
		// before it is attached; it is also the pull needed to reach RELEASE_TO_REFRESH.
		view.measure(0, 0);
		mHeadHeight = view.getMeasuredHeight();
		// The header starts hidden, with a top padding of -mHeadHeight and the state DONE.
		setPullHeight(0);
	}

	private static View createDefaultView(Context context) {
		// The 10 dp padding goes around the arrow, progress bar and text, while the outer header
		// carries the padding that setPullHeight changes.
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		LinearLayout header = new LinearLayout(context);
		header.setId(R.id.pull_header);
		LinearLayout content = new LinearLayout(context);
		content.setId(R.id.pull_content);
		content.setGravity(Gravity.CENTER);
		content.setPadding(pad, pad, pad, pad);
		android.widget.ImageView arrow = new android.widget.ImageView(context);
		arrow.setId(R.id.pull_arrow);
		arrow.setImageResource(R.drawable.pull_icon);
		content.addView(arrow);
		ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		progress.setId(R.id.pull_progress);
		content.addView(progress);
		TextView text = new TextView(context);
		text.setId(R.id.pull_text);
		text.setPadding(pad, 0, 0, 0);
		content.addView(text);
		header.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return header;
	}

	public View getView() {
		return mView;
	}

	public void setListPullRefreshListener(ListPullRefreshListener listener) {
		mListener = listener;
	}

	int getState() {
		return mState;
	}

	/**
	 * 手指下拉的距离：露出头部，超过头部高度时松手即刷新
	 */
	void setPullHeight(int height) {
		// With a header height of 60: a pull of 0 gives padding -60 and DONE, 30 gives -30 and
		// PULL_TO_REFRESH, 60 gives 0 and RELEASE_TO_REFRESH, and 90 gives +30, leaving space
		// above the header.
		mView.setPadding(0, height - mHeadHeight, 0, 0);
		changeState(height <= 0 ? DONE : height < mHeadHeight ? PULL_TO_REFRESH : RELEASE_TO_REFRESH);
	}

	/**
	 * 进入刷新状态并通知监听者
	 */
	void startRefresh() {
		mView.setPadding(0, 0, 0, 0);
		changeState(REFRESHING);
		if (mListener != null) {
			// Passes false on every call, whether the refresh came from a release in the list or
			// from startPullRefresh.
			mListener.onListPullRefresh(false);
		}
	}

	void done() {
		setPullHeight(0);
	}

	private void changeState(int state) {
		// A repeated state returns early, so a stream of move events does not reset the views each
		// time.
		if (mState == state) {
			return;
		}
		mState = state;
		mArrow.setVisibility(state == REFRESHING ? View.GONE : View.VISIBLE);
		// The arrow turns over once the pull is far enough to refresh on release.
		mArrow.setRotation(state == RELEASE_TO_REFRESH ? 180 : 0);
		mProgress.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		mText.setText(state == REFRESHING ? R.string.adp_refreshing
				: state == RELEASE_TO_REFRESH ? R.string.adp_release_to_refresh : R.string.adp_pull_to_refresh);
	}
}
