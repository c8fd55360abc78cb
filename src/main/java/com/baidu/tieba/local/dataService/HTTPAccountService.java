/*
 * Wraps the account-related HTTP endpoints (login, relogin, name checking and filling,
 * registration, SMS resend, captcha image, logout and the location switch) as blocking calls that
 * return Gson-parsed result pages. Each public call builds a fresh TbHttp, stores it in the shared
 * mNetWork field, posts form fields and then either parses the body or reports a code through the
 * inherited error methods and returns null. Because mNetWork is overwritten on every call,
 * cancel() only reaches the request started most recently. Logout is the exception: it runs on its
 * own thread with a private TbHttp.
 */
package com.baidu.tieba.local.dataService;

import android.graphics.Bitmap;

import com.baidu.adp.lib.util.BdBitmapHelper;
import com.baidu.adp.lib.util.BdLog;
import com.baidu.adp.lib.util.BdStringHelper;
import com.baidu.tieba.local.config.Config;
import com.baidu.tieba.local.data.ErrorData;
import com.baidu.tieba.local.data.LoginData;
import com.baidu.tieba.local.data.LoginRetPage;
import com.baidu.tieba.local.data.RegisterData;
import com.baidu.tieba.local.data.RegisterRetPage;
import com.baidu.tieba.local.data.SetLocationPage;
import com.baidu.tieba.tbadk.TbHttp;
import com.google.gson.Gson;

public class HTTPAccountService extends BaseService {
	private static final String TAG = HTTPAccountService.class.getName();
	private static final String LOGIN_ADDRESS = Config.SERVER_ADDRESS
			+ "/d/s/login";
	private static final String CHECK_NAME_ADDRESS = Config.SERVER_ADDRESS
			+ "/d/s/detectuname";
	private static final String FILL_UER_NAME_ADDRESS = Config.SERVER_ADDRESS
			+ "/d/s/filluname";
	private static final String REGISTER_ADDRESS = Config.SERVER_ADDRESS
			+ "/d/s/reg";
	private static final String RESEND_SMS = Config.SERVER_ADDRESS
			+ "/d/s/getsmscode";
	public static final String LOGOUT_ADDRESS = Config.SERVER_ADDRESS
			+ "/c/s/logout";
	public static final String LOCATION_SET_ADDRESS = Config.SERVER_ADDRESS
			+ "/d/u/setLocate";

	/**
	 * Holds the most recent request so cancel() can abort it; it is reassigned by every call, so
	 * one instance should run one request at a time.
	 */
	private TbHttp mNetWork = null;

	/**
	 * Does nothing before the first request, and after a request finishes it targets that finished
	 * request.
	 */
	public void cancel() {
		if (mNetWork != null) {
			mNetWork.cancelNetRequest();
		}

	}

	public HTTPAccountService() {
	}

	/**
	 * Failure paths report through error() and return null: -1 when the transport fails, -3 when
	 * Gson throws on the body, and -7 for any other exception, including a null field in
	 * loginData.
	 */
	public LoginRetPage login(LoginData loginData) {

		LoginRetPage retPage = null;
		String data = null;

		try {
			mNetWork = new TbHttp(LOGIN_ADDRESS);
			mNetWork.addPostData("un", loginData.getName());
			// The password is Base64-encoded from the platform default charset bytes before
			// posting; the two-argument login below posts its pwd exactly as given.
			String pwd = BdStringHelper.base64Encode(loginData.getPwd()
					.getBytes());
			mNetWork.addPostData("passwd", pwd);
			mNetWork.addPostData("isphone", loginData.getIsPhone());
			// The captcha pair is sent only when a vcode is present, so the first attempt goes out
			// without vcode and vcode_md5.
			if (!BdStringHelper.isEmpty(loginData.getVcode())) {
				mNetWork.addPostData("vcode", loginData.getVcode());
				mNetWork.addPostData("vcode_md5", loginData.getVcode_md5());
			}

			data = mNetWork.postNetData();

			BdLog.d(data);

			// The body is logged before this check, so a failed response is still visible in the
			// debug log.
			if (!mNetWork.isNetSuccess()) {
				error(-1);
				return null;
			} else {
				try {
					Gson gson = new Gson();
					retPage = gson.fromJson(data, LoginRetPage.class);
				} catch (Exception e) {
					BdLog.e(TAG, "login", "Ret data format error:"
							+ e.getMessage());
					error(-3);
					return null;
				}
			}
		} catch (Exception e) {
			BdLog.e(TAG, "login", "error: " + e.getMessage());
			error(-7);
			retPage = null;
			return retPage;
		}

		return retPage;
	}

	/**
	 * Always posts isphone as "0" and passes pwd through without Base64 encoding, so callers must
	 * supply it in the form the server expects.
	 */
	public LoginRetPage login(String mobile, String pwd) {

		LoginRetPage retPage = null;
		String data = null;

		try {
			mNetWork = new TbHttp(LOGIN_ADDRESS);
			mNetWork.addPostData("un", mobile);
			mNetWork.addPostData("passwd", pwd);
			mNetWork.addPostData("isphone", "0");

			data = mNetWork.postNetData();
			BdLog.d(data);
			try {
				Gson gson = new Gson();
				retPage = gson.fromJson(data, LoginRetPage.class);
			} catch (Exception e) {
				BdLog.e(TAG, "login mobile", "Ret data format error:"
						+ e.getMessage());
				error(-3);
				retPage = null;
				return retPage;
			}
		} catch (Exception e) {
			BdLog.e(TAG, "login mobile", "error: " + e.getMessage());
			error(-7);
			retPage = null;
			return retPage;
		}

		return retPage;
	}

	/**
	 * Posts the chosen user name together with the BDUSS session value and parses the reply as a
	 * LoginRetPage.
	 */
	public LoginRetPage fillName(String bduss, String userName) {

		LoginRetPage retPage = null;
		String data = null;

		try {
			mNetWork = new TbHttp(FILL_UER_NAME_ADDRESS);
			mNetWork.addPostData("un", userName);
			mNetWork.addPostData("BDUSS", bduss);

			data = mNetWork.postNetData();
			BdLog.d(data);

			if (!mNetWork.isNetSuccess()) {
				error(-1);
				return null;
			} else {
				try {
					Gson gson = new Gson();
					retPage = gson.fromJson(data, LoginRetPage.class);
				} catch (Exception e) {
					BdLog.e(TAG, "login mobile", "Ret data format error:"
							+ e.getMessage());
					error(-3);
					retPage = null;
					return retPage;
				}
			}
		} catch (Exception e) {
			BdLog.e(TAG, "login mobile", "error: " + e.getMessage());
			error(-7);
			retPage = null;
			return retPage;
		}

		return retPage;
	}

	/**
	 * Sends only the candidate name; the server's verdict comes back in the parsed LoginRetPage,
	 * and a null return means no verdict was obtained.
	 */
	public LoginRetPage checkName(String name) {
		LoginRetPage retPage = null;
		String data = null;

		try {
			mNetWork = new TbHttp(CHECK_NAME_ADDRESS);
			mNetWork.addPostData("un", name);
			data = mNetWork.postNetData();
			BdLog.d(data);

			if (!mNetWork.isNetSuccess()) {
				error(-1);
				return null;
			} else {
				try {
					Gson gson = new Gson();
					retPage = gson.fromJson(data, LoginRetPage.class);
				} catch (Exception e) {
					BdLog.e(TAG, "checkName",
							"Ret data format error:" + e.getMessage());
					error(-3);
					retPage = null;
					return retPage;
				}
			}
		} catch (Exception e) {
			BdLog.e(TAG, "checkName", "error: " + e.getMessage());
			error(-7);
			retPage = null;
			return retPage;
		}

		return retPage;
	}

	/**
	 * Optional fields are added only when non-empty: the captcha pair when a vcode exists and
	 * smscode when an activation code exists.
	 */
	public RegisterRetPage register(RegisterData regiData) {
		RegisterRetPage retPage = null;
		String data = null;

		try {
			mNetWork = new TbHttp(REGISTER_ADDRESS);
			mNetWork.addPostData("un", regiData.getName());
			mNetWork.addPostData("phonenum", regiData.getPhone());
			String pwd = BdStringHelper.base64Encode(regiData.getPwd()
					.getBytes());
			mNetWork.addPostData("passwd", pwd);
			if (!BdStringHelper.isEmpty(regiData.getVcode())) {
				mNetWork.addPostData("vcode", regiData.getVcode());
				mNetWork.addPostData("vcode_md5", regiData.getVcodeMD5());
			}
			// A registration without an SMS code posts no smscode field at all, rather than an
			// empty one.
			if (!BdStringHelper.isEmpty(regiData.getActivationCode())) {
				mNetWork.addPostData("smscode", regiData.getActivationCode());
			}

			data = mNetWork.postNetData();
			BdLog.d(data);

			if (!mNetWork.isNetSuccess()) {
				error(-1);
				return null;
			} else {
				try {
					Gson gson = new Gson();
					retPage = gson.fromJson(data, RegisterRetPage.class);
				} catch (Exception e) {
					BdLog.e(TAG, "register",
							"Ret data format error:" + e.getMessage());
					error(-3);
					retPage = null;
					return retPage;
				}
			}
		} catch (Exception e) {
			BdLog.e(TAG, "register", "error: " + e.getMessage());
			error(-7);
			retPage = null;
			return retPage;
		}

		return retPage;
	}

	public ErrorData reSend(String phoneNum) {
		ErrorData retPage = null;
		String data = null;

		try {
			mNetWork = new TbHttp(RESEND_SMS);
			mNetWork.addPostData("phonenum", phoneNum);

			data = mNetWork.postNetData();
			BdLog.d(data);

			// Relies on the inherited isHttpSucc and, unlike the other calls, does not itself
			// report error(-1) before returning null.
			if (!isHttpSucc(mNetWork)) {
				return null;
			} else {
				try {
					Gson gson = new Gson();
					retPage = gson.fromJson(data, ErrorData.class);
				} catch (Exception e) {
					BdLog.e(TAG, "reSend",
							"Ret data format error:" + e.getMessage());
					error(-3);
					retPage = null;
					return retPage;
				}
			}
		} catch (Exception e) {
			BdLog.e(TAG, "resend", "error: " + e.getMessage());
			error(-7);
			retPage = null;
			return retPage;
		}

		return retPage;
	}

	/**
	 * Fetches the given URL with a GET rather than a POST and decodes the bytes into a Bitmap; any
	 * exception is reported as -7 and yields null.
	 */
	public Bitmap getVcodeImage(String url) {

		Bitmap mBitmap = null;
		byte[] data = null;

		try {

			mNetWork = new TbHttp(url);
			data = mNetWork.getNetData();
			mBitmap = BdBitmapHelper.getInstance().Bytes2Bitmap(data);

		} catch (Exception e) {
			BdLog.e(TAG, "getVcodeImage", "error: " + e.getMessage());
			error(-7);
			mBitmap = null;
			return mBitmap;
		}

		return mBitmap;
	}

	/**
	 * Returns at once and ignores the server's reply, so the caller never learns whether logout
	 * succeeded, and cancel() cannot stop it.
	 */
	public void logout(String budss) {
		LogoutThread logout = new LogoutThread(budss);
		logout.start();
	}

	private class LogoutThread extends Thread {
		private String mBduss = null;

		public LogoutThread(String bduss) {
			mBduss = bduss;
		}

		@Override
		public void run() {
			super.run();

			// Uses a local TbHttp instead of mNetWork, so a logout does not replace the request
			// that cancel() targets.
			TbHttp network = new TbHttp(LOGOUT_ADDRESS);
			network.setNeedBackgroundLogin(false);
			network.addPostData("bduss", mBduss);
			network.postNetData();
		}
	}

	/**
	 * Logs in again from a stored session instead of a password; besides the usual -1, -3 and -7
	 * paths, a parsed reply with a non-zero errno is reported with the server's errno and message,
	 * and null is returned.
	 */
	public LoginRetPage relogin(String bduss, String ptoken) {

		LoginRetPage retPage = null;
		String data = null;

		try {
			mNetWork = new TbHttp(LOGIN_ADDRESS);
			// Both values travel in one field joined by a pipe, e.g. "abc" and "xyz" become
			// "abc|xyz".
			mNetWork.addPostData("bdusstoken", bduss + "|" + ptoken);
			mNetWork.setNeedBackgroundLogin(false);
			data = mNetWork.postNetData();
			BdLog.d(data);

			if (!mNetWork.isNetSuccess()) {
				error(-1);
				return null;
			} else {
				try {
					Gson gson = new Gson();
					retPage = gson.fromJson(data, LoginRetPage.class);
				} catch (Exception e) {
					BdLog.e(TAG, "relogin", "Ret data format error:"
							+ e.getMessage());
					error(-3);
					return null;
				}

				// If Gson yields null for an empty body, this dereference throws and the outer
				// catch reports -7.
				if (retPage.getErrno() != 0) {
					error(retPage.getErrno(), retPage.getErrmsg());
					retPage = null;
					return retPage;
				}
			}
		} catch (Exception e) {
			BdLog.e(TAG, "relogin", "error: " + e.getMessage());
			error(-7);
			retPage = null;
			return retPage;
		}

		return retPage;

	}

	/**
	 * The request is built and sent outside any try, so an exception from TbHttp reaches the
	 * caller instead of being turned into error(-7); only parsing failures are caught.
	 */
	public SetLocationPage setLocation(boolean isOn, String userID) {

		SetLocationPage retPage = null;
		String data = null;
		mNetWork = new TbHttp(LOCATION_SET_ADDRESS);

		String isOnStr;
		// true is posted as switch "0" and false as switch "1".
		if (isOn) {
			isOnStr = "0";
		} else {
			isOnStr = "1";
		}

		mNetWork.addPostData("switch", isOnStr);
		mNetWork.addPostData("user_id", userID);

		// Dumps the queued form fields before sending.
		mNetWork.dumpDatas();

		data = mNetWork.postNetData();
		BdLog.d(data);

		if (!isHttpSucc(mNetWork)) {
			error(-1);
			return null;
		} else {
			try {
				Gson gson = new Gson();
				retPage = gson.fromJson(data, SetLocationPage.class);
			} catch (Exception e) {
				BdLog.e("Ret data format error:" + e.getMessage());
				error(-3);
				retPage = null;
				return retPage;
			}

			// A non-zero errno is reported as error(errno, errmsg) and yields null, so a non-null
			// result always carries errno 0.
			if (retPage.getErrno() != 0) {
				error(retPage.getErrno(), retPage.getErrmsg());
				retPage = null;
				return retPage;
			}

		}
		return retPage;
	}

}
