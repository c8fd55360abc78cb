/*
 * A plain holder passed to ShareReceiver.send and returned by getShareList.
 */
package com.baidu.share;

import java.util.HashMap;

/**
 * What to share: the action, and data sent as JSON, which must not use the action key.
 */
public class ShareModel
{
	public String mAction = null;
	public HashMap<String, Object> mData = null;
}
