/*
 * Abstract model holding one BdLoadDataCallback, replaced by each setter call; subclasses
 * implement cancelLoadData.
 */
package com.baidu.adp.base;

import com.baidu.adp.lib.interfaces.BdLoadDataCallback;

/**
 * 数据模型基类：每次回调都带上事件类型
 */
public abstract class BdBaseModelEx {
	protected BdLoadDataCallback mLoadDataCallback = null;

	public void setLoadDataCallback(BdLoadDataCallback callback) {
		mLoadDataCallback = callback;
	}

	public abstract boolean cancelLoadData();
}
