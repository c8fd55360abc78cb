/*
 * Owns the app's single WebSocket connection. initWebSocketClient configures and opens the shared
 * WebSocketClient, send queues JSON requests and records the returned queue length, and the inner
 * handler reacts to connection events. Each incoming text frame is parsed by a background
 * MsgAsyncTask, which routes it by the header's rep code to handlers that map server message ids
 * to local ones and write to SQLite. Successful results are then re-broadcast as intents limited
 * to this app's package, and open and close events set mIsConnected and broadcast intents of their
 * own. initWebSocketClient must run first because it supplies the Context that every broadcast
 * needs.
 */
package com.baidu.tieba.local.model.webSocket;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.baidu.adp.lib.asyncTask.BdAsyncTask;
import com.baidu.adp.lib.util.BdLog;
import com.baidu.adp.lib.webSocket.WebSocket;
import com.baidu.adp.lib.webSocket.WebSocketClient;
import com.baidu.adp.lib.webSocket.WebSocketClientOptions;
import com.baidu.adp.lib.webSocket.WebSocketSendData;
import com.baidu.tieba.local.data.CMsgRes;
import com.baidu.tieba.local.data.CMsgResBody;
import com.baidu.tieba.local.data.CMsgResHeader;
import com.baidu.tieba.local.data.ForumData;
import com.baidu.tieba.local.data.GroupData;
import com.baidu.tieba.local.data.MsgData;
import com.baidu.tieba.local.data.MsgLocalData;
import com.baidu.tieba.local.dataService.SQLiteMsgService;
import com.baidu.tieba.local.lib.LocalMidConvert;
import com.baidu.tieba.local.lib.LocalUtil;
import com.baidu.tieba.local.model.AccountModel;
import com.baidu.tieba.local.model.GroupInfoModel;
import com.google.gson.Gson;

public class WebSocketModelService {

    /**
     * The fully qualified class name, used as the tag for every log line.
     */
    private static final String TAG = WebSocketModelService.class.getName();

    /**
     * Set only by initWebSocketClient; while it is null, sendBroadcast drops every intent.
     */
    private Context mContext = null;

    // WebSocket主机和端口
    private String mHost = null;
    /**
     * The default of 80 is replaced by the port passed to initWebSocketClient.
     */
    private int mPort = 80;

    // 是否已连接中
    private boolean mIsConnected = false;

    // 发送队列长度
    private int mQueueLen = 0;

    /**
     * WebSocket实例单例模式
     */
    private static WebSocketModelService sWebSocketModel = null;

    /**
     * Creates the instance lazily on first use; the private constructor makes this the only way to
     * obtain it.
     */
    public static WebSocketModelService getInstance() {
        if (sWebSocketModel == null) {
            sWebSocketModel = new WebSocketModelService();
        }

        return sWebSocketModel;
    }

    private WebSocketModelService() {

    }

    /**
     * WebSocket服务器是否已连上
     *
     * @return
     */
    public boolean getIsConnected() {
        // Written only by the handler's onOpen and onClose, and false until the first onOpen.
        return mIsConnected;
    }

    /*
     * 连接超时 30s
     */
    private static final int LOCAL_CONNECT_TIMEOUT = 30000;

    /*
     * PING/PONG超时 30s
     */
    private static final int LOCAL_PING_TIMEOUT = 30000;

    /*
     * 心跳间隔 500s
     */
    private static final int LOCAL_PINT_TIME_INTERVAL = 500000;

    /*
     * 重连线程等待时间
     */
    private static final int[] LOCAL_RECONNECT_TIME_INTERVAL = {1000, 5000, 10000, 20000, 30000, 60000, 200000, 600000};

    /**
     * 初始化ws:// 协议WebSocket
     *
     * @param host
     * @param port
     */
    public void initWebSocketClient(Context context, String host, int port) {
        mContext = context;
        mHost = host;
        mPort = port;

        String wsuri = "ws://" + mHost + ":" + mPort;

        // The handler is registered before open(), so connection callbacks from this session
        // already have a handler.
        WebSocketClient.getInstance().init(wsuri, new WebSocketConnectionHandler());

        // WebSocket参数配置
        WebSocketClientOptions wsOptions = new WebSocketClientOptions();

        // 连接超时
        wsOptions.setConnectTimeOut(LOCAL_CONNECT_TIMEOUT);
        // PING/PONG超时
        wsOptions.setPingTimeOut(LOCAL_PING_TIMEOUT);
        // 心跳间隔
        wsOptions.setPingTimeInterval(LOCAL_PINT_TIME_INTERVAL);
        // 重连等待
        wsOptions.setReconnectTimeInterVal(LOCAL_RECONNECT_TIME_INTERVAL);

        // Options are applied before open(), so the connect and ping timeouts and the reconnect
        // waits of 1 s up to 600 s govern the new connection.
        WebSocketClient.getInstance().setWebSocketClientOptions(wsOptions);

        // Online is sent here only when the client already reports active and a user is logged in;
        // a new connection gets it from onOpen instead.
        if (WebSocketClient.getInstance().isActive()) {
            // 连接已可用时直接上线，否则等待onOpen后上线
            if (AccountModel.getInstance().isLogin()) {
                send(WebSocketData.getOnlineData());
            }
        }

        WebSocketClient.getInstance().open();
    }

    /**
     * 重连：裁剪发送队列后重新发送上线消息
     */
    public void reConnect() {
        BdLog.i(TAG, "reConnect", "use online to re-connect");

        // Uses the queue length recorded by the last send. A length of 5 passes 2 to
        // removeMessage, and a length of 3 or less removes nothing.
        if (mQueueLen - 3 > 0) {
            WebSocketClient.getInstance().removeMessage(mQueueLen - 3);
            BdLog.i(TAG, "reConnect", "delete queue:" + String.valueOf(mQueueLen - 3));
        }

        // 上线
        send(WebSocketData.getOnlineData());
    }

    /**
     * 关闭WebSocket连接
     */
    public void close() {
        // mIsConnected is not cleared here; only the handler's onClose clears it.
        WebSocketClient.getInstance().close();
    }

    /**
     * 发送消息到WebSocket服务器
     */
    public void send(String msg) {
        // Any exception while building or queueing is logged and swallowed, and mQueueLen keeps
        // its previous value.
        try {
            // The listener only logs each stage; nothing is retried or reported back to callers.
            WebSocketSendData.OnSendListener sendListener = new WebSocketSendData.OnSendListener() {
                @Override
                public void onStartSend(WebSocketSendData sendData) {
                    BdLog.i(TAG, "send", "onStartSend " + sendData.getStringData());
                }

                @Override
                public void onSendError(WebSocketSendData sendData) {
                    BdLog.i(TAG, "send", "onSendError " + sendData.getStringData());
                }

                @Override
                public void onFinishSend(WebSocketSendData sendData) {
                    BdLog.i(TAG, "send", "onFinishSend " + sendData.getStringData());
                }
            };

            WebSocketSendData data = new WebSocketSendData(msg, sendListener);

            BdLog.d("==========" + msg);

            // The value returned by sendMessage is kept as the queue length that reConnect later
            // trims against.
            mQueueLen = WebSocketClient.getInstance().sendMessage(data);

            BdLog.i(TAG, "send", "queue len:" + mQueueLen);
        } catch (Exception ex) {
            Log.d(TAG, ex.toString());
        }
    }

    /**
     * WebSocketConnectionHandler
     */
    class WebSocketConnectionHandler implements WebSocket.ConnectionHandler {
        /**
         * Sets the connected flag first, then sends online if a user is logged in, then
         * broadcasts, so receivers of the open intent see getIsConnected() return true.
         */
        @Override
        public void onOpen() {
            BdLog.i(TAG, "onOpen", "Connection ***");

            // 开启标志
            mIsConnected = true;

            if (AccountModel.getInstance().isLogin()) {
                send(WebSocketData.getOnlineData());
            }

            WebSocketModelService.this.sendSocketOpenBroadcast();
        }

        /**
         * Clears the connected flag and broadcasts the close intent; code and reason are not used.
         */
        @Override
        public void onClose(int code, String reason) {
            BdLog.i(TAG, "onClose", "Connection ***");

            // 关闭标志
            mIsConnected = false;

            // 提供页面提示功能
            WebSocketModelService.this.sendSocketCloseBroadcast();
        }

        /**
         * Parsing and database writes run in a BdAsyncTask rather than inside this callback.
         */
        @Override
        public void onTextMessage(String payload) {
            BdLog.i(TAG, "onTextMessage", "Connection MSG:" + payload);

            // 处理
            MsgAsyncTask msgTask = new MsgAsyncTask();
            msgTask.setSelfExecute(true);
            msgTask.execute(payload);
        }

        /**
         * Raw text and binary frames are ignored; only onTextMessage is processed.
         */
        @Override
        public void onRawTextMessage(byte[] payload) {
        }

        @Override
        public void onBinaryMessage(byte[] payload) {
        }

        /**
         * Pong and idle events are only logged.
         */
        @Override
        public void onPong() {
            BdLog.i(TAG, "onPong", "Connection ***");
        }

        @Override
        public void onIdle(WebSocketSendData headerData) {
            BdLog.i(TAG, "onIdle", "Connection ***");
        }
    }

    /**
     * 后台处理消息队列
     *
     */
    private class MsgAsyncTask extends BdAsyncTask<String, Integer, CMsgRes> {
        /**
         * Returns the parsed response only when it is well-formed and its handler reports success,
         * and null otherwise, in which case onPostExecute does nothing.
         */
        @Override
        protected CMsgRes doInBackground(String... string) {
            CMsgRes res = null;

            try {
                String msg = string[0];

                BdLog.i(TAG, "MsgAsyncTask.doInBackground", msg);

                Gson gson = new Gson();
                res = gson.fromJson(msg, CMsgRes.class);

                // A frame needs a header, a body and a rep code; missing any of them drops it.
                if (res == null || res.getD() == null || res.getH() == null || res.getH().getRep() == null) {
                    BdLog.e(TAG, "LocalWebSocketMsgHook.onTextMessage", "error: data format, msg:" + msg);

                    res = null;
                } else {
                    CMsgResHeader h = res.getH();
                    CMsgResBody d = res.getD();

                    // 处理:数据路由
                    boolean ret = false;
                    int rep = h.getRep().intValue();
                    // Reps 6 and 8 share procPushMsg, 7 updates a count and 9 handles system
                    // messages. For 10 to 13, ret stays false, so those frames also end as null,
                    // and any other rep returns null at once.
                    switch (rep) {
                        case 6:
                        case 8:
                            ret = procPushMsg(d);
                            break;
                        case 7:
                            ret = procPushMsgCount(d);
                            break;
                        case 9:
                            ret = procSystemMsg(d);
                            break;
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                            break;
                        default:
                            BdLog.e(TAG, "LocalWebSocketMsgHook.onTextMessage", "error: data format, msg:" + msg);
                            return null;
                    }

                    if (!ret) {
                        res = null;
                    }
                }
            } catch (Exception ex) {
                // JSON syntax errors and exceptions thrown while routing end here, and the frame
                // is dropped.
                BdLog.e(TAG, "MsgAsyncTask.doInBackground", "error:" + ex.getMessage() + " payload:" + string[0]);
                res = null;
            }

            return res;
        }

        @Override
        protected void onPostExecute(CMsgRes obj) {
            super.onPostExecute(obj);

            // doInBackground returns non-null only for reps 6 to 9, so every non-null result
            // reaching this point is broadcast.
            if (obj != null) {
                try {
                    CMsgResHeader h = obj.getH();
                    int rep = h.getRep().intValue();

                    switch (rep) {
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                            sendSocketDataBroadcast(obj);
                            break;
                        default:
                            break;
                    }
                } catch (Exception ex) {
                    BdLog.e(TAG, "WebSocketConnectionHandler.onObjMessage", "error:" + ex.getMessage());
                }
            }
        }

        /**
         * 消息的统一处理
         *
         * @param d
         * @return
         */
        private boolean procPushMsg(CMsgResBody d) {
            // ret becomes false only when fields are missing; an exception after that is logged
            // and the method still returns true.
            boolean ret = true;

            try {
                Long gid = d.getGid();
                MsgData msg = d.getMsg();

                // Both the message id and the group id are required; otherwise errno -80 is set on
                // the body and the frame is dropped.
                if (msg != null && msg.getId() != null && gid != null) {
                    // 服务端消息ID转换为本地消息ID（id和last_id）
                    Long id = LocalMidConvert.getLocalMidByServerMid(msg.getId());
                    msg.setId(id);
                    Long last_id = LocalMidConvert.getLocalMidByServerMid(msg.getLast_id());
                    msg.setLast_id(last_id);

                    // 设置附带信息
                    MsgLocalData i = new MsgLocalData();
                    i.setRid(d.getRid());
                    i.setStatus((short) 2);
                    i.setCount(0);
                    msg.setLocal_data(i);

                    msg.setCache_data(null);

                    // For the sender's own message, status becomes 11 and updateSQLite replaces
                    // the locally stored copy, while other messages are inserted or replaced
                    // directly. A storage failure is only logged and still counts as success.
                    if (LocalUtil.isMsgAuthor(msg)) {// 判断是否是发送者，如果是则更新SQLite
                        i.setStatus((short) 11);
                        if (!updateSQLite(gid, msg)) {
                            BdLog.e(TAG, "procPushMsg", "updateSQLite fail");
                        }
                    } else {
                        // 消息插入本地数据库
                        SQLiteMsgService sql = new SQLiteMsgService();
                        if (!sql.insertOrReplace(gid, msg)) {
                            BdLog.e(TAG, "procPushMsg", "sql.insertOrReplace fail");
                        }
                    }
                } else {
                    BdLog.e(TAG, "procPushMsg", "error NULL");
                    d.setErrno(-80L);

                    ret = false;
                }
            } catch (Exception ex) {
                BdLog.e(TAG, "procPushMsg", "error:" + ex.getMessage());
            }

            return ret;
        }

        /**
         * 系统消息
         *
         * @param body
         * @return
         */
        private boolean procSystemMsg(CMsgResBody body) {
            // Returns false when the body, message or type is missing, or when a type-101 message
            // has no forum id; every other type, including unknown ones, returns true.
            if (body != null && body.getMsg() != null) {
                Short contentType = body.getMsg().getType();

                if (contentType != null) {
                    if (contentType.equals((short) 101)) {// 公会被关闭
                        Long forumID = body.getFid();

                        if (forumID != null) {
                            // The group id comes from the body and is stored on GroupData as a
                            // string.
                            Long gid = body.getGid();

                            ForumData f = new ForumData();
                            GroupData g = new GroupData();

                            f.setId(forumID);
                            g.setId(gid.toString());

                            GroupInfoModel.removeGroupInfo(f, g);

                            return true;
                        }
                    } else if (contentType.equals((short) 103)) {
                        return true;
                    } else if (contentType.equals((short) 102)) {
                        return true;
                    } else {
                        // 其他消息，有待扩展
                        return true;
                    }
                }
            }

            return false;
        }

        /**
         * 收到新消息数据Msg数据 更新SQLite
         *
         * @param gid
         * @param msg
         * @return
         */
        private boolean updateSQLite(Long gid, MsgData msg) {
            // The row under rid is deleted first and the message is then inserted. The result
            // reflects only the insert, so a failed delete followed by a successful insert still
            // returns true.
            boolean ret = false;

            SQLiteMsgService sql = new SQLiteMsgService();

            // Relies on local data being set, which procPushMsg does before calling this.
            Long rid = msg.getLocal_data().getRid();
            if (rid != null) {
                ret = sql.deleteByMid(rid);
                if (!ret) {
                    BdLog.e(TAG, "updateSQLiteSucc", "deleteByMid fail error[" + sql.getErrno() + "|" + sql.getErrmsg() + " rid:" + rid + "]");
                }
            }

            ret = sql.insertOrReplace(gid, msg);
            if (!ret) {
                BdLog.e(TAG, "updateSQLiteSucc", "insertOrReplace fail error[" + sql.getErrno() + "|" + sql.getErrmsg() + "]");
            }

            return ret;
        }

        /**
         * 更新消息count数字
         *
         * @param d
         * @return
         */
        private boolean procPushMsgCount(CMsgResBody d) {
            // Requires both id and count, and updates only the count of the row with the mapped
            // local id; a failed update is logged but still returns true.
            boolean ret = true;

            try {
                MsgData msg = d.getMsg();

                if (msg != null && msg.getId() != null && msg.getCount() != null) {
                    // 服务端消息ID转换为本地消息ID
                    Long id = LocalMidConvert.getLocalMidByServerMid(msg.getId());
                    msg.setId(id);

                    // 只更新Count字段
                    SQLiteMsgService sql = new SQLiteMsgService();

                    if (!sql.updateCount(id, msg.getCount())) {
                        BdLog.e(TAG, "procPushMsgCount", "sql.updateCount fail error[" + sql.getErrno() + "|" + sql.getErrmsg() + "]");
                    }
                } else {
                    BdLog.e(TAG, "procPushMsgCount", "error NULL");

                    d.setErrno(-80L);
                    ret = false;
                }
            } catch (Exception ex) {
                BdLog.e(TAG, "procPushMsgCount", "error:" + ex.getMessage());
            }

            return ret;
        }
    }

    /**
     * 发送收到消息广播
     *
     * @param msg
     */
    private void sendSocketDataBroadcast(CMsgRes msg) {
        if (msg != null) {
            Intent intent = new Intent();
            intent.setAction("com.baidu.adp.socket.data");
            // The whole response travels as an extra, so CMsgRes must be a type that
            // Intent.putExtra accepts.
            intent.putExtra("websocket_data", msg);

            sendBroadcast(intent);
        }
    }

    /**
     * 发送WebSocket打开成功的广播
     */
    private void sendSocketOpenBroadcast() {
        Intent intent = new Intent();
        // Receivers listen for three actions under one prefix: data, open and close.
        intent.setAction("com.baidu.adp.socket.open");

        sendBroadcast(intent);
    }

    /**
     * 发送WebSocket关闭广播
     */
    private void sendSocketCloseBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.baidu.adp.socket.close");

        sendBroadcast(intent);
    }

    /**
     * 发送广播
     *
     * @param intent
     */
    private void sendBroadcast(Intent intent) {
        // Without a Context from initWebSocketClient the intent is dropped; setPackage limits
        // delivery to receivers in this app's package.
        if (mContext != null) {
            intent.setPackage(mContext.getPackageName());
            mContext.sendBroadcast(intent);
        }
    }
}
