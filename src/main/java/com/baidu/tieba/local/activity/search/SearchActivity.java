/*
 * Runs the forum search screen. It reads a mode and a current forum from saved state or the
 * launching intent, builds a SearchView that owns the widgets, and drives a SearchModel whose
 * single load callback updates that view. Typing schedules a suggestion load after a 500 ms pause,
 * and clearing the box shows history instead. When the application has no recommended forum yet,
 * it first locates the device and asks the model for forum names at that position, with a
 * 10-second timeout that falls back to history. Picking a list item saves the name and returns it
 * to the caller as the activity result.
 */
package com.baidu.tieba.local.activity.search;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.adp.base.BdLoadDataCallBack;
import com.baidu.adp.lib.lbs.BdLocationMananger;
import com.baidu.adp.lib.util.BdLog;
import com.baidu.tieba.local.LocalApplication;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.activity.LocalBaseActivity;
import com.baidu.tieba.local.activity.personal.FeedbackActivity;
import com.baidu.tieba.local.data.SearchPage;
import com.baidu.tieba.local.dataService.SharedPreferencesService;
import com.baidu.tieba.local.model.SearchModel;
import com.baidu.tieba.tbadk.WaitingDialogView;

/**
 * Receives focus changes from the search box and scroll events from the lists; clicks and item
 * clicks arrive through the overridden base-class handlers, because SearchView registers this
 * activity as their listener.
 */
public class SearchActivity extends LocalBaseActivity implements
	View.OnFocusChangeListener, AbsListView.OnScrollListener {

	private static final String SEARCH_MODE = "search_mode";
	private static final String SEARCH_ALLOW_BACK = "search_allow_back";
	private static final String FORUM_NAME = "forum_name";
	/**
	 * Time in milliseconds (10 s) the locating dialog may stay up before
	 * mCloseWaitingDialogRunnable closes it and loads history.
	 */
	private final long MAX_WAITING_INTERVAL = 10000;
	/**
	 * Created lazily by startLocation, so it stays null when locating never ran, and every use
	 * checks for null.
	 */
	private WaitingDialogView mWaitingDialogView;
	/**
	 * Passed to SearchView to choose the first layout; it is also the request code used in
	 * startActivity.
	 */
	private int mSearchMode = 0;

	private SearchView mView = null;
	private SearchModel mModel = null;

	/**
	 * Overload that always passes true for allowBack.
	 */
	public static void startActivity(Activity context, int mode,
			String forumName) {
		startActivity(context, mode, true, forumName);
	}

	/**
	 * The mode doubles as the request code, so the caller's onActivityResult receives it. The
	 * result is RESULT_OK with a search_forum_data extra after a list pick, or code 1 after
	 * tapping the auto-location row.
	 */
	public static void startActivity(Activity context, int mode,
			boolean allowBack, String forumName) {
		Intent intent = new Intent(context, SearchActivity.class);
		intent.putExtra(SEARCH_MODE, mode);
		intent.putExtra(SEARCH_ALLOW_BACK, allowBack);
		intent.putExtra(FORUM_NAME, forumName);
		context.startActivityForResult(intent, mode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mModel = new SearchModel();
		// Saved state is checked first, so a recreated activity restores the forum the model held
		// when it was saved, not the one it was launched with.
		if (savedInstanceState != null) {
			mSearchMode = savedInstanceState.getInt(SEARCH_MODE);
			String currentForum = savedInstanceState.getString(FORUM_NAME);
			mModel.setCurrentForum(currentForum);
		} else if (getIntent() != null) {
			mSearchMode = getIntent().getIntExtra(SEARCH_MODE, 0);
			String currentForum = getIntent().getStringExtra(FORUM_NAME);
			mModel.setCurrentForum(currentForum);
		}
		// The view must exist before the callback is installed and before any load starts, since
		// both the callback and the refresh calls write to it.
		mView = new SearchView(this, initTextWatcher(), mSearchMode);
		initBdLoadDataCallBack();
		// Without a recommended forum, locating drives the first load; otherwise the progress bar
		// shows and saved history is loaded straight away.
		if(!LocalApplication.getApp().hasRecommendForum()){
			startLocation();
		}else{
			mView.startRefresh();
			mModel.loadHistory();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(SEARCH_MODE, mSearchMode);
		outState.putString(FORUM_NAME, mModel.getCurrentForum());
	}

	private TextWatcher initTextWatcher() {
		return new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (mModel == null)
					return;
				// Trimming makes a box of only spaces count as empty. The pending mSuggestRunnble
				// is left posted here, but once the box is empty it finds no query word and does
				// nothing.
				String searchKey = s.toString().trim();
				if (searchKey.length() > 0) {
					showSuggest(searchKey);
				} 
				else {
					mModel.cancelLoadData();
					// Falls back to the model's last name list, or to SearchView's empty-history
					// state when the model has none.
					if (mModel.getData() != null
							&& mModel.getData().getFname() != null) {
						mView.showHistory(mModel.getData().getFname());
					} else {
						mView.showHistory(null);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (mModel == null)
					return;
				// The clear button follows the trimmed length, so a box holding only spaces hides
				// it.
				int length = s.toString().trim().length();
				if (length == 0) {
					mView.getBtnDeleteText().setVisibility(View.GONE);
				} else {
					mView.getBtnDeleteText().setVisibility(View.VISIBLE);
				}
			}
		};
	}

	/**
	 * Installs the one callback that handles every model load. The branch is chosen from
	 * mModel.getLoadDataMode() at the moment the callback runs, not from the type of resultData.
	 */
	private void initBdLoadDataCallBack() {
		mModel.setLoadDataCallBack(new BdLoadDataCallBack() {
			@Override
			public void callback(Object resultData) {
				// A finished load of any mode closes the locating dialog if one was created.
				if (mWaitingDialogView != null) {
					mWaitingDialogView.closeLoadingDialog();
				}
				// A null result hides the progress bar and shows the mode-dependent empty state of
				// SearchView.endRefresh.
				if (resultData == null) {
					mView.endRefresh(null);
				} else {
					switch (mModel.getLoadDataMode()) {
					// Mode 1: a page with errno 0 goes to endRefresh. A non-zero errno shows
					// errmsg as a toast and then the empty state.
					case 1:
						if (resultData instanceof SearchPage) {
							SearchPage data = (SearchPage) resultData;
							if (data.getErrno() == 0) {
								mView.endRefresh(data);
							} else {
								showToast(data.getErrmsg());
								mView.endRefresh(null);
							}
						} else {
							mView.endRefresh(null);
						}
						break;
					case 2:
					// Modes 2 and 4 ignore resultData and show the names held in the model's own
					// data, or the empty-history state when there are none.
					case 4:
						if (mModel != null && mModel.getData() != null
								&& mModel.getData().getFname() != null
								&& mModel.getData().getFname().size() > 0) {
							mView.showHistory(mModel.getData().getFname());
						} else {
							mView.showHistory(null);
						}
						break;
					case 3:
						break;
					// Mode 5 first cancels the 10-second timeout so it cannot later replace the
					// result with history. errno 0 with at least one name shows the recommended
					// list; anything else restarts the progress bar and loads history. A result
					// that is not a SearchPage does nothing further.
					case 5:
						mHandler.removeCallbacks(mCloseWaitingDialogRunnable);
						if (resultData instanceof SearchPage) {
							SearchPage data = (SearchPage) resultData;
							if (data.getErrno() == 0
									&& data.getFname() != null
									&& data.getFname().size() > 0) {
								mView.afterRecommendForums(data);
							} else {
								mView.startRefresh();
								mModel.loadHistory();
								BdLog.d("recommend fail,loadHistory");
							}
						}
						break;
					default:
						mView.endRefresh(null);
						break;
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Cancel and the back row finish without calling setResult, so the caller receives
		// RESULT_CANCELED.
		if (v == mView.getBtnCancel() || v == mView.getLayBack()) {
			finish();
		} 
		else if (v == mView.getBtnCleanHistory()) {
			// History is deleted only after the user confirms in this dialog; the negative button
			// just dismisses it.
			new AlertDialog.Builder(this)
					.setTitle(getString(R.string.alerm_title))
					.setIcon(R.drawable.dialogue_quit)
					.setMessage(getString(R.string.alert_clean_history))
					.setPositiveButton(getString(R.string.alert_yes_button),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									mModel.delSearchHistory();
								}

							})
					.setNegativeButton(getString(R.string.alert_no_button),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}

							}).create().show();
		}
		else if(v == mView.getLayAutoLocation()){
			setResult(1);
			finish();
		}
		else if(v ==  mView.getBtnFeedback()){
			// Uses the model's coordinates, falling back to the last stored pair only when both
			// are null. The feedback body stays empty unless both values end up non-null.
			String lat = mModel.getLat();
			String lng = mModel.getLng();
			if(lat==null && lng==null){
				String [] addresses = SharedPreferencesService.getInstance().getLastLatitudeAndLongitude();
				lat = addresses[0];
				lng = addresses[1];
			}
			String content = "";
			if(lat!=null && lng!=null ){
				content = getString(R.string.search_lat)+ lat + getString(R.string.search_lng) + lng + "\n";
			}
			FeedbackActivity.startActivity(this, getString(R.string.search_feedback_title),content);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (position >= 0) {
			// Picks from the suggestion or recommend lists mark the app as having a recommended
			// forum, so the next onCreate skips locating. Picks from history do not set this flag.
			if(parent == mView.getLisSuggest() || parent == mView.getListRecommend()){
			LocalApplication.getApp().setHasRecommendForum(true);
			}
			ListView tmpList = (ListView) parent;
			// Reads through getAdapter() instead of a SearchAdapter field, so the same code serves
			// all three lists.
			String data = (String) tmpList.getAdapter().getItem(position);
			mModel.saveSearchData(data);
			Intent intent = new Intent();
			intent.putExtra("search_forum_data", data);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both delayed runnables are removed so neither touches the view or model after
		// destruction.
		mHandler.removeCallbacks(mSuggestRunnble);
		mHandler.removeCallbacks(mCloseWaitingDialogRunnable);
		mView.destroy();
		if (mWaitingDialogView != null) {
			mWaitingDialogView.closeLoadingDialog();
		}
		mModel.cancelLoadData();
	}

	private Handler mHandler = new Handler();
	/**
	 * Runs 500 ms after the last keystroke. It only checks that the box is non-empty; the model
	 * already holds the trimmed word from showSuggest's setQueryWord.
	 */
	private Runnable mSuggestRunnble = new Runnable() {

		@Override
		public void run() {
			// Any exception is logged and swallowed, so it never propagates into the handler's
			// looper.
			try {
				String searchKey = mView.getQueryWord();
				if (mModel != null && searchKey != null
						&& searchKey.length() > 0) {
					mModel.refreshData();
				}
			} catch (Exception ex) {
				BdLog.e(getClass().getName(), "mSuggestRunnble.run", "error = "
						+ ex.getMessage());
			}
		}
	};
	
	/**
	 * Fires MAX_WAITING_INTERVAL after locating starts unless the mode-5 callback removed it
	 * first. It acts only if the dialog was created, then loads history instead of
	 * recommendations.
	 */
	private Runnable mCloseWaitingDialogRunnable = new Runnable() {

		@Override
		public void run() {
			if (mWaitingDialogView != null) {
				mWaitingDialogView.closeLoadingDialog();
				mView.startRefresh();
				mModel.loadHistory();
				BdLog.i("close waiting dialog");
			}
		}
	};

	/**
	 * Debounces typing: each call removes the earlier pending run and reposts it. Typing "abc"
	 * quickly therefore loads once, 500 ms after the "c".
	 */
	private void showSuggest(String word) {
		mModel.setQueryWord(word);
		mView.startRefresh();
		mView.hideSearchHistoryList();
		mHandler.removeCallbacks(mSuggestRunnble);
		mHandler.postDelayed(mSuggestRunnble, 500);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Gaining focus calls endRefresh(null), which hides the progress bar and shows the empty
		// state; losing focus hides the soft keyboard.
		if (hasFocus) {
			if (mView != null){
				mView.endRefresh(null);
			}
		} else {
			mView.HidenSoftKeyPad(mView.getEdiSearchBox());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Hides the keyboard when a list starts a touch scroll or a fling, but not when it comes
		// to rest.
		if (scrollState == SCROLL_STATE_FLING
				|| scrollState == SCROLL_STATE_TOUCH_SCROLL) {
			mView.HidenSoftKeyPad(view);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
	
	
	
	/**
	 * On success the coordinates become strings and go to the model's recommend request, whose
	 * answer arrives through the load callback. On failure it reports -85 through procError and
	 * closes the dialog. The timeout stays posted, so history still loads when it fires.
	 */
	private BdLocationMananger.LocationCallBack mLocationCallBack = new BdLocationMananger.LocationCallBack() {

		@Override
		public void OnLocationGeted(int errorNo, String errorMsg,
				Address address) {
			BdLog.i("----location error:" + errorNo);
			if(errorNo==0 && address != null){
				String lat = String.valueOf(address.getLatitude());
				String lng = String.valueOf(address.getLongitude());
				BdLog.i("----location lat:" + lat+"----location lng:" + lng+"----locality:"+address.getLocality());
				if(lat!=null &&lat.length()>0 && lng!=null && lng.length()>0){
					mModel.getRecommendFname(lat, lng);
				}
			}else{
				procError(-85L,null);
				if (mWaitingDialogView != null) {
					mWaitingDialogView.closeLoadingDialog();
				}
			}
		}
	};

	/**
	 * Does nothing when onProcNetworkError() returns false. Otherwise it shows the dialog, arms
	 * the timeout, and removes any earlier registration of the callback before requesting an
	 * address.
	 */
	private void startLocation() {
		if(onProcNetworkError()){
			if (mWaitingDialogView == null) {
				mWaitingDialogView = new WaitingDialogView(this);
			}
			mWaitingDialogView.showLoadingDialog(getString(R.string.serarch_locationing));
			mHandler.postDelayed(mCloseWaitingDialogRunnable, MAX_WAITING_INTERVAL);
			if (mLocationCallBack != null)
				BdLocationMananger.getInstance().removeLocation(mLocationCallBack);
			BdLocationMananger.getInstance().getAddress(true, mLocationCallBack);
		}
	}
	
}
