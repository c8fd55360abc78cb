/*
 * Builds and sends requests to the app's server through BdHttpManager. Parameters live in one list
 * sorted by name. Before sending, the list gets the session token, common client fields and an MD5
 * sign, and is then sent as a GET query, a form POST or a sliced file upload. Each call stores its
 * outcome on the instance: HTTP code, server errno, error text, time taken and byte counts.
 * Callers run one request method and then read isSuccess, getErrorString and the other getters.
 * When the HTTP call fails with server errno 1, process logs in again with the stored account and
 * sends the request once more. The instance is also its own download listener and forwards
 * progress to the Handler given to downloadFile.
 */
package com.baidu.tieba.tbadk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.baidu.adp.lib.network.BdHttpCanceler;
import com.baidu.adp.lib.network.BdHttpListener;
import com.baidu.adp.lib.network.BdHttpManager;
import com.baidu.adp.lib.network.BdHttpResponse;
import com.baidu.adp.lib.network.BdHttpUtil;
import com.baidu.adp.lib.network.BdNetWorkCore;
import com.baidu.adp.lib.util.BdLog;
import com.baidu.adp.lib.util.BdStringHelper;
import com.baidu.tieba.local.LocalApplication;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.config.Config;
import com.baidu.tieba.local.data.AccountData;
import com.baidu.tieba.local.data.ErrorData;
import com.baidu.tieba.local.data.LoginRetPage;
import com.baidu.tieba.local.dataService.HTTPAccountService;
import com.baidu.tieba.local.dataService.SQLiteAccountService;
import com.baidu.tieba.local.model.AccountModel;
import com.google.gson.Gson;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 网络请求
 */
public class TbHttp<K, V> implements BdHttpListener {
	/**
	 * Appended after the joined name=value pairs and before MD5 hashing in addSign.
	 */
	private final static String SIGN_SUFFIX = "tiebaclient!!!";
	
	/**
	 * Retry count given to every BdHttpManager call made here.
	 */
	private final static int RETRY_TIMES = 3; // 获取网络请求重试次数
	
	/** 网络类型取值 */
	public final static String NET_TYPE_NET = "1";
	public final static String NET_TYPE_WAP = "2";
	public final static String NET_TYPE_WIFI = "3";

	/** 网络类型统计取值 */
	public final static String NET_TYPE_STAT_NET = "1";
	public final static String NET_TYPE_STAT_WAP = "2";
	public final static String NET_TYPE_STAT_WIFI = "3";
	
	/** 客户端类型-安卓/apk*/
	private static final String CLIENT_TYPE_ANDROID = "2";
	/** 客户端类型 */
	private static final String CLIENT_TYPE = "client_type";
	/** 客户类型号 */
	private static final String CLIENT_ID = "client_id";
	/** 网络类型 */
	private static final String NET_TYPE = "net_type";
	/** 客户端版本号 */
	private static final String CLIENT_VERSION = "client_version";
	/** 推广来源 */
	private static final String FROM = "from";
	/** 手机唯一标识 */
	private static final String PHONE_IMEI = "phone_imei";

	/**
	 * Name of the session token parameter; addSessionData adds it and modSessionData replaces its
	 * value after a login.
	 */
	public final static String BDUSS = "BDUSS";
	/**
	 * Name of the parameter that carries the upload chunk id set by addChunkId.
	 */
	public final static String CHUNK_ID = "chunk_id";

	/** 网络状态列表 */
	public enum NetworkStateInfo {UNAVAIL, WIFI, TwoG, ThreeG }
	/** 下载时的handler定义 */
	private Handler mDownloadHandler;
	/** 网络请求类型--get */
	private static final int NET_TYPE_GET = 1;
	/** 网络请求类型--post */
	private static final int NET_TYPE_POST = 2;
	/** 网络请求类型--post分块上传 */
	private static final int NET_TYPE_POST_CHUNK = 3;

	/** 是否需要后台自动登录 */
	private boolean mNeedBackgroundLogin = true;
	/** 是否是百度服务器 */
	private boolean mIsBaiduServer = true;
	/** 网络耗时，用于访问统计 **/
	private long mCostTime = 0;
	/** 错误信息 */
	private String mErrorString;
	/** 上传下载情况统计 **/
	private long mSizeD = 0, mSizeU = 0;

	/** 本次访问的返回内容是否是Json，如果不是，将不会解析errno等字段 */
	private boolean mIsJson = true;
	/** 当前下载的文件总大小 */
	private int mDownloadTotalLength = 0;
	/** 上传时开始的偏移量，主要用于断点续传 */
	private int mBeginUploadOffset = 0;
	/** 上传块的ID **/
	private String mUploadChunkId = null;
	/** 当前上传文件到了什么地方 */
	private int mCurrentUploadOffset = 0;
	/** 上下文 */
	private Context mContext;
	/** 网络请求的地址，与mPostData参数组配合使用 */
	private String mUrl = null;
	/** 网络请求的参数 */
	private ArrayList<BasicNameValuePair> mPostData;
	/** 网络请求取消者 */
	private BdHttpCanceler mHttpCanceler;
	/** 当前http请求的 httpCode */
	private Long mErrorCode;
	/** 服务端错误码 **/
	private int mServerErrorCode = 0;
	/** 上传文件的路径 **/
	private String mUploadFile;

	/**
	 * Starts with HTTP code 200 and server errno 0, so isSuccess is true before any request has
	 * run.
	 */
	public TbHttp() {
		mContext = LocalApplication.getApp();
		mUrl = null;
		mPostData = new ArrayList<BasicNameValuePair>();
		mHttpCanceler = new BdHttpCanceler();
		mErrorCode = Long.valueOf(200L);
		mServerErrorCode = 0;
	}

	public TbHttp(String url) {
		this();
		mUrl = url;
	}

	/**
	 * The given pairs go through sorted insertion; a null or empty list leaves the parameter list
	 * empty.
	 */
	public TbHttp(String url, ArrayList<BasicNameValuePair> postData) {
		this(url);
		addPostData(postData);
	}

	public void setNeedBackgroundLogin(boolean needBackgroundLogin) {
		mNeedBackgroundLogin = needBackgroundLogin;
	}

	public void setIsBaiduServer(boolean isBaidu) {
		mIsBaiduServer = isBaidu;
	}

	public void setIsJson(boolean isJson) {
		mIsJson = isJson;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public String getUrl() {
		return mUrl;
	}

	public long getCostTime() {
		return mCostTime;
	}

	public long getSizeU() {
		return mSizeU;
	}

	public long getSizeD() {
		return mSizeD;
	}

	/**
	 * Clears the list, then adds each pair again so the sorted order holds; postData must not be
	 * null.
	 */
	public void setPostData(ArrayList<BasicNameValuePair> postData) {
		if (mPostData != null) {
			mPostData.clear();
		}
		for (int i = 0; i < postData.size(); i++) {
			addPostData(postData.get(i));
		}
	}

	public void addPostData(String k, String v) {
		BasicNameValuePair data = new BasicNameValuePair(k, v);
		addPostData(data);
	}

	/**
	 * Inserts in ascending name order. A name already in the list makes getAddPostIndex return -1,
	 * so the new pair is dropped and the first value for that key stays. Example: with [a, c],
	 * adding b gives index 1 and the list becomes [a, b, c]; adding d gives index 2, which equals
	 * size, so d is appended.
	 */
	public void addPostData(BasicNameValuePair data) {
		if (data != null && data.getName() != null) {
			if (mPostData == null) {
				mPostData = new ArrayList<BasicNameValuePair>();
			}

			int index = -1;

			index = getAddPostIndex(mPostData, data.getName());

			int size = mPostData.size();
			if (index >= 0 && index < size) {
				BasicNameValuePair tmp = mPostData.get(index);
				if (data.getName().equals(tmp.getName())) {
					mPostData.set(index, data);
				} else {
					mPostData.add(index, data);
				}
			} else if (index == size) {
				mPostData.add(index, data);
			}
		}
	}

	/**
	 * Scans with case-sensitive String.compareTo, so uppercase names such as BDUSS sort before
	 * lowercase ones. It returns the first index whose name sorts after key, or size if none does,
	 * or -1 on an exact match or null input.
	 */
	private int getAddPostIndex(ArrayList<BasicNameValuePair> data, String key) {
		int index = 0;

		if (data == null || key == null) {
			return -1;
		}
		int size = data.size();
		int compare_ret = -1;

		for (index = 0; index < size; index++) {
			compare_ret = key.compareTo(data.get(index).getName());

			if (compare_ret < 0) {
				break;
			} else if (compare_ret == 0) {
				return -1;
			}
		}

		return (index >= size) ? size : index;
	}

	/**
	 * A null or empty list is a no-op; otherwise each pair is inserted one at a time.
	 */
	private void addPostData(ArrayList<BasicNameValuePair> postData) {
		if (postData == null || postData.size() <= 0) {
			return;
		}

		for (BasicNameValuePair data : postData) {
			addPostData(data);
		}
	}

	/**
	 * Form POST with session, common params and sign; returns the response body, or null on
	 * failure.
	 */
	public String postNetData() {
		return process(NET_TYPE_POST);
	}

	/**
	 * GET with the common params put in the URL query; no session token or sign is added.
	 */
	public String getNetString() {
		return process(NET_TYPE_GET);
	}

	/**
	 * Raw-bytes GET that skips process, so the server errno is not parsed and no login retry
	 * happens. An exception sets code -1 and the network error text, and the method returns null.
	 */
	public byte[] getNetData() {
		long beforeTime = System.currentTimeMillis();
		byte[] data = null;
		try {
			addCommonParam();

			BdHttpResponse rsp = BdHttpManager.getInstance().getUrl(getUrlWithParams(), true, RETRY_TIMES, null, mHttpCanceler);
			mErrorCode = (long) rsp.responsecode;
			mCostTime = System.currentTimeMillis() - beforeTime;
			data = rsp.data;

		} catch (Exception e) {
			mErrorCode = -1L;
			mErrorString = mContext.getResources().getString(R.string.neterror);
			mCostTime = System.currentTimeMillis() - beforeTime;
		}
		return data;
	}

	public String postMultiNetData() {
		return process(NET_TYPE_POST_CHUNK);
	}

	/**
	 * Passes this as listener, so onProgress and onFinish send progress to handler. Any exception
	 * yields false with code -1 and the network error text.
	 */
	public Boolean downloadFile(String name, Handler handler) {
		addSessionData();

		mDownloadHandler = handler;
		mDownloadTotalLength = 0;
		long beforeTime = System.currentTimeMillis();
		Boolean b = null;
		try {
			b = Boolean.valueOf(BdHttpManager.getInstance().getBigFile(mUrl, name, 
					true, RETRY_TIMES, this, mHttpCanceler));
			mCostTime = System.currentTimeMillis() - beforeTime;
		} catch (Exception e) {
			mErrorCode = -1L;
			mErrorString = mContext.getResources().getString(R.string.neterror);
			mCostTime = System.currentTimeMillis() - beforeTime;
			b = false;
		}
		return b;
	}

	/**
	 * Uploads the whole file from offset 0 and keeps any existing mUploadChunkId, which addChunkId
	 * then reuses.
	 */
	public String uploadFile(String filename) throws IOException {

		mBeginUploadOffset = 0;
		mUploadFile = filename;
		return postMultiNetData();
	}

	/**
	 * Builds the resume token that uploadBySlice accepts. Example: offset 20480 and chunk id abc
	 * give "20480|abc". Returns null if nothing was uploaded or there is no chunk id.
	 */
	public String getCurrentUploadOffset() {
		if (mCurrentUploadOffset == 0 || mUploadChunkId == null || mUploadChunkId.length() == 0) {
			return null;
		}
		return mCurrentUploadOffset + "|" + mUploadChunkId;
	}

	/**
	 * Parses the resume token. A '|' at index 0 or no '|' at all starts a fresh upload with a new
	 * chunk id. If the offset part is not a number, the chunk id is kept but the upload starts at
	 * 0.
	 */
	public String uploadBySlice(String filename, String offset) throws IOException {

		mUploadFile = filename;
		mBeginUploadOffset = 0;
		mUploadChunkId = null;
		if (offset != null) {
			int index = offset.indexOf("|");
			if (index > 0) {
				String str = offset.substring(0, index);
				mUploadChunkId = offset.substring(index + 1);
				try {
					mBeginUploadOffset = Integer.parseInt(str);
				} catch (Exception e) {
					//ignore
				}
			}
		}

		return postMultiNetData();
	}

	/**
	 * All requests share this canceler, so one cancel stops whatever call is running.
	 */
	public void cancelNetRequest() {
		if (mHttpCanceler != null) {
			mHttpCanceler.cancel();
		}
	}

	public boolean isNetSuccess() {
		return mErrorCode.longValue() == 200L;
	}

	public boolean isServerSuccess() {
		return mServerErrorCode == 0;
	}

	/**
	 * Needs HTTP 200 and errno 0. parseServerCode first sets -1, so a body with no readable errno
	 * counts as a failure.
	 */
	public boolean isSuccess() {
		return (mErrorCode.longValue() == 200L && mServerErrorCode == 0);
	}

	public Long getErrorCode() {
		return mErrorCode;
	}

	public int getServerErrorCode() {
		return mServerErrorCode;
	}

	/**
	 * Returns the value just assigned.
	 */
	public int setServerErrorCode(int code) {
		return mServerErrorCode = code;
	}

	public String getErrorString() {
		return mErrorString;
	}

	/**
	 * Also accepts 206 (partial content) as success for sliced transfers.
	 */
	public boolean isFileSegSuccess() {
		return mErrorCode.longValue() == 200L || mErrorCode.longValue() == 206L;
	}

	/**
	 * Returns the page only when errno is 0 and the user id is set and nonzero; otherwise null. A
	 * missing id sets the network error text; a server rejection sets empty text and, when
	 * login_activity is true, posts what=2 to the application handler. Exceptions also give null.
	 */
	private LoginRetPage login(String account, String password, boolean login_activity) {
		LoginRetPage page = null;
		try {
			BdLog.i(this.getClass().toString(), "login", "=== need auto login");
			HTTPAccountService http = new HTTPAccountService();
			page = http.login(account, password);
			if (0 == page.getErrno()) {
				if (page.getUser().getId() == null || page.getUser().getId() == 0) {
					mErrorString = mContext.getString(R.string.neterror);
					page = null;
				}
			} else {
				if (login_activity) {
					Message msg = LocalApplication.getApp().handler.obtainMessage(2);
					LocalApplication.getApp().handler.sendMessage(msg);
					
				}
				mErrorString = "";
				page = null;
			}
		} catch (Exception ex) {
			BdLog.e(this.getClass().toString(), "login", ex.getMessage());
			page = null;
		}
		return page;
	}

	/**
	 * Adds the token only when it is non-empty and logs only whether it is present. Because
	 * existing keys are kept, a token already in the list is not updated here, so process_second
	 * uses modSessionData instead.
	 */
	private void addSessionData() {
		String bduss = AccountModel.getInstance().getAccount().getBDUSS();
		BdLog.i("TbHttp", BDUSS, (bduss != null && bduss.length() > 0) ? "present" : "empty");
		if (bduss != null && bduss.length() > 0) {
			addPostData(BDUSS, bduss);
		}
	}

	/**
	 * Optional fields are skipped when null, and from is also skipped when empty. Existing keys
	 * keep their first value, so on a second call with the same instance the earlier timestamp and
	 * other values stay.
	 */
	private void addCommonParam() {
		addPostData(CLIENT_TYPE, CLIENT_TYPE_ANDROID);

		String version = Config.getVersion();
		addPostData(CLIENT_VERSION, version);

		String imei = LocalApplication.getApp().getImei();
		if (imei != null) {
			addPostData(PHONE_IMEI, imei);
		}
		

		String client_id = LocalApplication.getClientId();
		if (client_id != null) {
			addPostData(CLIENT_ID, client_id);
		}

		String from = Config.getFrom();
		if (from != null && from.length() > 0) {
			addPostData(FROM, from);
		}

		String net_type = getNetTypeStat();
		if (net_type != null) {
			addPostData(NET_TYPE, net_type);
		}

		String cuid = LocalApplication.getApp().getCuid();
		if (cuid != null) {
			addPostData(NET_TYPE, net_type);
			addPostData("cuid", cuid);
		}

		addPostData("timestamp", Long.toString(System.currentTimeMillis()));
	}

	/**
	 * Runs after the session and common params are added so the hash covers them. Pairs are joined
	 * in sorted order with raw values and no separator between pairs. Example: [a=1, b=2] hashes
	 * "a=1b=2" followed by the suffix. The sign pair is added after hashing, so its own value is
	 * not part of the hash.
	 */
	private void addSign() {
		if (mIsBaiduServer) {
			StringBuffer md5_source = new StringBuffer();
			for (int i = 0; mPostData != null && i < mPostData.size(); i++) {
				BasicNameValuePair kv = mPostData.get(i);
				if (kv != null && kv.getName() != null) {
					md5_source.append(kv.getName());
					md5_source.append("=");
					md5_source.append(kv.getValue());
				}
			}
			md5_source.append(SIGN_SUFFIX);
			String md5 = BdStringHelper.ToMd5(md5_source.toString());
			addPostData("sign", md5);
		}
	}

	/**
	 * Form body: raw names, URL-encoded values, '&' between pairs. getBytes uses the platform
	 * default charset.
	 */
	private byte[] getPostDataBytes() {
		StringBuffer data = new StringBuffer();
		for (int i = 0; mPostData != null && i < mPostData.size(); i++) {
			BasicNameValuePair kv = mPostData.get(i);
			if (kv != null) {
				if (i != 0) {
					data.append("&");
				}
				data.append(kv.getName());
				data.append("=");
				String value = kv.getValue();
				value = BdStringHelper.getUrlEncode(value);
				data.append(value);
			}
		}
		BdLog.d("see post String:" + URLDecoder.decode(data.toString()));
		return data.toString().getBytes();
	}

	/**
	 * Picks the separator from mUrl: with no '?' it adds '?'; if mUrl has a '?' but does not end
	 * in '?' or '&', it adds '&'. Example: "p?x=1" with [a=b] gives "p?x=1&a=b". An empty list
	 * returns mUrl unchanged.
	 */
	private String getUrlWithParams() {
		if (mPostData != null && mPostData.size() > 0) {
			StringBuffer buffer = new StringBuffer(30);
			buffer.append(mUrl);
			
			if (mUrl.indexOf("?") < 0) {
				buffer.append("?");	
			} else if (!mUrl.endsWith("?") && !mUrl.endsWith("&")) {
				buffer.append("&");	
			}
			
			for (int i = 0; i < mPostData.size(); i++) {
				if (i != 0) {
					buffer.append("&");	
				}		
				buffer.append(mPostData.get(i).getName());
				buffer.append("=");	
				buffer.append(BdStringHelper.getUrlEncode(mPostData.get(i).getValue()));
			}	
			return buffer.toString();

		} else {
			return mUrl;
		}
	}

	/**
	 * One attempt for the given type with no login retry. Byte counters are reset first. Any
	 * exception sets code -1, the network error text and a null result; an unknown type returns
	 * null without updating the time taken.
	 */
	private String onlyNetProcess(int type) {
		String data = null;
		long beforeTime = System.currentTimeMillis();
		mSizeU = 0;
		mSizeD = 0;
		try {
			BdHttpResponse rsp;
			switch (type) {
			// The GET body is returned without reading a server errno.
			case NET_TYPE_GET:
			{
				addCommonParam();
				rsp = BdHttpManager.getInstance().getUrl(getUrlWithParams(), true, RETRY_TIMES, null, mHttpCanceler);
				mErrorCode = (long) rsp.responsecode;

				if (rsp.data != null) {					
					data = new String(rsp.data);
				}

			}
			break;
			case NET_TYPE_POST:
			{
				// Session and common params must be added before addSign so the sign covers them.
				addSessionData();
				addCommonParam();
				addSign();

				byte[] postData = getPostDataBytes();
				String seeStr = new String(postData, "utf-8");
				BdLog.d("seeStr:" + URLDecoder.decode(seeStr));
				// Counts encoded body bytes sent.
				mSizeU = postData.length;
				rsp = BdHttpManager.getInstance().postUrl(mUrl, postData, true, RETRY_TIMES, null, mHttpCanceler);
				mErrorCode = (long) rsp.responsecode;

				if (rsp.data != null) {
					data = new String(rsp.data);
					mSizeD = rsp.data.length;

					// 解析服务端错误码
					if (mIsBaiduServer && mIsJson) {
						parseServerCode(data);
					}
				}
			}
			break;
			case NET_TYPE_POST_CHUNK:
			{
				addSessionData();
				// The chunk id is added before signing so it is covered by the sign.
				addChunkId();
				addCommonParam();
				addSign();
				byte[] content = null;
				if (mUploadFile != null && mUploadFile.length() > 0) {
					// Reads the whole file into memory; mSizeU counts only the bytes from the
					// resume offset onward.
					content = BdHttpUtil.readFile(mUploadFile);
					if (content != null) {
						mSizeU = content.length - mBeginUploadOffset;
					}
				}
				// Slices are 10 KiB. Example: need_chunk 3 resends from (3 - 1) * 10240 = 20480.
				int chunkSize = 10 * 1024;
				rsp = BdHttpManager.getInstance().postContentBySlice(mUrl, true, content, mBeginUploadOffset,
						mPostData, null, chunkSize, RETRY_TIMES, null, mHttpCanceler, null);
				if (rsp != null && rsp.data != null) {
					data = new String(rsp.data);
					mSizeD = rsp.data.length;

					// 解析服务端错误码
					if (mIsBaiduServer && mIsJson) {
						parseServerCode(data);
					}
				}
				// On this errno the server names where to restart. The code subtracts one from
				// need_chunk, clamps it at 0 and sends once more from that slice; mSizeD adds the
				// second response.
				if (mServerErrorCode == ERROR_FIXME_KEY_ERROR) {
					JSONObject jsonObject = new JSONObject(new String(data));
					int needChunk = jsonObject.getInt("need_chunk") - 1;
					if (needChunk < 0) {
						needChunk = 0;
					}
					rsp = BdHttpManager.getInstance().postContentBySlice(mUrl, true, content, needChunk * chunkSize,
							mPostData, null, chunkSize, RETRY_TIMES, null, mHttpCanceler, null);
					if (rsp != null && rsp.data != null) {
						data = new String(rsp.data);
						mSizeD += rsp.data.length;

						// 解析服务端错误码
						if (mIsBaiduServer && mIsJson) {
							parseServerCode(data);
						}
					}
				}

				// The offset from the last response feeds getCurrentUploadOffset; the response
				// code is taken only after any resend.
				if (rsp != null) {
					mCurrentUploadOffset = rsp.offset;
					mErrorCode = (long) rsp.responsecode;
				}
			}
			break;
			default:
				return null;
			}

			mCostTime = System.currentTimeMillis() - beforeTime;
		} catch (Exception e) {
			mErrorCode = -1L;
			mErrorString = mContext.getResources().getString(R.string.neterror);
			mCostTime = System.currentTimeMillis() - beforeTime;
			data = null;
		}
		return data;
	}

	/**
	 * Creates an id from the cuid plus the current millis only when none is set, so resumed
	 * uploads keep the same id.
	 */
	private void addChunkId() {
		if (mUploadChunkId == null || mUploadChunkId.length() == 0) {
			mUploadChunkId = LocalApplication.getApp().getCuid() + Long.toString(System.currentTimeMillis());
		}
		addPostData(CHUNK_ID, mUploadChunkId);
	}

	/** 服务端要求从need_chunk指定的分块重新上传 */
	private final static int ERROR_FIXME_KEY_ERROR = 260209;

	/**
	 * Starts at -1, so null data or unparseable JSON counts as failure. Errno -1, or a nonzero
	 * errno with no message, uses the unknown-error text; errno 0 leaves mErrorString as it was.
	 */
	public void parseServerCode(String data) {
		mServerErrorCode = -1;
		if (data != null) {
			try {
				Gson gson = new Gson();
				ErrorData error = gson.fromJson(data, ErrorData.class);
				mServerErrorCode = (int) error.getErrno().longValue();
				if (mServerErrorCode == -1) {
					mErrorString = mContext.getString(R.string.error_unkown);
				} else if (mServerErrorCode != 0) {
					mErrorString = error.getErrmsg();
					if (mErrorString == null || mErrorString.length() == 0) {
						mErrorString = mContext.getString(R.string.error_unkown);
					}
				}
			} catch (Exception ex) {
				BdLog.e("TbHttp", "parseServerCode", "error = " + ex.getMessage());
				mErrorString = mContext.getString(R.string.error_unkown);
			}
		}
	}

	/**
	 * With HTTP 200 the body is returned even if the server errno is nonzero, so callers check
	 * isServerSuccess. Login retry runs only for a non-200 code with errno 1, background login on,
	 * and a non-Baidu account. The account is read from memory and then SQLite; if neither has a
	 * name, what=2 goes to the app handler and the method returns null.
	 */
	private String process(int type) {
		String data = onlyNetProcess(type);
		if (mErrorCode.longValue() == 200L) {
			return data;
		} else if (mServerErrorCode == 1 && mNeedBackgroundLogin) {
			mErrorString = "";
			if (!AccountModel.getInstance().getIsBaiduAccount()) {
				AccountData account = AccountModel.getInstance().getAccount();
				if (account == null || account.getName() == null || account.getName().length() == 0) {
					//尝试着重新取一遍
					SQLiteAccountService sql = new SQLiteAccountService();
					account = sql.getActiveAccountData();
				}
				if (account == null || account.getName() == null || account.getName().length() == 0) {
					Message msg = LocalApplication.getApp().handler.obtainMessage(2);
					LocalApplication.getApp().handler.sendMessage(msg);
					return null;
				}
				LoginRetPage model = login(account.getName(), account.getPasswd(), true);
				if (model == null) {
					return null;
				}
				// After a login, getErrorCode reports the login errno and not an HTTP status.
				mErrorCode = model.getErrno();
				if (mErrorCode == 0) {
					return process_second(type);
				} else {
					mErrorString = model.getErrmsg();
				}
			}
		}
		return data;
	}

	/**
	 * Replaces the token pair in place, because addPostData would keep the old value. If no token
	 * pair exists, or the new token is null, the list is unchanged.
	 */
	private void modSessionData() {
		String bduss = AccountModel.getInstance().getAccount().getBDUSS();

		BasicNameValuePair pair1 = new BasicNameValuePair("BDUSS", bduss);
		
		if (bduss != null) {
			ArrayList<BasicNameValuePair> param = mPostData;
			int size = param.size();
			for (int i = 0; i < size; i++) {
				BasicNameValuePair tmp = param.get(i);
				if (tmp.getName().equals("BDUSS")) {
					param.set(i, pair1);
				}
			}
		}
	}

	/**
	 * Sends only once more, without calling process, so a second auth failure is returned as is
	 * and does not start another login.
	 */
	private String process_second(int type) {
		modSessionData();
		return onlyNetProcess(type);
	}

	/**
	 * Maps WiFi to "3", WAP to "2" and plain 2G/3G to "1". Other types return null, and net_type
	 * is then left out.
	 */
	private String getNetTypeStat() {
		BdNetWorkCore.DetailedNetworkType type = BdNetWorkCore.getDetailedNetworkType();
		String ret = null;

		switch (type) {
		case WIFI:
			ret = "3";
			break;
		case WAP_2G:
		case WAP_3G:
			ret = "2";
			break;
		case NET_2G:
		case NET_3G:
			ret = "1";
			break;
		default:
			break;
		}
		return ret;
	}

	@Override
	public void onConnect() {
	}

	@Override
	public void onResponse(int totallength, HttpURLConnection conn) {
	}

	/**
	 * Sends what 900002 with arg1 = downloaded and arg2 = total when the whole percent is even.
	 * Example: 5120 of 10240 gives 50, so a message is sent. A total of 0 skips the division.
	 * Every callback that lands on the same even percent sends another message.
	 */
	@Override
	public void onProgress(int downLoaded, int total, HttpURLConnection conn) {
		mDownloadTotalLength = total;
		if (mDownloadTotalLength != 0) {
			int currentPercent = (downLoaded * 100) / total;
			if((currentPercent % 2) == 0){
				mDownloadHandler
				.sendMessage(mDownloadHandler.obtainMessage(900002, 
						downLoaded, total));
			}					
		}
		
	}

	/**
	 * Final message with both args set to the last total, so receivers see the download as
	 * complete; skipped when there is no handler.
	 */
	@Override
	public void onFinish(BdHttpResponse response) {
		if (mDownloadHandler != null) {
			mDownloadHandler
					.sendMessage(mDownloadHandler.obtainMessage(900002,
							mDownloadTotalLength, mDownloadTotalLength));
		}
	}

	/**
	 * Logs the URL and every parameter name and value at info level.
	 */
	public void dumpDatas(){
		if(mPostData != null){
			BdLog.i("start dumpDatas");
			BdLog.i("dumpDatas url:" + mUrl);
			for(BasicNameValuePair b : mPostData){
				BdLog.i("dumpDatas  " + b.getName() + ":" + b.getValue());
			}
			BdLog.i("end dumpDatas");
		}		
	}
}
