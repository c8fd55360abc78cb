/*
 * Thin wrappers over android.util.Log at the debug, info and error levels. The one-argument forms
 * log under the fixed TAG. The three-argument forms use the caller's tag and prefix the message
 * with the method name, as in "saveFile: ...".
 */
package com.baidu.adp.lib.util;

import android.util.Log;

/**
 * 日志：参数可以为null
 */
public class BdLog {
	private static final String TAG = "BdLog";

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void d(String tag, String method, String msg) {
		Log.d(String.valueOf(tag), method + ": " + msg);
	}

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void i(String tag, String method, String msg) {
		Log.i(String.valueOf(tag), method + ": " + msg);
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void e(String tag, String method, String msg) {
		Log.e(String.valueOf(tag), method + ": " + msg);
	}
}
