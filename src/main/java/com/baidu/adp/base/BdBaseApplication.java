/*
 * Keeps the running application in a static field set by onCreate, so code without a Context can
 * reach it through getInst, which returns null before onCreate.
 */
package com.baidu.adp.base;

import android.app.Application;
import android.content.pm.ApplicationInfo;

/**
 * 应用基类：保存进程内唯一的实例，供拿不到Context的框架代码使用
 */
public class BdBaseApplication extends Application {
	private static BdBaseApplication sInst = null;

	public static BdBaseApplication getInst() {
		return sInst;
	}

	/**
	 * 子类可能调用两次super.onCreate()，重复调用只是再次记下同一个实例
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		sInst = this;
	}

	/**
	 * 是否调试模式：以安装包的debuggable标志为准
	 */
	public boolean isDebugMode() {
		return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}
}
