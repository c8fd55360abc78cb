/*
 * Sends one statistics request per thread: run posts the key, plus the value when one is set, to
 * the server's pv address and ignores the reply.
 */
package com.baidu.tieba.tbadk;

import com.baidu.adp.lib.util.BdLog;
import com.baidu.tieba.local.config.Config;

/**
 * 在后台发送一次页面统计（统计项key，可带一个值），结果不处理
 */
public class PvThread extends Thread {
	private static final String PV_ADDRESS = "/d/s/pv";

	private String mKey = null;
	private String mValue = null;

	public PvThread(String key) {
		this(key, null);
	}

	public PvThread(String key, String value) {
		mKey = key;
		mValue = value;
	}

	@Override
	public void run() {
		try {
			TbHttp network = new TbHttp(Config.SERVER_ADDRESS + PV_ADDRESS);
			network.addPostData("key", mKey);
			if (mValue != null) {
				network.addPostData("value", mValue);
			}
			network.postNetData();
		} catch (Exception e) {
			BdLog.e(PvThread.class.getName(), "run", e.toString());
		}
	}
}
