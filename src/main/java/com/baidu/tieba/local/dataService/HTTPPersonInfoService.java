/*
 * Sends profile requests. One reads a user's profile by uid; the other saves sex and intro and,
 * when asked, uploads the resized photo file in the same request. Both put a new TbHttp in
 * mNetWork, send, and pass the text to parse, which returns null on an HTTP failure and records -3
 * when Gson cannot read the body. Any other exception records -7 and yields null. cancel stops
 * only the latest request.
 */
package com.baidu.tieba.local.dataService;

import com.baidu.adp.lib.util.BdFileHelper;
import com.baidu.adp.lib.util.BdLog;
import com.baidu.tieba.local.config.Config;
import com.baidu.tieba.local.data.PersonInfoPage;
import com.baidu.tieba.local.lib.LocalFile;
import com.baidu.tieba.tbadk.TbHttp;
import com.google.gson.Gson;

/**
 * 个人资料：查看某人的资料和所在的群，修改自己的性别、简介和头像
 */
public class HTTPPersonInfoService extends BaseService {
	private static final String TAG = HTTPPersonInfoService.class.getName();

	public static final String GET_PERSON_INFO_ADDRESS = "/d/u/personinfo";
	public static final String SUBMIT_PERSON_INFO_ADDRESS = "/d/u/setpersoninfo";

	private TbHttp mNetWork = null;

	public void cancel() {
		if (mNetWork != null) {
			mNetWork.cancelNetRequest();
		}
	}

	public PersonInfoPage getPersonInfo(String uid) {
		PersonInfoPage page = null;
		try {
			mNetWork = new TbHttp(Config.SERVER_ADDRESS + GET_PERSON_INFO_ADDRESS);
			mNetWork.addPostData("uid", uid);
			page = parse(mNetWork.postNetData(), "getPersonInfo");
		} catch (Exception e) {
			BdLog.e(TAG, "getPersonInfo", "error: " + e.getMessage());
			error(-7);
			page = null;
		}
		return page;
	}

	/**
	 * @param sex "1"男，"2"女
	 * @param photoChanged 为true时把裁好的头像（LocalFile.getResizedFilename）一起上传
	 */
	public PersonInfoPage submitPersonInfo(String sex, String intro, boolean photoChanged) {
		PersonInfoPage page = null;
		try {
			mNetWork = new TbHttp(Config.SERVER_ADDRESS + SUBMIT_PERSON_INFO_ADDRESS);
			mNetWork.addPostData("sex", sex);
			mNetWork.addPostData("intro", intro);
			String data;
			// With a new photo, the form fields travel with the file upload; otherwise the request
			// is a plain post.
			if (photoChanged) {
				data = mNetWork.uploadFile(BdFileHelper.getFilePath(LocalFile.getResizedFilename()));
			} else {
				data = mNetWork.postNetData();
			}
			page = parse(data, "submitPersonInfo");
		} catch (Exception e) {
			BdLog.e(TAG, "submitPersonInfo", "error: " + e.getMessage());
			error(-7);
			page = null;
		}
		return page;
	}

	private PersonInfoPage parse(String data, String method) {
		BdLog.d(TAG, method, data);
		if (!isHttpSucc(mNetWork)) {
			return null;
		}
		try {
			// Both requests answer in the same shape, so one parse method with a fixed type serves
			// them both.
			return new Gson().fromJson(data, PersonInfoPage.class);
		} catch (Exception e) {
			BdLog.e(TAG, method, "Ret data format error:" + e.getMessage());
			error(-3);
			return null;
		}
	}
}
