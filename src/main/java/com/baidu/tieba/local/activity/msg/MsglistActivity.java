/*
 * Shows one group's chat message list and its live-anchor history. It takes the group and forum
 * from the launching intent or from saved state into a MsglistModel, checks them, then builds
 * MsglistView and its dialogs. Anchor-history mode loads pages through AnchorHistoryModel; live
 * mode registers broadcast receivers and the proximity sensor and loads the first page from the
 * model. Model loads report back through onAfterLoadData with an integer type, and user input
 * arrives through the click, touch and LiveMsgListener callbacks, which call into the model.
 * onStart enters the group over the socket, onPause and onStop leave it, and onStop also cancels
 * every delayed Runnable posted on mHandler.
 */
package com.baidu.tieba.local.activity.msg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.adp.base.BdLoadDataCallBack;
import com.baidu.adp.lib.interfaces.BdItemViewClickListener;
import com.baidu.adp.lib.interfaces.BdItemViewLongClickListener;
import com.baidu.adp.lib.interfaces.BdLoadDataCallback;
import com.baidu.adp.lib.network.BdHttpUtil;
import com.baidu.adp.lib.pool.BdObjectPool;
import com.baidu.adp.lib.util.BdFileHelper;
import com.baidu.adp.lib.util.BdLog;
import com.baidu.adp.lib.util.BdStringHelper;
import com.baidu.adp.lib.util.BdUtilHelper;
import com.baidu.adp.widget.ListView.BdListView;
import com.baidu.tbadk.imageManager.TbFaceManager;
import com.baidu.tbadk.imageManager.TbImageMemoryCache;
import com.baidu.tbadk.imageManager.TbImagePost;
import com.baidu.tbadk.widget.richText.TbRichTextListener;
import com.baidu.tbadk.widget.richText.TbRichTextView;
import com.baidu.tieba.local.LocalApplication;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.activity.LocalBaseActivity;
import com.baidu.tieba.local.activity.account.LoginActivity;
import com.baidu.tieba.local.activity.common.ImageActivity;
import com.baidu.tieba.local.activity.group.LocalGroupActivity;
import com.baidu.tieba.local.activity.group.LocalPbActivity;
import com.baidu.tieba.local.activity.group.MyGroupActivity;
import com.baidu.tieba.local.activity.groupInfo.GroupInfoActivity;
import com.baidu.tieba.local.activity.groupTab.GroupTabActivity;
import com.baidu.tieba.local.activity.live.LiveMoreDialogView;
import com.baidu.tieba.local.activity.live.LiveMsgListener;
import com.baidu.tieba.local.activity.live.RewardHistoryActivity;
import com.baidu.tieba.local.activity.personal.PersonInfoActivity;
import com.baidu.tieba.local.data.AccountData;
import com.baidu.tieba.local.data.CMsgRes;
import com.baidu.tieba.local.data.CMsgResBody;
import com.baidu.tieba.local.data.CMsgResHeader;
import com.baidu.tieba.local.data.CreateGroupData;
import com.baidu.tieba.local.data.CreateGroupPage;
import com.baidu.tieba.local.data.ErrorData;
import com.baidu.tieba.local.data.ForumData;
import com.baidu.tieba.local.data.GroupData;
import com.baidu.tieba.local.data.LiveData;
import com.baidu.tieba.local.data.MsgData;
import com.baidu.tieba.local.data.MsglistPage;
import com.baidu.tieba.local.data.MsgsendPage;
import com.baidu.tieba.local.data.RewardPage;
import com.baidu.tieba.local.data.ShareData;
import com.baidu.tieba.local.data.UserData;
import com.baidu.tieba.local.data.UsergroupPage;
import com.baidu.tieba.local.data.ViewTagData;
import com.baidu.tieba.local.dataService.BroadcastService;
import com.baidu.tieba.local.dataService.SQLiteMsgService;
import com.baidu.tieba.local.lib.LocalEnum;
import com.baidu.tieba.local.lib.LocalFile;
import com.baidu.tieba.local.lib.LocalStatistic;
import com.baidu.tieba.local.lib.LocalStatistic2;
import com.baidu.tieba.local.lib.LocalTimer;
import com.baidu.tieba.local.lib.LocalUtil;
import com.baidu.tieba.local.lib.LocalUtilHelper;
import com.baidu.tieba.local.lib.LocalViewSize;
import com.baidu.tieba.local.lib.PermissionHelper;
import com.baidu.tieba.local.model.AccountModel;
import com.baidu.tieba.local.model.AnchorHistoryModel;
import com.baidu.tieba.local.model.CreateGroupModel;
import com.baidu.tieba.local.model.GroupInfoModel;
import com.baidu.tieba.local.model.GroupStatusModel;
import com.baidu.tieba.local.model.JoinGroupModel;
import com.baidu.tieba.local.model.MsglistModel;
import com.baidu.tieba.local.model.UtilModel;
import com.baidu.tieba.local.model.webSocket.WebSocketModelActivity;
import com.baidu.tieba.tbadk.WaitingDialogView;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * One instance acts as listener for touches, scroll-to-top, item-view clicks, model load
 * callbacks, rich text, the proximity sensor, a checkbox and the live panel; each callback decides
 * what to do from the view identity or integer type it receives.
 */
public class MsglistActivity extends LocalBaseActivity implements View.OnTouchListener, BdListView.OnScrollToTopListener, BdItemViewClickListener, BdItemViewLongClickListener, BdLoadDataCallback, TbRichTextListener, SensorEventListener, CompoundButton.OnCheckedChangeListener, LiveMsgListener {

    private final static String TAG = MsglistActivity.class.getName();

    /**
     * 屏蔽系统消息提示
     */
    public static boolean blockSystemCmd = false;

    /**
     * 待@的用户名
     */
    public static String nameForAt = null;

    /**
     * 打赏提示的最小间隔
     */
    private static final long INTERVAL_TOAST = 5000;

    /**
     * 显示圈子成员时长
     */
    private static final long TIME_SHOW_MEMBER = 5000;

    /**
     * 消息列表创建时间
     */
    public static long MSG_CREATE_TIME = 0;

    // data
    private MsglistModel mListModel = null;

    // view
    private MsglistView mListView = null;

    /**
     * Panel behind the "more" button; in onClick its buttons are matched by identity, so it must
     * exist before any click arrives.
     */
    private MsglistMoredialogView mMoredialogView = null;

    /**
     * Popup opened from an avatar tap; its buttons carry the tapped message's index as a Long tag.
     */
    private MsglistPortraitDialogView mPortraitDialogView = null;

    private LiveMoreDialogView mLiveMoreDialogView = null;

    private WaitingDialogView mWaitingdiaView = null;

    /**
     * Built in initVoice from the model and view; released in onPause, onStop and onDestroy, and
     * before messages are cleared so playback does not outlive the data.
     */
    private MsgVoiceLogic mVoiceLogic = null;

    /**
     * Created in initRemovePhotoCache, which uses it only to drop cached portraits for private
     * groups.
     */
    private UtilModel mUtilModel = null;

    /**
     * Created lazily by isShowJoinAddGroup and reused on later calls.
     */
    private JoinGroupModel mJoinGroupModel = null;

    /**
     * Exists only in anchor-history mode; onScrollToTop uses it in that mode to fetch older pages.
     */
    private AnchorHistoryModel mAnchorHistoryModel = null;

    /**
     * Null until an admin of a public group opens the "more" panel; the topic delete and topic OK
     * buttons submit through it.
     */
    private CreateGroupModel mCreateGroupModel = null;

    private StartGroupDialog mGroupDialog = null;

    /**
     * Set only on the live path of onCreate, so the volume-key handling and the sensor audio
     * switching do nothing in history mode.
     */
    private AudioManager mAudioManager = null;

    private SensorManager mSensorManager = null;

    /**
     * Proximity sensor; onSensorChanged reads its maximum range to decide between normal and
     * in-call audio.
     */
    private Sensor mProximiny = null;

    /**
     * Zero means no reward toast has been shown yet, so the first one always appears.
     */
    private long mLastToastTime = 0;

    /**
     * Built when the activity object is constructed on the main thread, so every Runnable posted
     * here runs on the UI thread.
     */
    private Handler mHandler = new Handler();
    /**
     * These four Runnables are kept in fields only so onStop can remove any that are still
     * pending.
     */
    private Runnable mShowOnlineMemberRunnable = null;
    private Runnable mSendPicRunnable = null;
    private Runnable mFinishRunnable = null;
    private Runnable mStartNewRunnable = null;

    /**
     * 开启私信对话框的回调方法
     */
    StartGroupDialog.CreateGroupDialogCallback mGroupDialogCallback = new StartGroupDialog.CreateGroupDialogCallback() {

        @Override
        public void beforeCreate() {
            if (mWaitingdiaView == null) {
                mWaitingdiaView = new WaitingDialogView(MsglistActivity.this);
            }
            mWaitingdiaView.showLoadingDialog(getString(R.string.create_dialog_msg));
        }

        @Override
        public void afterCreate() {
            if (mWaitingdiaView != null) {
                mWaitingdiaView.closeLoadingDialog();
            }
        }

        @Override
        public void showResult(int error, String errmsg) {
            procError((long) error, errmsg);
        }
    };

    /**
     * Time of ACTION_DOWN on the voice button; onTouch subtracts it from the release time to
     * detect presses under one second.
     */
    private long mOnTouchDownTime = 0;

    /**
     * Both receivers are registered only by regReceiver on the live path; unregReceiver skips a
     * field left null.
     */
    private UpdateReceiver mReceiver = null;

    private BroadcastReceiver mExternalStorageReceiver = null;

    /**
     * Intent extra key naming the tab that gotoGroupTab opens in GroupTabActivity when this screen
     * closes.
     */
    private static final String GOTO_VIEW = "goto_view";

    /**
     * Convenience overloads all end in the six-argument startActivity; by default history mode is
     * off and the history type is 0.
     */
    public static void startActivity(Activity context, GroupData group, ForumData forum) {
        startActivity(context, group, forum, false, 0);
    }

    public static void startActivity(Activity context, String goto_view, GroupData group, ForumData forum) {
        startActivity(context, group, forum, false, 0, goto_view);
    }

    public static void startActivity(Activity context, GroupData group, ForumData forum, String mNameForAt) {
        nameForAt = mNameForAt;
        startActivity(context, group, forum, false, 0);
    }

    public static void startActivity(Activity context, GroupData group, ForumData forum, boolean isShowAnchorHistory, int showAnchorHistoryType) {
        startActivity(context, group, forum, isShowAnchorHistory, showAnchorHistoryType, null);
    }

    /**
     * Starts LocalTimer first, which onAfterLoadData type 1 stops to record the "msglist_first"
     * statistic; returns without launching if the group, its id or the forum is null.
     */
    public static void startActivity(Activity context, GroupData group, ForumData forum, boolean isShowAnchorHistory, int showAnchorHistoryType, String goto_view) {
        LocalTimer.start();
        Intent intent = new Intent(context, MsglistActivity.class);

        if (group == null || group.getId() == null || forum == null) {
            return;
        }

        intent.putExtra("group", group);
        // The "froum" key must stay the same as the one read in both initParam methods and written
        // in onSaveInstanceState.
        intent.putExtra("froum", forum);
        intent.putExtra("is_show_anchor_history_data", isShowAnchorHistory);
        // Stored as a short because initParam reads it back with getShortExtra, which returns its
        // default for an extra of another type.
        intent.putExtra("show_anchor_history_type_data", (short) showAnchorHistoryType);
        if (goto_view != null) {
            intent.putExtra(GOTO_VIEW, goto_view);
        }
        context.startActivity(intent);
    }

    /**
     * Order matters: initData must build and validate the model before any view or logic object is
     * created, and a false result leaves nothing else built. Any exception is logged and
     * swallowed, so the activity stays open.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MSG_CREATE_TIME = System.currentTimeMillis();
        super.onCreate(savedInstanceState);

        try {
            boolean ret = initData(savedInstanceState);
            if (!ret) {
                return;
            }

            initRemovePhotoCache();

            initView();

            initVoice();

            initStartGroupDialog();

            isExStorageOk();

            // History mode only shows the anchor's past messages, so it skips the live receivers,
            // the first-page load and the sensor.
            if (mListModel != null && mListModel.getIsShowAnchorHistory()) {
                initLiveHistory();
            } else {
                regReceiver();

                boolean is_first = first();

                // When the model's first load is not started, the audio manager and sensor stay
                // null, which disables volume-key routing and earpiece switching.
                if (!is_first) {
                    return;
                }

                mAudioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
                mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
                mProximiny = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
                // Registered here and again in onResume; onPause and onDestroy unregister it.
                mSensorManager.registerListener(this, mProximiny, SensorManager.SENSOR_DELAY_NORMAL);
            }
        } catch (Exception ex) {
            BdLog.e(TAG, "onCreate", "error:" + ex.getMessage());
            return;
        }

        BdLog.d("see msg");
    }

    /**
     * Reusing this instance for a new group: the new intent replaces the old one so initParam
     * reads its extras, and the model, views and voice logic are rebuilt. Receivers and the sensor
     * are not registered here; the ones from onCreate stay, and because they read the mListModel
     * field they see the new model.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        try {
            this.setIntent(intent);
            boolean ret = initData(null);
            if (!ret) {
                return;
            }

            initRemovePhotoCache();

            initView();

            initVoice();

            initStartGroupDialog();

            isExStorageOk();

            if (mListModel != null && mListModel.getIsShowAnchorHistory()) {
                initLiveHistory();
            } else {
                boolean is_first = first();
                if (!is_first) {
                    return;
                }
            }
        } catch (Exception ex) {
            BdLog.e(TAG, "onCreate", "error:" + ex.getMessage());
            return;
        }

        BdLog.d("see msg");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        BdLog.d("see msg");
    }

    /**
     * Enters the group over the socket on every start; leaveGroup runs in both onPause and onStop.
     */
    @Override
    protected void onStart() {
        super.onStart();
        this.enterGroup();
        BdLog.d("see msg");
    }

    /**
     * Back first closes an open face picker, then in live mode lets showJoinGroup consume the key
     * when it pops the join prompt. Volume keys are consumed and applied to the music stream only
     * when the audio manager exists; otherwise default handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // 回退键
            if (mListView == null) {
                return super.onKeyDown(keyCode, event);
            }

            View faceChooser = mListView.getFaceView();

            if (faceChooser != null && faceChooser.getVisibility() == View.VISIBLE) {

                faceChooser.setVisibility(View.GONE);

                return true;
            }

            // The title-bar back button in onClick makes the same check, so both exits behave
            // alike.
            if (!mListModel.getIsShowAnchorHistory()) {
                // 弹出加群提示时留在聊天页，和标题栏的返回一样
                if (showJoinGroup()) {
                    return true;
                }
            }

        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            //减小音量
            if (mAudioManager != null) {
                try {
                    mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                } catch (Exception ex) {
                }
                
                return true;
            }
            
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            //增大音量
            if (mAudioManager != null) {
                try {
                    mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                } catch (Exception ex) {
                }
                
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Writes the same four keys that initParam(Bundle) reads, so a recreated activity restores the
     * same group, forum and history mode.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // 保存当前状态
        outState.putSerializable("group", mListModel.getGroup());
        outState.putSerializable("froum", mListModel.getForum());
        outState.putSerializable("is_show_anchor_history_data", mListModel.getIsShowAnchorHistory());
        outState.putSerializable("show_anchor_history_type_data", mListModel.getShowAnchorHistoryType());
    }

    /**
     * Releases voice playback, both receivers and the sensor listener; each step checks for null
     * because history mode never created some of them.
     */
    @Override
    protected void onDestroy() {
        BdLog.d("======================ondestroy=================");
        super.onDestroy();

        if (mVoiceLogic != null) {
            mVoiceLogic.release();
        }

        unregReceiver();

        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
    }

    /**
     * Clears blockSystemCmd, returns audio to normal mode, re-registers the sensor, and records
     * this group's id as the current message group in LocalApplication, which onPause clears.
     */
    @Override
    protected void onResume() {
        super.onResume();
        blockSystemCmd = false;

        if (mAudioManager != null) {
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
        }

        if (mSensorManager != null) {
            mSensorManager.registerListener(this, mProximiny, SensorManager.SENSOR_DELAY_NORMAL);
        }

        // 设置当前圈子
        if (mListModel != null && mListModel.getGroup() != null && mListModel.getGroup().getId() != null) {
            LocalApplication app = LocalApplication.getApp();
            app.setCurrentMsgGid(mListModel.getGroup().getId());
        }

        if (mListView != null) {
            // Refreshes the voice-type controls from the model, since settings may have changed
            // while paused.
            mListView.updateVoiceTypeView(mListModel);
        }
    }

    /**
     * Undoes onResume: leaves the group, forces normal audio, stops the sensor and voice, clears
     * the current group id and drops any pending @ name.
     */
    @Override
    protected void onPause() {
        super.onPause();
        this.leaveGroup();

        if (mAudioManager != null) {
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
        }

        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }

        if (mVoiceLogic != null) {
            mVoiceLogic.release();
        }

        // 清除当前圈子
        if (mListModel != null && mListModel.getGroup() != null && mListModel.getGroup().getId() != null) {
            LocalApplication app = LocalApplication.getApp();
            app.setCurrentMsgGid(null);
        }

        MsglistActivity.nameForAt = null;
    }

    /**
     * Cancels model loads, tears down the view and dialogs, and removes pending Runnables so none
     * fires on a stopped screen.
     */
    @Override
    protected void onStop() {
        super.onStop();
        this.leaveGroup();

        if (mListModel != null) {
            mListModel.cancelLoadData();
        }

        if (mVoiceLogic != null) {
            mVoiceLogic.release();
        }

        if (mListView != null) {
            mListView.destroy();
        }

        if (mMoredialogView != null) {
            mMoredialogView.dismiss();
        }

        if (mWaitingdiaView != null) {
            mWaitingdiaView.closeLoadingDialog();
        }

        if (mPortraitDialogView != null) {
            mPortraitDialogView.dismiss();
        }

        if (mLiveMoreDialogView != null) {
            mLiveMoreDialogView.dismiss();
        }

        // 任务
        if (mHandler != null) {
            if (mFinishRunnable != null) {
                mHandler.removeCallbacks(mFinishRunnable);
            }

            if (mShowOnlineMemberRunnable != null) {
                mHandler.removeCallbacks(mShowOnlineMemberRunnable);
            }

            if (mSendPicRunnable != null) {
                mHandler.removeCallbacks(mSendPicRunnable);
            }

            if (mStartNewRunnable != null) {
                mHandler.removeCallbacks(mStartNewRunnable);
            }
        }

    }

    /**
     * Request codes pair with the launches in this class: 100 is login from several places and
     * reloads the first page; 101 returns from GroupInfoActivity; 3, 4 and 5 are the logins
     * started by sayHello, sayTease and RewardFlower, so the action is resumed after logging in.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100: {
                    // 重新加载
                    first();

                    break;
                }
                case 101: {
                    mMoredialogView.dismiss();

                    break;
                }
                case 3: {
                    sayHello();

                    break;
                }
                case 4: {
                    sayTease();

                    break;
                }
                case 5: {
                    RewardFlower();

                    break;
                }
                // Camera result from takePhoto: the captured picture goes to EditImageActivity
                // with a tag holding the group id and a temporary pid; the edited picture comes
                // back under case 12000010.
                case 1200001: {
                    BdLog.i("========== onActivityResult REQUEST_CAMERA");
                    ViewTagData tag = new ViewTagData();
                    tag.setGid(mListModel.getGroup().getId());
                    tag.setPid(LocalFile.getPicTmpPid());
                    EditImageActivity.startActivityForResult(this, 1200001, 12000010, null, tag);

                    break;
                }
                // Album result: with a picked Uri the image goes to EditImageActivity, coming back
                // as 1200008; without one the album picker is opened again.
                case 1200002: {
                    BdLog.i("========== onActivityResult REQUEST_ALBUM_IMAGE");
                    ViewTagData tag = new ViewTagData();
                    tag.setGid(mListModel.getGroup().getId());
                    tag.setPid(LocalFile.getPicTmpPid());
                    if (data != null && data.getData() != null) {
                        EditImageActivity.startActivityForResult(this, 1200002, 1200008, data.getData(), tag);
                    } else {
                        TbImagePost.getAlbumImage(this, 1200002);
                    }

                    break;
                }
                // Both edit routes end here: the "vtag" extra carries the pid and size, and
                // sending is posted 200 ms later on mHandler; the Runnable is kept in a field so
                // onStop can cancel it.
                case 1200008:
                case 12000010: {
                    if (data == null) {
                        BdLog.e(TAG, "onActivityResult", "Intent Error");
                        break;
                    }

                    final ViewTagData tagTmp = (ViewTagData) data.getSerializableExtra("vtag");

                    // 发送编辑后的图片
                    mSendPicRunnable = new Runnable() {
                        @Override
                        public void run() {
                            if (tagTmp != null) {
                                sendMsgPic(tagTmp.getPid(), tagTmp.getHeight(), tagTmp.getWidth());
                            } else {
                                BdLog.e(TAG, "onActivityResult", "Get File From EditImageActivity fail");
                            }
                        }
                    };

                    mHandler.postDelayed(mSendPicRunnable, 200);

                    break;
                }
                default: {
                    break;
                }
            }

        } else if (resultCode == RESULT_CANCELED) {
            switch (requestCode) {
                // Login for a reward was cancelled, so the reward button is enabled again.
                case 5: {
                    mListView.enableBtnRewardFlower();
                    break;
                }

                default: {
                    break;
                }
            }
        }

    }

    /**
     * Reads the extras written by startActivity; a missing boolean becomes false and a missing
     * type becomes 0.
     */
    private void initParam() throws Exception {
        Intent intent = getIntent();
        GroupData group = (GroupData) intent.getSerializableExtra("group");
        ForumData forum = (ForumData) intent.getSerializableExtra("froum");
        boolean isShowAnchorHistory = intent.getBooleanExtra("is_show_anchor_history_data", false);
        short showAnchorHistoryType = intent.getShortExtra("show_anchor_history_type_data", new Short((short) 0));

        mListModel.setGroup(group);
        mListModel.setForum(forum);
        mListModel.setShowAnchorHistory(isShowAnchorHistory, showAnchorHistoryType);
    }

    /**
     * Same fields as initParam(), read from the bundle written by onSaveInstanceState.
     */
    private void initParam(Bundle savedInstanceState) throws Exception {
        GroupData group = (GroupData) savedInstanceState.getSerializable("group");
        ForumData forum = (ForumData) savedInstanceState.getSerializable("froum");
        boolean isShowAnchorHistory = savedInstanceState.getBoolean("is_show_anchor_history_data", false);
        short showAnchorHistoryType = savedInstanceState.getShort("show_anchor_history_type_data", (short) 0);

        mListModel.setGroup(group);
        mListModel.setForum(forum);
        mListModel.setShowAnchorHistory(isShowAnchorHistory, showAnchorHistoryType);
    }

    /**
     * Accepts a group only with a forum and a non-empty, non-zero numeric id: "123" passes, "0"
     * fails, and "abc" throws NumberFormatException, which initData catches and turns into false.
     */
    private boolean checkParam() {
        GroupData group = mListModel.getGroup();
        ForumData forum = mListModel.getForum();

        if (group == null || forum == null) {
            BdLog.e(TAG, "checkParam", "error:group or forum is null");
            return false;
        } else if (group.getId() == null || group.getId().length() == 0) {
            BdLog.e(TAG, "checkParam", "error:gid invalid," + group.getId());
            return false;
        } else if (Long.valueOf(group.getId()).equals(0l)) {
            BdLog.e(TAG, "checkParam", "error:gid invalid," + group.getId());
            return false;
        }

        return true;
    }

    /**
     * Always creates a fresh MsglistModel, discarding any earlier one, and returns false if
     * reading or checking the parameters fails.
     */
    private boolean initData(Bundle savedInstanceState) {
        boolean ret = false;

        try {
            mListModel = new MsglistModel(this);
            if (savedInstanceState != null) {
                this.initParam(savedInstanceState);
            } else {
                this.initParam();
            }

            ret = this.checkParam();

        } catch (Exception ex) {
            BdLog.e(TAG, "initData", "error:" + ex.getMessage());
        }

        return ret;
    }

    /**
     * Binds the model's current data and group to a new view; the intro overlay appears once per
     * app (the flag is stored in LocalApplication) and only for groups that are neither private
     * nor public.
     */
    private void initView() {
        mListView = new MsglistView(this, mListModel.getGroup());
        mMoredialogView = new MsglistMoredialogView(this);
        mPortraitDialogView = new MsglistPortraitDialogView(this);
        mLiveMoreDialogView = new LiveMoreDialogView(this);
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mListView.setInputMethodManager(inputManager);
        mListView.bindDataAndRefresh(mListModel.getData(), mListModel.getGroup());
        boolean isIntroShow = LocalApplication.getApp().isChatIntroShow();
        if (!isIntroShow && !GroupInfoModel.isPrivate(mListModel.getGroup()) && !GroupInfoModel.isPublic(mListModel.getGroup())) {
            mListView.showIntro();
            LocalApplication.getApp().setChatIntroShow(true);
        }
    }

    private void initVoice() {
        mVoiceLogic = new MsgVoiceLogic(mListModel, mListView, this);
    }

    /**
     * Title mapping 1 text, 2 picture, 3 voice, anything else all content matches
     * refreshNoHistroyBar and the onXxxMsgClicked launchers. The callback is set before
     * refreshData so the first page is handled, and the progress shown here is closed in that
     * callback.
     */
    private void initLiveHistory() {
        if (mListView != null) {
            mListView.hidePoster();
            String title = "";
            switch (mListModel.getShowAnchorHistoryType()) {
                case 1:
                    title = getString(R.string.text);
                    break;
                case 2:
                    title = getString(R.string.pic);
                    break;
                case 3:
                    title = getString(R.string.voice);
                    break;
                default:
                    title = getString(R.string.all_content);
                    break;

            }
            mListView.refreshHeaderFooter(title, false);

            mAnchorHistoryModel = new AnchorHistoryModel();
            initAnchorHistoryModelCallback();
            if (mListModel.getGroup() != null) {
                mListView.showProgress();
                mAnchorHistoryModel.refreshData(mListModel.getGroup().getId(), mListModel.getShowAnchorHistoryType());
            }
        }
    }

    private void initStartGroupDialog() {
        mGroupDialog = new StartGroupDialog(this, mGroupDialogCallback);
    }

    /**
     * Only for private groups: collects the group author's and the logged-in user's portrait keys
     * and removes them from the cache; a slot stays null when that portrait is unknown.
     */
    private void initRemovePhotoCache() {
        mUtilModel = new UtilModel();
        if (mListModel != null && mListModel.getGroup() != null && GroupInfoModel.isPrivate(mListModel.getGroup())) {
            String[] keys = new String[2];
            if (mListModel.getGroup().getAuthor() != null && mListModel.getGroup().getAuthor().getPortrait() != null) {
                keys[0] = mListModel.getGroup().getAuthor().getPortrait();
            }
            if (AccountModel.getInstance().isLogin() && AccountModel.getInstance().getAccount().getPortrait() != null) {
                keys[1] = AccountModel.getInstance().getAccount().getPortrait();
            }
            mUtilModel.removeCache(keys);
        }

    }

    @Override
    public void onBeforeLoadData(int type, Object extra) {
    }

    /**
     * Dispatches on the model's load type; a null result is ignored, and each case catches its own
     * exceptions, so a result of an unexpected class is only logged.
     */
    @Override
    public void onAfterLoadData(int type, Object result) {
        if (result == null) {
            return;
        }
        switch (type) {
            // First page: scrolls to the newest message and refreshes the live panel without
            // auto-playing voice; an empty page keeps the progress visible. LocalTimer was started
            // in startActivity.
            case 1: {
                try {
                    MsglistPage data = (MsglistPage) result;
                    mListView.refreshGo2New(data);
                    this.refreshLiveView(false);

                    // 没有消息时显示加载进度
                    if (data.getMsg_list().size() == 0) {
                        mListView.showProgress();
                    }
                    
                    // 统计数据
                    LocalTimer.end();
                    LocalStatistic.op("msglist_first", LocalTimer.time(), 0);
                } catch (Exception ex) {
                    BdLog.e(TAG, "onAfterLoadData", "error:" + ex.getMessage());
                }

                break;
            }
            // Fills the gap between cached and server messages, then refreshes the header. Its
            // second argument is true when the group is not public or the user is super or admin,
            // for example false for an ordinary member of a public group.
            case 2: {
                try {
                    MsglistPage data = (MsglistPage) result;
                    mListView.closeProgress();
                    mListView.refreshAtHole(data);
                    mListView.refreshLiveView(mListModel.getLiveData());
                    if (mListModel.getGroup() != null) {
                        mListView.refreshHeaderFooter(mListModel.getGroup().getTitle(), !GroupInfoModel.isPublic(mListModel.getGroup()) || PermissionHelper.isSuperOrAdmin(mListModel.getPermission()) ? true : false);
                    }
                    mListView.setMemberData(mListModel.getUserList());

                    // group_class为5的圈子不显示在线成员
                    if (mListModel.getGroup() == null || mListModel.getGroup().getGroup_class() == null || mListModel.getGroup().getGroup_class().longValue() != 5L) {
                        this.showOnlineMember();
                    }
                    this.addWelcomeMsg();
                } catch (Exception ex) {
                    BdLog.e(TAG, "onAfterLoadData", "error:" + ex.getMessage());
                }

                break;
            }
            // Newer messages arrived; same header rule as case 2.
            case 8: {
                try {
                    MsglistPage data = (MsglistPage) result;
                    mListView.refreshCheckNew(data);
                    if (mListModel.getGroup() != null) {
                        mListView.refreshHeaderFooter(mListModel.getGroup().getTitle(), !GroupInfoModel.isPublic(mListModel.getGroup()) || PermissionHelper.isSuperOrAdmin(mListModel.getPermission()) ? true : false);
                    }
                    
                    // 统计数据
                    LocalStatistic.op("msglist_new", 0, 0);
                } catch (Exception ex) {
                    BdLog.e(TAG, "onAfterLoadData", "error:" + ex.getMessage());
                }

                break; 
            }
            // Live panel is refreshed with voice auto-play before the new messages are merged.
            case 17: {
                try {
                    // 刷新直播信息并自动播放语音
                    this.refreshLiveView(true);

                    MsglistPage data = (MsglistPage) result;
                    mListView.refreshCheckNew(data);
                } catch (Exception ex) {
                    BdLog.e(TAG, "onAfterLoadData", "error:" + ex.getMessage());
                }

                break;
            }
            case 14: {
                try {
                    MsglistPage data = (MsglistPage) result;
                    mListView.refreshNormal(data);
                } catch (Exception ex) {
                    BdLog.e(TAG, "onAfterLoadData", "error:" + ex.getMessage());
                }

                break;
            }
            case 13: {
                try {
                    MsglistPage data = (MsglistPage) result;
                    mListView.refreshCheckNew(data);
                } catch (Exception ex) {
                    BdLog.e(TAG, "onAfterLoadData", "error:" + ex.getMessage());
                }

                break;
            }
            // Send results: the list is redrawn from the model's data before the error check, so a
            // failed message still shows its state.
            case 21:
            case 23:
                try {
                    MsgsendPage data = (MsgsendPage) result;
                    mListView.refreshNormal(mListModel.getData());
                    if (data.getErrno().intValue() != 0) {
                        procError(data.getErrno(), data.getErrmsg());
                    }
                } catch (Exception ex) {
                    BdLog.e(TAG, "onAfterLoadData", "error:" + ex.getMessage());
                }

                break;
            case 22: {
                try {
                    mListView.refreshNormal(mListModel.getData());
                    MsgsendPage data = (MsgsendPage) result;
                    if (data.getErrno().intValue() != 0) {
                        procError(data.getErrno(), data.getErrmsg());
                    }
                } catch (Exception ex) {
                    BdLog.e(TAG, "onAfterLoadData", "error:" + ex.getMessage());
                }

                break;
            }
            // Like the other send results but scrolls to the newest message.
            case 20:
                try {
                    MsgsendPage data = (MsgsendPage) result;
                    mListView.refreshGo2New(mListModel.getData());

                    if (data.getErrno().intValue() != 0) {
                        procError(data.getErrno(), data.getErrmsg());
                    }
                } catch (Exception ex) {
                    BdLog.e(TAG, "onAfterLoadData", "error:" + ex.getMessage());
                }

                break;
            case 3:
            case 6:
            case 9: {
                try {

                    MsglistPage data = (MsglistPage) result;
                    mListView.refreshAtHole(data);
                } catch (Exception ex) {
                    BdLog.e(TAG, "onAfterLoadData", "error:" + ex.getMessage());
                }

                break;
            }
            // Older page added at the top; LocalTimer was started in prepage, so the statistic
            // measures that load.
            case 5: {
                try {
                    MsglistPage data = (MsglistPage) result;
                    mListView.refreshPrepage(data);
                    
                    // 统计数据
                    LocalTimer.end();
                    LocalStatistic.op("msglist_prepage", LocalTimer.time(), 0);
                } catch (Exception ex) {
                    BdLog.e(TAG, "onAfterLoadData", "error:" + ex.getMessage());
                }

                break;
            }
            case 16:
                try {
                    onLoadSysMsg(result);
                } catch (Exception ex) {
                    BdLog.e(TAG, "onAfterLoadData", "error:" + ex.getMessage());
                }
                break;
            // Closes the loading dialog opened by the clear-messages confirmation, then reloads
            // from an empty list with reFirst.
            case 40: {
                try {
                    mWaitingdiaView.closeLoadingDialog();
                    reFirst();
                } catch (Exception ex) {
                    BdLog.e(TAG, "onAfterLoadData", "error:" + ex.getMessage());
                }

                break;
            }
            // Join result: the header rule here ignores admin rights; on success a local "you
            // joined" message is added.
            case 30: {
                try {
                    UsergroupPage userRet = (UsergroupPage) result;
                    if (mListModel.getGroup() != null) {
                        mListView.refreshHeaderFooter(mListModel.getGroup().getTitle(), !GroupInfoModel.isPublic(mListModel.getGroup()) ? true : false);
                    }
                    if (userRet.getErrno().intValue() == 0) {
                        // 加入成功，添加欢迎消息
                        addGroupSucMsg();
                    } else {
                        procError(userRet.getErrno(), userRet.getErrmsg());
                    }
                } catch (Exception ex) {
                    BdLog.e(TAG, "onAfterLoadData", "error:" + ex.getMessage());
                }
                break;
            }
            // Quit and kick results report success or error through the same errno check.
            case 31: {
                try {
                    UsergroupPage userRet = (UsergroupPage) result;
                    if (mListModel.getGroup() != null) {
                        mListView.refreshHeaderFooter(mListModel.getGroup().getTitle(), !GroupInfoModel.isPublic(mListModel.getGroup()) ? true : false);
                    }
                    if (userRet.getErrno().intValue() == 0) {
                        procSucc(type);
                    } else {
                        procError(userRet.getErrno(), userRet.getErrmsg());
                    }
                } catch (Exception ex) {
                    BdLog.e(TAG, "onAfterLoadData", "error:" + ex.getMessage());
                }
                break;
            }
            case 32: {
                try {
                    ErrorData kickRet = (ErrorData) result;
                    if (kickRet.getErrno().intValue() == 0) {
                        procSucc(type);
                    } else {
                        procError(kickRet.getErrno(), kickRet.getErrmsg());
                    }
                } catch (Exception ex) {
                    BdLog.e(TAG, "onAfterLoadData", "error:" + ex.getMessage());
                }
                break;
            }
            // Reward result: success plays both animations and toasts; failure reports the error
            // and enables the reward button again.
            case 50:
                try {
                    RewardPage rewardPage = (RewardPage) result;
                    if (rewardPage.getErrno().longValue() == 0L) {
                        mListView.startFlowerAnim();
                        mListView.startRewardAnim();
                        showToast(getString(R.string.reward_suc));

                        BdLog.d("reward suc from server");
                    } else {
                        procError(rewardPage.getErrno(), rewardPage.getErrmsg());
                        mListView.enableBtnRewardFlower();
                    }
                } catch (Exception e) {
                    BdLog.e(TAG, "onAfterLoadData", "error:" + e.getMessage());
                }

                break;
            // Error code 260213 is handled as a dismissed group: the group is removed from local
            // info, both group lists are flagged for refresh, and the screen closes through
            // gotoGroupTab after 3 seconds; any other code goes to procError.
            case 1000:
                try {
                    MsglistPage err = (MsglistPage) result;
                    if (err.getErrno() != null && err.getErrno().equals(260213l)) {
                        showToast(getString(R.string.dismissed_group));
                        if (mListModel != null && mListModel.getForum() != null && mListModel.getGroup() != null) {
                            GroupInfoModel.removeGroupInfo(mListModel.getForum(), mListModel.getGroup());
                            MyGroupActivity.isNeedRefreshLocal = true;
                            LocalGroupActivity.isNeedRefreshLocal = true;
                        }
                        mFinishRunnable = new Runnable() {
                            @Override
                            public void run() {
                                gotoGroupTab();
                            }
                        };

                        mHandler.postDelayed(mFinishRunnable, 3 * 1000);

                    } else {
                        procError(err.getErrno(), err.getErrmsg());
                    }
                } catch (Exception ex) {
                    BdLog.e(TAG, "onAfterLoadData", "error:" + ex.getMessage());
                }
                break;
            default: {
                break;
            }
        }
    }

    /**
     * The live panel itself is refreshed only for group_class 5. Voice auto-play needs msg_type 1,
     * a voice message, the autoPlayVoice flag and an author who is not the logged-in user.
     */
    private void refreshLiveView(boolean autoPlayVoice) {
        if (mListModel.getLiveData() != null) {
            GroupData group = mListModel.getGroup();
            if (group != null && group.getGroup_class() != null && group.getGroup_class().longValue() == 5L) {
                mListView.refreshLiveView(mListModel.getLiveData());
            }
            // 自动播放语音
            MsgData msg = mListModel.getLiveData().getMsg();

            if (msg.getMsg_type() != null && msg.getMsg_type().shortValue() == 1 && LocalUtil.isMsgVoice(msg) && autoPlayVoice && msg.getAuthor() != null
                    && msg.getAuthor().getId() != null && msg.getAuthor().getId().longValue() != AccountModel.getInstance().getUid()) { // 他人
                mVoiceLogic.startPlay(-10);
            }
        }
    }

    /**
     * Handles system notices unless blockSystemCmd is set. Type 101 toasts and opens
     * GroupTabActivity 3 seconds later; 108 and 102 only toast; 104 toasts the rewarder's name,
     * throttled by INTERVAL_TOAST.
     */
    private void onLoadSysMsg(Object result) {
        if (!blockSystemCmd) {
            MsgData msg = (MsgData) result;
            Short contentType = msg.getType();
            if (contentType != null) {
                if (contentType.equals((short) 101)) { // 圈子已解散
                    showToast(getString(R.string.group_dismissed));
                    mStartNewRunnable = new Runnable() {
                        @Override
                        public void run() {
                            Intent i = new Intent(MsglistActivity.this, GroupTabActivity.class);
                            MsglistActivity.this.startActivity(i);
                        }
                    };
                    mHandler.postDelayed(mStartNewRunnable, 3 * 1000);
                } else if (contentType.equals((short) 108)) { // 该圈子已被置顶
                    showToast(getString(R.string.had_set_top));
                } else if (contentType.equals((short) 102)) { // 您已被踢出圈子
                    showToast(getString(R.string.delete_group_member_remind));
                } else if (contentType.equals((short) 104)) { // 打赏提示
                    if (mLastToastTime == 0 || System.currentTimeMillis() - mLastToastTime > INTERVAL_TOAST) {
                        mLastToastTime = System.currentTimeMillis();
                        showToast(msg.getAuthor().getName() + getString(R.string.reward_suc_other));
                    }
                }
            }
        }
    }

    @Override
    public void onProgressUpdate(int type, Object extra) {
    }

    /**
     * Matches the clicked view by identity against each view's getters in turn; a view that
     * matches none shows a placeholder toast.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Back from the title bar: in live mode the join prompt may keep the user here, otherwise
        // the screen closes through gotoGroupTab.
        if (v == mListView.getBtnBack()) {
            boolean tmp = false;
            if (!mListModel.getIsShowAnchorHistory()) {
                tmp = showJoinGroup();
            }
            if (!tmp) {
                gotoGroupTab();
            }
        } else if (v == mListView.getLayMore()) {
            // Ignored while the list progress bar is visible. An admin of a public group gets the
            // topic editor, shown with false when the group is already a topic; everyone else gets
            // the normal "more" panel.
            ProgressBar p = mListView.getmPrgLisMsg();
            if (p != null && p.getVisibility() != View.VISIBLE && PermissionHelper.isSuperOrAdmin(mListModel.getPermission()) && GroupInfoModel.isPublic(mListModel.getGroup())) {
                int headerHeight = mListView.getHeaderHeight();
                mMoredialogView.setOriginalContent(mListModel.getGroup().getContent());
                // 话题编辑
                if (mListModel.getGroup().getGroup_type().equals(LocalEnum.GroupType.GROUP_TYPE_TOPIC)) {
                    mMoredialogView.show(headerHeight, false);
                } else {
                    mMoredialogView.show(headerHeight, true);
                }

                // 初始化数据提交
                mCreateGroupModel = new CreateGroupModel();
                initCreateGroupModelCallBack();
            } else if (p != null && p.getVisibility() != View.VISIBLE) {
                showMoreDia();
            }
        } else if (v == mListView.getBtnMsgsendSend()) { // 发送
            sendMsgText();
        } else if (v == mListView.getBtnMsgsendCamera()) {
            // Camera and album need external storage; isExStorageOk also shows the error when it
            // is missing.
            if (isExStorageOk()) {
                TbImagePost.takePhoto(this, LocalFile.getCameraFilename(), 1200001);
            }
        } else if (v == mListView.getBtnMsgsendImage()) {
            if (isExStorageOk()) {
                TbImagePost.getAlbumImage(this, 1200002);
            }
        } else if (v == mMoredialogView.getBtnMsglistGroupinfo()) { // 圈子信息
            GroupInfoActivity.startActivity(this, mListModel.getGroup().getId(), mListModel.getForum(), 101);
        } else if (v == mMoredialogView.getBtnMsglistAddgroup()) {
            addGroup();
            mMoredialogView.dismiss();
        } else if (v == mMoredialogView.getBtnMsglistQuitgroup()) { // 退出圈子
            quitGroup();
            mMoredialogView.dismiss();
        } else if (v == mMoredialogView.getBtnMsglistCloseNonification()) {
            // Flips the per-group notification setting; a non-numeric id throws and the click
            // silently does nothing.
            GroupData group = mListModel.getGroup();

            if (group != null) {
                try {
                    boolean isCloseNotification = GroupStatusModel.getInstance().getIsCloseMsgNotification(Long.parseLong(group.getId()));
                    GroupStatusModel.getInstance().setIsCloseMsgNotification(Long.parseLong(group.getId()), !isCloseNotification);
                } catch (Exception e) {
                }
            }

            mMoredialogView.dismiss();
        } else if (v == mMoredialogView.getBtnMsglistTopicDel()) {
            GroupData data = mListModel.getGroup();
            CreateGroupData groupData = CreateGroupModel.convert(data);
            groupData.setGroup_type(LocalEnum.GroupType.GROUP_TYPE_TOPIC_DEFAULT);
            groupData.setForum_id(mListModel.getForum().getId());
            mCreateGroupModel.setGroupData(groupData);
            mCreateGroupModel.setGroupContent("");
            mCreateGroupModel.editGroup();
        } else if (v == mMoredialogView.getTopicEditDialogCancel()) {
            if (mMoredialogView != null) {
                mMoredialogView.dismiss();
            }
        } else if (v == mMoredialogView.getTopicEditDialogOk()) {
            GroupData data = mListModel.getGroup();
            CreateGroupData groupData = CreateGroupModel.convert(data);
            // Empty topic text makes the OK button unclickable instead of submitting.
            if (BdStringHelper.isEmpty(mMoredialogView.getGroupContent())) {
                mMoredialogView.getTopicEditDialogOk().setClickable(false);
            } else {
                groupData.setGroup_type(LocalEnum.GroupType.GROUP_TYPE_TOPIC);
                groupData.setForum_id(mListModel.getForum().getId());
                mCreateGroupModel.setGroupData(groupData);
                mCreateGroupModel.setGroupContent(mMoredialogView.getGroupContent());
                mCreateGroupModel.editGroup();
            }
        } else if (v == mListView.getLayIntro()) {
            mListView.hideIntro();
        } else if (v == mListView.getGroupTitle()) {
            if (mListView.getOnlineMemberShow()) {
                this.hideOnlineMember();
            } else {
                // group_class为5的圈子不显示在线成员
                if (mListModel.getGroup() == null || mListModel.getGroup().getGroup_class() == null || mListModel.getGroup().getGroup_class().longValue() != 5L) {
                    this.showOnlineMember();
                }
            }
        } else if (v == mListView.getLayMemberShow()) {
            GroupInfoActivity.startActivity(this, mListModel.getGroup().getId(), mListModel.getForum(), 101, true);
        } else if (v == mPortraitDialogView.getBtnAt()) {
            mPortraitDialogView.dismiss();
            Long index = (Long) v.getTag();
            MsgData msg = mListModel.getMsg(index.intValue());
            if (msg != null && msg.getAuthor().getName() != null) {
                mListView.addAt2SendMsg(msg.getAuthor().getName());
            }
        } else if (v == mPortraitDialogView.getBtnChat()) {
            mPortraitDialogView.dismiss();
            Long index = (Long) v.getTag();
            MsgData msg = mListModel.getMsg(index.intValue());

            // Private chat needs a login; otherwise login starts with code 100, which reloads the
            // first page on return.
            if (AccountModel.getInstance().isLogin()) {
                if (mGroupDialog != null)
                    mGroupDialog.go2Dialog(msg.getAuthor());
            } else {
                LoginActivity.startActivity(this, 100);
            }
        } else if (v == mPortraitDialogView.getBtnKick()) {
            mPortraitDialogView.dismiss();
            Long index = (Long) v.getTag();
            mListModel.kickGroupUser(index.intValue());
        } else if (v == mPortraitDialogView.getBtnPersonInfo()) {
            mPortraitDialogView.dismiss();
            Long index = (Long) v.getTag();
            MsgData msg = mListModel.getMsg(index.intValue());
            if (msg.getAuthor().getId() != null) {
                GroupData group = mListModel.getGroup();
                if (group != null) {
                    boolean isPrivateGroup = GroupInfoModel.isPrivate(group);
                    PersonInfoActivity.startActivity(this, msg.getAuthor(), isPrivateGroup);
                }
            }
        } else if (v == mListView.getAddGroup()) {
            LocalStatistic2.event(this, "msg_alert_to_join", "msg");
            addGroup();
            mListView.dismissDiaAddgroup();
        } else if (v == mListView.getCancelGroup()) {
            mListView.dismissDiaAddgroup();
            gotoGroupTab();
        } else {
            BdUtilHelper.showToast(this, "coming soon ..");
        }
    }

    /**
     * Dialog buttons are matched by the dialog's identity; the list dialogs keep the message index
     * as a Long tag on their ListView.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (dialog == mListView.getDiaAddgroup()) {
            switch (which) {
                case DialogInterface.BUTTON_NEGATIVE: {

                    mListView.dismissDiaAddgroup();
                    break;
                }
                case DialogInterface.BUTTON_POSITIVE: {
                    addGroup();
                    break;
                }
                default: {
                    break;
                }
            }
        } else if (dialog == mMoredialogView.getDiaConfirm()) {
            switch (which) {
                case DialogInterface.BUTTON_NEGATIVE: {
                    mMoredialogView.dismiss();

                    break;
                }
                case DialogInterface.BUTTON_POSITIVE: {
                    // Clearing needs external storage. Voice is released first so nothing keeps
                    // playing messages that are about to be removed; the loading dialog is closed
                    // by load type 40.
                    if (isExStorageOk()) { // 清除消息
                        if (mWaitingdiaView == null) {
                            mWaitingdiaView = new WaitingDialogView(this);
                        }
                        mMoredialogView.dismiss();
                        mVoiceLogic.release();
                        mWaitingdiaView.showLoadingDialog(getString(R.string.msglist_clear_locationing));
                        mListModel.clearGroupData();
                    }

                    break;
                }
                default: {
                    break;
                }
            }
        } else if (dialog == mListView.getDiaPortrait()) {
            AlertDialog d = (AlertDialog) dialog;
            View v = d.getListView();
            Long index = (Long) v.getTag();
            MsgData msg;
            switch (which) {
                // List positions are 0 private chat, 1 @ the author, 2 kick.
                case 0: { // 私信
                    BdLog.d(TAG, "onClick(DialogInterface", "getDiaPortrait-CHAT " + index);
                    msg = mListModel.getMsg(index.intValue());
                    if (mGroupDialog != null)
                        mGroupDialog.go2Dialog(msg.getAuthor());
                    break;
                }
                case 1: { // @某人
                    BdLog.d(TAG, "onClick(DialogInterface", "getDiaPortrait-AT " + index);
                    msg = mListModel.getMsg(index.intValue());
                    if (msg != null && msg.getAuthor().getName() != null) {
                        mListView.addAt2SendMsg(msg.getAuthor().getName());
                    }
                    break;
                }
                case 2: { // 踢出
                    BdLog.d(TAG, "onClick(DialogInterface", "getDiaPortrait-KICK " + index);
                    mListModel.kickGroupUser(index.intValue());
                    break;
                }
                default: {
                    break;
                }
            }
        } else if (dialog == mListView.getDiaItemContentOperation()) {
            AlertDialog d = (AlertDialog) dialog;
            View v = d.getListView();
            Long index = (Long) v.getTag();
            switch (which) {
                // Position 0 copies the message's rich content text through the text
                // ClipboardManager; failures are swallowed.
                case 0: { // 复制文本
                    BdLog.d(TAG, "onClick(DialogInterface", "getDiaItemContentOperation-copy " + index);
                    MsgData msg = mListModel.getMsg(index.intValue());
                    if (msg != null && msg.getCache_data() != null) {
                        try {
                            ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            clip.setText(msg.getCache_data().getRich_content().toString());
                            if (clip.getText() != null) {
                                BdLog.i(this.getClass().getName(), "clip_text", clip.getText().toString());
                            }
                        } catch (Exception e) {
                        }
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        } else {
            Toast.makeText(getApplicationContext(), "coming soon...", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
        super.onItemClick(arg0, arg1, position, id);
    }

    /**
     * Reports the long click as handled for every row except one whose id is -1.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long id) {
        return id != -1;
    }

    /**
     * Item-view types: 1 resend, 2 avatar, 4 large picture, 5 voice play, 6 person info, 7 hello,
     * 8 tease, 9 shared post.
     */
    @Override
    public void onItemViewClick(View v, int type, int position, long id) {
        MsgData msg;
        final int index = position;
        switch (type) {
            case 1: { // 重发图标
                this.reSendMsg(index);
                break;
            }
            // Tapping one's own avatar opens person info; otherwise the portrait popup opens, and
            // selfData stays null when not logged in, which PermissionHelper.isCanKick receives.
            case 2: {
                if (mListModel.getGroup() == null || mListModel.getForum() == null) {
                    return;
                }
                UserData selfData = null;
                if (AccountModel.getInstance().isLogin()) {
                    selfData = new UserData();
                    selfData.setId(AccountModel.getInstance().getAccount().getId());
                    selfData.setPermission(mListModel.getPermission());
                }
                msg = mListModel.getMsg(index);
                UserData peerData = msg.getAuthor();
                if (selfData != null && selfData.getId() != null && selfData.getId().equals(peerData.getId())) {
                    boolean isPrivateGroup = GroupInfoModel.isPrivate(mListModel.getGroup());
                    PersonInfoActivity.startActivity(this, msg.getAuthor(), isPrivateGroup);

                    return;
                }

                UserData authorData = mListModel.getGroup().getAuthor();
                // 是否可以踢出
                boolean isKick = PermissionHelper.isCanKick(selfData, peerData, authorData);
                boolean isPrivate = GroupInfoModel.isPrivate(mListModel.getGroup());
                mPortraitDialogView.setParams(index, isKick, isPrivate);
                // The popup's top is clamped between the header height and the list bottom minus
                // the popup height. Example: header 100, row top 600 and view top 10 give 710; a
                // list 800 high with a 300-high popup gives maxTop 600, so top becomes 600.
                int top = ((View) v.getParent()).getTop() + v.getTop() + mListView.getHeaderHeight();
                int maxTop = ((View) (v.getParent().getParent())).getHeight() + mListView.getHeaderHeight() - mPortraitDialogView.getViewHeight();
                int minTop = mListView.getHeaderHeight();
                if (top > maxTop) {
                    top = maxTop;
                }
                if (top < minTop) {
                    top = minTop;
                }
                mPortraitDialogView.show(v.getRight(), top);
                break;
            }
            case 4: { // 查看大图
                if (isExStorageOk()) {
                    msg = mListModel.getMsg(index);
                    if (LocalUtil.isMsgPic(msg)) {
                        LocalViewSize.ImageSize maxSize = LocalViewSize.getInstance().getMsgBPicMaxSize();
                        LocalViewSize.ImageSize showSize = LocalViewSize.getInstance().getMsgBPicShowSize(maxSize, msg.getHeight(), msg.getWidth());
                        // The viewer tag is built from size "b", the group id, the message content
                        // (the picture id) and a size fitted into the maximum for large pictures.
                        String tag = LocalFile.getPicViewTag("b", mListModel.getGroup().getId(), msg.getContent(), showSize);
                        BdLog.i("=========On Click Tag:" + tag);
                        ImageActivity.startActivity(this, tag);
                    }
                }
                break;
            }
            case 5: { // 播放音频
                if (isExStorageOk()) {
                    mVoiceLogic.startPlay(index);
                }
                break;
            }
            case 6: {
                msg = mListModel.getMsg(index);
                if (msg.getAuthor().getId() != null) {
                    GroupData group = mListModel.getGroup();
                    boolean isPrivateGroup = false;
                    if (group != null) {
                        isPrivateGroup = GroupInfoModel.isPrivate(group);
                        PersonInfoActivity.startActivity(this, msg.getAuthor(), isPrivateGroup);
                    }
                }
                break;
            }
            case 7: {
                BdLog.i("click keyword ---welcome");
                this.sayHello();
                break;
            }
            case 8: {
                BdLog.i("click keyword ---tease");
                this.sayTease();
                break;
            }
            // Shared-post content is a JSON array whose element 1 is a ShareData JSON string; the
            // post opens only when both url and source are non-empty.
            case 9: {
                msg = mListModel.getMsg(index);
                if (msg != null) {
                    try {
                        Gson gson = new Gson();
                        JSONArray jsonArray = new JSONArray(msg.getContent());
                        ShareData shareData = gson.fromJson(jsonArray.getString(1), ShareData.class);
                        if (shareData != null) {
                            String url = shareData.getUrl();
                            BdLog.d("url=" + url);
                            String forumName = shareData.getSource();
                            if (!BdStringHelper.isEmpty(url) && !BdStringHelper.isEmpty(forumName)) {
                                LocalPbActivity.startActivity(this, url, forumName);
                            }
                        }
                    } catch (JSONException e) {
                        BdLog.e("share data convert error : " + e.getMessage());
                    }
                }
                break;
            }

            default: {
                break;
            }
        }
    }

    @Override
    public void onItemViewLongClick(View v, int type, int position, long id) {
        final int index = position;
        switch (type) {
            case 3: { // 长按弹出文本操作
                mListView.showDiaItemContentOperate(index);
                break;
            }
            default: {
                break;
            }
        }

    }

    /**
     * History mode starts an older page only when loadPrevData reports one was started; live mode
     * loads the previous page only while the model reports more.
     */
    @Override
    public void onScrollToTop() {
        if (mListModel != null && mListModel.getIsShowAnchorHistory()) {
            if (mAnchorHistoryModel.loadPrevData()) {
                mListView.showProgress();
            }
        } else {
            if (mListModel.checkHasMore()) {
                this.prepage();
            }
        }
    }

    /**
     * Hold-to-talk: recording starts on ACTION_DOWN and stops on ACTION_UP, and a press under 1000
     * ms disables sending; the event is consumed. A touch on the input cover asks for login and
     * returns false so normal handling continues.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == mListView.getBtnMsgsendVoice()) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mVoiceLogic.startRecord();
                mOnTouchDownTime = System.currentTimeMillis();
                mListView.refreshSendVoiceText(true);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                mVoiceLogic.stopRecord();
                mListView.refreshSendVoiceText(false);
                long onTouchUpTime = System.currentTimeMillis();
                if (onTouchUpTime - mOnTouchDownTime < 1000) {
                    mListView.disableSendVoice();
                }
            }
            return true;
        } else if (v == mListView.getBtnMsgsendCover()) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (!AccountModel.getInstance().isLogin()) {
                    LoginActivity.startActivity(this, 100);
                }
            }
        }

        return false;
    }

    /**
     * These give the rich text widgets the list, the rich text view id (0 before the view exists)
     * and a text view pool built with size 10 on every call; no image view pool is supplied.
     */
    @Override
    public ListView getListView() {
        return (mListView == null ? null : mListView.getListView());
    }

    @Override
    public int getRichTextViewId() {
        return (mListView == null ? 0 : mListView.getListRichTextId());
    }

    @Override
    public BdObjectPool<ImageView> getImageViewPool() {
        return null;
    }

    @Override
    public BdObjectPool<TextView> getTextViewPool() {
        return TbRichTextView.createTextViewPool(this, 10);
    }

    /**
     * Link, @, video, song, P2P video and phone taps inside rich text are deliberately ignored on
     * this screen.
     */
    @Override
    public void onAtClicked(Context context, String txt) {
    }

    @Override
    public void onLinkClicked(Context context, String txt) {
    }

    @Override
    public void onVideoClicked(Context context, String txt) {
    }

    @Override
    public void onSongClicked(Context context, String txt) {

    }

    @Override
    public void onVideoP2PClicked(Context context, String videoUrl) {
    }

    @Override
    public void onPhoneClicked(Context context, String phoneNumber, String phoneType) {
    }

    /**
     * Public groups and group creators get no join/quit items; the notification switch defaults to
     * not closed when the id cannot be parsed.
     */
    private void showMoreDia() {
        GroupData group = mListModel.getGroup();

        if (group != null) {
            boolean isShowOpGroup = true;

            boolean isJoin = GroupInfoModel.isUserIn(group);
            boolean isPublicGroup = GroupInfoModel.isPublic(group);
            boolean isAuthor = GroupInfoModel.isCreator(group);
            boolean isPrivateGroup = GroupInfoModel.isPrivate(group);

            // 判断是否设置了关闭消息通知，默认设置不关闭消息通知
            boolean isCloseNotification = false;

            try {
                isCloseNotification = GroupStatusModel.getInstance().getIsCloseMsgNotification(Long.parseLong(group.getId()));
            } catch (Exception e) {
            }
            
            // 公开群或圈主：不显示退出群等操作项
            if (isPublicGroup || isAuthor) {
                isShowOpGroup = false;
            }
            int headerHeight = mListView.getHeaderHeight();
            mMoredialogView.show(isShowOpGroup, isJoin, headerHeight, isPrivateGroup, isCloseNotification, isAuthor);
        }
    }

    /**
     * Returns the model's loadFirst result, which onCreate uses to decide whether to set up audio
     * and the sensor.
     */
    private boolean first() {
        return mListModel.loadFirst();
    }

    /**
     * Empties the model's list, resets the view to that empty data, and then loads the first page
     * again.
     */
    private void reFirst() {
        mListModel.clearList();
        mListView.startFirst(mListModel.getData());
        mListModel.loadFirst();
    }

    /**
     * 添加进圈提示消息
     */
    private void addWelcomeMsg() {
        if (mListModel.getGroup() == null) {
            BdLog.e(TAG, "addWelcomeMsg", "groupData == null ");
        } else if (GroupInfoModel.isPrivate(mListModel.getGroup())) {
            BdLog.d(TAG, "addWelcomeMsg", "isPrivateGroup");
        } else if (!GroupStatusModel.getInstance().isShowWelcome(Long.valueOf(mListModel.getGroup().getId())) || mListModel.getIsWelcome()) {
        } else {
            mListModel.addFakeMsg(getString(R.string.enter_group_notify), (short) 105);
            mListView.refreshGo2New(mListModel.getData());
        }

    }

    /**
     * 你加入了圈子
     */
    private void addGroupSucMsg() {
        // Adds the local type-103 "you joined" message and scrolls to it.
        if (mListModel.getGroup() == null) {
            BdLog.e(TAG, "addGroupSucMsg", "groupData == null ");
        } else {
            mListModel.addFakeMsg(getString(R.string.add_group_welcome_self), (short) 103);
            mListView.refreshGo2New(mListModel.getData());
        }
    }

    /**
     * Canned text is converted to face JSON before sending, and the group's last-speak time is
     * updated; without a login, code 3 brings the user back here after login.
     */
    private void sayHello() {
        if (AccountModel.getInstance().isLogin()) {
            String content = LocalUtilHelper.getHelloContent(this);
            String json = TbFaceManager.getInstance().parseText2Json(content);
            mListModel.sendMsgText(json);
            GroupStatusModel.getInstance().updateSpeekTime(Long.valueOf(mListModel.getGroup().getId()));
        } else {
            LoginActivity.startActivity(this, 3);
        }
    }

    /**
     * Same as sayHello with the tease text; login code 4 resumes it.
     */
    private void sayTease() {
        if (AccountModel.getInstance().isLogin()) {
            String content = LocalUtilHelper.getTeaseContent(this);
            String json = TbFaceManager.getInstance().parseText2Json(content);
            mListModel.sendMsgText(json);
            GroupStatusModel.getInstance().updateSpeekTime(Long.valueOf(mListModel.getGroup().getId()));
        } else {
            LoginActivity.startActivity(this, 4);
        }
    }

    /**
     * Returns true only when the prompt is shown: group not public, user not a member, the
     * per-group flag still set, and logged in. The flag is then cleared, so each group prompts at
     * most once.
     */
    private boolean showJoinGroup() {
        boolean retVal = false;

        if (mListModel.getGroup() == null) {
            BdLog.e(TAG, "showJoinGroup", "groupData == null ");
        } else {
            boolean isPublicGroup = GroupInfoModel.isPublic(mListModel.getGroup());

            if (isPublicGroup) {
                BdLog.d(TAG, "showJoinGroup", "isPublicGroup");
            } else if (GroupInfoModel.isUserIn(mListModel.getGroup()) || !GroupStatusModel.getInstance().getIsShowJoinGroup(Long.valueOf(mListModel.getGroup().getId()))) {
            } else {
                if (!AccountModel.getInstance().isLogin()) {
                    BdLog.d(TAG, "showJoinGroup", "not login");
                } else {
                    BdLog.d("=====show  join group");
                    mListView.showDiaAddgroup();
                    
                    LocalStatistic2.event(this, "msg_alert_join_tip", "msg");
                    GroupStatusModel.getInstance().setIsShowJoinGroup(Long.valueOf(mListModel.getGroup().getId()), false);
                    retVal = true;
                }
            }
        }

        return retVal;

    }

    /**
     * Without a login, code 5 resumes the reward. A reward is sent only when a live message exists
     * and its author differs from the logged-in account.
     */
    private void RewardFlower() {
        MsgData live = mListModel.getLiveData() != null ? mListModel.getLiveData().getMsg() : null;
        if (!AccountModel.getInstance().isLogin()) {
            LoginActivity.startActivity(this, 5);
        } else if (live != null && live.getAuthor() != null && !AccountModel.getInstance().getAccount().getId().equals(live.getAuthor().getId())) {
            mListModel.addReward();
        } else {
            // No live message, or the user's own: no flower, and the button comes back.
            mListView.enableBtnRewardFlower();
        }
    }

    /**
     * Starts LocalTimer before loading the previous page; load type 5 stops it.
     */
    private void prepage() {
        LocalTimer.start();
        mListModel.loadPrepage();
    }

    /**
     * Typed commands in debug mode: "cdb" deletes the group's database rows, "cdata" its files,
     * "cmem" the image memory cache and "cgroups" all group status. Returns true when a command
     * matched so sendMsgText does not send it as a message.
     */
    private boolean debug() {
        boolean retVal = true;

        String cmd = mListView.beforeSendMsgTextEx();
        if (cmd.equals("cdb")) { // clear all db
            SQLiteMsgService sql = new SQLiteMsgService();
            sql.deleteByGid(Long.valueOf(mListModel.getGroup().getId()));
            this.showToast("DB data has clear in:" + mListModel.getGroup().getId());
            mListView.afterSendMsgText();
        } else if (cmd.equals("cdata")) { // clear all data
            String dir = LocalFile.getGroupdir(mListModel.getGroup().getId());
            BdFileHelper.deleteDir(null, dir);
            this.showToast("File data has clear in:" + mListModel.getGroup().getId());
            mListView.afterSendMsgText();
        } else if (cmd.equals("cmem")) { // clear all mem cache
            TbImageMemoryCache.getInstance().deletePic(0);
            this.showToast("All mem data has clear");
            mListView.afterSendMsgText();
        } else if (cmd.equals("cgroups")) {
            GroupStatusModel.getInstance().delAll();
            this.showToast("All group status has clear");
            mListView.afterSendMsgText();
        } else {
            retVal = false;
        }
        return retVal;
    }

    private void reSendMsg(int index) {
        mListModel.reSendMsg(index);
    }

    /**
     * A null content from beforeSendMsgText cancels sending. In debug mode the text is first tried
     * as a debug command.
     */
    private void sendMsgText() {
        String content = mListView.beforeSendMsgText();
        if (content == null) {
            return;
        }
        if (LocalApplication.getApp().isDebugMode()) {
            if (debug())
                return;
        }
        mListModel.sendMsgText(content);
        mListView.afterSendMsgText();
        GroupStatusModel.getInstance().updateSpeekTime(Long.valueOf(mListModel.getGroup().getId()));
    }

    private void sendMsgPic(String pid, int height, int width) {
        mListModel.sendMsgPic(pid, height, width);
        GroupStatusModel.getInstance().updateSpeekTime(Long.valueOf(mListModel.getGroup().getId()));
    }

    // 发送语音消息
    public void sendMsgVoice(String vid, int duration) {
        mListModel.sendMsgVoice(vid, duration);
        GroupStatusModel.getInstance().updateSpeekTime(Long.valueOf(mListModel.getGroup().getId()));
    }

    /**
     * 是否显示加入群
     */
    private void isShowJoinAddGroup() {
        if (mListModel.getGroup() == null) {
            return;
        }
        boolean isPublicGroup = GroupInfoModel.isPublic(mListModel.getGroup());
        if (isPublicGroup) {
            return;
        } else if (GroupInfoModel.isUserIn(mListModel.getGroup())) {
            return;
        } else {
            mJoinGroupModel = mJoinGroupModel == null ? new JoinGroupModel() : mJoinGroupModel;
            AccountData account = AccountModel.getInstance().getAccount();
            if (account != null && mJoinGroupModel.isShowJoinDialog(mListModel.getGroup().getId(), account.getId())) {
                mListView.showDiaAddgroup();
            }
        }
    }

    /**
     * Public groups are never entered over the socket, and neither is a group with a null id.
     */
    private void enterGroup() {
        BdLog.d("debug for WebSocket In enterGroup this:" + this.toString());
        if (mListModel.getGroup().getId() != null && !GroupInfoModel.isPublic(mListModel.getGroup())) {
            WebSocketModelActivity.enterGroup(mListModel.getGroup().getId());
        }
    }

    /**
     * For non-public groups, reports the last message id, whether the group is private, and the
     * peer's id and name when the model has a peer, then tells BroadcastService as well.
     */
    private void leaveGroup() {
        BdLog.d("debug for WebSocket In leaveGroup this:" + this.toString());
        if (!GroupInfoModel.isPublic(mListModel.getGroup()) && mListModel.getGroup().getId() != null) {
            Long maxMid = mListModel.getLastMid();
            boolean isPrivate = GroupInfoModel.isPrivate(mListModel.getGroup());
            UserData peer = mListModel.getPeerData();
            Long peer_uid = null;
            String peer_uname = null;
            if (peer != null) {
                peer_uid = peer.getId();
                peer_uname = peer.getName();
            }
            WebSocketModelActivity.leaveGroup(mListModel.getGroup().getId(), maxMid, isPrivate, peer_uid, peer_uname);
            BroadcastService.leaveGroup(mListModel.getGroup().getId());
        }
    }

    /**
     * Login code 100 reloads the first page after logging in.
     */
    private void addGroup() {
        BdLog.i("debug for WebSocket In addGroup this:" + this.toString());
        if (AccountModel.getInstance().isLogin()) {
            mListModel.addGroup();
        } else {
            LoginActivity.startActivity(this, 100);
        }
    }

    private void quitGroup() {
        mListModel.quitGroup();
    }

    /**
     * Shows the strip only when members are loaded, the view allows it and the group is neither
     * private nor public, then posts a hide after TIME_SHOW_MEMBER; the Runnable is kept so
     * hideOnlineMember and onStop can remove it.
     */
    public void showOnlineMember() {
        if (mListModel.getUserList() != null && mListView.onlineMemberCanShow() && mListModel.getGroup() != null && !GroupInfoModel.isPrivate(mListModel.getGroup()) && !GroupInfoModel.isPublic(mListModel.getGroup())) {
            mListView.showOnlineMember();
            mShowOnlineMemberRunnable = new Runnable() {
                @Override
                public void run() {
                    mListView.hideOnlineMember();
                }
            };
            mHandler.removeCallbacks(mShowOnlineMemberRunnable);
            mHandler.postDelayed(mShowOnlineMemberRunnable, TIME_SHOW_MEMBER);
        }
    }

    public void hideOnlineMember() {
        if (mShowOnlineMemberRunnable != null) {
            mHandler.removeCallbacks(mShowOnlineMemberRunnable);
        }
        mListView.hideOnlineMember();
    }

    /**
     * 是否外存可用，并进行UI反应
     * 
     * @return 外存是否可用
     */
    public boolean isExStorageOk() {
        boolean retVal = true;
        int err = BdFileHelper.getSdError();
        if (err == 0) {
            mListModel.setExStorageStatus(true);
        } else {
            mListModel.setExStorageStatus(false);
            mListView.showErr(0, "外部存储不可用");
            retVal = false;
        }
        return retVal;
    }

    /**
     * The first receiver listens for socket data, open and close plus login and group-edit
     * broadcasts; the second tracks storage state.
     */
    private void regReceiver() {
        // 注册广播
        mReceiver = new MsglistActivity.UpdateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.baidu.adp.socket.data");
        filter.addAction("com.baidu.adp.socket.open");
        filter.addAction("com.baidu.adp.socket.close");
        filter.addAction("com.baidu.tieba.local.broadcast.login_succ");
        filter.addAction("com.baidu.tieba.local.broadcast.edit_group");
        this.registerReceiver(mReceiver, filter);

        // 注册外部存储广播
        mExternalStorageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int err = BdFileHelper.getSdError();
                // Acts only on a change of state: the list refreshes when storage comes back, and
                // the error shows once when it goes.
                if (err == 0) {
                    if (!mListModel.getExStorageStatus()) {
                        mListModel.setExStorageStatus(true);
                        mListView.refresh();
                    }
                } else {
                    if (mListModel.getExStorageStatus()) {
                        mListModel.setExStorageStatus(false);
                        mListView.showErr(0, "外部存储不可用");
                    }
                }
            }
        };

        IntentFilter sdCardFilter = new IntentFilter();
        sdCardFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        sdCardFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
        sdCardFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        sdCardFilter.addAction(Intent.ACTION_MEDIA_SHARED);
        sdCardFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        sdCardFilter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
        sdCardFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        // Media broadcasts carry file: data, so without this scheme the filter would match none of
        // them.
        sdCardFilter.addDataScheme("file");
        this.registerReceiver(mExternalStorageReceiver, sdCardFilter);
    }

    /**
     * Unregisters only what regReceiver registered; in history mode both fields stay null.
     */
    private void unregReceiver() {
        if (mReceiver != null) {
            this.unregisterReceiver(mReceiver);
        }
        if (mExternalStorageReceiver != null) {
            this.unregisterReceiver(mExternalStorageReceiver);
        }
    }

    /**
     * Close to the ear switches to in-call mode and away switches back to normal. A binary sensor
     * with maximum 1.0 reports 1.0 when clear, which equals the maximum and selects normal; a
     * reading of 0.0 selects in-call.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (mAudioManager == null || mProximiny == null) {
            return;
        }

        float proximiny = event.values[0];
        float maxProximiny = mProximiny.getMaximumRange();
        // 门限值设为3.0，同时以最大值判断，兼容不同的设备
        if (proximiny > 3.0 || proximiny == maxProximiny) {
            // 正常模式
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
        } else {
            mAudioManager.setMode(AudioManager.MODE_IN_CALL);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Every socket data message sets the network as up. Header rep 7 delivers a message count, 6
     * and 8 messages, and 9 a system message that also refreshes the live panel.
     */
    private class UpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.baidu.adp.socket.data")) { // 收到消息
                mListModel.setNetStatus(true);
                CMsgRes msg = (CMsgRes) intent.getSerializableExtra("websocket_data");
                CMsgResHeader header = msg.getH();
                CMsgResBody body = msg.getD();
                BdLog.i(TAG, "onReceive", "broadcast " + body.getMsg().getId());
                BdLog.d("group receive push" + new Gson().toJson(msg));
                switch (header.getRep().intValue()) {
                    case 7:
                        mListModel.onPushMsgCount(body);
                        break;
                    case 6:
                    case 8:
                        mListModel.onPushMsg(body);
                        break;
                    case 9:
                        mListModel.onPushSystemMsg(body);
                        mListView.refreshLiveView(mListModel.getLiveData());
                        break;
                    default:
                        break;
                }

            } else if (action.equals("com.baidu.tieba.local.broadcast.login_succ")) { // 登录成功
                mListView.bindDataAndRefresh(mListModel.getData(), mListModel.getGroup());
            } else if (action.equals("com.baidu.adp.socket.open")) {
                BdLog.i(TAG, "onReceive", "open and send enter group this:" + MsglistActivity.this);
                mListModel.setNetStatus(true);

                // 进入群
                enterGroup();

                // 同步数据
                mListModel.loadNew();

            } else if (action.equals("com.baidu.adp.socket.close")) {
                boolean isNetOk = BdHttpUtil.isNetAvailable();
                if (!isNetOk) {
                    if (mListModel.getNetStatus()) { // 第一次收到close推送
                        onProcNetworkError();
                    }
                    mListModel.setNetStatus(false);
                    BdLog.e(TAG, "UpdateReceiver-BROADCAST_WEBSOCKET_CLOSE", "WithOUT NET");
                }
            }

            // Checked separately from the chain above, so group edits are always applied: a
            // non-topic type clears the content and a topic copies it.
            if (action.equals("com.baidu.tieba.local.broadcast.edit_group")) {
                GroupData group = (GroupData) intent.getSerializableExtra("group_data");
                ForumData serializableExtra = (ForumData) intent.getSerializableExtra("forum_data");
                if (group != null && group.getGroup_type() != null && !group.getGroup_type().equals(LocalEnum.GroupType.GROUP_TYPE_TOPIC)) {
                    mListModel.getGroup().setContent("");
                    mListModel.getGroup().setGroup_type(group.getGroup_type());
                } else if (group != null && group.getGroup_type() != null && group.getGroup_type().equals(LocalEnum.GroupType.GROUP_TYPE_TOPIC)) {
                    mListModel.getGroup().setContent(group.getContent());
                    mListModel.getGroup().setGroup_type(group.getGroup_type());
                }
            }

        }
    }

    /**
     * Any change hides the new-feature hint; only the cat checkbox refreshes the voice-type
     * controls.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        CheckBox cbCat = mListView.getmCbCat();
        if (cbCat == null) {
            return;
        }
        // 隐藏新功能提示
        mListView.hideCatNewFeatureShow();
        if (buttonView.getId() == cbCat.getId() && mListModel != null) {
            mListView.updateVoiceTypeView(mListModel);
        }
    }

    /**
     * Opens the reward history of the current live message's author, passed as a string id.
     */
    @Override
    public void onFlowerHistoryClicked(View v, LiveData data) {
        if (mListModel.getLiveData() != null) {
            MsgData msg = mListModel.getLiveData().getMsg();
            if (msg != null && msg.getAuthor() != null && msg.getAuthor().getId() != null) {
                RewardHistoryActivity.startActivity(this, msg.getAuthor().getId().toString());
            }
        }

    }

    @Override
    public void onRewardFlowerClicked(View v, LiveData data) {
        BdLog.d("=====onRewardFlower Clicked");
        RewardFlower();

    }

    @Override
    public void onMoreMsgClicked(View v, LiveData data) {
        mLiveMoreDialogView.show(v, mListView.getHeaderHeight());

    }

    /**
     * These four reopen this screen in history mode with type 2 picture, 3 voice, 1 text and 0
     * all.
     */
    @Override
    public void onPicMsgClicked(View v, LiveData data) {
        MsglistActivity.startActivity(this, mListModel.getGroup(), mListModel.getForum(), true, 2);

    }

    @Override
    public void onVoiceMsgClicked(View v, LiveData data) {
        MsglistActivity.startActivity(this, mListModel.getGroup(), mListModel.getForum(), true, 3);

    }

    @Override
    public void onTextMsgClicked(View v, LiveData data) {
        MsglistActivity.startActivity(this, mListModel.getGroup(), mListModel.getForum(), true, 1);

    }

    @Override
    public void onTotalMsgClicked(View v, LiveData data) {
        MsglistActivity.startActivity(this, mListModel.getGroup(), mListModel.getForum(), true, 0);

    }

    /**
     * Increments the local flower count after the animation; a null count becomes 1.
     */
    @Override
    public void onReceivedFlowerAnimComplete(View v, LiveData data) {
        LiveData liveData = mListModel.getLiveData();
        if (liveData.getFlower_count() == null) {
            liveData.setFlower_count(1l);
        } else {
            liveData.setFlower_count(liveData.getFlower_count() + 1l);
        }
        mListView.refreshLiveView(mListModel.getLiveData());
    }

    /**
     * Mode 1 is the first history page: it replaces the model's messages, scrolls to the newest
     * and shows the no-history bar when the list is empty. Mode 2 is an older page added on top.
     * Errors are reported after the refresh.
     */
    private void initAnchorHistoryModelCallback() {
        if (mAnchorHistoryModel != null) {
            mAnchorHistoryModel.setLoadDataCallBack(new BdLoadDataCallBack() {

                @Override
                public void callback(Object result) {
                    mListView.closeProgress();
                    switch (mAnchorHistoryModel.getLoadDataMode()) {
                        case 1:
                            if (result != null && result instanceof MsglistPage) {
                                MsglistPage data = (MsglistPage) result;
                                mListModel.setMsgData(data.getMsg_list());
                                mListView.refreshGo2New(data);

                                if (data.getMsg_list() != null && data.getMsg_list().size() != 0) {
                                    refreshNoHistroyBar(false);
                                } else {
                                    refreshNoHistroyBar(true);
                                }

                                if (data.getErrno().intValue() != 0) {
                                    procError(data.getErrno(), data.getErrmsg());
                                }
                            }
                            break;
                        case 2:
                            if (result != null && result instanceof MsglistPage) {
                                MsglistPage data = (MsglistPage) result;
                                mListModel.setMsgData(data.getMsg_list());
                                mListView.refreshPrepage(data);
                                if (data.getErrno().intValue() != 0) {
                                    procError(data.getErrno(), data.getErrmsg());
                                }
                            }
                            break;

                        default:
                            break;
                    }

                }
            });
        }
    }

    /**
     * On success, closes the panel and broadcasts edit_group with the converted group and forum,
     * which UpdateReceiver applies to the local group; on failure the server message is toasted.
     */
    private void initCreateGroupModelCallBack() {
        if (mCreateGroupModel != null) {
            mCreateGroupModel.setLoadDataCallBack(new BdLoadDataCallBack() {

                @Override
                public void callback(Object result) {
                    if (result != null && result instanceof CreateGroupPage) {
                        CreateGroupPage data = (CreateGroupPage) result;
                        if (data.getErrno().longValue() == 0L) {
                            showToast(getString(R.string.success));
                            if (mMoredialogView != null) {
                                mMoredialogView.dismiss();
                            }
                            ForumData forum = mListModel.getForum();
                            GroupData group = CreateGroupModel.convert(data.getGroup());
                            Intent intent = new Intent();
                            intent.setAction("com.baidu.tieba.local.broadcast.edit_group");
                            intent.putExtra("group_data", group);
                            intent.putExtra("forum_data", forum);
                            sendBroadcast(intent);
                        } else {
                            showToast(data.getErrmsg());
                        }
                    }

                }
            });
        }

    }

    /**
     * Chooses the empty-history text with the same type mapping as initLiveHistory.
     */
    private void refreshNoHistroyBar(boolean visible) {
        if (mListView != null) {
            String displayString = "";
            switch (mListModel.getShowAnchorHistoryType()) {
                case 1:
                    displayString = getString(R.string.no_text_histroy);
                    break;
                case 2:
                    displayString = getString(R.string.no_pic_histroy);
                    break;
                case 3:
                    displayString = getString(R.string.no_voice_histroy);
                    break;
                default:
                    displayString = getString(R.string.no_all_histroy);
                    break;

            }

            mListView.refershNoHistroyBar(visible, displayString);
        }
    }

    /**
     * Opens GroupTabActivity on the tab named by the GOTO_VIEW extra when one was given, then
     * always finishes.
     */
    private void gotoGroupTab() {
        Intent intent = getIntent();
        if (intent != null) {
            String tab = intent.getStringExtra(GOTO_VIEW);
            BdLog.d(tab);
            if (tab != null) {
                GroupTabActivity.startActivityOnUserChanged(this, tab);
            }
        }
        finish();
    }
}
