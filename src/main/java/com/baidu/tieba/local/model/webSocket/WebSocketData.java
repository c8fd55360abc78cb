/*
 * Builds the JSON request strings that are sent over the WebSocket. getDataObj creates a request
 * whose header carries protocol version 1 and whose body carries the logged-in user's BDUSS. Each
 * public builder then sets its own command code and fields on that request, and getDataJson
 * serializes it with Gson. A null result means input handling or serialization failed.
 */
package com.baidu.tieba.local.model.webSocket;

import com.baidu.adp.lib.util.BdLog;
import com.baidu.tieba.local.data.CMsgReq;
import com.baidu.tieba.local.data.CMsgReqBody;
import com.baidu.tieba.local.data.CMsgReqHeader;
import com.baidu.tieba.local.lib.LocalMidConvert;
import com.baidu.tieba.local.model.AccountModel;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class WebSocketData {

    /*
     * WebSocket协议版本号
     */
    private static final Long WS_VERSION = 1L;

    /**
     * 获取WebSocket基本发送数据
     *
     * @return CMsgReq
     */
    private static CMsgReq getDataObj() {
        // Stays an empty string rather than null when nobody is logged in, so the body always
        // carries a string.
        String bduss = "";
        if (AccountModel.getInstance().isLogin()) {
            bduss = AccountModel.getInstance().getAccount().getBDUSS();
        }
        CMsgReqHeader h = new CMsgReqHeader();
        CMsgReqBody d = new CMsgReqBody();
        CMsgReq req = new CMsgReq();

        // Header and body must be attached before the getH() and getD() calls below, which write
        // through them.
        req.setH(h);
        req.setD(d);

        req.getH().setV(WS_VERSION);
        req.getD().setBduss(bduss);

        return req;
    }

    /**
     * 根据CMsgReq对象转换为JSON格式字符串
     *
     * @param obj
     * @return
     */
    private static String getDataJson(CMsgReq obj) {
        // Stays null if Gson throws, which is how every public builder can end up returning null.
        String s = null;

        try {
            GsonBuilder builder = new GsonBuilder();
            Gson gson = builder.create();
            s = gson.toJson(obj);

            BdLog.i(s);
        } catch (Exception ex) {
            ex.printStackTrace();
            BdLog.e("error:" + ex.getMessage());
        }

        return s;
    }

    /**
     * 获取上线后的发送Msg
     *
     * @return
     */
    public static String getOnlineData() {
        CMsgReq req = getDataObj();

        // Command code 10. The other builders use 11 for offline, 12 for entering a group and 13
        // for leaving one.
        req.getH().setCmd(10L);

        return getDataJson(req);
    }

    /**
     * 获取下线后的发送Msg
     *
     * @return
     */
    public static String getOfflineData() {
        CMsgReq req = getDataObj();

        req.getH().setCmd(11L);

        return getDataJson(req);
    }

    /**
     * 获取onEnterGroup的发送Msg
     *
     * @param gid
     * @return
     */
    public static String getEnterGroupData(String gid) {
        String s = null;

        // A null or empty gid skips building entirely and returns null.
        if (null != gid && gid.length() != 0) {
            try {
                CMsgReq req = getDataObj();

                req.getH().setCmd(12L);

                // Non-numeric text such as "abc" makes Long.valueOf throw, and the catch turns
                // that into a null result.
                req.getD().setGid(Long.valueOf(gid));

                s = getDataJson(req);
            } catch (Exception ex) {
                BdLog.e("WebSocketData", "getEnterGroupData", "error:" + ex.getMessage());
            }
        }

        return s;
    }

    /**
     * 获取onLeaveGroup的发送Msg
     *
     * @param gid
     * @param maxMid
     * @param isPrivateChat
     * @param peer_uid
     * @param peer_uname
     * @return
     */
    public static String getLeaveGroupData(String gid, Long maxMid, boolean isPrivateChat, Long peer_uid, String peer_uname) {
        // maxMid is a local message id and is mapped to the server's id before it is sent as mid.
        Long serverMidByLocalMid = LocalMidConvert.getServerMidByLocalMid(maxMid);

        CMsgReq req = WebSocketData.getDataObj();

        req.getH().setCmd(13L);

        // There is no guard here, so gid must parse as a long.
        req.getD().setGid(Long.valueOf(gid));
        req.getD().setMid(serverMidByLocalMid);

        // Peer fields are filled only for private chats and stay unset otherwise.
        if (isPrivateChat) {
            req.getD().setPeer_uid(peer_uid);
            req.getD().setPeer_uname(peer_uname);
        }

        return WebSocketData.getDataJson(req);
    }
}
