/*
 * Builds the group tab screen from the group_tab_activity layout and sends every button, list,
 * focus, panel and pull-refresh callback to the activity passed in. Three lists share one area:
 * the forum sidebar (mBarList with GroupTabAdapter), the recommend layer and the search suggestion
 * layer. The before/after method pairs switch between them around a request, and refresh goes back
 * to the sidebar. One scroll listener on all three lists hides the keyboard, and the search box
 * stays unfocusable until the activity calls setSearchEditTextFocusable.
 */
package com.baidu.tieba.local.activity.groupTab;

import android.graphics.Color;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.adp.base.BdBaseView;
import com.baidu.adp.widget.ListView.BdListView;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.activity.search.SearchAdapter;
import com.baidu.tieba.local.data.SearchPage;
import com.baidu.tieba.local.data.SidebarForumData;
import com.baidu.tieba.local.data.SidebarPage;
import com.baidu.tieba.local.widget.SidebarPullView;
import com.baidu.tieba.tbadk.widget.TbSlidingPaneLayout;

import java.util.List;

/**
 * 
 * group_tab_activity 的 View 类
 * 
 */
public class GroupTabView extends BdBaseView {

	/** 滑动面板 */
	private TbSlidingPaneLayout mLaySlidingPanel = null;

	// Tab上的按钮
	private RadioButton mLocalForumButton = null;

	private RadioButton mLocalGroupButton = null;

	private RadioButton mMyGroupButton = null;

	private RadioButton mSettingButton = null; // 设置按钮

	/**
	 * Badge for the count of new group messages; updateNewMsgGroupCount caps the text and hides
	 * the badge at zero.
	 */
	private TextView mTexNewMsgGroupCount = null;

	/**
	 * Shown or hidden by updateNewVisionLogo.
	 */
	private ImageView mImgVersionLogo = null;

	/** 搜索框 */
	private EditText mSearchEditText = null;

	private Button mDelBtn = null;

	/** 吧列表 */
	private BdListView mBarList = null;

	/**
	 * Recommend layer; afterRecommend shows it only when there is data.
	 */
	private LinearLayout mLayRecommend = null;

	private ListView mRecommendList = null;

	/**
	 * Suggestion layer holding mSuggestList, shown from beforeSuggest until refresh.
	 */
	private LinearLayout mLaySuggest = null;

	private ListView mSuggestList = null;

	/**
	 * Holds the "no forums" message that afterSuggest formats with the query.
	 */
	private TextView mTextNoData = null;

	private ProgressBar mProgressBar = null;

	private Button mBtnCancel = null;

	private GroupTabAdapter mBarAdapter = null;

	private SearchAdapter mAdapterSuggest = null;

	private RecommendAdapter mAdapterRecommend = null;

	public GroupTabView(GroupTabActivity context, TextWatcher watch) {
		// The layout must be set before initUI, because every lookup there reads views from the
		// activity's content.
		super(context);
		// The stored activity is used later by afterSuggest to load string resources.
		mContext = context;

		// 设置Activity View
		context.setContentView(R.layout.group_tab_activity);
		// 初始化界面
		initUI(context, watch);
	}

	/**
	 * The activity passed in must implement each listener it is registered as: the panel slide,
	 * check, click, focus, item click, forum click and pull-refresh listeners.
	 */
	public void initUI(GroupTabActivity context, TextWatcher watch) {
		mLaySlidingPanel = (TbSlidingPaneLayout) context.findViewById(R.id.lay_slidingpanel);
		mLaySlidingPanel.setPanelSlideListener(context);
		mLaySlidingPanel.setShadowResource(R.drawable.sideba_right_cloud);
		// Translucent black fade drawn over the content while the panel slides.
		mLaySlidingPanel.setSliderFadeColor(Color.parseColor("#bf000000"));

		mTexNewMsgGroupCount = (TextView) context.findViewById(R.id.tex_new_msg_group_count);
		mImgVersionLogo = (ImageView) context.findViewById(R.id.img_version_logo);
		// 获取按钮，绑定监听函数
		mLocalForumButton = (RadioButton) context.findViewById(R.id.rdo_local_forum);
		// Each tab button reports both check changes and clicks to the activity.
		mLocalForumButton.setOnCheckedChangeListener(context);
		mLocalForumButton.setOnClickListener(context);
		mLocalGroupButton = (RadioButton) context.findViewById(R.id.rdo_local_group);
		mLocalGroupButton.setOnCheckedChangeListener(context);
		mLocalGroupButton.setOnClickListener(context);
		mMyGroupButton = (RadioButton) context.findViewById(R.id.rdo_my_group);
		mMyGroupButton.setOnClickListener(context);
		mMyGroupButton.setOnCheckedChangeListener(context);
		mSettingButton = (RadioButton) context.findViewById(R.id.rdo_setting);
		mSettingButton.setOnClickListener(context);
		mSettingButton.setOnCheckedChangeListener(context);

		mSearchEditText = (EditText) context.findViewById(R.id.edi_search_box);
		// The watcher is optional; with null, typing in the box triggers nothing set up here.
		if (watch != null) {
			mSearchEditText.addTextChangedListener(watch);
		}

		// Focus is cleared and then turned off, so the box cannot take focus or raise the keyboard
		// until setSearchEditTextFocusable runs.
		mSearchEditText.setOnFocusChangeListener(context);
		mSearchEditText.clearFocus();
		setSearchEditTextUnFocusable();

		mDelBtn = (Button) context.findViewById(R.id.btn_delete_text);
		// Clearing the text also passes the empty query to the watcher, and the no-data message is
		// emptied and hidden with it.
		mDelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 清空搜索框
				mSearchEditText.setText("");
				// 将无搜索到贴吧文字清空，并设置为不可见
				mTextNoData.setText("");
				mTextNoData.setVisibility(View.GONE);
			}
		});

		mBtnCancel = (Button) context.findViewById(R.id.cancel_btn);
		mBtnCancel.setOnClickListener(context);

		mBarList = (BdListView) context.findViewById(R.id.listview);
		mBarAdapter = new GroupTabAdapter(context);
		mBarList.setAdapter(mBarAdapter);
		// Forum taps in the sidebar rows go to the activity through the adapter's item views.
		mBarAdapter.setForumClickedListener(context);
		SidebarPullView pullView = new SidebarPullView(context);
		pullView.setListPullRefreshListener(context);
		mBarList.setPullRefresh(pullView);

		mLayRecommend = (LinearLayout) context.findViewById(R.id.lay_recommend);
		mRecommendList = (ListView) context.findViewById(R.id.recommend_list);
		// The adapter starts with no data, so the recommend list shows zero rows until
		// afterRecommend.
		mAdapterRecommend = new RecommendAdapter(context, null);
		mRecommendList.setAdapter(mAdapterRecommend);
		mRecommendList.setOnItemClickListener(context);

		mLaySuggest = (LinearLayout) context.findViewById(R.id.lay_suggest);
		mSuggestList = (ListView) context.findViewById(R.id.suggest_list);
		mTextNoData = (TextView) context.findViewById(R.id.tex_no_data);
		mAdapterSuggest = new SearchAdapter(context, null);
		mSuggestList.setAdapter(mAdapterSuggest);
		mSuggestList.setOnItemClickListener(context);
		mProgressBar = (ProgressBar) context.findViewById(R.id.pgb_search);

		// One shared listener hides the keyboard when any of the three lists scrolls.
		mRecommendList.setOnScrollListener(onScrollListener);
		mBarList.setOnScrollListener(onScrollListener);
		mSuggestList.setOnScrollListener(onScrollListener);
	}

	public RadioButton getLocalForumButton() {
		return mLocalForumButton;
	}

	public RadioButton getLocalGroupButton() {
		return mLocalGroupButton;
	}

	public RadioButton getMyGroupButton() {
		return mMyGroupButton;
	}

	public RadioButton getSettingButton() {
		return mSettingButton;
	}

	public Button getButtonDel() {
		return mDelBtn;
	}

	public EditText getSearchEdit() {
		return mSearchEditText;
	}

	public ListView getSuggestList() {
		return mSuggestList;
	}

	public ListView getRecommendList() {
		return mRecommendList;
	}

	public Button getButtonCancel() {
		return mBtnCancel;
	}

	public String getQueryWord() {
		return mSearchEditText.getText().toString();
	}

	public void updateNewMsgGroupCount(int count) {
		// Counts above 999 are shown with a plus: 1500 becomes "999+".
		if (count > 999) {
			count = 999;
			mTexNewMsgGroupCount.setText(String.valueOf(count) + "+");
		} else {
			mTexNewMsgGroupCount.setText(String.valueOf(count));
		}
		// Tests the clamped count, so zero or a negative count hides the badge.
		if (count > 0) {
			mTexNewMsgGroupCount.setVisibility(View.VISIBLE);
		} else {
			mTexNewMsgGroupCount.setVisibility(View.GONE);
		}
	}

	public void updateNewVisionLogo(boolean newVision) {
		if (newVision) {
			mImgVersionLogo.setVisibility(View.VISIBLE);
		} else {
			mImgVersionLogo.setVisibility(View.GONE);
		}
	}

	/**
	 * 请求热门吧之前，更新界面
	 */
	public void beforeRecommend() {
		// 显示“取消”按钮
		mBtnCancel.setVisibility(View.VISIBLE);
	}

	/**
	 * 请求热门吧之后，更新界面
	 */
	public void afterRecommend(List<SidebarForumData> data) {
		// 热门搜索有数据，还是没数据展示
		mProgressBar.setVisibility(View.GONE);
		// Hides the sidebar and the suggestions. The recommend layer is made visible here, but the
		// check below hides it again when there is no data.
		mBarList.setVisibility(View.GONE);
		mLaySuggest.setVisibility(View.GONE);
		mTextNoData.setText("");
		mLayRecommend.setVisibility(View.VISIBLE);

		if (data == null || data.size() == 0) {
			// 无热门吧数据
			mLayRecommend.setVisibility(View.GONE);
		} else {
			mLayRecommend.setVisibility(View.VISIBLE);
			mAdapterRecommend.setData(data);
			mAdapterRecommend.notifyDataSetChanged();
			// Jumps to the top so new results start at the first row.
			mRecommendList.setSelection(0);
		}
	}

	/**
	 * 请求联想词之前，更新界面
	 */
	public void beforeSuggest() {
		// 显示进度条
		mProgressBar.setVisibility(View.VISIBLE);
		// 显示“取消”按钮
		mBtnCancel.setVisibility(View.VISIBLE);
		// The suggestion layer replaces both the recommend layer and the sidebar while the request
		// runs.
		mLayRecommend.setVisibility(View.GONE);
		mBarList.setVisibility(View.GONE);
		mLaySuggest.setVisibility(View.VISIBLE);
	}

	/**
	 * 联想词请求完之后更新界面
	 */
	public void afterSuggest(SearchPage data) {
		// 隐藏进度条
		mProgressBar.setVisibility(View.GONE);
		// 联想词有数据，还是没数据展示
		if (data == null) {
			// A null result empties the suggestion list; the no-data text is cleared but its
			// visibility is left as it was.
			mSuggestList.setVisibility(View.VISIBLE);
			mAdapterSuggest.setData(null);
			mAdapterSuggest.notifyDataSetChanged();
			mTextNoData.setText("");
		} else if (data.getFname() == null || data.getFname().size() == 0) {
			// 未搜索到相关贴吧
			mSuggestList.setVisibility(View.GONE);
			mTextNoData.setVisibility(View.VISIBLE);
			// Formats the no_forums string with the current query text.
			mTextNoData.setText(String.format(mContext.getString(R.string.no_forums), mSearchEditText.getText()));
		} else {
			mTextNoData.setVisibility(View.GONE);
			mSuggestList.setVisibility(View.VISIBLE);
			mAdapterSuggest.setData(data.getFname());
			mAdapterSuggest.notifyDataSetChanged();
		}
	}

	/**
	 * 首页附近的吧刷新界面
	 */
	public void refresh(SidebarPage data) {
		// Clearing the box also fires the watcher registered in initUI.
		mSearchEditText.setText("");
		hideSoftPad();
		// 隐藏“取消”按钮
		mBtnCancel.setVisibility(View.GONE);
		// 隐藏热门吧
		mLayRecommend.setVisibility(View.GONE);
		// 隐藏联想吧
		mLaySuggest.setVisibility(View.GONE);
		// 将无搜索到贴吧文字清空
		mTextNoData.setText("");

		// 隐藏进度条
		mProgressBar.setVisibility(View.GONE);
		// The sidebar is shown even when data is null, and then keeps the adapter's earlier page.
		mBarList.setVisibility(View.VISIBLE);
		if (data != null) {
			mBarList.setVisibility(View.VISIBLE);
			if (mBarAdapter != null) {
				// setData does not notify, so the list is told to reload here.
				mBarAdapter.setData(data);
				mBarAdapter.notifyDataSetChanged();
			}
		}
	}

	public void setSlidePanelCanSlide(boolean slidable) {
		mLaySlidingPanel.setSlideable(slidable);
	}

	public void closeSoftPad() {
		hideSoftPad();
	}

	public void hideSoftPad() {
		// Passes the search box to the base class's keypad helper, then drops its focus.
		HidenSoftKeyPad(mSearchEditText);
		mSearchEditText.clearFocus();
	}

	/**
	 * 可以获得焦点
	 */
	public void setSearchEditTextFocusable() {
		// Both flags are set: setFocusable covers key focus and setFocusableInTouchMode lets a tap
		// focus the box.
		mSearchEditText.setFocusable(true);
		mSearchEditText.setFocusableInTouchMode(true);
	}

	/**
	 * 不可以获得焦点
	 */
	public void setSearchEditTextUnFocusable() {
		mSearchEditText.setFocusable(false);
		mSearchEditText.setFocusableInTouchMode(false);
	}

	public void closeSlidePanel() {
		mLaySlidingPanel.closePane();
	}

	public void openSlidePanel() {
		mLaySlidingPanel.openPane();
	}

	public void showProgress() {
		mProgressBar.setVisibility(View.VISIBLE);
	}

	public void hideProgress() {
		mProgressBar.setVisibility(View.GONE);
	}

	public void completeRefresh() {
		// Ends the pull-to-refresh on the sidebar that was started through the SidebarPullView set
		// up in initUI.
		mBarList.completePullRefresh();
	}

	public boolean isSlidePanelOpen() {
		return mLaySlidingPanel.isOpen();
	}

	/**
	 * Any scroll-state change on the three lists, including going back to idle, hides the
	 * keyboard.
	 */
	AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// 滑动时收键盘
			hideSoftPad();
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	};

}
