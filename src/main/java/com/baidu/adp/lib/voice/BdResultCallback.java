/*
 * One listener type shared by BdAudioPlayer and BdRecorder for results and errors; only the
 * recorder calls getInstantVolume.
 */
package com.baidu.adp.lib.voice;

/**
 * 录音和播放的结果回调，都在主线程调用
 */
public interface BdResultCallback {
	/**
	 * @param filename 文件名（相对BdFileHelper的目录）
	 * @param duration 时长，毫秒
	 */
	public void succ(String filename, int duration);

	public void error(int errCode, String strError);

	/**
	 * @param volume 当前音量，0-100
	 */
	public void getInstantVolume(int volume);
}
