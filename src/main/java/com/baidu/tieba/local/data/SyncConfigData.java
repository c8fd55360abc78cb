/*
 * Serializable holder for one sync setting, a boxed Long GPU flag that is null until set.
 */
package com.baidu.tieba.local.data;

import java.io.Serializable;

public class SyncConfigData implements Serializable {
	/**
	 * 是否使用gpu加速
	 */
	private Long use_gpu;

	public Long getUse_gpu() {
		return use_gpu;
	}

	public void setUse_gpu(Long use_gpu) {
		this.use_gpu = use_gpu;
	}
	
	
	
}
