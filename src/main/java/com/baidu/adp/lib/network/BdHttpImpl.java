/*
 * Sends HTTP requests over HttpURLConnection. The public entry points for HEAD, GET, POST,
 * multipart, prebuilt connections and ranged downloads all call request. request retries on
 * IOException with a fresh connection and calls execute, which sends one request and reads the
 * reply into a BdHttpResponse. The static cookie and sendzip settings apply to every request. A
 * BdHttpCanceler is polled between steps and while data moves; cancelling disconnects and throws
 * BdHttpCancelException, which is never retried. The ranged helpers pass a one-element total array
 * that execute fills from Content-Range.
 */
package com.baidu.adp.lib.network;

import com.baidu.adp.lib.util.BdLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.http.message.BasicNameValuePair;

/**
 * 基于java.net.HttpURLConnection的Http实现，供BdHttpManager调用。
 * 返回非200的响应时不抛异常；IO失败时按retry次数重试；取消时抛出BdHttpCancelException
 */
public class BdHttpImpl 
{
	/**
	 * 发送的数据是否gzip压缩
	 */
	public static boolean sendzip = false;
	
	/**
	 * 每个请求都带上的Cookie
	 */
	public static String cookie = null;
	
	/**
	 * Timeouts in milliseconds: 15 s to connect and 30 s for each read.
	 */
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;
	/**
	 * Used both as the upload chunk and as the read buffer, so cancellation is polled about every
	 * 8 KB.
	 */
	private static final int BUFFER_SIZE = 8192;
	private static final String FORM_TYPE = "application/x-www-form-urlencoded";
	
	public static BdHttpResponse doHead(String url, int retry, BdHttpListener listener, BdHttpCanceler canceler) throws Exception
	{
		// For HEAD, execute returns right after the headers, so rsp.data stays unset.
		return request(url, null, "HEAD", null, null, null, false, true, retry, listener, canceler, null, null);
	}
	
	public static BdHttpResponse doGet(String url, boolean isGetZip, int retry, BdHttpListener listener, BdHttpCanceler canceler) throws Exception
	{
		return request(url, null, "GET", null, null, null, isGetZip, true, retry, listener, canceler, null, null);
	}
	
	public static BdHttpResponse getHttpInputStream(String url, BdHttpListener listener, BdHttpCanceler canceler) throws Exception
	{
		// readBody false makes a single attempt and leaves the connection open; the caller reads
		// the body from rsp.stream.
		return request(url, null, "GET", null, null, null, false, false, 1, listener, canceler, null, null);
	}
	
	public static BdHttpResponse doPost(boolean isGetZip, String url, byte[] postdata, int retry, BdHttpListener listener, BdHttpCanceler canceler) throws Exception
	{
		return request(url, null, "POST", null, FORM_TYPE, postdata, isGetZip, true, retry, listener, canceler, null, null);
	}
	
	public static BdHttpResponse postHttpInputStream(String url, byte[] postdata, BdHttpListener listener, BdHttpCanceler canceler) throws Exception
	{
		return request(url, null, "POST", null, FORM_TYPE, postdata, false, false, 1, listener, canceler, null, null);
	}
	
	/**
	 * 执行事先建立好的Connection；重试时按其url和请求头重新建立连接
	 */
	public static BdHttpResponse excuteConnection(HttpURLConnection con, boolean getorpost, byte[] postdata, int retry, 
			BdHttpListener listener, BdHttpCanceler canceler, BdHttpStat stat) throws Exception
	{
		// When getorpost is true, postdata is dropped and the method is GET; no content type is
		// passed, so any already set on con stays.
		return request(con.getURL().toString(), con, getorpost ? "GET" : "POST", null, null, getorpost ? null : postdata, false, true, retry, listener, canceler, stat, null);
	}
	
	/**
	 * Multi-Part POST：先按顺序提交普通字段，再提交文件(字段名即文件名)
	 */
	public static BdHttpResponse doMultiPartPost(String url, boolean isGetZip, ArrayList<BasicNameValuePair> postdata, 
			HashMap<String, byte[]> fileMaps, int retry, BdHttpListener listener, BdHttpCanceler canceler, BdHttpStat stat) throws Exception
	{
		// The boundary is a fixed prefix plus the hex of the current time, and the whole body is
		// built in memory, so retries resend the same bytes.
		String boundary = "--------adp" + Long.toHexString(System.currentTimeMillis());
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if (postdata != null) {
			for (BasicNameValuePair kv : postdata) {
				// Each field part is the dashed boundary, a disposition line and a blank line,
				// then the value and CRLF; a null value gives an empty part.
				body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + kv.getName() + "\"\r\n\r\n").getBytes("utf-8"));
				if (kv.getValue() != null)
					body.write(kv.getValue().getBytes("utf-8"));
				body.write("\r\n".getBytes());
			}
		}
		if (fileMaps != null) {
			for (Map.Entry<String, byte[]> file : fileMaps.entrySet()) {
				// The map key serves as both field name and filename, and HashMap iteration order
				// sets the order of file parts.
				body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.getKey() + "\"; filename=\"" + file.getKey()
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("utf-8"));
				if (file.getValue() != null)
					body.write(file.getValue());
				body.write("\r\n".getBytes());
			}
		}
		// Closing delimiter: the boundary with trailing dashes.
		body.write(("--" + boundary + "--\r\n").getBytes());
		return request(url, null, "POST", null, "multipart/form-data; boundary=" + boundary, body.toByteArray(), isGetZip, true, retry, listener, canceler, stat, null);
	}
	
	/**
	 * 以Range分段获取url内容并接在seed之后；limit为-1时一次取到结尾。
	 * 收到200(服务器忽略Range)、不足limit的数据块或取到Content-Range的总长时结束，失败返回null
	 */
	public static byte[] getBigContent(String url, int offset, int limit, ArrayList<byte[]> seed, int retry, BdHttpListener listener, BdHttpCanceler canceler) throws Exception
	{
		// A passed seed list is appended to, and cleared on a 200, so the caller's list is
		// changed.
		ArrayList<byte[]> blocks = (seed != null) ? seed : new ArrayList<byte[]>();
		// -1 means the total is unknown, so the loop runs at least once until a Content-Range
		// reports it.
		int[] total = { -1 };
		try {
			while (total[0] < 0 || offset < total[0]) {
				// Offset 0 with limit 1000 gives "bytes=0-999"; with limit -1 it gives the
				// open-ended "bytes=0-".
				String range = "bytes=" + offset + "-" + (limit > 0 ? String.valueOf(offset + limit - 1) : "");
				BdHttpResponse rsp = request(url, null, "GET", range, null, null, false, true, retry, listener, canceler, null, total);
				// A 416 when offset equals the known total means the previous block ended exactly
				// at the end of the resource.
				if (rsp.responsecode == 416 && offset == total[0])
					break;
				// A 200 carries the whole body, so the seed and earlier blocks are discarded.
				if (rsp.responsecode == 200) {
					blocks.clear();
					blocks.add(rsp.data);
					break;
				}
				if (rsp.responsecode != 206)
					return null;
				blocks.add(rsp.data);
				offset += rsp.data.length;
				// With limit 1000 and total 2500, blocks 0-999 and 1000-1999 continue the loop,
				// and 2000-2499 returns 500 bytes, which ends it.
				if (limit <= 0 || rsp.data.length < limit)
					break;
			}
		}
		catch (BdHttpCancelException e) {
			// Rethrown so cancellation reaches the caller instead of the null return used for IO
			// failure.
			throw e;
		}
		catch (IOException e) {
			BdLog.e("BdHttpImpl", "getBigContent", e.getMessage());
			return null;
		}
		// Blocks are joined in list order, seed first.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] block : blocks)
			out.write(block);
		return out.toByteArray();
	}
	
	/**
	 * 按默认分片大小下载到destfile，overwrite为false时从已有文件的长度处续传。
	 * 每片后回调onProgress(已下载, 总长, null)，结束时回调onFinish；文件完整时返回true
	 */
	public static boolean getBigFile(String url, String destfile, boolean overwrite, int retry, BdHttpListener listener, BdHttpCanceler canceler)
	{
		BdHttpResponse rsp = null;
		RandomAccessFile file = null;
		boolean ret = false;
		try {
			File dest = new File(destfile);
			if (dest.getParentFile() != null)
				dest.getParentFile().mkdirs();
			// Mode "rw" creates a missing file and keeps existing bytes, which makes resuming
			// possible.
			file = new RandomAccessFile(dest, "rw");
			if (overwrite)
				file.setLength(0);
			// Resumes from the current file length, or from 0 after an overwrite.
			int offset = (int) file.length();
			int slice = BdHttpUtil.getDefaultSliceSize();
			int[] total = { -1 };
			while (true) {
				// No listener is passed to request, so progress is reported once per slice below;
				// with the default 102400-byte slice, offset 0 asks for "bytes=0-102399".
				rsp = request(url, null, "GET", "bytes=" + offset + "-" + (offset + slice - 1), null, null, false, true, retry, null, canceler, null, total);
				if (rsp.responsecode == 416 && offset == total[0]) {
					ret = true;
					break;
				}
				// The server ignored Range and sent the whole file, so it is rewritten from 0, and
				// setting total to its length ends the loop after this write.
				if (rsp.responsecode == 200) {
					// 服务器不支持Range，返回的是整个文件
					file.setLength(0);
					offset = 0;
					total[0] = rsp.data.length;
				}
				else if (rsp.responsecode != 206) {
					break;
				}
				file.seek(offset);
				file.write(rsp.data);
				offset += rsp.data.length;
				if (listener != null)
					listener.onProgress(offset, total[0], null);
				// With a known total of 250000, writes end at 102400, 204800 and then 250000,
				// which finishes; with no total, a slice shorter than requested marks the end.
				if (total[0] >= 0 ? offset >= total[0] : rsp.data.length < slice) {
					ret = true;
					break;
				}
				// An empty 206 before a known total is reached stops the loop, which would
				// otherwise repeat the same request.
				if (rsp.data.length == 0)
					break;
			}
		}
		catch (Exception e) {
			// Every exception, cancellation included, is only logged here, and the method returns
			// false.
			BdLog.e("BdHttpImpl", "getBigFile", e.getMessage());
		}
		finally {
			try {
				if (file != null)
					file.close();
			}
			catch (IOException e) {}
		}
		// onFinish runs on both success and failure, with the last response, or null if no request
		// returned.
		if (listener != null)
			listener.onFinish(rsp);
		return ret;
	}
	
	/**
	 * 建立并设置好超时和Cookie的连接，失败返回null
	 */
	public static HttpURLConnection createAConnection(String url)
	{
		try {
			// openConnection does not connect yet, so the settings below still apply.
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			con.setConnectTimeout(CONNECT_TIMEOUT);
			con.setReadTimeout(READ_TIMEOUT);
			con.setUseCaches(false);
			if (cookie != null)
				con.setRequestProperty("Cookie", cookie);
			return con;
		}
		catch (Exception e) {
			BdLog.e("BdHttpImpl", "createAConnection", e.getMessage());
			return null;
		}
	}
	
	/**
	 * 带重试地执行请求，最多尝试retry次(至少一次)
	 * @param con 事先建立好的连接，null时按url建立
	 * @param range 不为null时作为Range请求头
	 * @param readBody false时不读取返回内容，留在rsp.stream中
	 * @param total 不为null时写入Content-Range中的总长度
	 */
	private static BdHttpResponse request(String url, HttpURLConnection con, String method, String range, String contentType, byte[] body, boolean isGetZip,
			boolean readBody, int retry, BdHttpListener listener, BdHttpCanceler canceler, BdHttpStat stat, int[] total) throws IOException
	{
		if (stat == null)
			stat = new BdHttpStat();
		// Headers of a prebuilt connection are copied up front so they can be applied to fresh
		// connections on retry.
		Map<String, List<String>> props = (con != null) ? con.getRequestProperties() : new HashMap<String, List<String>>();
		long begin = System.currentTimeMillis();
		IOException error = null;
		// A retry of 0 or less still makes one attempt; stat.retry holds the zero-based attempt
		// index.
		for (int i = 0; i < Math.max(retry, 1); i++) {
			stat.retry = i;
			checkCancel(canceler, null);
			if (con == null) {
				con = createAConnection(url);
				// Thrown outside the try block, so a bad URL is never retried.
				if (con == null)
					throw new BdHttpErrorException("bad url: " + url);
				for (Map.Entry<String, List<String>> p : props.entrySet())
					for (String v : p.getValue())
						con.setRequestProperty(p.getKey(), v);
			}
			try {
				BdHttpResponse rsp = execute(con, method, range, contentType, body, isGetZip, readBody, listener, canceler, stat, total);
				// allCostTime covers all attempts, including failed ones.
				stat.allCostTime = System.currentTimeMillis() - begin;
				rsp.stat = stat;
				return rsp;
			}
			catch (BdHttpCancelException e) {
				con.disconnect();
				throw e;
			}
			catch (IOException e) {
				BdLog.e("BdHttpImpl", "request", "try " + (i + 1) + " " + url + " " + e);
				error = e;
				// Clearing con makes the next attempt build a new connection from url; a prebuilt
				// connection is used only for the first attempt.
				con.disconnect();
				con = null;
			}
		}
		// After the last attempt fails, the most recent IOException is thrown.
		throw error;
	}
	
	private static BdHttpResponse execute(HttpURLConnection con, String method, String range, String contentType, byte[] body, boolean isGetZip,
			boolean readBody, BdHttpListener listener, BdHttpCanceler canceler, BdHttpStat stat, int[] total) throws IOException
	{
		long begin = System.currentTimeMillis();
		// Method and headers must be set before connect, which is why connect comes after them.
		con.setRequestMethod(method);
		if (range != null)
			con.setRequestProperty("Range", range);
		if (isGetZip)
			con.setRequestProperty("Accept-Encoding", "gzip");
		if (body != null) {
			// The body is compressed before its length is taken below, so the fixed streaming
			// length matches the bytes sent.
			if (sendzip) {
				body = gzip(body);
				con.setRequestProperty("Content-Encoding", "gzip");
			}
			if (contentType != null)
				con.setRequestProperty("Content-Type", contentType);
			con.setDoOutput(true);
			con.setFixedLengthStreamingMode(body.length);
		}
		con.connect();
		stat.connectTime = System.currentTimeMillis() - begin;
		if (listener != null)
			listener.onConnect();
		if (body != null) {
			OutputStream out = con.getOutputStream();
			// A 20000-byte body goes out as 8192, 8192 and 3616 bytes, with a cancel check before
			// each chunk.
			for (int off = 0; off < body.length; off += BUFFER_SIZE) {
				checkCancel(canceler, con);
				out.write(body, off, Math.min(BUFFER_SIZE, body.length - off));
			}
			out.close();
			stat.upDataSize += body.length;
		}
		
		BdHttpResponse rsp = new BdHttpResponse();
		// getResponseCode blocks until the status line and headers arrive, so rspTime measures
		// time to the response.
		rsp.responsecode = con.getResponseCode();
		stat.rspTime = System.currentTimeMillis() - begin;
		rsp.contentLengthHeader = con.getHeaderField("Content-Length");
		String type = con.getContentType();
		int index = (type != null) ? type.toLowerCase().indexOf("charset=") : -1;
		// For "text/html; charset=UTF-8; x" the text after "charset=" is "UTF-8; x", and the part
		// before the first semicolon, trimmed, is "UTF-8".
		if (index >= 0)
			rsp.charset = type.substring(index + 8).split(";")[0].trim();
		// Content-Range: bytes 0-99/1234 或 bytes */1234
		String contentRange = con.getHeaderField("Content-Range");
		if (total != null && contentRange != null && contentRange.lastIndexOf('/') >= 0) {
			try {
				total[0] = Integer.parseInt(contentRange.substring(contentRange.lastIndexOf('/') + 1).trim());
			}
			catch (NumberFormatException e) {}
		}
		if (listener != null)
			listener.onResponse(rsp.responsecode, con);
		// Checked once more after the headers and before any body is read.
		checkCancel(canceler, con);
		if ("HEAD".equals(method)) {
			con.disconnect();
			return rsp;
		}
		
		// Status 400 and above reads the error stream, which may be null, so no body is read.
		InputStream in = (rsp.responsecode >= 400) ? con.getErrorStream() : con.getInputStream();
		// Decompression follows the server's Content-Encoding, whatever isGetZip asked for.
		if (in != null && "gzip".equalsIgnoreCase(con.getContentEncoding()))
			in = new GZIPInputStream(in);
		if (!readBody) {
			rsp.stream = in;
			return rsp;
		}
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		if (in != null) {
			// -1 when Content-Length is missing; it is passed on to onProgress as the expected
			// size.
			int length = con.getContentLength();
			byte[] buf = new byte[BUFFER_SIZE];
			for (int n; (n = in.read(buf)) != -1;) {
				checkCancel(canceler, con);
				data.write(buf, 0, n);
				if (listener != null)
					listener.onProgress(data.size(), length, con);
			}
			in.close();
		}
		con.disconnect();
		// Empty, not null, when no stream was available.
		rsp.data = data.toByteArray();
		stat.downloadSize += rsp.data.length;
		return rsp;
	}
	
	private static void checkCancel(BdHttpCanceler canceler, HttpURLConnection con) throws BdHttpCancelException
	{
		if (canceler != null && canceler.isCanceled()) {
			if (con != null)
				con.disconnect();
			throw new BdHttpCancelException("canceled");
		}
	}
	
	/**
	 * close writes the gzip trailer, so it must come before toByteArray.
	 */
	private static byte[] gzip(byte[] data) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream zip = new GZIPOutputStream(out);
		zip.write(data);
		zip.close();
		return out.toByteArray();
	}
}
