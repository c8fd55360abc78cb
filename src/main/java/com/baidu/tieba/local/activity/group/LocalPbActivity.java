/*
 * Shows a thread or forum page in a WebView and links that page to native screens. The launch
 * helpers put a page address into the Intent, or build one from a thread id. onCreate reads the
 * address back, builds LocalPbView and the WebView, registers for login broadcasts, then loads the
 * page. Every load goes through refreshWebview, which resets the error flag, syncs the login
 * cookie and starts the request. The WebView client then drives the progress bar, the error prompt
 * and the title-bar mode. Page scripts call back through the "local" JavaScript object, and links
 * carrying special markers open profile or login screens instead of loading.
 */
package com.baidu.tieba.local.activity.group;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.baidu.adp.lib.util.BdLog;
import com.baidu.adp.lib.util.BdStringHelper;
import com.baidu.tieba.local.activity.LocalBaseActivity;
import com.baidu.tieba.local.activity.account.LoginActivity;
import com.baidu.tieba.local.activity.msg.MsglistActivity;
import com.baidu.tieba.local.activity.personal.PersonInfoActivity;
import com.baidu.tieba.local.activity.sharePost.ShareActivity;
import com.baidu.tieba.local.config.Config;
import com.baidu.tieba.local.data.ForumData;
import com.baidu.tieba.local.data.GroupData;
import com.baidu.tieba.local.lib.AccountShareHelper;
import com.baidu.tieba.local.lib.LocalStatistic2;
import com.baidu.tieba.local.lib.WebviewHelper;
import com.baidu.tieba.local.model.AccountModel;
import com.baidu.tieba.tbadk.widget.BaseWebView;

import java.util.Objects;

public class LocalPbActivity extends LocalBaseActivity implements
		BaseWebView.OnLoadUrlListener {

	/**
	 * Opens the page for a thread, either from a full address or from a bare thread id.
	 */
	public static void startActivity(Activity context, String threadUrl,
			String forum_name, boolean isUrl) {
		Intent intent = new Intent(context, LocalPbActivity.class);

		// When isUrl is false, threadUrl holds a thread id. It is added as the kz parameter after
		// the fixed mobile page prefix, which includes Config.getVersion().
		if (!isUrl) {
			threadUrl = "http://tieba.baidu.com/mo/q-----2-3-31101--/m?local_forum=1&lp=5028&version="
					+ Config.getVersion() + "&kz=" + threadUrl;
		}
		intent.putExtra(THREAD_URL, threadUrl);
		intent.putExtra(FORUMNAME, forum_name);
		context.startActivity(intent);
	}
	/**
	 * Same as the plain launcher, but also passes the flag and group data that goBack uses to
	 * reopen the message list.
	 */
	public static void startActivity(Activity context, String threadUrl,
			String forum_name, boolean isUrl,boolean isGoToMsg, GroupData groupData) {
		Intent intent = new Intent(context, LocalPbActivity.class);

		if (!isUrl) {
			threadUrl = "http://tieba.baidu.com/mo/q-----2-3-31101--/m?local_forum=1&lp=5028&version="
					+ Config.getVersion() + "&kz=" + threadUrl;
		}
		intent.putExtra(THREAD_URL, threadUrl);
		intent.putExtra(FORUMNAME, forum_name);
		intent.putExtra(IS_GO_TO_MSG, isGoToMsg);
		intent.putExtra(GROUP_DATA, groupData);
		context.startActivity(intent);
	}

	public static void startActivity(Activity context, String threadUrl,
			String forum_name) {
		// Always treats threadUrl as a complete address.
		startActivity(context, threadUrl, forum_name, true);

	}


	/**
	 * These keys are shared by the launch Intent extras and the saved-state bundle.
	 */
	private static final String THREAD_URL = "thread_url";

	private static final String FORUMNAME = "forum_name";
	private static final String IS_GO_TO_MSG = "is_go_to_msg";
	private UpdateReceiver mReceiver = null;

	private LocalPbView mView; // 主题view
	private BaseWebView mWebView = null;
	
	private static final String GROUP_DATA = "group_data";
	// 是否刷新成功
	private boolean is_suc = true;
	// 是否是贴吧地址
	private boolean mIsFrs = true;
	// 最后的网址,登陆或注销后刷新用
	private String mOldUrl = null;

	/**
	 * Created while the activity is being constructed on the main thread, so posted Runnables run
	 * on the UI thread. The JavaScript bridge calls arrive on a WebView thread and must post view
	 * work here.
	 */
	private Handler mHandler = new Handler();

	private String mForumName = null;
	private String mThreadUrl = null;
	/**
	 * Read only from the launch Intent, never from saved state, so after the activity is recreated
	 * these stay false and null.
	 */
	private boolean isGoToMsg = false;
	private GroupData createGroupData = null;
	@Override
	protected void onCreate(Bundle aBundle) {
		BdLog.d("create singletask ");
		super.onCreate(aBundle);
		// initData must run first because initUI uses mForumName for the title. initUI must run
		// before refreshWebview because that method needs mView and mWebView.
		initData(aBundle);
		initUI();
		regReceiver();
		refreshWebview(mThreadUrl);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregReceiver();
		mView.setProgressBar(false);
		BdLog.d("ondestroy singletask");
	}

	private void initUI() {
		mView = new LocalPbView(this);
		mView.setForumTitle(mForumName);
		createWebView();
	}

	private void initData(Bundle aBundle) {
		// A restored bundle supplies only the forum name and the URL.
		if (aBundle != null) {
			mForumName = aBundle.getString(FORUMNAME);
			mThreadUrl = aBundle.getString(THREAD_URL);
		} else {
			Intent intent = this.getIntent();
			if (intent != null) {
				mForumName = intent.getStringExtra(FORUMNAME);
				mThreadUrl = intent.getStringExtra(THREAD_URL);
				isGoToMsg = intent.getBooleanExtra(IS_GO_TO_MSG, false);
				if(intent.getSerializableExtra(GROUP_DATA)!=null){
					createGroupData = (GroupData) intent.getSerializableExtra(GROUP_DATA);
				}
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle aOutState) {
		super.onSaveInstanceState(aOutState);
		aOutState.putString(FORUMNAME, mForumName);
		// Saves the starting URL rather than mOldUrl, so a recreated activity reopens the page it
		// was launched with.
		aOutState.putString(THREAD_URL, mThreadUrl);
	}

	private void goBack(boolean isGoToMsg){
		// Reopens the message list only when the flag, the group data and the forum name are all
		// present. The activity finishes in every case.
		if(isGoToMsg && createGroupData!=null && mForumName!=null){
			ForumData forumData = new ForumData();
			forumData.setName(mForumName);
			MsglistActivity.startActivity(LocalPbActivity.this, createGroupData, forumData);
		}
		finish();
	}
	private boolean createWebView() {
		boolean result = true;
		// The WebView is built only once. If construction throws, the error is logged and false is
		// returned.
		if (mWebView == null) {
			try {
				mWebView = new BaseWebView(this);
				mWebView.setOnLoadUrlListener(this);
				mWebView.setHorizontalScrollBarEnabled(false);
				mWebView.setHorizontalScrollbarOverlay(false);
				mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
				mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
				ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				mWebView.setLayoutParams(layoutParams);
				// MyWebViewClient is an inner class of BaseWebView, so creating it needs the
				// WebView instance as its outer object.
				BaseWebView.MyWebViewClient myWebViewClient = Objects.requireNonNull(mWebView).new MyWebViewClient() {
					@Override
					public void onPageFinished(WebView view,
							String url) {
						super.onPageFinished(view, url);
						// onPageFinished also fires after a failed load. is_suc keeps the error
						// prompt visible in that case instead of swapping the WebView back in.
						if (is_suc) {
							mView.showWebView();
						}
						mView.setProgressBar(false);
					}

					@Override
					public void onReceivedError(WebView view,
							int errorCode, String description,
							String failingUrl) {
						super.onReceivedError(view, errorCode, description,
								failingUrl);
						mView.showPrompt(true);
						// Stays false until the next refreshWebview, so later finish callbacks of
						// this load do not show the page.
						is_suc = false;
						mView.setProgressBar(false);
					}

					@Override
					public void onPageStarted(WebView view, String url,
							Bitmap favicon) {
						super.onPageStarted(view, url, favicon);
						// A URL holding the shared page prefix followed by the kw parameter
						// switches the title bar to forum-list mode: the post button is shown and
						// back and more are hidden. Any other URL switches it back.
						if (url
								.contains("http://tieba.baidu.com/mo/q-----2-3-31101--/m?local_forum=1&lp=5028&version="
										+ Config.getVersion() + "&kw=")) {
							mView.refreshFrsBtn(true);
							mIsFrs = true;
						} else {
							mView.refreshFrsBtn(false);
							mIsFrs = false;
						}
						mView.setProgressBar(true);
						// Remembered so that a login or logout broadcast can reload the page the
						// user is on.
						mOldUrl = url;
					}
				};
				mWebView.setWebViewClient(myWebViewClient);
				// Puts the WebView into the container, which is why mView must exist before this
				// method runs.
				mView.setWebView(mWebView);

				// Page scripts reach these methods through the global object named "local".
				mWebView.addJavascriptInterface(new Object() {
					@SuppressWarnings("unused")
					@android.webkit.JavascriptInterface
					public void loadComplete() {
						mHandler.post(new Runnable() {
							public void run() {
								mView.setProgressBar(false);
							}
						});
					}

					@SuppressWarnings("unused")
					@android.webkit.JavascriptInterface
					public void loadShareData(String json) {
						final String content = json;
						mHandler.post(new Runnable() {
							public void run() {
								BdLog.d("loadShareData " + content);
								share(content);
							}
						});
					}

				}, "local");
			} catch (Exception ex) {
				BdLog.e(this.getClass().getName(), "",
						"LocalPbctivity.createWebView error = "
								+ ex.getMessage());
				result = false;
			}
		}
		return result;
	}

	private void share(String share_json) {
		// A logged-out user is sent to login instead of sharing. A logged-in user with null JSON
		// gets nothing.
		if (AccountModel.getInstance().isLogin()) {
			if (share_json != null) {
				ShareActivity.startActivity(LocalPbActivity.this, share_json);
			}
		} else {
			LoginActivity.startActivity(this, 6);
		}
	}

	/**
	 * 刷新网页
	 */
	private void refreshWebview(String url) {
		// Clears any error left by the previous load so that onPageFinished can show the new page.
		is_suc = true;
		mView.setProgressBar(true);
		if (AccountModel.getInstance().isLogin()) {
			// The session token is written as a cookie of the form "BDUSS=<token>;" for the site
			// before loading, so the page sees the logged-in user. An empty token skips the sync.
			String bduss = AccountShareHelper.parseBDUSS(AccountModel.getInstance().getAccount().getBDUSS()).mBduss;
			if (bduss != null && bduss.length() > 0) {
				String cookie = "BDUSS=" + bduss + ";";
				WebviewHelper
						.syncCookies(LocalPbActivity.this,
								"http://tieba.baidu.com/mo/q-----2-3-31101--/m?local_forum=1&lp=5028",
								cookie);
			}
		}

		onProcNetworkError();
		mWebView.loadUrl(url);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// The user id is everything after the first "uid=" up to the end of the URL. For example
		// "...personalcenter=1&uid=123" gives 123 and opens PersonInfoActivity. A uid followed by
		// more parameters fails to parse, and the error is logged. The link is consumed either
		// way.
		if (url.contains("personalcenter=1")) {
			int index = url.indexOf("uid=");
			String uidStr = url.substring(index + 4, url.length());
			if (!BdStringHelper.isEmpty(uidStr)) {
				try {
					long uid = Long.parseLong(uidStr);
					PersonInfoActivity.startActivity(LocalPbActivity.this, uid);
				} catch (Exception e) {
					BdLog.e(this.getClass().getName(),
							"shouldOverrideUrlLoading",
							"erro = " + e.getMessage());
				}
			}

			return true;
		} else if (url.contains("jumptologin=1")) {
			LoginActivity.startActivity(LocalPbActivity.this,
					20000004);
			return true;
		}
		return false;
	}

	@Override
	protected void onProcCustomError(Long errno, String msg) {
		// Only an error number of exactly 0 hides the error layer. A null or non-zero number shows
		// msg, or a default text when msg is empty.
		if (errno != null && errno.longValue() == 0) {
			mView.hideErrInfo();
		} else {
			mView.showErrInfo(msg);
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key goes through goBack so the message-list return rule applies.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack(isGoToMsg);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {

		// The comment and relay buttons exist only after showMoreDia has run once. Until then
		// their getters return null and those branches cannot match.
		if (v == mView.getPostBtn()) {
			mWebView.loadUrl("javascript:localScroll()");
		} else if (v == mView.getRefreshBtn()) {
			// Reloads the WebView's original URL through refreshWebview, so the cookie is resynced
			// and the error flag reset.
			refreshWebview(mWebView.getOriginalUrl());
		} else if (v == mView.getBack()) {
			goBack(isGoToMsg);
		} else if (v == mView.getBtnMore()) {
			mView.showMoreDia(LocalPbActivity.this);
		} else if (v == mView.getBtnComment()) {
			mWebView.loadUrl("javascript:localScroll()");
			mView.dismiss();
		} else if (v == mView.getBtnRelay()) {
			mView.dismiss();
			// Share data comes back asynchronously through the loadShareData bridge method, which
			// then calls share.
			mWebView.loadUrl("javascript:getShareData(\"loadShareData\")");
			LocalStatistic2.event(LocalPbActivity.this, "share_pb", "webview");
		}
		super.onClick(v);
	}

	/**
	 * 注册Reveiver
	 */
	private void regReceiver() {
		mReceiver = new UpdateReceiver();
		IntentFilter filter = new IntentFilter();
		// After a login or logout the page must be reloaded with the new session state.
		filter.addAction("com.baidu.tieba.local.broadcast.login_succ");
		filter.addAction("com.baidu.tieba.local.broadcast.loginout");
		registerReceiver(mReceiver, filter);
	}

	/**
	 * 注销Reveiver
	 */
	private void unregReceiver() {
		// Guards against onDestroy running before regReceiver has set mReceiver.
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
	}

	private class UpdateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// After login the cache is cleared and the last URL reloaded. refreshWebview then
			// syncs the new cookie.
			if (action.equals("com.baidu.tieba.local.broadcast.login_succ")) { // 登录成功
				mWebView.clearCache(true);
				refreshWebview(mOldUrl);

			} else if (intent.getAction().equals(
					"com.baidu.tieba.local.broadcast.loginout")) { // 注销
				mWebView.clearCache(true);
				// On logout the cookies are removed as well, so the reload happens without a
				// session.
				WebviewHelper.removeCookies(LocalPbActivity.this);
				refreshWebview(mOldUrl);
			}
		}
	}
}
