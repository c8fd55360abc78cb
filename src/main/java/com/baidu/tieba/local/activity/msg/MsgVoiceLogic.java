/*
 * Coordinates voice recording and voice playback for the message list, with one wake lock kept
 * while either is active. Recording: startRecord chooses a temporary vid, starts BdRecorder on a
 * per-group file, and RecoreCallback checks the result before asking the activity to send it.
 * Playback: startPlay toggles the tapped voice message, and setMsgDownloading either plays an
 * already available file or waits for VoiceLoaderCallback to deliver it. setMsgPlaying then starts
 * BdAudioPlayer, and PlayCallback resets the message when playback ends. Each message's cache
 * voice_status (1, 2 or 3, set by the waiting, downloading and playing helpers) drives the list
 * refresh, and mCurPlayMsg names the single message being handled.
 */
package com.baidu.tieba.local.activity.msg;

import android.os.Handler;
import android.os.PowerManager;

import com.baidu.adp.lib.resourceLoader2.BdResourceCallback;
import com.baidu.adp.lib.resourceLoader2.BdResourceLoader;
import com.baidu.adp.lib.resourceLoader2.BdResourceLoaderExtraInfo;
import com.baidu.adp.lib.util.BdLog;
import com.baidu.adp.lib.voice.BdAudioPlayer;
import com.baidu.adp.lib.voice.BdRecorder;
import com.baidu.adp.lib.voice.BdResultCallback;
import com.baidu.tieba.local.data.MsgData;
import com.baidu.tieba.local.lib.LocalFile;
import com.baidu.tieba.local.lib.LocalStatistic;
import com.baidu.tieba.local.lib.LocalUtil;
import com.baidu.tieba.local.model.MsglistModel;

public class MsgVoiceLogic {
    private static final String TAG = MsgVoiceLogic.class.getName();
    private MsglistModel mModel = null;
    private MsglistView mView = null;
    private MsglistActivity mActivity = null;
    /**
     * A null value means this object holds no lock, which lets acquireWakeLock create and acquire
     * a lock only once.
     */
    PowerManager.WakeLock mWklk = null;
    private RecoreCallback mRecoreCall = null;
    /**
     * Holds the vid of the recording in progress. It is cleared right after the recording is
     * handed to the activity, so a later callback for the same recording cannot send it twice.
     */
    String mCurRecordVid = null;
    private PlayCallback mPlayCall = null;
    private VoiceLoaderCallback mResourceCall = null;
    private MsgData mCurPlayMsg = null;
    /**
     * Holds the most recently tapped message, which mStartPlayRunnable takes over after the switch
     * delay.
     */
    private MsgData mNewClickMsg = null;
    private Handler mHandle = new Handler();
    private Runnable mStartPlayRunnable = new Runnable() {
        @Override
        public void run() {
            MsgVoiceLogic.this.mCurPlayMsg = MsgVoiceLogic.this.mNewClickMsg;
            MsgVoiceLogic.this.setMsgDownloading(MsgVoiceLogic.this.mCurPlayMsg);
        }
    };

    public MsgVoiceLogic(MsglistModel model, MsglistView view, MsglistActivity activity) {
        this.mModel = model;
        this.mView = view;
        this.mActivity = activity;
    }

    public void release() {
        stopRecord();
        stopPlay();
    }

    private void acquireWakeLock() {
        if (this.mWklk == null) {
            // "power" is the Context.POWER_SERVICE name.
            this.mWklk = ((PowerManager) this.mActivity.getSystemService("power")).newWakeLock(6, "cn");
            this.mWklk.acquire();
        }
    }

    private void releaseWakeLock() {
        // The field is reset only after a real release, so the next acquireWakeLock builds a new
        // lock.
        if (this.mWklk != null && this.mWklk.isHeld()) {
            this.mWklk.release();
            this.mWklk = null;
        }
    }

    public void startRecord() {
        if (this.mActivity.isExStorageOk()) {
            // Any playback is stopped before recording begins, and any earlier recorder session
            // and its wake lock are dropped before the new start.
            stopPlay();
            this.mCurRecordVid = LocalFile.getVoiceTmpVid();
            String file = LocalFile.getVoiceFilename(this.mModel.getGroup().getId(), this.mCurRecordVid);
            if (this.mRecoreCall == null) {
                this.mRecoreCall = new RecoreCallback();
            }
            BdRecorder.stop();
            releaseWakeLock();
            boolean ret = BdRecorder.start(file, this.mModel.getVoiceFilterType(), this.mRecoreCall);
            if (ret) {
                this.mView.startRecodeVoice();
                acquireWakeLock();
                return;
            }
            // A start that returns false is followed by another stop so the recorder is left idle.
            BdRecorder.stop();
            BdLog.e(TAG, "onTouch-getBtnMsgsendVoice", "user click too often");
        }
    }

    public void stopRecord() {
        // mCurRecordVid is left set here; only RecoreCallback clears it after sending.
        BdRecorder.stop();
        this.mView.stopRecodeVoice();
        releaseWakeLock();
    }

    private class RecoreCallback implements BdResultCallback {
        private RecoreCallback() {
        }

        @Override
        public void succ(String filename, int duration) {
            MsgVoiceLogic.this.releaseWakeLock();
            if (MsgVoiceLogic.this.mCurRecordVid == null || filename == null) {
                BdLog.e(MsgVoiceLogic.TAG, "RecoreCallback.succ", "data err:" + filename + " d:" + duration);
                return;
            }
            // The duration is in milliseconds, so anything up to 1000 (one second) is rejected
            // with error -41 and nothing is sent.
            if (duration <= 1000) {
                MsgVoiceLogic.this.mView.showErr(-41, null);
                BdLog.e(MsgVoiceLogic.TAG, "RecoreCallback.succ", "voice too short f:" + filename + " d:" + duration);
                return;
            }
            // The reported file must end with the current vid, so a result from a recording that
            // has since been replaced is ignored.
            if (!filename.endsWith(MsgVoiceLogic.this.mCurRecordVid)) {
                BdLog.e(MsgVoiceLogic.TAG, "RecoreCallback.succ", "filename error f:" + filename + " v:" + MsgVoiceLogic.this.mCurRecordVid);
                return;
            }
            BdLog.i("========start submit voice f:" + filename + " d:" + duration);
            // Integer division gives whole seconds, for example 2750 ms becomes 2.
            MsgVoiceLogic.this.mActivity.sendMsgVoice(MsgVoiceLogic.this.mCurRecordVid, duration / 1000);
            MsgVoiceLogic.this.mCurRecordVid = null;
        }

        @Override
        public void error(int errCode, String strError) {
            MsgVoiceLogic.this.releaseWakeLock();
            BdLog.e(RecoreCallback.class.getName(), "RecoreCallback.error", "error: " + strError);
            // Error code 7 is still treated as a finished recording and sent with a fixed duration
            // of 300. Any other code stops the recording view and passes the error to the
            // activity.
            if (errCode != 7) {
                MsgVoiceLogic.this.mView.stopRecodeVoice();
                MsgVoiceLogic.this.mActivity.procError((long) errCode, strError);
                BdLog.e(MsgVoiceLogic.TAG, "RecoreCallback.error", "err:" + errCode + " " + strError);
            } else if (MsgVoiceLogic.this.mCurRecordVid == null) {
                BdLog.e(MsgVoiceLogic.TAG, "RecoreCallback.error", "data err");
                return;
            } else {
                MsgVoiceLogic.this.mActivity.sendMsgVoice(MsgVoiceLogic.this.mCurRecordVid, 300);
                MsgVoiceLogic.this.mCurRecordVid = null;
                MsgVoiceLogic.this.mView.stopRecodeVoice();
            }
            // Recorded for every error except the code-7 case with no vid, which returns before
            // reaching this line.
            LocalStatistic.error("record_error", 0L, errCode);
        }

        @Override
        public void getInstantVolume(int lValue) {
            MsgVoiceLogic.this.mView.showRecording(lValue);
        }
    }

    /**
     * Missing local data or a null count counts as 0. Only a count of 0 or less is raised to 1 and
     * stored in the model, so each message is counted once. For example, count 0 stores 1 through
     * addMsgReadTimes(id, 1), while count 2 changes nothing. If setCount fails, the model is still
     * updated.
     */
    private void updateReadCount(MsgData msg) {
        Integer msg_count = 0;
        try {
            if (msg.getLocal_data().getCount() != null) {
                msg_count = msg.getLocal_data().getCount();
            }
        } catch (Exception e) {
            BdLog.e(TAG, "updateReadCount", "data error1");
        }
        if (msg_count.intValue() <= 0) {
            Integer newCount = Integer.valueOf(msg_count.intValue() + 1);
            try {
                msg.getLocal_data().setCount(newCount);
            } catch (Exception e) {
                BdLog.e(TAG, "updateReadCount", "data error2");
            }
            this.mModel.addMsgReadTimes(msg.getId(), newCount);
        }
    }

    private void setMsgStatusWaiting(MsgData msg) {
        msg.getCache_data().setVoice_status(1);
        this.mView.refreshNormal(this.mModel.getData());
    }

    private void setMsgWaiting(MsgData msg) {
        try {
            // A message that is playing is only stopped here and its status is left as it is; a
            // message that is not playing, such as one still downloading, is set back to waiting
            // directly.
            if (LocalUtil.isVoiceMsgPlaying(msg)) {
                BdAudioPlayer.stop();
            } else {
                setMsgStatusWaiting(msg);
            }
        } catch (Exception ex) {
            BdLog.e(TAG, "setMsgWaiting", "error:" + ex.getMessage());
        }
    }

    private class VoiceLoaderCallback extends BdResourceCallback<String> {
        private VoiceLoaderCallback() {
        }

        @Override
        protected void onLoaded(String resource, String key, BdResourceLoaderExtraInfo extraInfo) {
            super.onLoaded(resource, key, extraInfo);
            // A loaded file is used only if the current message is still downloading and the key
            // matches its view tag, so a late result for a message the user has moved away from is
            // dropped.
            if (MsgVoiceLogic.this.mCurPlayMsg != null && LocalUtil.isVoiceMsgDownloadint(MsgVoiceLogic.this.mCurPlayMsg)
                    && LocalFile.getVoiceViewTag(MsgVoiceLogic.this.mModel.getGroup().getId(), MsgVoiceLogic.this.mCurPlayMsg.getContent()).equals(key)) {
                // A null resource means the download produced no file, so the message goes back to
                // waiting.
                if (resource == null) {
                    BdLog.e(MsgVoiceLogic.TAG, "onLoaded", "error while download file not exist");
                    MsgVoiceLogic.this.setMsgWaiting(MsgVoiceLogic.this.mCurPlayMsg);
                    return;
                }
                if (LocalUtil.isMsgLeft(MsgVoiceLogic.this.mCurPlayMsg)) {
                    MsgVoiceLogic.this.updateReadCount(MsgVoiceLogic.this.mCurPlayMsg);
                }
                MsgVoiceLogic.this.setMsgPlaying(MsgVoiceLogic.this.mCurPlayMsg, resource);
            }
        }
    }

    private void setMsgDownloading(MsgData msg) {
        try {
            String resId = LocalFile.getVoiceViewTag(this.mModel.getGroup().getId(), msg.getContent());
            if (this.mResourceCall == null) {
                this.mResourceCall = new VoiceLoaderCallback();
            }
            // A String returned at once is played immediately. Any other result marks the message
            // as downloading (status 2) and leaves the rest to mResourceCall.
            Object resource = BdResourceLoader.getInstance().loadResource(resId, 4, this.mResourceCall, this.mActivity, null, 2);
            if (resource != null && (resource instanceof String)) {
                setMsgPlaying(msg, (String) resource);
                // The read count is updated only for messages on the left side.
                if (LocalUtil.isMsgLeft(msg)) {
                    updateReadCount(msg);
                    return;
                }
                return;
            }
            msg.getCache_data().setVoice_status(2);
            this.mView.refreshNormal(this.mModel.getData());
        } catch (Exception ex) {
            BdLog.e(TAG, "setMsgDownloading", "error:" + ex.getMessage());
        }
    }

    private class PlayCallback implements BdResultCallback {
        private PlayCallback() {
        }

        @Override
        public void succ(String voice_model, int duration) {
            BdLog.i(MsgVoiceLogic.TAG, "Voice-Play-Succ", "");
            if (MsgVoiceLogic.this.mCurPlayMsg != null) {
                // When playback ends normally, the current message returns to waiting and is
                // released, so the next tap starts a new session.
                MsgVoiceLogic.this.setMsgStatusWaiting(MsgVoiceLogic.this.mCurPlayMsg);
                MsgVoiceLogic.this.mCurPlayMsg = null;
            }
            MsgVoiceLogic.this.releaseWakeLock();
        }

        @Override
        public void error(int errCode, String strError) {
            BdLog.e(MsgVoiceLogic.TAG, "Voice-Play-Fail", " " + errCode + " " + strError);
            if (MsgVoiceLogic.this.mCurPlayMsg != null) {
                MsgVoiceLogic.this.setMsgStatusWaiting(MsgVoiceLogic.this.mCurPlayMsg);
                MsgVoiceLogic.this.mCurPlayMsg = null;
            }
            MsgVoiceLogic.this.releaseWakeLock();
            LocalStatistic.error("play_error", 0L, errCode);
        }

        @Override
        public void getInstantVolume(int lValue) {
        }
    }

    private void setMsgPlaying(MsgData msg, String filename) {
        try {
            if (this.mPlayCall == null) {
                this.mPlayCall = new PlayCallback();
            }
            boolean ret = BdAudioPlayer.start(filename, this.mPlayCall);
            // If the player does not start, the status stays unchanged and no wake lock is taken.
            if (!ret) {
                BdLog.e(TAG, "setMsgPlaying", "error: BdAudioPlayer.start");
                return;
            }
            msg.getCache_data().setVoice_status(3);
            this.mView.refreshNormal(this.mModel.getData());
            acquireWakeLock();
        } catch (Exception ex) {
            BdLog.e(TAG, "setMsgPlaying", "error:" + ex.getMessage());
        }
    }

    /**
     * Tapping the current message again (matched by id) toggles it: status 1 starts the download,
     * while 2 or 3 cancels or stops it. A missing status counts as 1. Tapping a different message
     * while one is current goes through the delayed runnable, and with no current message playback
     * starts at once.
     */
    public void startPlay(int pos) {
        this.mNewClickMsg = this.mModel.getMsg(pos);
        if (this.mNewClickMsg != null && LocalUtil.isMsgVoice(this.mNewClickMsg)) {
            int status = 1;
            if (this.mNewClickMsg.getCache_data() != null && this.mNewClickMsg.getCache_data().getVoice_status() != null) {
                status = this.mNewClickMsg.getCache_data().getVoice_status().intValue();
            }
            if (this.mCurPlayMsg != null) {
                if (this.mCurPlayMsg.getId().intValue() == this.mNewClickMsg.getId().intValue()) {
                    // The current message is replaced with the fresh instance from the model, so
                    // later status changes land on the listed object.
                    this.mCurPlayMsg = this.mNewClickMsg;
                    switch (status) {
                        case 1:
                            setMsgDownloading(this.mCurPlayMsg);
                            return;
                        case 2:
                        case 3:
                            setMsgWaiting(this.mCurPlayMsg);
                            return;
                        default:
                            return;
                    }
                }
                // Stop the current message first, then start the new one shortly after
                setMsgWaiting(this.mCurPlayMsg);
                // Dropping a pending start first means a quick series of taps starts only the last
                // message tapped.
                this.mHandle.removeCallbacks(this.mStartPlayRunnable);
                this.mHandle.postDelayed(this.mStartPlayRunnable, 200L);
                return;
            }
            this.mCurPlayMsg = this.mNewClickMsg;
            setMsgDownloading(this.mCurPlayMsg);
        }
    }

    public void stopPlay() {
        // Only the current message is reset here; the wake lock is released either way.
        if (this.mCurPlayMsg != null) {
            setMsgWaiting(this.mCurPlayMsg);
        }
        releaseWakeLock();
    }
}
