package com.baidu.adp.lib.network;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.message.BasicNameValuePair;

/**
 * 用于联网的Manager类
 */
public class BdHttpManager 
{
	/**
	 * Created lazily inside the synchronized getInstance, so all threads share one instance.
	 */
	private static BdHttpManager mInstance = null;
	
	/**
	 * 获取网络管理单例
	 * @return
	 */
	public static synchronized BdHttpManager getInstance()
	{
		if (mInstance == null) {
			mInstance = new BdHttpManager();
		}
		return mInstance;
	}
	private Context mContext;
	
	private BdHttpManager(){}
	
	/**
	 * 初始化；系统版本低于8时关闭http.keepAlive
	 * 
	 * @param context
	 * @param sendzip 发送过去的数据是否需要压缩
	 */
	public void init(Context context, boolean sendzip)
	{
		// These go into static fields of BdHttpImpl and so apply to every request in the process.
		mContext = context;		
		BdHttpImpl.sendzip = sendzip;
		// Build.VERSION.SDK is a string, hence the parse.
		int version = Integer.parseInt(Build.VERSION.SDK);
		if (version < 8) {
			System.setProperty("http.keepAlive", "false");
		}
	}
	
	/**
	 * @param cookie
	 */
	public void setCookie(String cookie)
	{
		// A null or empty cookie is ignored and the previous one stays in use.
		if (!TextUtils.isEmpty(cookie))
			BdHttpImpl.cookie = cookie;
	}

	/**
	 * 对url执行head方法
	 * @param url 执行head请求的url地址
	 * @param listener 网络事件回调类
	 * @param canceler 取消本次请求的delegate
	 * @return
	 * @throws Exception  
	 * */
	public BdHttpResponse getUrlInfo(String url, int retrytimes, BdHttpListener listener, BdHttpCanceler canceler) throws Exception
	{
		return BdHttpImpl.doHead(url, retrytimes, listener, canceler);
	}

	/**
	 * 对url执行get方法, 并可设置是否需要接收gzip资料
	 * @param url 执行get请求的url地址
	 * @param listener 网络事件回调类
	 * @param canceler 取消本次请求的delegate
	 * @return
	 * @throws Exception  
	 * */
	public BdHttpResponse getUrl(String url, boolean isGetzip, int retrytimes, BdHttpListener listener, BdHttpCanceler canceler) throws Exception
	{
		BdHttpResponse rsp = BdHttpImpl.doGet(url, isGetzip, retrytimes, listener, canceler);
		// A 206 reply carries only the first block; its length serves as both resume offset and
		// limit, and the block is seeded into the list getBigContent joins.
		if (rsp != null && rsp.responsecode == 206) {
			// Only part of the data was returned, fetch the rest
			int offset = rsp.data.length;
			int limit = rsp.data.length;
			ArrayList<byte[]> array = new ArrayList<byte[]>();
			array.add(rsp.data);
			rsp.data = BdHttpImpl.getBigContent(url, offset, limit, array, retrytimes, listener, canceler);
			// Reported as 200 once reassembled, whatever getBigContent returned.
			rsp.responsecode = 200;
		}
		else if (rsp != null && rsp.responsecode == 413) {
			// Fetch the content again in slices
			ArrayList<byte[]> array = new ArrayList<byte[]>();
			// A 413 reply is refetched from offset 0 in default-size slices; the code becomes 200
			// only when that yields data, otherwise 413 stays.
			rsp.data = BdHttpImpl.getBigContent(url, 0, BdHttpUtil.getDefaultSliceSize(), array, retrytimes, listener, canceler);
			rsp.responsecode = (rsp.data != null) ? 200 : rsp.responsecode;
		}
		
		// onFinish fires once here, after any refetch, and may receive null.
		if (listener != null)
			listener.onFinish(rsp);
		
		return rsp;
	}

	/**
	 * 对url执行get方法
	 * @param url 执行get请求的url地址
	 * @param listener 网络事件回调类
	 * @param canceler 取消本次请求的delegate
	 * @return
	 * @throws Exception
	 */
	public BdHttpResponse getUrl(String url, int retrytimes, BdHttpListener listener, BdHttpCanceler canceler) throws Exception
	{
		return getUrl(url, false, retrytimes, listener, canceler);
	}
	
	
	/**
	 * 以用户指定的起始位置获取url的内容
	 * @param url
	 * @param offset
	 * @param retrytimes
	 * @param listener
	 * @param canceler
	 * @return
	 * @throws Exception
	 */
	public BdHttpResponse getUrlPartial(String url, int offset, int retrytimes, BdHttpListener listener, BdHttpCanceler canceler) throws Exception
	{
		BdHttpResponse rsp = new BdHttpResponse();		
		// No limit (-1) and no seed list; the code is set to 200 regardless of what came back.
		rsp.data = BdHttpImpl.getBigContent(url, offset, -1, null, retrytimes, listener, canceler);
		rsp.responsecode = 200;		
		if (listener != null)
			listener.onFinish(rsp);		
		return rsp;		
	}
	
	/**
	 * Get the InputStream, not buffer it in memory
	 * @param url
	 * @param listener
	 * @param canceler
	 * @return
	 * @throws Exception
	 */
	public BdHttpResponse getInputStream(String url, BdHttpListener listener, BdHttpCanceler canceler) throws Exception
	{
		return BdHttpImpl.getHttpInputStream(url, listener, canceler);
	}

	/**
	 * 使用post方法访问url
	 * @param url
	 * @param postdata
	 * @param listener
	 * @param canceler
	 * @return
	 * @throws Exception
	 */
	public BdHttpResponse postUrl(String url, byte[] postdata, int retrytimes, BdHttpListener listener, BdHttpCanceler canceler) throws Exception
	{
		return BdHttpImpl.doPost(false, url, postdata, retrytimes, listener, canceler);
	}
	
	/**
	 * 使用post方法访问url, 并可设置是否需要接收gzip资料
	 * @param url
	 * @param postdata
	 * @param isGetZip
	 * @param retrytimes
	 * @param listener
	 * @param canceler
	 * @return
	 * @throws Exception
	 */
	public BdHttpResponse postUrl(String url, byte[] postdata, boolean isGetZip, int retrytimes, BdHttpListener listener, BdHttpCanceler canceler) throws Exception
	{
		return BdHttpImpl.doPost(isGetZip, url, postdata, retrytimes, listener, canceler);
	}

	/**
	 * 以Multi-Part POST方式提交普通字段和文件数据
	 * @param url
	 * @param isGetZip
	 * @param postdata
	 * @param fileMaps
	 * @param retrytimes
	 * @param listener
	 * @param canceler
	 * @param stat
	 * @return
	 * @throws Exception 
	 */
	public BdHttpResponse postUrlByMultiPart(String url, boolean isGetZip, ArrayList<BasicNameValuePair> postdata, 
			HashMap<String, byte[]> fileMaps, int retrytimes, BdHttpListener listener, BdHttpCanceler canceler, BdHttpStat stat) throws Exception
	{
		BdHttpResponse rsp = null;
		// Any failure is printed and swallowed, so callers get null rather than an exception.
		try{
			rsp = BdHttpImpl.doMultiPartPost(url, isGetZip, postdata, fileMaps, retrytimes, listener, canceler, null);
		}catch (Exception ex) {
			ex.printStackTrace();
		}
		return rsp;
	}
	
	/**
	 * 以Multi-Part POST方式提交普通字段和一份二进制数据
	 * @param url
	 * @param postdata
	 * @param binaryname
	 * @param binarydata
	 * @param retrytimes
	 * @param listener
	 * @param canceler
	 * @return
	 * @throws Exception 
	 */
	public BdHttpResponse postUrlByMultiPart(String url, ArrayList<BasicNameValuePair> postdata, 
			String binaryname, byte[] binarydata,
			int retrytimes, BdHttpListener listener, BdHttpCanceler canceler) throws Exception
	{
		HashMap<String, byte[]> files = new HashMap<String, byte[]>();
		// With a null name no file part is sent, only the fields.
		if (binaryname != null)
			files.put(binaryname, binarydata);
		return postUrlByMultiPart(url, false, postdata, files, retrytimes, listener, canceler, null);
	}
	
	/**
	 * 使用post方法将Stream提交给Server，从而减少存储在内存的需求
	 * @param url
	 * @param listener
	 * @param canceler
	 * @return
	 */
	public BdHttpResponse postInputStream(String url, byte[] postdata, BdHttpListener listener, BdHttpCanceler canceler) throws Exception
	{
		return BdHttpImpl.postHttpInputStream(url, postdata, listener, canceler);
	}
	
	/**
	 * 生成java.net.HttpURLConnection
	 * @param url
	 * @return
	 */
	public HttpURLConnection createHttpURLConnection(String url)
	{
		return BdHttpImpl.createAConnection(url);
	}
	
	/**
	 * 执行事先建立好的Connection
	 * @param con
	 * @param getorpost
	 * @param postdata
	 * @param retrytimes
	 * @param listener
	 * @param canceler
	 * @return
	 * @throws Exception
	 */
	public BdHttpResponse excuteHttpConnection(HttpURLConnection con, boolean getorpost, byte[] postdata, int retrytimes, 
			BdHttpListener listener, BdHttpCanceler canceler) throws Exception
	{
		return BdHttpImpl.excuteConnection(con, getorpost, postdata, retrytimes, listener, canceler, null);
	}

	/**
	 * 执行事先建立好的Connection
	 * @param con
	 * @param getorpost
	 * @param postdata
	 * @param retrytimes
	 * @param listener
	 * @param canceler
	 * @param stat
	 * @return
	 * @throws Exception
	 */
	public BdHttpResponse excuteHttpConnection(HttpURLConnection con, boolean getorpost, byte[] postdata, int retrytimes, 
			BdHttpListener listener, BdHttpCanceler canceler, BdHttpStat stat) throws Exception
	{
		return BdHttpImpl.excuteConnection(con, getorpost, postdata, retrytimes, listener, canceler, stat);
	}
	
	
	/**
	 * 以分片的方式向远程地址提交数据，当上传失败时，可以从失败的点再次从offset开始提交。
	 * 当前的提交方式采取的是Multi-Part POST的方式。
	 * @param url
	 * @param content
	 * @param offset
	 * @param prepostdata
	 * @param lastpostdata
	 * @param slicesize
	 * @return
	 */
	@Deprecated
	public BdHttpResponse postContentBySlice(String url, boolean isGetZip, byte[] content, 
			int offset,
			ArrayList<BasicNameValuePair> prepostdata, byte[] lastpostdata,
			int slicesize, int retrytimes, BdHttpListener listener, BdHttpCanceler canceler, BdHttpStat stat)
	{
		BdHttpResponse rsp = null;
		// Slice count rounded up: 250 bytes from offset 0 with slicesize 100 give 2, then 3.
		// slicesize 0 throws ArithmeticException; an offset at or past the end skips the loop and
		// yields 503.
		int slicecount = (content.length - offset) / slicesize;		
		if (slicecount * slicesize + offset < content.length)
			slicecount ++;
		
		// 计算已提交的数据片，从而使chunk_no可以续接上次的请求
		int startchunkno = (offset / slicesize) + 1;
		// Reused for full slices; the final shorter slice gets its own exact-size array so no
		// stale bytes are sent.
		byte[] buffer = new byte[slicesize];
		for (int i = 0; i < slicecount; i ++) {

			// Each slice gets a fresh copy of the shared fields before its own chunk_no is added.
			ArrayList<BasicNameValuePair> postdata = new ArrayList<BasicNameValuePair>();
			for (BasicNameValuePair kv: prepostdata)
				postdata.add(kv);

			// Continues the count, e.g. offset 200 with slicesize 100 sends chunk 3 first.
			postdata.add(new BasicNameValuePair("chunk_no", Integer.valueOf(i + startchunkno).toString()));
			// Only the last slice carries is_fin=1 and, when given, the "last" field decoded as
			// UTF-8.
			if (i == slicecount - 1) {
				postdata.add(new BasicNameValuePair("is_fin", Integer.valueOf(1).toString()));
				if (lastpostdata != null) {
					try {
						postdata.add(new BasicNameValuePair("last", new String(lastpostdata, "utf-8")));
					}catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}

			try {
				if (offset < content.length) {
					if (slicesize + offset < content.length) {
						System.arraycopy(content, offset, buffer, 0, slicesize);
					}
					else {
						buffer = new byte[content.length - offset];
						System.arraycopy(content, offset, buffer, 0, content.length - offset);
					}
					HashMap<String, byte[]> files = new HashMap<String, byte[]>();
					files.put("chunk", buffer);
					BdHttpResponse rsp1 = BdHttpImpl.doMultiPartPost(url, isGetZip, postdata, files, retrytimes, listener, canceler, stat);
					// Offset advances only past slices answered with 200.
					if (rsp1 != null && rsp1.responsecode == 200) {
						offset += buffer.length;
						rsp = rsp1;
					}
					else {
						// On a failed slice or exception the last good response is marked 503 and
						// sending stops; its offset tells the caller where to resume.
						if (rsp != null)
							rsp.responsecode = 503;
						break;
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				if (rsp != null)
					rsp.responsecode = 503;

				break;
			}
		}
		
		// If no slice succeeded, a fresh 503 response with the unchanged offset is returned.
		if (rsp == null) {
			rsp = new BdHttpResponse();
			rsp.responsecode = 503;
		}
		
		rsp.offset = offset;
		return rsp;
	}

	/**
	 * 以分片的方式向远程地址提交数据，当上传失败时，可以从失败的点再次从offset开始提交。
	 * 当前的提交方式采取的是Multi-Part POST的方式。
	 * @param url
	 * @param content
	 * @param offset
	 * @param prepostdata
	 * @param lastpostdata
	 * @param slicesize
	 * @return
	 */
	@Deprecated
	public BdHttpResponse postContentBySlice(String url, byte[] content, 
			int offset, ArrayList<BasicNameValuePair> prepostdata, byte[] lastpostdata,
			int slicesize, int retrytimes, BdHttpListener listener, BdHttpCanceler canceler) 
	{
		return postContentBySlice(url, false, content, offset, prepostdata, lastpostdata, slicesize, retrytimes, listener, canceler, null);
	}

	/**
	 * 以分片的方式从远程地址下载
	 * @param url
	 * @param destfile
	 * @param overwrite
	 * @param retrytimes
	 * @param listener
	 * @param canceler
	 */
	public boolean getBigFile(String url, String destfile, boolean overwrite, int retrytimes, BdHttpListener listener, BdHttpCanceler canceler)
	{
		return BdHttpImpl.getBigFile(url, destfile, overwrite, retrytimes, listener, canceler);
	}
	
	/**
	 * 获取Context for Imple
	 * @return
	 */
	public Context getContext()
	{
		// Null until init has been called.
		return mContext;
	}
}
