/*
 * Manual test screen built entirely in code: four buttons and a text view stacked vertically, all
 * sharing one click handler. Start plays a fixed AMR file through a single MediaPlayer created
 * with the activity. Stop calls BdRecorder.stop only while status is RECORDING. The two play
 * buttons stop any current BdAudioPlayer playback before starting a named clip with a callback
 * that does nothing.
 */
package com.baidu.tieba.local.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.adp.lib.voice.BdAudioPlayer;
import com.baidu.adp.lib.voice.BdRecorder;
import com.baidu.adp.lib.voice.BdResultCallback;

public class TestRecorder extends Activity implements OnClickListener {
    Button startButton = null;
    Button stopButton = null;
    Button playButon = null;
    Button playButon1 = null;
    TextView textView = null;
    /**
     * Only onClick reads or writes this field; it starts as STOPPED.
     */
    int status = STOPPED;// 录音机状态
    public static final int STOPPED = 0;
    public static final int RECORDING = 1;
    /**
     * Created once with the activity and released by the completion listener set in onClick.
     */
    private MediaPlayer mp = new MediaPlayer();

    @Override
    public void onClick(View v) {
        if (v == startButton) {
            setTitle("Started!");
            if (status == STOPPED) {
                try {
                    // setDataSource, prepare and start must run in this order. IllegalArgument and
                    // IllegalState exceptions print a stack trace, and any other exception, such
                    // as an IOException from a missing file, is ignored.
                    mp.setDataSource("/sdcard/aaa.amr");
                    mp.prepare();
                    mp.start();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                }


                // The listener is set after start and releases the player it is handed when
                // playback ends, which is this same mp.
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });
            }
        }
        if (v == stopButton) {
            setTitle("stoped");
            if (status == RECORDING) {
                BdRecorder.stop();
                status = STOPPED;
            }
        }
        if (v == playButon) {
            // stop is called before each start so that a clip already playing ends before the new
            // one begins.
            BdAudioPlayer.stop();
            BdAudioPlayer.start("test1", mPlayingResultCallback);
        }
        if (v == playButon1) {
            BdAudioPlayer.stop();
            BdAudioPlayer.start("test", mPlayingResultCallback);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startButton = new Button(this);
        stopButton = new Button(this);
        playButon = new Button(this);
        playButon1 = new Button(this);
        textView = new TextView(this);

        startButton.setText("Start");
        stopButton.setText("Stop");
        playButon.setText("play");
        playButon1.setText("play1");
        startButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        playButon.setOnClickListener(this);
        playButon1.setOnClickListener(this);

        // The order of addView calls sets the on-screen order: Start, Stop, the text view, play,
        // play1.
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(startButton);
        layout.addView(stopButton);
        layout.addView(textView);
        layout.addView(playButon);
        layout.addView(playButon1);
        setContentView(layout);
    }

    private BdResultCallback mRecordingResultCallback = new BdResultCallback() {
        @Override
        public void succ(String url, int time) {
        }

        @Override
        public void error(int err, String errMsg) {
        }

        @Override
        public void getInstantVolume(int volume) {
        }
    };

    /**
     * All three methods are empty, so playback results, errors and volume updates are ignored.
     */
    private BdResultCallback mPlayingResultCallback = new BdResultCallback() {
        @Override
        public void succ(String path, int time) {
        }

        @Override
        public void error(int err, String errMsg) {
        }

        @Override
        public void getInstantVolume(int volume) {
        }
    };

}
