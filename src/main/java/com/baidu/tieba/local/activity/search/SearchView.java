/*
 * Holds the search screen's widgets. It inflates the layout into the activity, wires the activity
 * as the click, item-click, focus and scroll listener, and keeps three lists (history,
 * suggestions, recommendations), each with its own SearchAdapter. The activity calls startRefresh
 * before a load, then endRefresh, showHistory or afterRecommendForums when results arrive. Each of
 * these sets the visibility of the progress bar, list frame, empty text, location panel and header
 * bar. Search mode 20000003 makes the location panel the default view instead of the list frame.
 */
package com.baidu.tieba.local.activity.search;

import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.adp.base.BdBaseView;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.data.SearchPage;

import java.util.List;

public class SearchView extends BdBaseView {
	private LinearLayout mLayBack = null;
	private EditText mEdiSearchBox = null;
	private Button mBtnDeleteText = null;
	private Button mBtnCancel = null;
	private FrameLayout mLaySearchList = null;
	private ListView mLisHistory = null;
	private SearchAdapter mAdapterSearch = null;
	private ListView mLisSuggest = null;
	private ListView mListRecommend = null;
	private SearchAdapter mAdapterRecommend = null;
	private SearchAdapter mAdapterSuggest = null;
	private ProgressBar mPgbSearch = null;
	private Button mBtnCleanHistory = null;
	/**
	 * Footer added only to the history list; it holds the clean-history button.
	 */
	private View mListFooter = null;
	private TextView mTexNoData = null;

	private TextView mTexLocationInfo = null;
	private TextView mTexLocationCheck = null;

	private LinearLayout mLaySearchLocation = null;
	private LinearLayout mLayAutoLocation = null;
	private Button mBtnReLocation = null;
	private Button mBtnFeedback = null;

	
	/**
	 * Header strip above the lists; its text names what the visible list shows, and it is hidden
	 * while loading.
	 */
	private LinearLayout mSearchBar = null;
	private TextView mSearchBarText = null;
	
	private int mSearchMode = 0;
	
		
	/**
	 * Must finish before any getter is used. It sets the content view, and the footer must be
	 * inflated before its button can be looked up.
	 */
	public SearchView(SearchActivity activity, TextWatcher inTextWatcher, int searchMode) {
		super(activity);
		activity.setContentView(R.layout.search_search_activity);
		mSearchMode = searchMode;
		mLayBack = (LinearLayout) activity.findViewById(R.id.lay_back);
		mLayBack.setOnClickListener(activity);
		mTexLocationInfo = (TextView)activity.findViewById(R.id.tex_location_info);
		mTexLocationCheck = (TextView)activity.findViewById(R.id.tex_location_check);
		mListFooter = activity.getLayoutInflater().inflate(R.layout.search_footer_view,null);
		mTexNoData = (TextView) activity.findViewById(R.id.tex_no_data);
		mEdiSearchBox = (EditText) activity.findViewById(R.id.edi_search_box);
		mEdiSearchBox.setOnFocusChangeListener(activity);
		mBtnCancel = (Button) activity.findViewById(R.id.btn_cancel);
		mBtnCancel.setOnClickListener(activity);
		mBtnDeleteText = (Button) activity.findViewById(R.id.btn_delete_text);
		// Emptying the box fires the activity's watcher, which switches the screen back to
		// history.
		mBtnDeleteText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mEdiSearchBox.setText("");
			}
		});
		mLaySearchList = (FrameLayout) activity.findViewById(R.id.lay_search_list);
		mLisHistory = (ListView) activity.findViewById(R.id.lis_history);
		mBtnCleanHistory = (Button)mListFooter.findViewById(R.id.btn_clean_history);
		mBtnCleanHistory.setOnClickListener(activity);
		// Android versions before 4.4 require a footer to be added before setAdapter, hence this
		// order.
		mLisHistory.addFooterView(mListFooter, null, true);
		mAdapterSearch = new SearchAdapter(activity, null);
		mLisHistory.setAdapter(mAdapterSearch);
		mLisHistory.setOnItemClickListener(activity);
		
		mLisSuggest = (ListView) activity.findViewById(R.id.lis_suggest);
		mAdapterSuggest = new SearchAdapter(activity, null);
		mLisSuggest.setAdapter(mAdapterSuggest);
		mLisSuggest.setOnItemClickListener(activity);
		mLisSuggest.setOnScrollListener(activity);
		mLisHistory.setOnScrollListener(activity);
		mPgbSearch = (ProgressBar) activity.findViewById(R.id.pgb_search);
		mPgbSearch.setVisibility(View.GONE);
		
		mLaySearchLocation = (LinearLayout)activity.findViewById(R.id.lay_search_location);
		mBtnReLocation = (Button) activity.findViewById(R.id.btn_re_location);
		mBtnReLocation.setOnClickListener(activity);
		// In mode 20000003 the location panel shows first. In any other mode the list frame shows
		// and the box is cleared and focused.
		if(mSearchMode == 20000003){
			mLaySearchLocation.setVisibility(View.VISIBLE);
			mLaySearchList.setVisibility(View.GONE);
		}else{
			mLaySearchLocation.setVisibility(View.GONE);
			mLaySearchList.setVisibility(View.VISIBLE);
			mEdiSearchBox.setText("");
			mEdiSearchBox.requestFocus();
		}
		// Row that the activity answers with result code 1.
		mLayAutoLocation = (LinearLayout)activity.findViewById(R.id.lay_search);
		mLayAutoLocation.setOnClickListener(activity);
		mBtnFeedback = (Button)activity.findViewById(R.id.btn_feedback);
		mBtnFeedback.setOnClickListener(activity);
		
		mListRecommend = (ListView) activity.findViewById(R.id.lis_recommend);
		mListRecommend.setOnItemClickListener(activity);
		mListRecommend.setOnScrollListener(activity);
		mAdapterRecommend = new SearchAdapter(activity, null);
		mListRecommend.setAdapter(mAdapterRecommend);
		
		mSearchBar = (LinearLayout)activity.findViewById(R.id.search_bar);
		mSearchBarText = (TextView)activity.findViewById(R.id.search_bar_text);
		
		// Added last, so the setText("") above does not fire the watcher during construction.
		if (inTextWatcher != null)
			mEdiSearchBox.addTextChangedListener(inTextWatcher);
	}
	
	
	/**
	 * When hiding, the text is left unchanged, so passing null is fine.
	 */
	private void showSearchBar(boolean isshow,String text){
		if(isshow){
			mSearchBar.setVisibility(View.VISIBLE);
			mSearchBarText.setText(text);
		}else{
			mSearchBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Leaves only the progress bar visible; the list frame, empty text, location panel and header
	 * stay hidden until a result method runs.
	 */
	public void startRefresh() {
		showSearchBar(false,null);
		mPgbSearch.setVisibility(View.VISIBLE);
		mLaySearchList.setVisibility(View.GONE);
		mTexNoData.setVisibility(View.GONE);
		mLaySearchLocation.setVisibility(View.GONE);
	}
	
	public void startLocation(){
		mTexLocationInfo.setText(R.string.serarch_locationing);
		mTexLocationCheck.setVisibility(View.GONE);
		mPgbSearch.setVisibility(View.VISIBLE);
		mLaySearchList.setVisibility(View.GONE);
		mTexNoData.setVisibility(View.GONE);
		mLaySearchLocation.setVisibility(View.VISIBLE);
	}
	/**
	 * Changes the panel text and shows the check prompt; it leaves the progress bar as it is.
	 */
	public void locationFailed(){
		mTexLocationInfo.setText(R.string.serarch_location_failed);
		mTexLocationCheck.setVisibility(View.VISIBLE);
	}
	
	/**
	 * The recommend list and feedback button are hidden first, so only the chosen case can show
	 * them. A page with names shows the suggestion list. A page without names shows no-result text
	 * with the feedback button. No page shows the location panel in mode 20000003, otherwise the
	 * no-history text.
	 */
	public void endRefresh(SearchPage page){
		mPgbSearch.setVisibility(View.GONE);
		mBtnFeedback.setVisibility(View.GONE);
		mListRecommend.setVisibility(View.GONE);
		
		if (page != null) {
			List<String> data = page.getFname();
			if (data != null && data.size() > 0) {
				mLaySearchList.setVisibility(View.VISIBLE);
				mLisHistory.setVisibility(View.GONE);
				mLisSuggest.setVisibility(View.VISIBLE);
				mTexNoData.setVisibility(View.GONE);
				mAdapterSuggest.setData(data);
				mAdapterSuggest.notifyDataSetChanged();
			}else {
				mLaySearchList.setVisibility(View.GONE);
				mTexNoData.setVisibility(View.VISIBLE);
				mTexNoData.setText(R.string.serarch_no_result);
				mBtnFeedback.setVisibility(View.VISIBLE);
			}
		}else if(mSearchMode == 20000003){
			mLaySearchLocation.setVisibility(View.VISIBLE);
			mTexNoData.setVisibility(View.GONE);
		}else {
			mTexNoData.setVisibility(View.VISIBLE);
			mTexNoData.setText(R.string.serarch_no_history);
		}
	}
	
	/**
	 * Shows the recommend list under a header only when the page has at least one name. Otherwise
	 * it just hides the progress bar, feedback button and header.
	 */
	public void afterRecommendForums(SearchPage page){
		mPgbSearch.setVisibility(View.GONE);
		mBtnFeedback.setVisibility(View.GONE);
		showSearchBar(false, null);
		if (page != null) {
			List<String> data = page.getFname();
			if (data != null && data.size() > 0) {
				mLisHistory.setVisibility(View.GONE);
				mLisSuggest.setVisibility(View.GONE);
				mListRecommend.setVisibility(View.VISIBLE);
				mTexNoData.setVisibility(View.GONE);
				mAdapterRecommend.setData(data);
				mAdapterRecommend.notifyDataSetChanged();
				showSearchBar(true, mContext.getString(R.string.search_nearby_location));
			}
		}
	}

	/**
	 * Only hides the progress bar; the lists and adapters are left as they are.
	 */
	@Override
	public void destroy() {
		if (mPgbSearch != null) {
			mPgbSearch.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Returns the untrimmed text; the activity only checks that it is non-empty.
	 */
	public String getQueryWord() {
		return mEdiSearchBox.getText().toString();
	}

	public Button getBtnCancel() {
		return mBtnCancel;
	}
	
	public Button getBtnReLocation() {
		return mBtnReLocation;
	}
	
	public Button getBtnDeleteText(){
		return mBtnDeleteText;
	}
	
	public Button getBtnCleanHistory(){
		return mBtnCleanHistory;
	}

	public LinearLayout getLayBack() {
		return mLayBack;
	}

	public void hideSearchHistoryList() {
		mLaySearchList.setVisibility(View.GONE);

	}

	public ListView getLisHistory() {
		return mLisHistory;
	}

	public ListView getLisSuggest() {
		return mLisSuggest;
	}
	
	public ListView getListRecommend() {
		return mListRecommend;
	}
	
	public Button getBtnFeedback(){
		return mBtnFeedback;
	}

	public View getEdiSearchBox() {
		return mEdiSearchBox;
	}
	
	public LinearLayout getLayAutoLocation(){
		return mLayAutoLocation;
	}
	
	
	/**
	 * In mode 20000003 the data is ignored and the location panel shows. Otherwise a non-empty
	 * list fills the history adapter under the history header, and null or empty shows the
	 * no-history text.
	 */
	public void showHistory(List<String> data ){
		showSearchBar(false,null);
		mPgbSearch.setVisibility(View.GONE);
		mBtnFeedback.setVisibility(View.GONE);
		mListRecommend.setVisibility(View.GONE);
		if(mSearchMode == 20000003){
			mLaySearchLocation.setVisibility(View.VISIBLE);
			mLaySearchList.setVisibility(View.GONE);
		}else{
			mLaySearchLocation.setVisibility(View.GONE);
			if(data!=null && data.size()!=0){
				mLaySearchList.setVisibility(View.VISIBLE);
				mLisHistory.setVisibility(View.VISIBLE);
				mLisSuggest.setVisibility(View.GONE);
				mTexNoData.setVisibility(View.GONE);
				mAdapterSearch.setData(data);
				mAdapterSearch.notifyDataSetChanged();
				showSearchBar(true,mContext.getString(R.string.search_history));
			}
			else{
				mLaySearchList.setVisibility(View.GONE);
				mTexNoData.setVisibility(View.VISIBLE);
				mTexNoData.setText(R.string.serarch_no_history);
			}
		}
	}
}
