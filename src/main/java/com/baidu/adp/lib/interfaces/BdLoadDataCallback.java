/*
 * Loading callback for three stages, before, during and after loading, each tagged with an event
 * type.
 */
package com.baidu.adp.lib.interfaces;

/**
 * BdBaseModelEx的回调，type为模型定义的事件类型
 */
public interface BdLoadDataCallback {
	public void onBeforeLoadData(int type, Object data);

	public void onProgressUpdate(int type, Object data);

	public void onAfterLoadData(int type, Object data);
}
