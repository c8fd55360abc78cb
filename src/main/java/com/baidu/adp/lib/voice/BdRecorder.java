/*
 * A single static MediaRecorder records to a file resolved through BdFileHelper. start() fills the
 * static state and begins a volume poll on the main thread. stop() clears that state, ends the
 * poll and posts the result to the callback saved by start().
 */
package com.baidu.adp.lib.voice;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.adp.lib.util.BdFileHelper;
import com.baidu.adp.lib.util.BdLog;

import java.io.File;

/**
 * 录音（AMR），同一时间只录一段；结果和音量都在主线程回调
 */
public class BdRecorder {
	public static final int ERR_START = 1;
	public static final int ERR_STOP = 2;
	// 音量回调的间隔，毫秒
	private static final int VOLUME_INTERVAL = 100;
	private static Handler mHandler = new Handler(Looper.getMainLooper());
	private static MediaRecorder mRecorder = null;
	private static String mFile = null;
	private static BdResultCallback mCallback = null;
	private static long mStartTime = 0;

	private static Runnable mVolumeRunnable = new Runnable() {
		public void run() {
			if (mRecorder != null) {
				// getMaxAmplitude gives the peak since the last call, up to 32767, and the scale
				// maps it to 0-99: 16384 reports 50.
				mCallback.getInstantVolume(mRecorder.getMaxAmplitude() * 100 / 32768);
				// Reschedules itself only while a recording is live, so it ends once mRecorder is
				// cleared.
				mHandler.postDelayed(this, VOLUME_INTERVAL);
			}
		}
	};

	/**
	 * @param file 文件名（相对BdFileHelper的目录）
	 * @param voiceFilterType 变声类型，-1为原声；MediaRecorder不能变声，按原声录
	 * @return 正在录音或无法开始时为false
	 */
	public static boolean start(String file, int voiceFilterType, final BdResultCallback callback) {
		// A second start while recording is refused without any callback.
		if (mRecorder != null) {
			return false;
		}
		// If the file cannot be created, f is null, and the exception thrown below takes the error
		// path.
		File f = BdFileHelper.createFile(file);
		MediaRecorder recorder = new MediaRecorder();
		try {
			// MediaRecorder needs this order: source, output format, encoder and output file, then
			// prepare and start.
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(f.getAbsolutePath());
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			BdLog.e(BdRecorder.class.getName(), "start", e.toString());
			recorder.release();
			mHandler.post(new Runnable() {
				public void run() {
					callback.error(ERR_START, "无法录音");
				}
			});
			return false;
		}
		mRecorder = recorder;
		mFile = file;
		mCallback = callback;
		// Duration is measured by wall clock from this point.
		mStartTime = System.currentTimeMillis();
		mHandler.postDelayed(mVolumeRunnable, VOLUME_INTERVAL);
		return true;
	}

	/**
	 * 结束当前录音，随后回调succ(文件名, 毫秒时长)；录音失败时回调error
	 */
	public static void stop() {
		if (mRecorder == null) {
			return;
		}
		final MediaRecorder recorder = mRecorder;
		final String file = mFile;
		final BdResultCallback callback = mCallback;
		// Taken before stopping, so it spans from start to the stop call.
		final int duration = (int) (System.currentTimeMillis() - mStartTime);
		// Cleared before recorder.stop(), so a second stop() call returns at once.
		mRecorder = null;
		mHandler.removeCallbacks(mVolumeRunnable);
		boolean ok = true;
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			// 刚开始就停止时没有录到数据
			BdLog.e(BdRecorder.class.getName(), "stop", e.toString());
			ok = false;
		}
		// Released whether or not stop succeeded.
		recorder.release();
		final boolean succ = ok;
		mHandler.post(new Runnable() {
			public void run() {
				if (succ) {
					callback.succ(file, duration);
				} else {
					callback.error(ERR_STOP, "录音失败");
				}
			}
		});
	}
}
