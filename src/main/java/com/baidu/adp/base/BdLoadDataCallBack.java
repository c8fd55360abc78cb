/*
 * Callback that receives a model's loaded result as an untyped Object.
 */
package com.baidu.adp.base;

/**
 * BdBaseModel的结果回调，结果类型由模型的getLoadDataMode()说明
 */
public interface BdLoadDataCallBack {
	public void callback(Object data);
}
