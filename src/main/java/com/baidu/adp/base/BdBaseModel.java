/*
 * Abstract model holding a load mode, 0 by default, and one result callback that each
 * setLoadDataCallBack call replaces; subclasses load and cancel.
 */
package com.baidu.adp.base;

/**
 * 数据模型基类：子类按mLoadDataMode区分加载方式，结果经mLoadDataCallBack回调
 */
public abstract class BdBaseModel {
	protected int mLoadDataMode = 0;
	protected BdLoadDataCallBack mLoadDataCallBack = null;

	public void setLoadDataCallBack(BdLoadDataCallBack callBack) {
		mLoadDataCallBack = callBack;
	}

	public int getLoadDataMode() {
		return mLoadDataMode;
	}

	protected abstract boolean LoadData();

	public abstract boolean cancelLoadData();
}
