package com.baidu.adp.lib.debug;

/**
 * 调试面板与应用共享的数据
 */
public class MonitorData {
	/**
	 * 应用设置，调试面板通过它读取和切换服务器地址
	 */
	public static ServerAddressHandler mServerAddressHandler = null;
}
