/*
 * Thin static facade with one method per event: each builds a request string with WebSocketData
 * and hands it to BroadcastService. Only online checks login first, so the other events are sent
 * with an empty BDUSS when nobody is logged in.
 */
package com.baidu.tieba.local.model.webSocket;

import com.baidu.tieba.local.dataService.BroadcastService;
import com.baidu.tieba.local.model.AccountModel;

public class WebSocketModelActivity {

    /**
     * 应用上线
     */
    public static void online() {
        if (AccountModel.getInstance().isLogin()) {
            String json = WebSocketData.getOnlineData();
            // When nobody is logged in, no online message is built or sent.
            BroadcastService.sendMsg2Service(json);
        }
    }

    /**
     * 应用下线
     */
    public static void offline() {
        String json = WebSocketData.getOfflineData();
        BroadcastService.sendMsg2Service(json);
    }

    /**
     * 更新公会社区信息
     *
     * @param gid
     */
    public static void enterGroup(String gid) {
        // getEnterGroupData returns null for an empty or unparsable gid.
        String json = WebSocketData.getEnterGroupData(gid);
        BroadcastService.sendMsg2Service(json);
    }

    /**
     * 离开公会社区消息更新
     *
     * @param gid
     * @param maxMid
     * @param isPrivateChat
     * @param peer_uid
     * @param peer_uname
     */
    public static void leaveGroup(String gid, Long maxMid, boolean isPrivateChat, Long peer_uid, String peer_uname) {
        // maxMid is passed as a local id; getLeaveGroupData converts it to the server id.
        String json = WebSocketData.getLeaveGroupData(gid, maxMid, isPrivateChat, peer_uid, peer_uname);
        BroadcastService.sendMsg2Service(json);
    }
}
