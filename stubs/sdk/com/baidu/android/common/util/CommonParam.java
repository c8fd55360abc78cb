// Stand-in for the outside device-id SDK (com.baidu.android.common.util): getCUID gives a stable
// id for the device, the upper-case MD5 hex of its Settings.Secure.ANDROID_ID.
package com.baidu.android.common.util;

import android.content.Context;
import android.provider.Settings;

import java.security.MessageDigest;

public class CommonParam {
	public static String getCUID(Context context) throws Exception {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		byte[] md5 = MessageDigest.getInstance("MD5").digest(String.valueOf(androidId).getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : md5) {
			sb.append(String.format("%02X", b));
		}
		return sb.toString();
	}
}
