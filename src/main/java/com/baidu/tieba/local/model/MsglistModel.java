/*
 * Keeps the in-memory message list of one chat group and fills it from the local SQLite store,
 * from the HTTP service and from pushed messages, in ascending id order as kept by the merge and
 * insert helpers. Loads run in MsgListAsyncTask. A database page is published first, with progress
 * code -1. Then up to a few HTTP rounds fetch the ranges ("holes") that the local last_id chain
 * shows to be missing; each round is published with its index and written back to SQLite. Every
 * change to the shared MsglistPage sets is_new_add/new_add_num before the activity callback
 * receives a MODEL_TYPE_* code. Sends go through MsgsendModel, whose results return through
 * onAfterLoadData here, and setGroup must run before loads, sends or push handling.
 */
package com.baidu.tieba.local.model;

import android.text.TextUtils;

import com.baidu.adp.base.BdBaseModelEx;
import com.baidu.adp.lib.asyncTask.BdAsyncTask;
import com.baidu.adp.lib.interfaces.BdLoadDataCallback;
import com.baidu.adp.lib.network.BdHttpUtil;
import com.baidu.adp.lib.util.BdFileHelper;
import com.baidu.adp.lib.util.BdLog;
import com.baidu.tieba.local.activity.group.LocalGroupActivity;
import com.baidu.tieba.local.activity.group.MyGroupActivity;
import com.baidu.tieba.local.activity.msg.MsglistActivity;
import com.baidu.tieba.local.data.AccountData;
import com.baidu.tieba.local.data.CMsgResBody;
import com.baidu.tieba.local.data.ForumData;
import com.baidu.tieba.local.data.GroupData;
import com.baidu.tieba.local.data.LiveData;
import com.baidu.tieba.local.data.MsgCacheData;
import com.baidu.tieba.local.data.MsgData;
import com.baidu.tieba.local.data.MsgLocalData;
import com.baidu.tieba.local.data.MsglistPage;
import com.baidu.tieba.local.data.MsglistServerPage;
import com.baidu.tieba.local.data.MsgsendPage;
import com.baidu.tieba.local.data.PermData;
import com.baidu.tieba.local.data.UserData;
import com.baidu.tieba.local.dataService.HTTPMsgService;
import com.baidu.tieba.local.dataService.SQLiteCacheService;
import com.baidu.tieba.local.dataService.SQLiteMsgService;
import com.baidu.tieba.local.lib.LocalFile;
import com.baidu.tieba.local.lib.LocalMidConvert;
import com.baidu.tieba.local.lib.LocalUtil;
import com.baidu.tieba.local.lib.TbErrInfo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * MsglistModel 聊天页-数据获取类
 */
public class MsglistModel extends BdBaseModelEx implements BdLoadDataCallback {
    /**
     * Log tag shared by the outer class and its inner async tasks.
     */
    private static final String TAG = MsglistModel.class.getName();

    // 一个洞最多的Http请求次数
    private static final int HOLE_MAX_HTTP_TIMES = 3;

    // 页大小
    public static final int MSG_DB_PAGE_SIZE = 20;
    /**
     * HTTP page sizes are chosen per call by getHttpPageSize from the current network type, so one
     * load can mix sizes if the network changes between rounds.
     */
    public static final int MSG_HTTP_OTHER_PAGE_SIZE = 30;
    public static final int MSG_HTTP_WIFI_PAGE_SIZE = 50;

    // Load Type
    public static final int MODEL_TYPE_ERR = 1000;

    //load
    public static final int MODEL_TYPE_MSGLIST_FIRST = 1;
    /**
     * The FIRST codes tell the activity where a batch came from: FIRST is the database page,
     * FIRST2 the first HTTP round, FIRST3 later rounds. PREPAGE/PREPAGE2 and NEW_MSG/NEW_MSG2
     * follow the same split.
     */
    public static final int MODEL_TYPE_MSGLIST_FIRST2 = 2;
    public static final int MODEL_TYPE_MSGLIST_FIRST3 = 3;
    public static final int MODEL_TYPE_MSGLIST_PREPAGE = 5;
    public static final int MODEL_TYPE_MSGLIST_PREPAGE2 = 6;
    public static final int MODEL_TYPE_MSGLIST_NEW_MSG = 8;
    public static final int MODEL_TYPE_MSGLIST_NEW_MSG2 = 9;

    //push
    public static final int MODEL_TYPE_MSGLIST_PUSH_MSG = 13;
    /**
     * Push codes are passed to the activity callback after a pushed message or count has been
     * applied to mData.
     */
    public static final int MODEL_TYPE_MSGLIST_PUSH_MSG_COUNT = 14;
    public static final int MODEL_TYPE_MSGOTHER_ADD_MSG_COUNT = 15;
    public static final int MODEL_TYPE_MSGLIST_PUSH_SYSTEM = 16;
    public static final int MODEL_TYPE_MSGLIST_LIVE_PUSH_SYSTEM = 17;

    // send msg
    public static final int MODEL_TYPE_MSG_SEND = 21;
    /**
     * WAITING codes are sent right after a message is queued locally; the codes without WAITING
     * come back later from MsgsendModel with the server's answer.
     */
    public static final int MODEL_TYPE_MSG_SEND_WAITING = 20;

    //resend msg
    public static final int MODEL_TYPE_MSG_RESEND = 23;
    public static final int MODEL_TYPE_MSG_RESEND_WAITING = 22;

    // Show Data Call Back
    public static final int MODEL_TYPE_CLEAR_GROUP_MSG = 40;
    public static final int MODEL_TYPE_ADD_REWARD = 50;

    // 群操作
    public static final int MODEL_TYPE_GROUP_ADD = 30;
    public static final int MODEL_TYPE_GROUP_QUIT = 31;
    public static final int MODEL_TYPE_GROUP_KICK = 32;


    /*
     * 状态
     */
    private boolean mIsNetOk = true;
    private boolean mIsExStorageOk = true;
    /**
     * Set only by addFakeMsg for type 105 and read through getIsWelcome.
     */
    private boolean mIsWelcome = false;

    // Send Msg
    private MsgsendModel mSendModel = null;

    // Add/Kick/Close
    private UsergroupModel mUserModel = null;

    /**
     * Reward requests use the group set in setGroup and report straight to the activity.
     */
    private RewardModel mRewardModel = null;

    // Async Task
    private MsgListAsyncTask mFirstNewTask = null;
    /**
     * Separate task fields let a previous-page load run beside a first/new load; loadFirst and
     * loadNew share mFirstNewTask, so each cancels the other.
     */
    private MsgListAsyncTask mPrepageTask = null;
    private AddClickAsyncTask mOtherTask = null;

    /**
     * Only one clear or live-message save is kept at a time; starting another cancels the pending
     * one.
     */
    private ClearAsyncTask mClearTask = null;

    private SaveLiveMsgAsyncTask mSaveLiveMsgTask = null;

    // Original Data
    private MsglistPage mData = null;

    //group
    private Long mGid = null;
    /**
     * mGid is parsed from mGroup's string id in setGroup and keys every SQLite and HTTP query.
     */
    private GroupData mGroup = null;
    private ForumData mForum = null;
    private List<UserData> mUserDatas = null;
    private LiveData mLiveData = null;
    private boolean mIsShowAnchorHistory = false;
    /**
     * Stored for the activity only; nothing in this class reads these flags.
     */
    private short mShowAnchorHistoryType = 0;

    /**
     * Defaults to -1 and is only stored and returned here.
     */
    private int voiceFilterType = -1;

    // 从SQLite获取的列表，是否可以获取更多
    private boolean mDbHasMore = true;

    /*
     * 填充必要参数
     */
    public MsglistModel(MsglistActivity activity) {
        // The send model reports to this class so that send results can be merged into the list
        // before the activity hears of them. The user and reward models report directly to the
        // activity.
        mSendModel = new MsgsendModel();
        mUserModel = new UsergroupModel();
        mRewardModel = new RewardModel();

        setLoadDataCallback(activity);				// Load
        mSendModel.setLoadDataCallback(this);
        mUserModel.setLoadDataCallback(activity);			// Add/Kick/Close
        mRewardModel.setLoadDataCallback(activity);

        // Starts with an empty list so that the list helpers can call getMsg_list() without a null
        // check before the first load.
        mData = new MsglistPage();
        mData.setErrno(0L);
        mData.setErrmsg("");
        mData.setIs_new_add(false);
        mData.setNew_add_num(0L);
        mData.setMsg_list(new ArrayList<MsgData>());
        mUserDatas = new ArrayList<UserData>();
    }

    /*
     * 设置页大小
     */
    private int getDbPageSize() {
        // Database pages ask SQLite for one row more than this, so that the extra row shows
        // whether older rows remain.
        return MSG_DB_PAGE_SIZE;
    }

    /**
     * 50 on Wi-Fi, 30 otherwise.
     */
    private int getHttpPageSize() {
        return BdHttpUtil.isWifi() ? MSG_HTTP_WIFI_PAGE_SIZE : MSG_HTTP_OTHER_PAGE_SIZE;
    }

    /*
     * 以下做为必要条件，来检查是不是缺失消息
     */
    private int getMaxNumCheckHole() {
        // Threshold for skipping hole checks: 100 on Wi-Fi, 60 otherwise. Once the shown list plus
        // a new batch reaches it, no further ranges are requested.
        return getHttpPageSize() * 2;
    }

    /*
     * 一个洞的Http请求次数
     */
    private int getOneHoleHttpTimes() {
        // Evaluates to 2. This is the default number of HTTP rounds in getHoleData, below the hard
        // cap of HOLE_MAX_HTTP_TIMES.
        return HOLE_MAX_HTTP_TIMES - 1;
    }

    /*
     * 网络状态
     */
    public void setNetStatus(boolean ok) {
        mIsNetOk = ok;
    }

    /**
     * Only stored and returned here; the loaders do not check it before calling HTTP.
     */
    public boolean getNetStatus() {
        return mIsNetOk;
    }

    /*
     * SdCard状态
     */
    public void setExStorageStatus(boolean isOk) {
        mIsExStorageOk = isOk;
    }

    public boolean getExStorageStatus() {
        return mIsExStorageOk;
    }

    /**
     * Cancels the three sub-models and every running task, and nulls the task fields so the next
     * load starts a fresh task. Always returns true.
     */
    @Override
    public boolean cancelLoadData() {
        mSendModel.cancelLoadData();
        mUserModel.cancelLoadData();
        mRewardModel.cancelLoadData();

        if (mFirstNewTask != null) {
            mFirstNewTask.cancel();
            mFirstNewTask = null;
        }
        if (mPrepageTask != null) {
            mPrepageTask.cancel();
            mPrepageTask = null;
        }
        if (mOtherTask != null) {
            mOtherTask.cancel();
            mOtherTask = null;
        }
        if (mClearTask != null) {
            mClearTask.cancel();
            mClearTask = null;
        }
        if (mSaveLiveMsgTask != null) {
            mSaveLiveMsgTask.cancel();
            mSaveLiveMsgTask = null;
        }
        return true;
    }

    /**
     * Long.valueOf throws for a non-numeric id, which is why the method declares Exception. A null
     * title or join flag is replaced with a default before the group is handed to the send, user
     * and reward models.
     */
    public void setGroup(GroupData group) throws Exception {
        mGroup = group;
        if (group.getId() != null) mGid = Long.valueOf(group.getId());
        if (mGroup.getTitle() == null) {
            mGroup.setTitle("");
        }
        if (mGroup.getHas_joined() == null) {
            mGroup.setHas_joined(0L);
        }

        mSendModel.setGroup(mGroup);
        mUserModel.setGroup(mGroup);
        mRewardModel.setGroup(mGroup);
    }

    /**
     * Returns the group's author for a private chat and null otherwise.
     */
    public UserData getPeerData() {
        return (!GroupInfoModel.isPrivate(getGroup())) ? null : getGroup().getAuthor();
    }

    /**
     * Read back from the user model, which holds the same object passed to setGroup; push handlers
     * call this and fail if no group was set.
     */
    public GroupData getGroup() {
        return mUserModel.getGroup();
    }

    /**
     * Permission is filled in by getFromHttp from the last server page.
     */
    public PermData getPermission() {
        return (mData == null) ? null : mData.getPermission();
    }

    public void setForum(ForumData forum) {
        mForum = forum;
        mUserModel.setForum(mForum);
    }

    public ForumData getForum() {
        return mForum;
    }

    /**
     * False once a database page returned fewer rows than requested, and also after a database
     * error.
     */
    public boolean checkHasMore() {
        return mDbHasMore;
    }

    /**
     * Returns the live page object; the activity sees the same list instance that the helpers
     * below mutate.
     */
    public MsglistPage getData() {
        return mData;
    }

    public void setMsgData(List<MsgData> data) {
        if (mData == null || data == null) return;
        mData.setMsg_list(data);
    }

    /**
     * 得到消息列表的第pos项，-10为直播消息
     */
    public MsgData getMsg(int pos) {
        // Position -10 selects the live room's pinned message. Any other out-of-range position, or
        // a missing list, yields null.
        MsgData msg = null;

        if (pos == -10 && mLiveData != null) {
            msg = mLiveData.getMsg();
        } else {
            if (mData != null && mData.getMsg_list() != null
                    && pos >= 0 && pos < mData.getMsg_list().size()) {
                msg = mData.getMsg_list().get(pos);
            }
        }

        return msg;
    }

    /**
     * A new message needs the id of the previous one. With an empty list, the clear point recorded
     * by ClearAsyncTask is used if it is positive; otherwise, or on any exception, the result is
     * 0.
     */
    public Long getLastMid() {
        // 发送信息，需要前一条信息的mid
        try {
            List<MsgData> dataList = mData.getMsg_list();
            if (dataList != null && dataList.size() > 0) {
                int index = dataList.size();
                return dataList.get(index - 1).getId();
            } else {
                long mid = GroupStatusModel.getInstance().getLastClearMid(mGid);
                if (mid > 0) {
                    return mid;
                }
            }
        } catch (Exception ex) {
        }
        return 0L;
    }

    public void setShowAnchorHistory(boolean isShow, short type) {
        mIsShowAnchorHistory = isShow;
        mShowAnchorHistoryType = type;
    }

    public boolean getIsShowAnchorHistory() {
        return mIsShowAnchorHistory;
    }

    public short getShowAnchorHistoryType() {
        return mShowAnchorHistoryType;
    }

    /*
     * Util Method
     */
    private int getDataSize() {
        // Exceptions, for example a null list, are swallowed and give 0.
        int size = 0;
        try {
            List<MsgData> dataList = mData.getMsg_list();
            size = dataList.size();
        } catch (Exception ex) {
        }
        return size;
    }


    /**
     * The local id (rid) is derived from the previous message's id and stored both as the message
     * id and in local data. This lets updateMsgSucc, updateMsgFail and addMsgPushMy find the
     * placeholder later by comparing list ids with rid.
     */
    private MsgData createMsgData(short type, String content) {
        MsgData msg = new MsgData();

        msg.setType(type);

        // 确定rId
        Long mid = getLastMid();
        Long rid = LocalMidConvert.getRidByLocalLastMid(mid);
        msg.setId(rid);
        msg.setLast_id(0L);


        // 内容
        msg.setContent(content);

        // Time is kept in whole seconds.
        long nowTime = System.currentTimeMillis() / 1000;
        msg.setTime(nowTime);

        msg.setCount(0);

        // 用户信息
        AccountData account = AccountModel.getInstance().getAccount();
        UserData user = new UserData();
        user.setName(account.getName());
        user.setId(account.getId());
        msg.setAuthor(user);

        // 本地数据，状态为发送中
        MsgLocalData localData = new MsgLocalData();
        localData.setRid(rid);
        // Status 8 marks the message as sending until the server result changes it to 10 or 9.
        localData.setStatus((short) 8);
        localData.setErrno(0L);
        localData.setRetry(0L);

        localData.setUpload_offset(null);
        localData.setCount(0);

        msg.setLocal_data(localData);

        return msg;
    }

    /**
     * Replaced, not appended to, by each HTTP page that carries a user list.
     */
    public List<UserData> getUserList() {
        return mUserDatas;
    }

    public LiveData getLiveData() {
        return mLiveData;
    }

    public void setLiveData(LiveData liveData) {
        mLiveData = liveData;
    }

    /**
     * 写完新的消息后，直接加入数据中
     */
    private void addMsgNewSend(MsgData msg) {
        // Appends at the tail without an order check and flags exactly one new item, so the
        // activity can scroll to it.
        List<MsgData> data_list = mData.getMsg_list();
        data_list.add(msg);
        mData.setIs_new_add(true);
        mData.setNew_add_num(1L);
    }

    /**
     * 从服务器接到新的这条消息
     */
    private void addMsgPushOther(MsgData msg) {
        // Scans from the newest end, because pushes are usually newer than everything shown.
        // Example: ids [5,8,9] with incoming 7 stops at 5 and inserts at position 1. An id already
        // present ends the method without changing the flags or saving live data.
        Long mid = msg.getId();
        List<MsgData> data_list = mData.getMsg_list();
        int size = data_list.size();
        int index = size - 1;

        // 升序
        while (index >= 0) {
            long curid = data_list.get(index).getId();
            if (mid > curid) {
                break;
            } else if (mid.equals(curid)) {
                return;
            }

            --index;
        }

        data_list.add(index + 1, msg);
        mData.setIs_new_add(true);
        mData.setNew_add_num(1L);
        saveLiveMsg(msg);
    }

    /**
     * A null msg_type or msg_type 1 counts as a live message. It becomes the live room's current
     * message and is persisted in the background, replacing any pending save.
     */
    private void saveLiveMsg(MsgData msg) {
        if (mLiveData == null) {
            return;
        }

        boolean isSaveLiveMsg = msg == null
                || msg.getMsg_type() == null
                || msg.getMsg_type() == 1;

        if (isSaveLiveMsg && msg != null) {
            mLiveData.setMsg(msg);
            if (mSaveLiveMsgTask != null) {
                mSaveLiveMsgTask.cancel();
            }
            mSaveLiveMsgTask = new SaveLiveMsgAsyncTask();
            mSaveLiveMsgTask.execute();
        }
    }

    /**
     * 我发的消息从服务器接到了
     */
    private void addMsgPushMy(MsgData msg) {
        // 先在最近几条消息中找到这条消息
        Long rid = msg.getLocal_data().getRid();
        // The local placeholder is searched for by rid among at most 100 of the newest entries and
        // removed if found. The server copy is then placed by its real mid.
        Long mid = msg.getId();
        List<MsgData> data_list = mData.getMsg_list();
        int size = data_list.size();
        int index = size - 1;

        int defend = 0;

        while (index >= 0 && defend < 100) {
            ++defend;

            long curid = data_list.get(index).getId();
            if (rid.equals(curid)) {
                break;
            }

            --index;
        }

        // 如果在最近消息中有找到，则删除
        if (index >= 0 && defend < 100) {
            data_list.remove(index);
            --size;
        }

        // 只是有这么一条
        if (size == 0) {
            BdLog.i(TAG, "addMsgPushMy", "WebSocket --> Server And FirstMsg");
            data_list.add(msg);
        }

        // 按mid插入，已存在则只更新时间
        index = size - 1;
        while (index >= 0) {
            long curid = data_list.get(index).getId();
            if (mid > curid) {
                BdLog.i(TAG, "addMsgPushMy", "WebSocket --> Server");
                data_list.add(index + 1, msg);
                break;
            } else if (mid.equals(curid)) {
                BdLog.i(TAG, "addMsgPushMy", "Server --> WebSocket");
                data_list.get(index).setTime(msg.getTime());
                break;
            }

            --index;
        }

        // Flags are cleared because an own message replaces its placeholder rather than counting
        // as a new arrival.
        mData.setIs_new_add(false);
        mData.setNew_add_num(0L);

        saveLiveMsg(msg);
    }

    /**
     * 发送我消息 成功
     */
    private void updateMsgSucc(MsgData msg) {
        // Handles the send callback. If the placeholder with this rid is still listed, it is
        // removed and the server copy is inserted after the last entry whose id is below mid. If
        // the placeholder is gone, the push already put the message in place.
        List<MsgData> data_list = mData.getMsg_list();
        Long rid = msg.getLocal_data().getRid();
        Long mid = msg.getId();

        mData.setIs_new_add(false);
        mData.setNew_add_num(0L);

        int size = data_list.size();
        int index = size - 1;

        while (index >= 0) {
            long curid = data_list.get(index).getId();
            if (rid.equals(curid)) {
                break;
            }

            --index;
        }

        // 如果先到列表时，替换消息
        if (index >= 0) {
            BdLog.i(TAG, "addMsgPushMy", "Server --> WebSocket");
            data_list.remove(index);
            --size;

            index = size - 1;
            while (index >= 0) {
                long curid = data_list.get(index).getId();
                // Skips entries with ids at or above mid. Example: [100,101] with mid 102 stops at
                // 101 and inserts at the end.
                if (curid >= mid) {
                    --index;
                } else {
                    break;
                }
            }

            data_list.add(index + 1, msg);
        } else {
            // 如果后到列表时，不需要任何处理
            BdLog.i(TAG, "addMsgPushMy", "WebSocket --> Server");
        }
    }

    /**
     * 发送我消息 失败
     */
    private void updateMsgFail(MsgData msg) {
        // A failed send keeps its position: the entry whose id equals the rid is replaced in place
        // by the message now carrying failure status.
        List<MsgData> data_list = mData.getMsg_list();
        Long rid = msg.getLocal_data().getRid();
        int size = data_list.size();
        int index = size - 1;

        while (index >= 0) {
            Long mid = data_list.get(index).getId();
            if (mid.equals(rid)) {
                break;
            }

            --index;
        }

        if (index >= 0) {
            data_list.remove(index);
            data_list.add(index, msg);
        }
        mData.setIs_new_add(false);
        mData.setNew_add_num(0L);
    }

    /**
     * 重发-状态和返回值
     */
    public void updateMsgResend(int pos, MsgData msg) {
        // Positions outside the list are ignored, so a stale position from the activity does
        // nothing.
        List<MsgData> data_list = mData.getMsg_list();
        int size = data_list.size();
        if (pos < 0 || pos >= size) return;

        data_list.remove(pos);
        data_list.add(pos, msg);

        mData.setIs_new_add(false);
        mData.setNew_add_num(0L);
    }

    /**
     * 修改消息统计量
     */
    public void updateMsgPushCount(Long mid, Integer count) {
        // Looks for the message from the newest end by mid and sets its count; an unknown mid only
        // clears the flags.
        List<MsgData> data_list = mData.getMsg_list();
        int size = data_list.size();
        int index = size - 1;

        // 降序
        while (index >= 0) {
            if (data_list.get(index).getId().equals(mid)) {
                break;
            }

            --index;
        }

        if (index >= 0) {
            data_list.get(index).setCount(count);
        }

        mData.setIs_new_add(false);
        mData.setNew_add_num(0L);
    }

    /*
     * mergeList方法，返回新加入的消息数
     */
    private int mergeList(List<MsgData> main_list, List<MsgData> add_list) {
        // Merges two ascending lists from their newest ends. Larger main entries are stepped past,
        // a larger add entry is inserted after the current main entry, and equal ids only copy the
        // author's permission. Example: main [1,3,5] with add [2,3,6] becomes [1,2,3,5,6] and the
        // method returns 2.
        if (main_list == null || add_list == null) {
            return 0;
        }

        int main_size = main_list.size();
        int add_size = add_list.size();
        int real_add_size = 0;

        if (add_size == 0) {
            return 0;
        } else if (main_size == 0) {
            // 如果List为空，直接赋值
            main_list.addAll(add_list);
            // With an empty main list every entry is taken as added, including duplicates inside
            // add_list.
            return add_list.size();
        }

        // 都是升序
        int main = main_size - 1;
        int add = add_size - 1;

        // 降重
        while (main >= 0 && add >= 0) {
            Long main_mid = main_list.get(main).getId();
            MsgData addData = add_list.get(add);
            Long add_mid = addData.getId();

            if (main_mid > add_mid) {
                --main;
            } else if (main_mid < add_mid) {
                // Inserting after the current main index leaves that index pointing at the same
                // element, so the next comparison is still valid.
                main_list.add(main + 1, addData);
                --add;
                ++real_add_size;
            } else {
                main_list.get(main).getAuthor().setPermission(addData.getAuthor().getPermission());
                --main;
                --add;
            }
        }

        // Add entries older than everything in main are prepended. Walking downward while
        // inserting at 0 keeps them in ascending order.
        if (main == -1 && add != -1) {
            for (int i = add; i >= 0; --i) {
                MsgData addData = add_list.get(i);
                main_list.add(0, addData);
                ++real_add_size;
            }
        }

        BdLog.i(TAG, "mergeList", "add_size:" + real_add_size);
        return real_add_size;
    }

    /**
     * 加载第一页数据
     */
    public void updateDofirstDB(List<MsgData> data_list) {
        // Merges the database page and always reports it as new, even when nothing was added, so
        // the activity refreshes after the first page.
        BdLog.i(TAG, "updateDofirstDB", "DATA_SIZE:" + data_list.size());
        List<MsgData> main_list = mData.getMsg_list();
        int add_size = mergeList(main_list, data_list);

        BdLog.i(TAG, "updateDofirstDB", "LIST_SIZE:" + main_list.size());

        // 相当于下拉加载了
        mData.setIs_new_add(true);
        mData.setNew_add_num((long) add_size);
        mLoadDataCallback.onAfterLoadData(MODEL_TYPE_MSGLIST_FIRST, mData);
    }

    /**
     * First HTTP round of a first load; new_add_num is the count mergeList actually inserted.
     */
    public void updateDofirstHttp(List<MsgData> data_list) {
        BdLog.i(TAG, "updateDofirstHttp", "DATA_SIZE:" + data_list.size());
        List<MsgData> main_list = mData.getMsg_list();
        int add_size = mergeList(main_list, data_list);

        if (add_size > 0) {
            mData.setIs_new_add(true);
            mData.setNew_add_num((long) add_size);
        } else {
            mData.setIs_new_add(false);
            mData.setNew_add_num(0L);
        }

        BdLog.i(TAG, "updateDofirstHttp", "LIST_SIZE:" + main_list.size());
        mLoadDataCallback.onAfterLoadData(MODEL_TYPE_MSGLIST_FIRST2, mData);
    }

    /**
     * Same as updateDofirstHttp, for HTTP rounds after the first.
     */
    public void updateDofirstHttpPlus(List<MsgData> data_list) {
        BdLog.i(TAG, "updateDofirstHttpPlus", "DATA_SIZE:" + data_list.size());
        List<MsgData> main_list = mData.getMsg_list();
        int add_size = mergeList(main_list, data_list);

        if (add_size > 0) {
            mData.setIs_new_add(true);
            mData.setNew_add_num((long) add_size);
        } else {
            mData.setIs_new_add(false);
            mData.setNew_add_num(0L);
        }

        BdLog.i(TAG, "updateDofirstHttpPlus", "LIST_SIZE:" + main_list.size());
        mLoadDataCallback.onAfterLoadData(MODEL_TYPE_MSGLIST_FIRST3, mData);
    }

    /**
     * 加载-上一页-数据
     */
    public void updateDoprepageDb(List<MsgData> data_list) {
        // Database pages for earlier history are queried from the oldest shown message, so they
        // are prepended as they are, without the duplicate check of mergeList.
        BdLog.i(TAG, "updateDoprepageDb", "DATA_SIZE:" + data_list.size());
        // 直接加到第一条消息之前
        List<MsgData> main_list = mData.getMsg_list();
        main_list.addAll(0, data_list);

        if (data_list.size() > 0) {
            mData.setIs_new_add(true);
            mData.setNew_add_num((long) data_list.size());
        } else {
            mData.setIs_new_add(false);
            mData.setNew_add_num(0L);
        }
        BdLog.i(TAG, "updateDoprepageDb", "LIST_SIZE:" + main_list.size());
        mLoadDataCallback.onAfterLoadData(MODEL_TYPE_MSGLIST_PREPAGE, mData);
    }

    /**
     * HTTP results for older history can overlap the list, so they go through mergeList.
     */
    public void updateDoprepageHttp(List<MsgData> data_list) {
        BdLog.i(TAG, "updateDoprepageHttp", "DATA_SIZE:" + data_list.size());
        List<MsgData> main_list = mData.getMsg_list();
        int add_size = mergeList(main_list, data_list);

        if (add_size > 0) {
            mData.setIs_new_add(true);
            mData.setNew_add_num((long) add_size);
        } else {
            mData.setIs_new_add(false);
            mData.setNew_add_num(0L);
        }

        BdLog.i(TAG, "updateDoprepageHttp", "LIST_SIZE:" + main_list.size());
        mLoadDataCallback.onAfterLoadData(MODEL_TYPE_MSGLIST_PREPAGE2, mData);
    }

    /**
     * 加载最新的数据
     */
    public void updateDonew(List<MsgData> data_list) {
        // First HTTP round of a refresh; reported as NEW_MSG.
        BdLog.i(TAG, "updateDonew", "DATA_SIZE:" + data_list.size());
        List<MsgData> main_list = mData.getMsg_list();
        int add_size = mergeList(main_list, data_list);

        if (add_size > 0) {
            mData.setIs_new_add(true);
            mData.setNew_add_num((long) add_size);
        } else {
            mData.setIs_new_add(false);
            mData.setNew_add_num(0L);
        }

        BdLog.i(TAG, "updateDonew", "LIST_SIZE:" + main_list.size());
        mLoadDataCallback.onAfterLoadData(MODEL_TYPE_MSGLIST_NEW_MSG, mData);
    }

    /**
     * Later HTTP rounds of a refresh; reported as NEW_MSG2.
     */
    public void updateDonewPlus(List<MsgData> data_list) {
        BdLog.i(TAG, "updateDonewPlus", "DATA_SIZE:" + data_list.size());
        List<MsgData> main_list = mData.getMsg_list();
        int add_size = mergeList(main_list, data_list);
        if (add_size > 0) {
            mData.setIs_new_add(true);
            mData.setNew_add_num((long) add_size);
        } else {
            mData.setIs_new_add(false);
            mData.setNew_add_num(0L);
        }

        BdLog.i(TAG, "updateDonewPlus", "LIST_SIZE:" + main_list.size());
        mLoadDataCallback.onAfterLoadData(MODEL_TYPE_MSGLIST_NEW_MSG2, mData);
    }


    /**
     * Swaps in a fresh empty list; a list reference the activity got earlier keeps the old
     * entries.
     */
    public void clearList() {
        mData.setMsg_list(null);
        mData.setMsg_list(new ArrayList<MsgData>());
    }

    /*
     * 发送消息的回调
     */
    @Override
    public void onBeforeLoadData(int type, Object data) {
    }

    /**
     * Only final send or resend results change the list. Waiting codes are ignored here because
     * doSendMsg and reSendMsg already notified the activity.
     */
    @Override
    public void onAfterLoadData(int type, Object data) {
        switch (type) {
            case MODEL_TYPE_MSG_SEND_WAITING:
            case MODEL_TYPE_MSG_RESEND_WAITING:
                break;

            case MODEL_TYPE_MSG_RESEND:
            case MODEL_TYPE_MSG_SEND:
                MsgsendPage result = (MsgsendPage) data;
                if (result == null || result.getMsg() == null) {
                    return;
                }

                MsgData msg = result.getMsg();

                // 处理
                if (LocalUtil.isMsgText(msg)) {
                    MsgCacheData cache_data = LocalUtil.getMsgCacheData(msg);
                    if (cache_data == null) {
                        BdLog.e(TAG, "onAfterLoadData", "LocalUtil.getMsgCacheData Fail, Maybe the Json is invalid:" + msg.getContent());
                        return;
                    }
                    msg.setCache_data(cache_data);
                }

                // Errno 0 marks the send as successful (status 10); any other value marks failure
                // (status 9), which makes the message eligible for reSendMsg.
                if (result.getErrno().intValue() == 0) {
                    // 发送成功，修改本地数据
                    msg.getLocal_data().setStatus((short) 10);
                    updateMsgSucc(msg);

                    // 私聊的第一条消息，加入私聊列表
                    if (getDataSize() == 1 && GroupInfoModel.isPrivate(mGroup)) {
                        MyGroupModel.addPrivateGroup(mGid.toString(), mGroup.getAuthor(), msg);
                        BdLog.d("private send first msg");
                    }

                } else {
                    // 发送失败，
                    msg.getLocal_data().setStatus((short) 9);
                    updateMsgFail(msg);
                }

                // The activity receives the original type with the server page after the list has
                // been updated.
                mLoadDataCallback.onAfterLoadData(type, result);
                break;

            default:
                break;
        }
    }

    /**
     * Progress events from the send model are not used.
     */
    @Override
    public void onProgressUpdate(int type, Object data) {
    }

    /**
     * 在自己的聊天组里边，收到Push系统消息
     */
    public void onPushSystemMsg(CMsgResBody body) {
        // 不是该聊天室，不处理
        if (body == null || !body.getGid().toString().equals(getGroup().getId())) return;

        // Pushes without a message or content type are ignored. Each recognised type returns after
        // handling, and unrecognised types fall through.
        MsgData msg = body.getMsg();
        if (msg == null) return;

        Short contentType = msg.getType();

        if (contentType == null) return;
        // 101 删除群
        if (contentType.equals((short) 101)) {
            GroupInfoModel.removeGroupInfo(body.getFid(), body.getGid().toString());
            MyGroupActivity.isNeedRefreshLocal = true;
            LocalGroupActivity.isNeedRefreshLocal = true;
            mLoadDataCallback.onAfterLoadData(MODEL_TYPE_MSGLIST_PUSH_SYSTEM, msg);
            return;
        }
        // 102 重置加群状态
        else if (contentType.equals((short) 102)) {
            // Checks again against mGroup itself, so the join flag is reset only for this group.
            if (mGroup == null) return;

            String gid = mGroup.getId();
            if (TextUtils.isEmpty(gid)) return;

            Long pushGid = body.getGid();
            if (pushGid == null || !pushGid.toString().equals(gid)) return;

            mGroup.setHas_joined(0L);

            if (mUserModel != null) {
                mUserModel.setGroup(mGroup);
            }
            mLoadDataCallback.onAfterLoadData(MODEL_TYPE_MSGLIST_PUSH_SYSTEM, msg);
            return;
        }
        // live 直播间 push
        // 104 收到一朵花
        else if (contentType.equals((short) 104)) {
            // Flowers sent by the current user are not counted, and nothing is counted outside a
            // live room.
            if (mLiveData == null || (body.getUid() != null && body.getUid().longValue() == AccountModel.getInstance().getUid())) {
                return;
            }

            // A missing count is treated as 0, so the first flower gives 1.
            if (mLiveData.getFlower_count() == null) {
                mLiveData.setFlower_count(1L);
            } else {
                mLiveData.setFlower_count(mLiveData.getFlower_count() + 1L);
            }
            mLoadDataCallback.onAfterLoadData(MODEL_TYPE_MSGLIST_PUSH_SYSTEM, msg);
            return;
        }
        // 108
        else if (contentType.equals((short) 108)) {
            mLoadDataCallback.onAfterLoadData(MODEL_TYPE_MSGLIST_PUSH_SYSTEM, msg);
            return;
        }
        // 106 online
        else if (contentType.equals((short) 106)) {
            // Online/offline changes apply only when the pushed author matches the live room's
            // anchor. These two types update mLiveData without notifying the activity.
            if (mLiveData == null || mLiveData.getMsg() == null || mLiveData.getMsg().getAuthor() == null || mLiveData.getMsg().getAuthor().getId() == null) {
                // liveData 的作者为空
            } else if (msg.getAuthor() == null || msg.getAuthor().getId() == null) {
                // msg author 为空
            } else if (mLiveData.getMsg().getAuthor().getId().equals(msg.getAuthor().getId())) {
                BdLog.d("============online===============");
                mLiveData.setIs_online(1L);
            }
            return;
        }
        // 107 offline
        else if (contentType.equals((short) 107)) {
            if (mLiveData == null || mLiveData.getMsg() == null || mLiveData.getMsg().getAuthor() == null || mLiveData.getMsg().getAuthor().getId() == null) {
                // liveData 的作者为空
            } else if (msg.getAuthor() == null || msg.getAuthor().getId() == null) {
                // msg author 为空
            } else if (mLiveData.getMsg().getAuthor().getId().equals(msg.getAuthor().getId())) {
                BdLog.d("============offline===============");
                mLiveData.setIs_online(0L);
            }
            return;
        }
        // 103 其它人加群 push
        else if (contentType.equals((short) 103)) {
            // 非登录状态和不是自己
            if (!AccountModel.getInstance().isLogin() || msg.getAuthor() == null || msg.getAuthor().getId() == null
                    || !msg.getAuthor().getId().equals(AccountModel.getInstance().getAccount().getId())) {
                // The user's own join or topic pushes are skipped while logged in; they are turned
                // into a local text line only for other users or when logged out.
                procOtherSystemInfo(body);
            }
            return;
        }
        // 110 话题推送
        else if (contentType.equals((short) 110)) {
            if (!AccountModel.getInstance().isLogin() || msg.getAuthor() == null || msg.getAuthor().getId() == null
                    || !msg.getAuthor().getId().equals(AccountModel.getInstance().getAccount().getId())) {
                procOtherSystemInfo(body);
            }
        }
    }

    /**
     * Turns a pushed system message into a local line: the "text" field of the first JSON element
     * becomes the content of a fake message of the same type, which is appended to the list. Any
     * parse failure is logged and the activity is not notified.
     */
    private void procOtherSystemInfo(CMsgResBody body) {
        try {
            if (!body.getGid().toString().equals(getGroup().getId())) {
                return;
            }
            MsgData msg = body.getMsg();

            // Cache data is built whenever the type is set, which the caller has already checked.
            if (msg.getType() != null) {
                MsgCacheData cache_data = LocalUtil.getMsgCacheData(msg);
                if (cache_data == null) {
                    BdLog.e(TAG, "procPushSystemMsg", "LocalUtil.getMsgCacheData Fail, Maybe the Json is invalid:" + msg.getContent());
                    return;
                }
                msg.setCache_data(cache_data);
            }

            JSONObject json = msg.getCache_data().getJson_content().getJSONObject(0);
            BdLog.d("receive from server:json: " + json);
            String content = json.getString("text");
            BdLog.d("receive from server:content: " + content);
            switch (msg.getType()) {
                case 103:
                    BdLog.d("receive add group push");
                    addFakeMsg(content, msg.getType());
                    break;
                case 110:
                    BdLog.d("receiver topic push");
                    addFakeMsg(content, msg.getType());
                    break;
                default:
                    break;
            }
            // The activity is notified after the list change, even for types that the switch did
            // not add.
            mLoadDataCallback.onAfterLoadData(MODEL_TYPE_MSGLIST_PUSH_MSG, mData);
        } catch (Exception ex) {
            ex.printStackTrace();
            BdLog.e(TAG, "onPushSystemMsg", ex.getMessage());
        }
    }

    /**
     * 在自己的聊天组里边，收到Push消息
     */
    public void onPushMsg(CMsgResBody body) {
        // Applies a chat push for this group. Own messages replace their sending placeholder,
        // others are inserted by id. Live messages are reported with a separate code. Exceptions,
        // such as a missing group, are logged and dropped.
        try {
            // 不是该聊天室，不处理
            if (!body.getGid().toString().equals(getGroup().getId())) {
                return;
            }

            MsgData msg = body.getMsg();

            // 处理
            if (LocalUtil.isMsgText(msg)) {
                MsgCacheData cache_data = LocalUtil.getMsgCacheData(msg);
                if (cache_data == null) {
                    BdLog.e(TAG, "procPushMsg", "LocalUtil.getMsgCacheData Fail, Maybe the Json is invalid:" + msg.getContent());
                    return;
                }
                msg.setCache_data(cache_data);
            }

            if (LocalUtil.isMsgAuthor(msg)) {
                addMsgPushMy(msg);
            } else {
                addMsgPushOther(msg);
            }

            if (msg.getMsg_type() != null && msg.getMsg_type() == 1) {
                mLoadDataCallback.onAfterLoadData(MODEL_TYPE_MSGLIST_LIVE_PUSH_SYSTEM, mData);
            } else {
                mLoadDataCallback.onAfterLoadData(MODEL_TYPE_MSGLIST_PUSH_MSG, mData);
            }

        } catch (Exception ex) {
            BdLog.e(TAG, "onPushMsg", ex.getMessage());
        }
    }

    /**
     * Uses mGroup directly, so a missing group throws and is caught here.
     */
    public void onPushMsgCount(CMsgResBody body) {
        try {
            // 不是该聊天室，不处理
            if (!body.getGid().toString().equals(mGroup.getId())) {
                return;
            }

            updateMsgPushCount(body.getMsg().getId(), body.getMsg().getCount());
            mLoadDataCallback.onAfterLoadData(MODEL_TYPE_MSGLIST_PUSH_MSG_COUNT, mData);
        } catch (Exception ex) {
            BdLog.e(TAG, "onPushMsgCount", ex.getMessage());
        }
    }

    /*
     * 加载最新页面
     */
    public boolean loadFirst() {
        // Returns false without loading when no group id is set; otherwise replaces any first/new
        // task and starts a database-then-HTTP first load.
        BdLog.i(TAG, "**loadFirst**", "START");

        // 错误检查
        if (mGroup == null || mGroup.getId() == null) {
            return false;
        }

        if (mFirstNewTask != null) {
            mFirstNewTask.cancel();
            mFirstNewTask = null;
        }

        mFirstNewTask = new MsgListAsyncTask();
        mFirstNewTask.mLoadDataType = MODEL_TYPE_MSGLIST_FIRST;
        mFirstNewTask.setSelfExecute(true);
        mFirstNewTask.execute();
        return true;
    }

    /*
     * 向上加载页面
     */
    public boolean loadPrepage() {
        // Runs independently of the first/new task; errors found in the task, such as too few
        // messages, are not sent to the activity.
        BdLog.i(TAG, "**loadPrepage**", "START");

        // 执行本地化获取
        if (mPrepageTask != null) {
            mPrepageTask.cancel();
            mPrepageTask = null;
        }

        mPrepageTask = new MsgListAsyncTask();
        mPrepageTask.mLoadDataType = MODEL_TYPE_MSGLIST_PREPAGE;
        mPrepageTask.setSelfExecute(true);
        mPrepageTask.execute();
        return true;
    }

    /*
     * 获取刷新页面
     */
    public boolean loadNew() {
        // A refresh fetches only from the server, starting after the newest listed message.
        BdLog.i(TAG, "**loadNew**", "START");
        if (mFirstNewTask != null) {
            mFirstNewTask.cancel();
            mFirstNewTask = null;
        }

        mFirstNewTask = new MsgListAsyncTask();
        mFirstNewTask.mLoadDataType = MODEL_TYPE_MSGLIST_NEW_MSG;
        mFirstNewTask.setSelfExecute(true);
        mFirstNewTask.execute();
        return true;
    }

    /*
     * 本地增加读取数量
     */
    public int addMsgReadTimes(long mid, int add_count) {
        // Writes the new read count to SQLite in the background and always returns 0. A pending
        // write started earlier is cancelled first, so only the latest one is sure to run.
        BdLog.i(TAG, "addMsgReadTimes", "input:" + mid + " " + add_count);
        if (mOtherTask != null) {
            mOtherTask.cancel();
            mOtherTask = null;
        }

        mOtherTask = new AddClickAsyncTask();
        mOtherTask.mid = mid;
        mOtherTask.count = add_count;
        // A priority is set for the background write; its effect depends on BdAsyncTask.
        mOtherTask.setPriority(2);
        mOtherTask.execute();
        return 0;
    }

    /*
     * 重发失败的消息
     */
    public int reSendMsg(int pos) {
        // Returns -30 when the message lacks local status data or is not in failure status 9.
        // Otherwise returns the send model's code.
        int ret = -30;

        // 参数检查
        MsgData msg = getMsg(pos);
        if (msg.getLocal_data() == null
                || msg.getLocal_data().getStatus() == null) {
            BdLog.e(TAG, "reSendMsg", "data error");
            return ret;
        }

        // 只有发送失败的消息才能重发
        Short status = msg.getLocal_data().getStatus();
        if (status.shortValue() != 9) {
            BdLog.e(TAG, "reSendMsg", "status error:" + status);
            return ret;
        }

        // 设为发送中
        msg.getLocal_data().setStatus((short) 8);

        ret = mSendModel.sendMsg(msg);

        if (ret == 0) {
            msg.getLocal_data().setStatus((short) 8);
        } else {
            msg.getLocal_data().setStatus((short) 9);
        }

        // 更新信息
        updateMsgResend(pos, msg);

        // The activity gets the immediate send code; the server's result arrives later through
        // onAfterLoadData with MODEL_TYPE_MSG_RESEND.
        MsgsendPage result = new MsgsendPage();
        result.setErrno((long) ret);
        mLoadDataCallback.onAfterLoadData(MODEL_TYPE_MSG_RESEND_WAITING, result);

        return ret;
    }

    /*
     * 真正发送消息的逻辑
     */
    private int doSendMsg(MsgData msg) {
        // Appends the message to the list whether or not queuing succeeded. A failed queue appears
        // at once as status 9 and can be resent.
        int ret = mSendModel.sendMsg(msg);

        // 服务器回调时会再修改此状态
        if (ret == 0) {
            msg.getLocal_data().setStatus((short) 8);
        } else {
            msg.getLocal_data().setStatus((short) 9);
        }

        // 添加信息
        addMsgNewSend(msg);

        // 通知Activity
        MsgsendPage result = new MsgsendPage();
        result.setErrno((long) ret);
        mLoadDataCallback.onAfterLoadData(MODEL_TYPE_MSG_SEND_WAITING, result);

        return ret;
    }

    /*
     * 发送文字消息
     */
    public int sendMsgText(String msgText) {
        // Text is type 1 and must yield cache data before sending; otherwise -44 is returned and
        // nothing is added to the list.
        short msgType = 1;

        // 创建信息
        MsgData msg = createMsgData(msgType, msgText);

        // 处理
        MsgCacheData cache_data = LocalUtil.getMsgCacheData(msg);

        if (cache_data == null) {
            BdLog.e(TAG, "sendMsgText", "LocalUtil.getMsgCacheData Fail, Maybe the Json is invalid:" + msg.getContent());
            return -44;
        }

        msg.setCache_data(cache_data);

        // 发送消息
        return doSendMsg(msg);
    }

    /*
     * 发送图片消息
     */
    public int sendMsgPic(String tempPid, int height, int width) {
        // Picture messages are type 2 and carry a temporary picture id as content plus their size;
        // they have no cache data.
        short msgType = 2;

        // 创建信息
        MsgData msg = createMsgData(msgType, tempPid);

        // 处理
        msg.setHeight(height);
        msg.setWidth(width);
        msg.setCache_data(null);

        // 发送消息
        return doSendMsg(msg);
    }

    /*
     * 发送语音消息
     */
    public int sendMsgVoice(String tempVid, int second) {
        // Voice messages are type 3 with a temporary voice id and a duration in seconds.
        short msgType = 3;

        // 创建信息
        MsgData msg = createMsgData(msgType, tempVid);

        msg.setDuration(second);
        msg.setCache_data(null);

        // 发送消息
        return doSendMsg(msg);
    }

    /**
     * Join, quit and kick are handled by the user model, which reports to the activity.
     */
    public void addGroup() {
        mUserModel.addGroup();
    }

    /**
     * 退群
     */
    public void quitGroup() {
        mUserModel.quitGroup();
    }

    /**
     * 踢人
     */
    public void kickGroupUser(int pos) {
        // The user to kick is the author of the message at pos; an invalid position or a missing
        // author does nothing.
        MsgData msg = getMsg(pos);

        // 错误检查
        if (msg == null || msg.getAuthor() == null || msg.getAuthor().getId() == null) {
            return;
        }

        Long uid = msg.getAuthor().getId();

        mUserModel.kickGroupUser(uid);
    }

    /*
     * 查找漏洞数据
     */
    public static Long[] findHoleData(List<MsgData> listData, MsgData dbLastMsg) {
        // Walks the list from newest to oldest, comparing each id with the last_id of the next
        // newer entry (or of dbLastMsg). A mismatch is a gap: the upper bound is the newer side of
        // the first gap, the lower bound the older side of the last gap. Example: ids [10,12,15]
        // with last_ids [9,10,13] give [12,15]. Entries whose id passes isRidValid are skipped.
        if (listData == null || listData.size() <= 1) {
            return null;
        }

        int size = listData.size();

        Long last_id = null;
        Long id = null;

        if (dbLastMsg != null) {
            last_id = dbLastMsg.getLast_id();
            id = dbLastMsg.getId();
        }

        Long mHoleFmid = null;
        Long mHoleTmid = null;

        // 降序
        for (int i = size - 1; i >= 0; --i) {
            Long cur_last_id = listData.get(i).getLast_id();
            Long cur_id = listData.get(i).getId();

            // 校验
            if (!LocalMidConvert.isRidValid(cur_id)) {
                // With no newer reference yet (null last_id), the first entry only starts the
                // chain.
                if (last_id != null && !last_id.equals(cur_id)) {
                    if (mHoleTmid == null) {
                        mHoleTmid = id;
                    }
                    mHoleFmid = cur_id;
                    BdLog.i(TAG, "findHole", String.format("FindOne:[%d %d] [%d %d]", id, last_id, cur_id, cur_last_id));
                }
                last_id = cur_last_id;
                id = cur_id;
            }
        }

        if (mHoleFmid == null || mHoleTmid == null) {
            BdLog.i(TAG, "findHole", "NO HOLE");
            return null;
        } else {
            BdLog.i(TAG, "findHole", "HAS HOLE " + String.format("[ Fid:%d Tid:%d ]", mHoleFmid, mHoleTmid));
            return new Long[]{mHoleFmid, mHoleTmid};
        }
    }

    /**
     * Replaces any pending clear with a new one; the result reaches the activity as
     * MODEL_TYPE_CLEAR_GROUP_MSG.
     */
    public void clearGroupData() {
        if (mClearTask != null) {
            mClearTask.cancel();
            mClearTask = null;
        }

        mClearTask = new ClearAsyncTask();
        mClearTask.setPriority(3);
        mClearTask.execute();
    }

    /**
     * Serialises the whole LiveData with Gson under the group id. Any exception, for example a
     * null group, returns false.
     */
    private boolean saveLiveDataToSql() {
        boolean ret = false;

        try {
            SQLiteCacheService sql = new SQLiteCacheService();

            Gson gson = new Gson();
            String data = gson.toJson(mLiveData);
            ret = sql.insertLiveMsgCache(mGroup.getId(), data);

            return ret;
        } catch (Exception ex) {
            return false;
        }
    }

    public int getVoiceFilterType() {
        return voiceFilterType;
    }

    public void setVoiceFilterType(int soundFilterType) {
        voiceFilterType = soundFilterType;
    }

    /**
     * A reward needs the live anchor's id and name and a group id. Otherwise it is logged and
     * skipped.
     */
    public void addReward() {
        if (mRewardModel == null) {
            BdLog.e("MsglistModel", "addReward ", "mRewardModel == null");
            return;
        }

        if (mLiveData == null || mLiveData.getMsg() == null || mLiveData.getMsg().getAuthor() == null
                || mLiveData.getMsg().getAuthor().getId() == null || mLiveData.getMsg().getAuthor().getName() == null
                || mGroup == null || mGroup.getId() == null) {
            BdLog.e("MsglistModel", "addReward ", "data == null");
            return;
        }

        String uid = mLiveData.getMsg().getAuthor().getId().toString();
        String uName = mLiveData.getMsg().getAuthor().getName();
        String gid = mGroup.getId();

        mRewardModel.addReward(uid, uName, gid);
    }

    /**
     * The message is created as text so that getMsgCacheData-free handling applies. The real
     * system type is then written over it, and msg_type 0 keeps it out of saveLiveMsg.
     */
    public void addFakeMsg(String content, short type) {
        short msgType = 1;

        // 创建信息
        MsgData msg = createMsgData(msgType, content);

        // set fake msg type and change the msg type
        msg.setMsg_type(0L);
        msg.setType(type);

        // 添加信息
        addMsgNewSend(msg);
        if (type == 105) {
            mIsWelcome = true;
        }

    }

    public boolean getIsWelcome() {
        return mIsWelcome;
    }

    /**
     * 后台-添加点击量
     */
    private class AddClickAsyncTask extends BdAsyncTask<Object, Integer, Object> {
        /**
         * Both values are set by addMsgReadTimes before execute; a null value only logs an error.
         */
        Long mid = null;
        Integer count = null;

        @Override
        protected Object doInBackground(Object... params) {
            // 参数校验
            if (mid == null || count == null) {
                BdLog.e(TAG, "AddClickAsyncTask.doInBackground", "data error:" + mid + " " + count);
                return null;
            }

            BdLog.i(TAG, "AddClickAsyncTask.doInBackground", "input:" + mid + " " + count);
            SQLiteMsgService sql = new SQLiteMsgService();

            // 写入数据
            boolean success = sql.updateCountLocal(mid, count);

            if (!success) {
                BdLog.e(TAG, "AddClickAsyncTask.doInBackground", "err sql.getMsglist ret null param:" + mid + " " + count);
            }

            return null;
        }
    }


    /**
     * Runs in the background and reads mGroup and mLiveData from the outer model.
     */
    private class ClearAsyncTask extends BdAsyncTask<Object, Integer, Boolean> {
        @Override
        protected Boolean doInBackground(Object... params) {
            // The current clear point is read before deleting, so it can be compared with the
            // highest stored id.
            Long gid = Long.valueOf(mGroup.getId());
            long lastClearMid = GroupStatusModel.getInstance().getLastClearMid(gid);

            if (mLiveData != null && mLiveData.getMsg() != null) {
                SQLiteCacheService sql = new SQLiteCacheService();
                sql.deleteLiveMsg(mGroup.getId());
            }
            // Delete By sql
            SQLiteMsgService sql = new SQLiteMsgService();
            long curMaxMid = sql.getGroupMaxMid(gid);

            BdLog.i(TAG, "ClearAsyncTask.doInBackground",
                    "Gid:" + gid + " lastClearMid:" + lastClearMid + " curMaxMid:" + curMaxMid);

            // If the row delete fails, the clear point and files are left untouched and false is
            // reported.
            boolean success = sql.deleteByGid(gid);

            if (!success) {
                BdLog.e(TAG, "ClearAsyncTask.doInBackground", "err sql.deleteByGid ret false param:" + gid);
                return false;
            }

            // Update
            long clearMid = (curMaxMid > lastClearMid) ? curMaxMid : lastClearMid;
            GroupStatusModel.getInstance().updateLastClearMid(gid, clearMid);

            // Delete Dir
            String dir = LocalFile.getGroupdir(mGroup.getId());
            if (!BdFileHelper.deleteDir(null, dir)) {
                BdLog.e(TAG, "ClearAsyncTask.doInBackground", "err BdFileHelper.deleteDir ret false param:" + dir);
                // A failed directory delete is logged, but the clear is still reported as
                // successful.
                return true;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Unboxing fails on a null result.
            boolean isOk = result;
            mLoadDataCallback.onAfterLoadData(MODEL_TYPE_CLEAR_GROUP_MSG, Boolean.valueOf(isOk));
        }
    }


    /**
     * 后台-加载更多
     */
    private class MsgListAsyncTask extends BdAsyncTask<Object, Integer, MsglistPage> {
        /**
         * The service references are kept so cancel() can abort an in-flight HTTP request.
         */
        HTTPMsgService http = null;
        SQLiteMsgService sql = null;
        int mLoadDataType = 0;
        /**
         * The range still to fetch. Both bounds must be non-null for an HTTP round to run, and
         * getFromHttp clears them once the range is complete.
         */
        Long mHoleFmid = null;
        Long mHoleTmid = null;
        /**
         * mResult holds the database page (progress code -1); mResultArr holds one page per HTTP
         * round (codes 0 to 2).
         */
        MsglistPage mResult = null;
        MsglistPage[] mResultArr = null;
        /**
         * Group and forum state from the server are kept here and copied into the outer model only
         * in onProgressUpdate, on the UI thread.
         */
        GroupData mAsyncGroup = null;
        ForumData mAsyncForum = null;

        public MsgListAsyncTask() {
            mResult = new MsglistPage();

            mResultArr = new MsglistPage[HOLE_MAX_HTTP_TIMES];
        }

        /**
         * Rows are inserted one at a time; a failed insert is logged and the rest continue.
         */
        private void saveToSQLite(List<MsgData> list) {
            int size = list.size();
            // 依次写入DB
            sql = new SQLiteMsgService();

            for (int i = 0; i < size; ++i) {
                boolean ret = sql.insert(mGid, list.get(i));
                if (!ret) {
                    BdLog.e(MsglistModel.TAG, "saveToSQLite", "sql.insert fail");
                }
            }
        }

        /**
         * Walks backwards so that removing a text message whose JSON fails to parse does not shift
         * the indices still to visit. Non-text messages get null cache data.
         */
        private void getMsgCacheData(MsglistPage result) {
            List<MsgData> msg_list = result.getMsg_list();
            if (msg_list == null || msg_list.size() <= 0) {
                return;
            }

            MsgData msg;
            MsgCacheData cache_data;

            for (int i = msg_list.size() - 1; i >= 0; --i) {
                msg = msg_list.get(i);

                if (LocalUtil.isMsgText(msg)) {
                    cache_data = LocalUtil.getMsgCacheData(msg);
                    if (cache_data == null) {
                        BdLog.e(TAG, "getMsgCacheData", "JSONObject fail [" + i + "|" + msg.getContent() + "]");
                        msg_list.remove(i);
                        continue;
                    }

                    msg.setCache_data(cache_data);
                } else {
                    msg.setCache_data(null);
                }
            }
        }

        /**
         * Resets the bounds first so that a stale range from an earlier call cannot survive. The
         * check is skipped for fewer than two rows or when enough messages are already shown.
         */
        private boolean findHole(List<MsgData> list, MsgData dbLastMsg) {
            mHoleFmid = null;
            mHoleTmid = null;

            // 不足两条时，无需检查漏洞
            if (list == null || list.size() <= 1) {

                return false;
            }

            // 如果本地已经有足够的信息，不用检查漏洞
            int size = list.size();
            // Example on Wi-Fi: 80 shown plus 21 fetched reaches the threshold of 100, so no range
            // is requested.
            if (mData.getMsg_list().size() + size >= getMaxNumCheckHole()) {
                return false;
            }

            // 调用静态方法
            Long[] hole = findHoleData(list, dbLastMsg);
            if (hole != null) {
                mHoleFmid = hole[0];
                mHoleTmid = hole[1];
                return true;
            }

            return false;
        }

        /**
         * Reads one page older than dbLastMsg, or the newest page when it is null (mid 0). On
         * error it returns an empty list and marks the database as exhausted.
         */
        private List<MsgData> getMoreFromDB(MsgData dbLastMsg) {
            List<MsgData> msgList = null;
            try {
                int reqSize = getDbPageSize();
                Long mid = 0L;

                if (dbLastMsg != null) mid = dbLastMsg.getId();

                // 多取一条，用来判断是否还有更多
                sql = new SQLiteMsgService();
                msgList = sql.getMsglist(mGid, mid, (reqSize + 1));
                if (msgList == null) {
                    BdLog.e(TAG, "getMoreFromDB", "err sql.getMsglist ret null param:" + mGid + " " + mid);
                    msgList = new ArrayList<MsgData>();
                }

                BdLog.i(TAG, "getMoreFromDB", "DB List.size=" + msgList.size() + " gid:" + mGid);
                int curSize = msgList.size();
                // Receiving the full 21 rows means older rows remain.
                if (curSize == (reqSize + 1)) {
                    mDbHasMore = true;
                } else {
                    mDbHasMore = false;
                }

                // 得到数据后，再确定是否需要从Http获取
                findHole(msgList, dbLastMsg);

                // 去掉多取的那一条
                if (mDbHasMore) {
                    // Index 0 is the oldest row of the ascending page, the one beyond the
                    // requested size.
                    msgList.remove(0);
                    --curSize;
                }

                // 调试用语句。输出本次，返回的列表数据
                if (curSize > 0) {
                    BdLog.i(TAG, "getMoreFromDB", "RET DB Data: [ " + msgList.get(0).getId() + " " + msgList.get(curSize - 1).getId() + " ]");
                }

            } catch (Exception ex) {
                BdLog.e(TAG, "getMoreFromDB", "error:" + ex.getMessage());
                mDbHasMore = false;
                msgList = new ArrayList<MsgData>();
            }
            return msgList;
        }

        /**
         * Fetches one page of the current range and moves the bounds for the next round. An empty
         * list and cleared bounds stop getHoleData.
         */
        private List<MsgData> getFromHttp() {
            List<MsgData> msgList = null;

            // 只有在有洞时，执行
            if (mHoleFmid == null || mHoleTmid == null) {
                msgList = new ArrayList<MsgData>();
                return msgList;
            }

            try {

                int reqSize = getHttpPageSize();

                // 不需要Hole查询的部分
                long lastClearMid = GroupStatusModel.getInstance().getLastClearMid(mGid);
                // A lower bound of 0 is raised to the clear point. If the upper bound then lies
                // below it, the whole range was cleared and nothing is fetched. Example: clear
                // point 500, bounds [0,300] become [500,300], which is abandoned.
                if (lastClearMid > 0) {
                    if (mHoleFmid == 0) {
                        mHoleFmid = lastClearMid;
                    }

                    BdLog.i(TAG, "getFromHttp", "Fix by LastClearMid " + String.format("[ Fid:%d Tid:%d ]", mHoleFmid, mHoleTmid));
                    if (mHoleTmid > 0 && mHoleTmid < mHoleFmid) {
                        mHoleFmid = null;
                        mHoleTmid = null;

                        BdLog.e(TAG, "getFormHttp", "error there is no need more http data");
                        msgList = new ArrayList<MsgData>();
                        return msgList;
                    }
                }

                // 从服务器拿数据
                http = new HTTPMsgService();
                AccountData account = AccountModel.getInstance().getAccount();
                MsglistServerPage sdata;
                if (GroupInfoModel.isPrivate(mGroup)) {
                    // Private chats pass the peer's id and name; group chats pass 0 and null.
                    sdata = http.getMsglist(account.getBDUSS(), mGid, mHoleFmid, mHoleTmid, reqSize, mGroup.getAuthor().getId(), mGroup.getAuthor().getName());
                } else {
                    sdata = http.getMsglist(account.getBDUSS(), mGid, mHoleFmid, mHoleTmid, reqSize, 0L, null);
                }

                // A server error is recorded on mData, and onProgressUpdate then reports
                // MODEL_TYPE_ERR instead of merging.
                if (sdata != null && sdata.getErrno() != 0 && mData != null) {
                    mData.setErrno(sdata.getErrno());
                    mData.setErrmsg(sdata.getErrmsg());
                }

                if (mUserDatas == null) {
                    mUserDatas = new ArrayList<UserData>();
                }

                // 每页都带着此刻在线的成员，换掉上次的，不累加
                if (sdata != null && sdata.getUser_list() != null) {
                    mUserDatas = sdata.getUser_list();
                }

                // A page carrying live data replaces the room state and writes it to the cache at
                // once.
                if (sdata != null && sdata.getLive() != null) {
                    mLiveData = sdata.getLive();
                    saveLiveDataToSql();
                }

                boolean hasMore = false;
                if (sdata == null) {
                    BdLog.e(TAG, "getFromHttp", "err http.getMsglist ret null param:" + mGid + " " + mHoleFmid + " " + mHoleTmid + " " + reqSize);
                    msgList = new ArrayList<MsgData>();
                } else {
                    msgList = sdata.getMsg_list();
                    hasMore = sdata.getHas_more().intValue() != 0;
                    mAsyncGroup = sdata.getGroup();
                    mAsyncForum = sdata.getForum();

                    PermData perm = sdata.getPermission();
                    if (mData != null) {
                        mData.setPermission(perm);
                    }
                    // Either admin flag nonzero marks the forum as admin; otherwise the server
                    // forum's own value is kept.
                    if (perm != null && mAsyncGroup != null && mAsyncForum != null) {
                        if (perm.getIs_admin() != null && perm.getIs_admin() != 0) {
                            mAsyncForum.setIs_admin(1L);
                        } else if (perm.getIs_super_admin() != null && perm.getIs_super_admin() != 0) {
                            mAsyncForum.setIs_admin(1L);
                        }
                    }
                }

                BdLog.i(TAG, "getFromHttp", "HTTP List.size=" + msgList.size() + " hasMore:" + hasMore);

                int curSize = msgList.size();

                // 如果本地数据已经足够，就不再继续判断漏洞了
                boolean isDataEnough = false;
                // Example on Wi-Fi: the stop point is 100 plus 20, so 120 shown-plus-fetched
                // messages end the search.
                if (mData != null && mData.getMsg_list().size() + curSize >= getMaxNumCheckHole() + getDbPageSize()) {
                    isDataEnough = true;
                }

                // 得到服务器返回值，需要判断是不是还需要再向上找一遍
                if ((hasMore == false) || (isDataEnough == true)) {
                    mHoleFmid = null;
                    mHoleTmid = null;
                } else {
                    // More data remains below this page, so the next round asks for messages older
                    // than its oldest id.
                    mHoleTmid = msgList.get(0).getId();
                }

                // 调试用语句。输出本次，返回的列表数据
                if (curSize > 0) {
                    BdLog.i(TAG, "getFromHttp", "RET HTTP Data: [ " + msgList.get(0).getId() + " " + msgList.get(curSize - 1).getId() + " ]");
                }
            } catch (Exception ex) {
                BdLog.e(TAG, "getFromHttp", "error:" + ex.getMessage());
                mHoleFmid = null;
                mHoleTmid = null;
                msgList = new ArrayList<MsgData>();
            }
            return msgList;
        }

        /**
         * Runs up to maxLoop rounds: the larger of 2 and the argument, capped at
         * HOLE_MAX_HTTP_TIMES. With the arguments 0 and 1 used here it stays 2. Each round is
         * published before it is saved to SQLite, so the UI can update while the write runs.
         */
        private void getHoleData(int faild_so_many_times_force_to_get_more_data) {
            int maxLoop = getOneHoleHttpTimes();
            if (maxLoop < faild_so_many_times_force_to_get_more_data) {
                maxLoop = faild_so_many_times_force_to_get_more_data;
            }
            if (maxLoop > HOLE_MAX_HTTP_TIMES) maxLoop = HOLE_MAX_HTTP_TIMES;

            for (int i = 0; i < maxLoop; ++i) {
                // 没有洞了，就不再去服务器请求数据
                if (mHoleFmid == null || mHoleTmid == null) break;

                List<MsgData> list = getFromHttp();

                // 拷贝数据给resultArr，并发送通知更新界面
                mResultArr[i] = new MsglistPage();
                mResultArr[i].setErrno(0L);
                mResultArr[i].setErrmsg("");
                mResultArr[i].setMsg_list(list);

                getMsgCacheData(mResultArr[i]);

                publishProgress(i);

                int size = list.size();
                if (size > 0) {
                    // 列表回调以后保存list
                    try {
                        saveToSQLite(list);
                    } catch (Exception ex) {
                        BdLog.e(TAG, "getHoleData:saveToSQLite", "error:" + ex.getMessage());
                    }
                }
            }
        }

        /**
         * Builds an empty page carrying the error code and the message from TbErrInfo.
         */
        private MsglistPage error(int err) {
            MsglistPage result = new MsglistPage();
            result.setErrno((long) err);
            result.setErrmsg(TbErrInfo.getErrMsg(err));
            result.setMsg_list(new ArrayList<MsgData>());
            return result;
        }

        /**
         * Publishes the newest database page, loads cached live data for live groups, then sets
         * the HTTP range. If the database has no more rows the range is [0,0]. Otherwise it starts
         * above the newest stored id, or at a found hole, with an open upper end (0).
         */
        private MsglistPage doFirst() {
            // 加载第一页
            BdLog.i(TAG, "doInBackground_doFirst", "START");
            List<MsgData> data = getMoreFromDB(null);

            // 直播群，加载Live数据
            if (mGroup != null && mGroup.getGroup_class() != null && mGroup.getGroup_class() == 5) {// live
                SQLiteCacheService sql = new SQLiteCacheService();
                mLiveData = sql.getLiveMsg(mGroup.getId());
            }

            mResult.setErrno(0L);
            mResult.setMsg_list(data);
            getMsgCacheData(mResult);

            // 执行更新代码
            publishProgress(-1);

            if (mDbHasMore == false) {
                mHoleFmid = 0L;
                mHoleTmid = 0L;
            }
            // 需要进行网络通信情况
            else {
                int size = data.size();
                // 首先检查漏洞，如果没有漏洞，获得一个最新值去服务器查询
                if (mHoleFmid == null || mHoleTmid == null) {
                    // 没有漏洞
                    mHoleFmid = data.get(size - 1).getId();
                    mHoleTmid = 0L;
                } else {
                    mHoleTmid = 0L;
                }
            }

            // Get Data
            BdLog.i(TAG, "doFirst", "Before getHoleData " + String.format("[ Fid:%d Tid:%d ]", mHoleFmid, mHoleTmid));
            getHoleData(1);
            // Results go through publishProgress, so the return value is not used.
            return null;
        }

        /**
         * Loads older history: the database page below the oldest shown message first, then the
         * server only when the database has run out and fewer than getMaxNumCheckHole messages are
         * held.
         */
        private MsglistPage doPrepage() {
            // 加载上一页
            MsglistPage result = null;
            BdLog.i(TAG, "doInBackground_doPrepage", "START");

            // 参数错误，无法向上获取数据
            if (mData == null || mData.getMsg_list() == null || mData.getMsg_list().size() <= 1) {
                result = error(-30);
                return result;
            }

            // 如果没有更多的数据了，也不去网络请求了
            if (mDbHasMore == false) {
                result = error(-31);
                return result;
            }

            // 先看数据库有无数据
            List<MsgData> data = getMoreFromDB(mData.getMsg_list().get(0));

            mResult.setErrno(0L);
            mResult.setMsg_list(data);
            getMsgCacheData(mResult);

            publishProgress(-1);

            // 看有无必要，去服务器获取更多数据
            boolean isDataEnough = false;
            if (mData.getMsg_list().size() + data.size() >= getMaxNumCheckHole()) {
                isDataEnough = true;
            }

            // DB没有更多，且数据不够时，去服务器获取
            if (mDbHasMore == false && isDataEnough == false) {
                if (mHoleFmid == null || mHoleTmid == null) {
                    // 没有漏洞，取出最早的mid去服务器
                    mHoleTmid = data.get(0).getId();
                    mHoleFmid = 0L;
                } else {
                    mHoleFmid = 0L;
                }
            }

            BdLog.i(TAG, "doPrepage", "Before getHoleData " + String.format("[ Fid:%d Tid:%d ]", mHoleFmid, mHoleTmid));
            getHoleData(0);
            return null;
        }

        /**
         * Fetches from the server everything newer than the last listed message, or from 0 when
         * the list is empty.
         */
        private MsglistPage doNew() {
            BdLog.i(TAG, "doInBackground_doNew", "START");

            mHoleFmid = 0L;
            mHoleTmid = 0L;

            if (mData != null && mData.getMsg_list() != null) {
                // 拉取最近的一个消息
                int size = mData.getMsg_list().size();
                if (size > 0) {
                    mHoleFmid = mData.getMsg_list().get(size - 1).getId();
                }
            }

            BdLog.i(TAG, "doNew", "Before getHoleData " + String.format("[ Fid:%d Tid:%d ]", mHoleFmid, mHoleTmid));
            getHoleData(1);
            return null;
        }

        @Override
        protected void onPreExecute() {
        }

        /**
         * Dispatches on mLoadDataType. Exceptions are logged, and partial progress already
         * published stays applied.
         */
        @Override
        protected MsglistPage doInBackground(Object... params) {
            MsglistPage data = null;
            try {
                // 确定类型
                switch (mLoadDataType) {
                    case MODEL_TYPE_MSGLIST_FIRST:
                        data = doFirst();
                        break;

                    case MODEL_TYPE_MSGLIST_PREPAGE:
                        data = doPrepage();
                        break;

                    case MODEL_TYPE_MSGLIST_NEW_MSG:
                        data = doNew();
                        break;

                    default:
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                BdLog.e(TAG, "doInBackground " + mLoadDataType, "error:" + ex.getMessage());
            }
            return data;
        }

        /**
         * Runs on the UI thread for each published batch. A negative code takes the database page,
         * codes 0 to 2 take the HTTP round page, and the load type and code decide which update
         * method and callback code apply.
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            BdLog.i(TAG, "onProgressUpdate", " " + mLoadDataType + " v:" + values[0]);
            // 确定类型
            List<MsgData> data = null;
            int code = values[0];

            // 如果是SQLite的回调
            if (code < 0) {
                if (mResult == null) return;
                data = mResult.getMsg_list();
            }
            // 如果是服务器的回调
            else if (code >= 0 && code < HOLE_MAX_HTTP_TIMES && mResultArr[code] != null) {
                data = mResultArr[code].getMsg_list();
            }

            // 服务器返回错误
            if (mData != null && mData.getErrno() != null && mData.getErrno() > 0) {
                mLoadDataCallback.onAfterLoadData(MODEL_TYPE_ERR, mData);
                return;
            }

            if (data == null) return;
            // Server join and admin state are copied on the first HTTP round of a first load,
            // before the empty check, so they apply even when the round returned no messages.
            if (mLoadDataType == MsglistModel.MODEL_TYPE_MSGLIST_FIRST && code == 0) {
                if (mAsyncGroup != null) mGroup.setHas_joined(mAsyncGroup.getHas_joined());
                if (mAsyncForum != null) mForum.setIs_admin(mAsyncForum.getIs_admin());
            }

            if (data.size() == 0) {
                if (mLoadDataType == MODEL_TYPE_MSGLIST_FIRST) {
                    // 兼容处理
                    if (code < 0) {
                        mLoadDataCallback.onAfterLoadData(MODEL_TYPE_MSGLIST_FIRST, mData);
                    } else if (code == 0) {
                        mLoadDataCallback.onAfterLoadData(MODEL_TYPE_MSGLIST_FIRST2, mData);
                    }
                }
                return;
            }

            // 处理结果
            switch (mLoadDataType) {
                case MODEL_TYPE_MSGLIST_FIRST:
                    if (code < 0) {
                        updateDofirstDB(data);
                    } else if (code == 0) {
                        updateDofirstHttp(data);
                    } else {
                        updateDofirstHttpPlus(data);
                    }
                    break;

                case MODEL_TYPE_MSGLIST_PREPAGE:
                    if (code < 0) {
                        updateDoprepageDb(data);
                    } else {
                        updateDoprepageHttp(data);
                    }
                    break;

                case MODEL_TYPE_MSGLIST_NEW_MSG:
                    if (mAsyncGroup != null) {
                        mGroup.setHas_joined(mAsyncGroup.getHas_joined());
                        if (mAsyncForum != null) {
                            mForum.setIs_admin(mAsyncForum.getIs_admin());
                        }
                    }
                    if (code == 0) {
                        updateDonew(data);
                    } else {
                        updateDonewPlus(data);
                    }
                    break;

                default:
                    break;
            }
        }

        @Override
        protected void onPostExecute(MsglistPage result) {
        }

        /**
         * Besides cancelling the task, this aborts any HTTP request in flight.
         */
        @Override
        public void cancel() {
            super.cancel(true);
            if (http != null) {
                http.cancel();
                http = null;
            }
        }
    }

    /**
     * 后台-保存直播聊天室
     */
    private class SaveLiveMsgAsyncTask extends BdAsyncTask<Object, Integer, Boolean> {
        /**
         * Saves the current mLiveData, not a copy taken when the task started.
         */
        @Override
        protected Boolean doInBackground(Object... params) {
            return saveLiveDataToSql();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
        }

    }

}
