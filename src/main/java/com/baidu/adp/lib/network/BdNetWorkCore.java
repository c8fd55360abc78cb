/*
 * Classifies the active network as unavailable, Wi-Fi, or 2G or 3G mobile, split further by
 * whether the access point name marks a WAP proxy; it uses a Context stored once by
 * initNetWorkCore.
 */
package com.baidu.adp.lib.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络状况判断
 */
public class BdNetWorkCore 
{
	/**
	 * 详细网络类型：WAP为走代理的移动接入点，NET为直连的移动网络
	 */
	public enum DetailedNetworkType { UNAVAILABLE, WIFI, WAP_2G, WAP_3G, NET_2G, NET_3G }
	
	private static Context mContext = null;
	
	/**
	 * 初始化，保存Context供无参数的判断方法使用
	 * @param context
	 */
	public static void initNetWorkCore(Context context)
	{
		// Stores the application context, so the activity or service passed in is not kept.
		mContext = context.getApplicationContext();
	}
	
	/**
	 * 当前活动的网络，未初始化或无网络时为null
	 */
	static NetworkInfo getActiveNetworkInfo()
	{
		if (mContext == null)
			return null;
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
	
	public static DetailedNetworkType getDetailedNetworkType()
	{
		NetworkInfo info = getActiveNetworkInfo();
		// A network that exists but is not connected also counts as unavailable.
		if (info == null || !info.isConnected())
			return DetailedNetworkType.UNAVAILABLE;
		if (info.getType() == ConnectivityManager.TYPE_WIFI)
			return DetailedNetworkType.WIFI;
		// 2G: GPRS/EDGE/CDMA/1xRTT/iDen，其余移动网络按3G计
		int sub = info.getSubtype();
		boolean is2G = sub == TelephonyManager.NETWORK_TYPE_GPRS || sub == TelephonyManager.NETWORK_TYPE_EDGE
				|| sub == TelephonyManager.NETWORK_TYPE_CDMA || sub == TelephonyManager.NETWORK_TYPE_1xRTT
				|| sub == TelephonyManager.NETWORK_TYPE_IDEN;
		// 接入点名称含wap(cmwap/uniwap/3gwap/ctwap)时为WAP
		String apn = info.getExtraInfo();
		// Checked only for mobile networks, because Wi-Fi returns earlier; an access point "CMWAP"
		// lowercases to contain "wap", while "3gnet" does not and counts as NET.
		if (apn != null && apn.toLowerCase().contains("wap"))
			return is2G ? DetailedNetworkType.WAP_2G : DetailedNetworkType.WAP_3G;
		return is2G ? DetailedNetworkType.NET_2G : DetailedNetworkType.NET_3G;
	}
}
