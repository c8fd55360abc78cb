/*
 * Static package-private getters supply the share broadcast's intent action, required permission,
 * extra keys, receiver separator, file name and a numeric limit.
 */
package com.baidu.share;

public class ShareConstants
{
	static String getAction()
	{
		return "baidu.intent.action.SHARE";
	}
	static String getPermission()
	{
		return "com.baidu.permission.SHARE";
	}
	
	static String getActionKey()
	{
		return "action";
	}
	static String getFromKey()
	{
		return "from";
	}
	static String getDataKey()
	{
		return "data";
	}
	static String getTimestampKey()
	{
		return "timestamp";
	}
	static String getReceiverKey()
	{
		return "receiver";
	}
	static String getSeparator()
	{
		// Receiver names have this removed before being joined with it.
		return ";";
	}
	
	static String getShareFileName()
	{
		return "share.json";
	}
	
	static int getLimit()
	{
		return 15;
	}
}
