/*
 * Static fields hold the single active MediaPlayer with its file and callback. start() stops any
 * current clip before beginning. finish() releases whichever player ends and posts the result; its
 * identity check makes each player report only once.
 */
package com.baidu.adp.lib.voice;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.baidu.adp.lib.util.BdFileHelper;
import com.baidu.adp.lib.util.BdLog;

/**
 * 播放语音文件，同一时间只放一段；结束（含stop）和出错都在主线程回调
 */
public class BdAudioPlayer {
	public static final int ERR_START = 1;
	public static final int ERR_PLAY = 2;
	private static Handler mHandler = new Handler(Looper.getMainLooper());
	private static MediaPlayer mPlayer = null;
	private static String mFile = null;
	private static BdResultCallback mCallback = null;

	/**
	 * @param file 文件名（相对BdFileHelper的目录）
	 * @return 能开始播放时为true；正在播放的先被停止
	 */
	public static boolean start(String file, final BdResultCallback callback) {
		// Stopping first delivers the old clip's succ callback before this one starts.
		stop();
		MediaPlayer player = new MediaPlayer();
		try {
			player.setDataSource(BdFileHelper.getFilePath(file));
			player.prepare();
			player.start();
		} catch (Exception e) {
			BdLog.e(BdAudioPlayer.class.getName(), "start", e.toString());
			player.release();
			// The error is posted even though false is also returned, so callers get both signals.
			mHandler.post(new Runnable() {
				public void run() {
					callback.error(ERR_START, "无法播放");
				}
			});
			return false;
		}
		// Listeners are attached only after a successful start.
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				finish(mp, true);
			}
		});
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer mp, int what, int extra) {
				finish(mp, false);
				// Returning true marks the error as handled, so MediaPlayer does not also fire
				// onCompletion.
				return true;
			}
		});
		mPlayer = player;
		mFile = file;
		mCallback = callback;
		return true;
	}

	public static void stop() {
		if (mPlayer != null) {
			mPlayer.stop();
			finish(mPlayer, true);
		}
	}

	/**
	 * 释放播放器并回调succ(文件名, 已播放的毫秒数)或error
	 */
	private static void finish(MediaPlayer player, final boolean succ) {
		// Ignores stale or repeated calls, such as a completion for a player that stop() has
		// already finished.
		if (player != mPlayer) {
			return;
		}
		final String file = mFile;
		final BdResultCallback callback = mCallback;
		// Read before release, since the player cannot be queried afterwards.
		final int duration = player.getCurrentPosition();
		mPlayer = null;
		player.release();
		mHandler.post(new Runnable() {
			public void run() {
				if (succ) {
					callback.succ(file, duration);
				} else {
					callback.error(ERR_PLAY, "播放失败");
				}
			}
		});
	}
}
