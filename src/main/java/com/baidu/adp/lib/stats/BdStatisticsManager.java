/*
 * A lazily created singleton that stores client and user identity strings for statistics. init
 * records the context and product details, setUser records the user, and each call overwrites the
 * earlier values.
 */
package com.baidu.adp.lib.stats;

import android.content.Context;

/**
 * 统计管理：保存统计所需的客户端和用户信息；setUser可在init之前调用
 */
public class BdStatisticsManager {
	private static BdStatisticsManager mInstance = null;

	private Context mContext;
	private String mVersion;
	private String mFrom;
	private String mClientId;
	private String mProduct;
	private String mSubProduct;
	private String mUid;
	private String mUserName;

	/**
	 * Synchronized, so concurrent first calls still create only one instance.
	 */
	public static synchronized BdStatisticsManager getInstance() {
		if (mInstance == null) {
			mInstance = new BdStatisticsManager();
		}
		return mInstance;
	}

	private BdStatisticsManager() {
	}

	public void init(Context context, String version, String from, String clientId, String product, String subProduct) {
		mContext = context;
		mVersion = version;
		mFrom = from;
		mClientId = clientId;
		mProduct = product;
		mSubProduct = subProduct;
	}

	public void setUser(String uid, String name) {
		mUid = uid;
		mUserName = name;
	}
}
