/*
 * Carries one HTTP result: the status code, the body as bytes or a stream, the offset for partial
 * fetches, the charset used for decoding and the statistics.
 */
package com.baidu.adp.lib.network;

import java.io.InputStream;

/**
 * 此类封装HTTP响应应答内容
 */
public class BdHttpResponse
{	
	/**
	 * 记录服务器返回的http状态码
	 */
	public int responsecode = 0;
	
	/**
	 * 用于Partial获取数据时的文件起始位置
	 */
	public int offset;
	
	/**
	 * 服务器返回的内容数据缓存
	 */
	public byte[] data;
	public InputStream stream;
	
	/**
	 * 记录Http Header的Content-Length
	 */
	public String contentLengthHeader;

	/**
	 * Http通信过程中采取的Encoding
	 */
	public String charset = "utf-8";
	
	/**
	 * http统计信息
	 */
	public BdHttpStat stat = new BdHttpStat();
	
	
	@Override
	public String toString()
	{
		String s = "";		
		try {
			// Any exception, such as null data or an unknown charset, leaves the result as "".
			s = new String(this.data, this.charset);
		}
		catch (Exception e) {}
		return s;
	}
	
	public InputStream toStream() {
		// The wrapped stream is built once and cached, so later changes to data are not reflected.
		if (stream == null) {
			stream = BdHttpUtil.byte2Stream(this.data);
		}
		return stream;
	}

}
