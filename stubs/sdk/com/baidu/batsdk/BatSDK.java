// Stand-in for the outside crash-reporting SDK (com.baidu.batsdk): every call does nothing and
// nothing is recorded or sent. LocalApplication installs its own uncaught-exception handler.
package com.baidu.batsdk;

import android.content.Context;

public class BatSDK {
	public static void setProductKey(String key) {
	}

	public static void setToastCrashText(String text) {
	}

	public static void switchFeedback(boolean on) {
	}

	public static void collectScreenshot(boolean on) {
	}

	public static void init(Context context) {
	}
}
