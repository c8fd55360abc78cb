/*
 * Lazily created singleton holding platform-dependent helpers: one sets the hardware-acceleration
 * window flag on an activity, the other turns the per-app heap class from ActivityManager into
 * bytes.
 */
package com.baidu.tieba.compatible;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.view.WindowManager;

/**
 * 与系统版本有关的设置
 */
public class CompatibleUtile {
	private static CompatibleUtile mInstance = null;

	public static synchronized CompatibleUtile getInstance() {
		if (mInstance == null) {
			mInstance = new CompatibleUtile();
		}
		return mInstance;
	}

	/**
	 * 打开窗口的硬件加速
	 */
	public void openGpu(Activity activity) {
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
	}

	/**
	 * 本应用可用的内存（字节）
	 */
	public int getBitmapMaxMemory(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// getMemoryClass is in megabytes; e.g. 64 gives 67108864 bytes, and the product fits an
		// int for classes up to 2047.
		return am.getMemoryClass() * 1024 * 1024;
	}
}
