/*
 * Holds a Context and shows or hides the soft keyboard through an InputMethodManager, either set
 * with setInputMethodManager or taken from the context on first use.
 */
package com.baidu.adp.base;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 界面辅助基类（本身不是View）：持有上下文，提供软键盘的显示和隐藏
 */
public class BdBaseView {
	protected Context mContext;
	private InputMethodManager mInputManager = null;

	public BdBaseView(Context context) {
		mContext = context;
	}

	public void setInputMethodManager(InputMethodManager imm) {
		mInputManager = imm;
	}

	/**
	 * 没有设置过时从上下文取系统的输入法服务
	 */
	private InputMethodManager getInputMethodManager() {
		if (mInputManager == null) {
			// Looked up once and then kept, so later calls reuse the same manager.
			mInputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		return mInputManager;
	}

	public void HidenSoftKeyPad(View v) {
		getInputMethodManager().hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/**
	 * The show call runs after delayMs through the view's posted Runnable and uses whichever
	 * manager is set when it runs.
	 */
	public void ShowSoftKeyPadDelay(final View v, int delayMs) {
		v.postDelayed(new Runnable() {
			public void run() {
				getInputMethodManager().showSoftInput(v, 0);
			}
		}, delayMs);
	}

	/**
	 * 界面销毁时调用，子类在此释放资源
	 */
	public void destroy() {
	}
}
