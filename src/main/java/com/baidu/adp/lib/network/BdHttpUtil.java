/*
 * Static helpers for network state and for reading bytes; the network checks use BdNetWorkCore and
 * report false until initNetWorkCore has stored a Context.
 */
package com.baidu.adp.lib.network;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 网络相关的工具方法；网络状态依赖BdNetWorkCore.initNetWorkCore保存的Context
 */
public class BdHttpUtil 
{
	/**
	 * 分片获取数据时每片的默认大小
	 */
	private static final int DEFAULT_SLICE_SIZE = 100 * 1024;
	
	public static boolean isNetAvailable()
	{
		NetworkInfo info = BdNetWorkCore.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
	
	public static boolean isWifi()
	{
		NetworkInfo info = BdNetWorkCore.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
	
	/**
	 * 读取整个文件，失败时返回null
	 * @param absPath 文件绝对路径
	 */
	public static byte[] readFile(String absPath)
	{
		FileInputStream in = null;
		try {
			in = new FileInputStream(absPath);
			// Reads to end of stream in 8 KB steps and returns all bytes; an empty file gives an
			// empty array.
			return readAll(in);
		}
		catch (IOException e) {
			// Any IOException, including a missing file, gives null.
			return null;
		}
		finally {
			try {
				if (in != null)
					in.close();
			}
			catch (IOException e) {}
		}
	}
	
	static byte[] readAll(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) != -1;)
			out.write(buf, 0, n);
		return out.toByteArray();
	}
	
	public static InputStream byte2Stream(byte[] data)
	{
		// A null array gives a null stream.
		return data == null ? null : new ByteArrayInputStream(data);
	}
	
	public static int getDefaultSliceSize()
	{
		// 100 * 1024 = 102400 bytes, the Range slice that getBigFile requests.
		return DEFAULT_SLICE_SIZE;
	}
}
