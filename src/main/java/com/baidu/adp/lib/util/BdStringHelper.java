/*
 * Static string helpers with no shared state. Each date formatter is created per call and uses the
 * default time zone. An MD5 failure is logged and mapped to null rather than thrown.
 */
package com.baidu.adp.lib.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 字符串工具
 */
public class BdStringHelper {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * UTF-8字节的MD5，32位小写十六进制
	 */
	public static String ToMd5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(32);
			for (byte b : digest) {
				// Masking with 0xff turns a negative byte such as -1 into 255, printed as "ff", so
				// every byte gives exactly two digits.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			BdLog.e(BdStringHelper.class.getName(), "ToMd5", e.toString());
			// Also reached when str is null, since getBytes then throws inside the try.
			return null;
		}
	}

	/**
	 * UTF-8 URL编码，null编码为空串
	 */
	public static String getUrlEncode(String str) {
		if (str == null) {
			return "";
		}
		try {
			return URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Falls back to returning the raw input unchanged.
			return str;
		}
	}

	public static String base64Encode(byte[] data) {
		// NO_WRAP omits the line breaks that the default flag inserts every 76 characters.
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	/**
	 * 只保留字母、数字和汉字；结果再过滤一次不变
	 */
	public static String StringFilter(String str) {
		// The range U+4E00 to U+9FA5 covers the common CJK ideographs; punctuation and spaces are
		// removed.
		return str.replaceAll("[^a-zA-Z0-9\u4E00-\u9FA5]", "");
	}

	public static String getTimeString(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
	}

	public static String getTimeString3(Date date) {
		return new SimpleDateFormat("HH:mm").format(date);
	}

	public static String getTimeStringNoYear(Date date) {
		return new SimpleDateFormat("MM-dd HH:mm").format(date);
	}

	/**
	 * 聊天消息的时间（参数单位为秒，now为0时取当前时间）：当天只显示时分，当年显示月日和时分，更早的显示完整日期
	 */
	public static String getMicroMsgTime(long msgTime, long now) {
		Calendar msg = Calendar.getInstance();
		// Seconds are converted to milliseconds, and calendar fields are then compared in the
		// default time zone.
		msg.setTimeInMillis(msgTime * 1000);
		Calendar cur = Calendar.getInstance();
		if (now != 0) {
			cur.setTimeInMillis(now * 1000);
		}
		String pattern = "yyyy-MM-dd HH:mm";
		if (msg.get(Calendar.YEAR) == cur.get(Calendar.YEAR)) {
			// DAY_OF_YEAR is compared only within the same year. A message from earlier today
			// shows as HH:mm, while a message on Dec 31 seen on Jan 1 shows the full date.
			pattern = msg.get(Calendar.DAY_OF_YEAR) == cur.get(Calendar.DAY_OF_YEAR) ? "HH:mm" : "MM-dd HH:mm";
		}
		return new SimpleDateFormat(pattern).format(msg.getTime());
	}

	public static String join(List<?> list, String separator) {
		StringBuilder sb = new StringBuilder();
		// Elements are appended via String.valueOf, so null items print as "null"; an empty list
		// gives "".
		for (int i = 0; i < list.size(); i++) {
			if (i != 0) {
				sb.append(separator);
			}
			sb.append(list.get(i));
		}
		return sb.toString();
	}

	/**
	 * 按“.”分段逐段比较数字，a较新时返回正数；null视为最旧
	 */
	public static int compareVersion(String a, String b) {
		if (a == null || b == null) {
			// Null sorts below any string, and two nulls are equal.
			return a == null ? (b == null ? 0 : -1) : 1;
		}
		String[] as = a.split("\\.");
		String[] bs = b.split("\\.");
		for (int i = 0; i < Math.max(as.length, bs.length); i++) {
			// Missing segments count as 0, so "1.2" equals "1.2.0", and "1.10" vs "1.9" gives 10 -
			// 9 = 1. A non-numeric segment throws NumberFormatException.
			int x = i < as.length ? Integer.parseInt(as[i]) : 0;
			int y = i < bs.length ? Integer.parseInt(bs[i]) : 0;
			if (x != y) {
				// Returns the raw difference, not just its sign.
				return x - y;
			}
		}
		return 0;
	}
}
