/*
 * Turns on JavaScript in the constructor and routes each in-page navigation to an optional
 * OnLoadUrlListener through its own WebViewClient.
 */
package com.baidu.tieba.tbadk.widget;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 打开JavaScript的WebView；页面内跳转先交给OnLoadUrlListener处理
 */
public class BaseWebView extends WebView {
	public interface OnLoadUrlListener {
		/**
		 * 返回true表示已处理，WebView不再加载该url
		 */
		boolean shouldOverrideUrlLoading(WebView view, String url);
	}

	private OnLoadUrlListener mOnLoadUrlListener = null;

	public BaseWebView(Context context) {
		super(context);
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new MyWebViewClient());
	}

	public void setOnLoadUrlListener(OnLoadUrlListener listener) {
		mOnLoadUrlListener = listener;
	}

	public class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// With no listener, or one that returns false, the WebView loads the url itself.
			return mOnLoadUrlListener != null && mOnLoadUrlListener.shouldOverrideUrlLoading(view, url);
		}
	}
}
