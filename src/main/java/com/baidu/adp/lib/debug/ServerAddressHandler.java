/*
 * Implemented by the app to report its current server address and to switch it.
 */
package com.baidu.adp.lib.debug;

/**
 * 由应用实现，供调试面板切换服务器地址
 */
public interface ServerAddressHandler {
	public void setAppServer(String newServer);

	public String getAppCurrentServer();
}
