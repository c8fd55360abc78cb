/*
 * Groups the app's shared constants into static nested holders. They cover Intent and bundle keys,
 * broadcast actions, socket command codes, message and group codes, cache slots, photo and
 * resource types, and activity request codes. The holders carry no state and no logic. A value
 * matters only where other code compares it or writes it into an Intent, so changing one means
 * every sender, every receiver and any stored data must agree on the new value.
 */
package com.baidu.tieba.local.lib;

public class LocalEnum {

    /**
     * String keys for values handed between screens; the writer and the reader must use the same
     * constant.
     */
    public static class ParamKey {
        // 普通的参数名
        public static final String UID = "uid";
        public static final String GID = "gid";
        public static final String FID = "forumid";
        public static final String FN = "fname";
        public static final String UN = "un";
        public static final String GTITLE = "gtitle";
        /**
         * The value is the literal "froum", separate from "forumid" and "fname", so readers should
         * take this constant rather than retype the string.
         */
        public static final String FORUM = "froum";

        public static final String USER_INFO = "user_info";

        public static final String USE_MOTU = "use_motu";
        public static final String USER = "user";
        public static final String GROUP = "group";
        public static final String GHAS_JOINED = "ghas_joined";
        public static final String VTAG = "vtag";
    }

    /**
     * The seven class codes are shorts running 0 to 6 with no gaps, so a new class would take 7
     * unless an existing code changes meaning.
     */
    public static class GroupClass {

        public static final short GROUP_CLASS_NORMAL = 0;
        public static final short GROUP_CLASS_PUBLIC = 1;
        public static final short GROUP_CLASS_AUTOC = 2;
        public static final short GROUP_CLASS_PRIVATE = 3;
        public static final short GROUP_CLASS_SPECIAL_VOICE = 4;
        public static final short GROUP_CLASS_LIVE = 5;
        public static final short GROUP_CLASS_BAWU = 6;
    }

    /**
     * Navigation targets for the group tab. GOTO_CLOSE alone lacks the "goto_" prefix, so a prefix
     * test would not match it.
     */
    public static class GroupTabGotoType {

        public static final String GOTO_LOCAL_FORUM = "goto_local_forum";
        public static final String GOTO_LOCAL_GROUP = "goto_local_group";
        public static final String GOTO_MY_GROUP = "goto_my_group";
        public static final String GOTO_SETTING = "goto_setting";
        public static final String GOTO_CLOSE = "close";
    }

    /**
     * Extra names for Intent payloads. A constant's name and its string do not always match
     * (WEBSOCKET_DATE holds "websocket_data"), so match on the constant and not on a string
     * guessed from its name.
     */
    public static class IntentDataType {
        public static final String FORUM_DATA = "forum_data";
        public static final String WEBSOCKET_DATE = "websocket_data";
        public static final String GROUP_NOTIFICATION_DATA = "group_notification_data";;
        public static final String GROUP_DATA = "group_data";
        public static final String SEARCH_FORUM_DATA = "search_forum_data";
        public static final String SEARCH_LAT_DATA = "search_lat_data";
        public static final String SEARCH_LNG_DATA = "search_lng_data";
        public static final String IS_SHOW_ANCHOR_HISTORY_DATA = "is_show_anchor_history_data";
        public static final String SHOW_ANCHOR_HISTORY_TYPE_DATA = "show_anchor_history_type_data";
        public static final String SET_TOP_GROUP_LABEL_DATA = "set_top_group_label_data";
        public static final String SHARE_THREAD_ID = "share_thread_id";
        public static final String SHARE_THREAD_FORUM = "share_thread_forum";
    }

    /**
     * Broadcast action strings. Most share the local broadcast prefix, but BROADCAST_NEWVERSION
     * lacks the "local" segment and the four socket actions use their own prefix, so a filter on
     * one prefix would miss them.
     */
    public static class BroadcastType {
        public static final String BROADCAST_LOGINOUT = "com.baidu.tieba.local.broadcast.loginout";
        public static final String BROADCAST_LOGIN_SUCC = "com.baidu.tieba.local.broadcast.login_succ";
        public static final String BROADCAST_NEWVERSION = "com.baidu.tieba.broadcast.newversion";
        public static final String BROADCAST_REFRESHWEBVIEW = "com.baidu.tieba.local.broadcast.refresh_webview";
        public static final String BROADCAST_CREATE_GROUP = "com.baidu.tieba.local.broadcast.create_group";
        public static final String BROADCAST_EDIT_GROUP = "com.baidu.tieba.local.broadcast.edit_group";
        public static final String BROADCAST_JOIN_GROUP = "com.baidu.tieba.local.broadcast.join_group";
        public static final String BROADCAST_FORUM_CHANGED = "com.baidu.tieba.local.broadcast.forum_changed";
        public static final String BROADCAST_START_APP = "com.baidu.tieba.local.broadcast.start_app";
        public static final String BROADCAST_QUIT_APP = "com.baidu.tieba.local.broadcast.quit_app";
        public static final String BROADCAST_QUIT_GROUP = "com.baidu.tieba.local.broadcast.quit_group";
        public static final String BROADCAST_LEAVE_MSGPAGE = "com.baidu.tieba.local.broadcast.leave_msgpage";
        public static final String BROADCAST_SWITCH_TO_BACKGROUND =
                "com.baidu.tieba.local.broadcast.switch_to_background";
        public static final String BROADCAST_SWITCH_TO_FOREGROUND =
                "com.baidu.tieba.local.broadcast.switch_to_foreground";
        public static final String BROADCAST_SET_TOP_GROUP = "com.baidu.tieba.local.broadcast.set_top_group";
        public static final String BROADCAST_UN_SET_TOP_GROUP = "com.baidu.tieba.local.broadcast.un_set_top_group";
        public static final String BROADCAST_SYNC = "com.baidu.tieba.local.broadcast.sync";

        /**
         * The socket actions cover data received, connection opened, connection closed, and data
         * to send. They are matched by exact string, so senders and receivers must use these
         * values unchanged.
         */
        public static final String BROADCAST_WEBSOCKET_DATA = "com.baidu.adp.socket.data";
        public static final String BROADCAST_WEBSOCKET_OPDN = "com.baidu.adp.socket.open";
        public static final String BROADCAST_WEBSOCKET_CLOSE = "com.baidu.adp.socket.close";
        public static final String BROADCAST_WEBSOCKET_SEND_DATA = "com.baidu.adp.socket.send_data";

    }

    /**
     * The command codes are not listed in numeric order. The message commands are 6 to 9 and the
     * presence and group commands are 10 to 13, so together they cover 6 through 13 with no
     * repeats.
     */
    public static class CMsgCmd {

        public static final int CMSG_CMD_ONLINE = 10;//用户上线
        public static final int CMSG_CMD_OFFLINE = 11;//用户下线
        public static final int CMSG_CMD_ENTER_GROUP = 12;//加入群组
        public static final int CMSG_CMD_LEAVE_GROUP = 13;//退出群组
        public static final int CMSG_CMD_PUSH_MSG = 6;//拉取消息——主命令
        public static final int CMSG_CMD_PUSH_MSG_COUNT = 7;//拉取未读消息条数
        public static final int CMSG_CMD_PUSH_MSG_ONE = 8;//拉取未读消息—单条最后一条
        public static final int CMSG_CMD_SYSTEM_MSG = 9;//推送系统消息

    }

    public static class MsgType {

        public static final short MSG_COMMON = 0;//普通消息
        public static final short MSG_LIVE = 1;//live消息
    }

    /**
     * The states start at 1, so no constant here uses 0. They are listed in the order a play
     * request moves through: waiting, downloading, playing.
     */
    public static class MsgVoiceStatus {

        public static final int VOICE_STATUS_WAITING = 1;//播放命令发出后等待状态
        public static final int VOICE_STATUS_DOWNLOADING = 2;//下载中
        public static final int VOICE_STATUS_PLAYING = 3;//播放中(动画)
    }

    /**
     * Content codes fall into two bands: 1 to 3 for user content and 101 to 110 for system
     * notices. Any code above 100 is therefore a notice.
     */
    public static class MsgContentType {

        public static final short MSG_CONTENT_TYPE_TEXT = 1;//文字
        public static final short MSG_CONTENT_TYPE_PIC = 2;//图片
        public static final short MSG_CONTENT_TYPE_VOICE = 3;//声音

        public static final short MSG_CONTENT_TYPE_GROUP_DISMISS = 101;//群组解散
        public static final short MSG_CONTENT_TYPE_USER_DELE = 102;//踢人
        public static final short MSG_CONTENT_TYPE_USER_ADDGROUP = 103;//加群
        public static final short MSG_CONTENT_TYPE_FLOWER = 104;//鲜花
        public static final short MSG_CONTENT_TYPE_WELCOME = 105;//欢迎信息
        public static final short MSG_CONTENT_TYPE_ONLINE = 106;//上线
        public static final short MSG_CONTENT_TYPE_OFFLINE = 107;//下线
        public static final short MSG_CONTENT_TYPE_GROUP_SET_TOP = 108;//群置顶
        public static final short MSG_CONTENT_TYPE_GROUP_UN_SET_TOP = 109;//群取消置顶
        public static final short MSG_CONTENT_TYPE_GROUP_TOPIC = 110;//群话题
    }

    /**
     * Status codes split by sender: 1 and 2 mark messages from others, and 8 to 11 mark the user's
     * own. Codes 3 to 7 are unused here, so any status of 8 or more is one of the user's own.
     */
    public static class MsgStatus {

        public static final short MSG_STATUS_OTHER_PULL = 1;//其他人的消息——拉取
        public static final short MSG_STATUS_OTHER_PUSH = 2;//其他人的消息——推送

        public static final short MSG_STATUS_MY_SENDING = 8;//我的消息——发送中
        public static final short MSG_STATUS_MY_SENDFAIL = 9;//我的消息——发送失败
        public static final short MSG_STATUS_MY_SENDSUCC = 10;//我的消息——发送成功
        public static final short MSG_STATUS_MY_PUSHSUCC = 11;//我的消息——推送成功

    }

    /**
     * Modes for a search: 0 searches by location, 1 by forum name.
     */
    public static class SearchMode {

        public static final int LOCATION = 0;
        public static final int FORUM_NAME = 1;
    }

    /**
     * 128 is the single bit 1 << 7, so it can be tested with a mask as well as by equality.
     */
    public static class userRoleType {

        public static final int GROUP_APPOINTED_ADMIN = 128;
    }

    /**
     * These codes differ from ResourceType, where GROUPPHOTO is 2 and USERPHOTO is 3, so the two
     * sets must not be mixed.
     */
    public static class PhotoType {

        public static final int PHOTO_TYPE_GROUP = 0;
        public static final int PHOTO_TYPE_USER = 1;
    }

    /**
     * Holds a ready-made HTML anchor rather than a bare address, so it needs a view that renders
     * HTML.
     */
    public static class UrlString {

        public static final String YOULIAO_PAGE =
                "<a href=\"http://downloads.example/client/android/youliao_PC.apk\" target=\"_blank\">http://downloads.example/client/android/youliao_PC.apk</a>";
    }

    /**
     * Types passed to BDImageView2.loadImage and ImageHelper.getDefaultId. VOICE (4) has no
     * placeholder there and maps to 0.
     */
    public static class ResourceType {

        public static final int SMALLIMAGE = 0;
        public static final int BIGIMAGE = 1;
        public static final int GROUPPHOTO = 2;
        public static final int USERPHOTO = 3;
        public static final int VOICE = 4;
        public static final int SHAREIMAGE = 5;
    }

    /**
     * Cache slot ids run 0 to 8, one per cached data set, so a new set needs 9 to avoid sharing a
     * slot.
     */
    public static class CacheType {

        public static final int LOCALGROUP = 0;
        public static final int MYGROUP = 1;
        public static final int SEARCH_FORUM_HISTORY = 2;
        public static final int CURRENT_FORUM = 3;//切换吧用来转换
        public static final int ENTER_FORUM_HISTORY = 4;//串一半+切换吧
        public static final int IS_JOIN_GROUP = 5;
        public static final int LIVE_MSG = 6;
        public static final int SIDEBAR_FORUM = 7;
        public static final int DEL_GIDS = 8;
    }

    /**
     * The flags are boxed Long values, so compare them with equals or longValue(); == on two Longs
     * compares references.
     */
    public static class GroupFlag {

        public static final Long NORMAL = 0l; // 正常状态
        public static final Long DISMISSED = 1L;
        public static final Long DELETE = 2L;
    }

    /**
     * These are boxed Long values like GroupFlag, and the two group types are 1 and 2, with no 0.
     */
    public static class GroupType {

        public static final Long GROUP_TYPE_TOPIC_DEFAULT = 1l; // 闲聊群
        public static final Long GROUP_TYPE_TOPIC = 2L; // 话题群
    }

    public static class ItemViewClickType {

        public static final int GROUP_TAB_RELOCATION = 0;
        public static final int GROUP_TAB_CLICK_FORUM = 1;
    }

    public static class MainIntentType {
        public static final int WEB = 0;
        public static final int MAIN = 1;
    }

    /**
     * Request codes passed to startActivityForResult and handed back to onActivityResult, which
     * tells the screens apart by this number alone. The values fall in several ranges, from 0 to 6
     * and 100 to 105 up to seven- and eight-digit codes. Each value appears exactly once, and a
     * new one must not reuse any of them.
     */
    public static class RequestResponseCode {
        public static final int REQUEST_DEFAULT = 0; //无效响应
        public static final int REQUEST_GUIDE_VIEW = 1600001;
        public static final int REQUEST_ALBUM_IMAGE_VIEW = 1200008;
        public static final int REQUEST_CAMERA_VIEW = 12000010;
        public static final int REQUEST_LOGIN = 100; // 发起登录
        public static final int REQUEST_GROUP_INFO = 101; // 查看群资料
        public static final int REQUEST_PERSON_INFO = 102; // 查看别人资料
        public static final int REQUEST_PERSON_INFO_EDIT = 103; // 编辑个人资料
        public static final int REQUEST_LOGIN_REGISTER = 104; // 注册
        public static final int REQUEST_REGISTER_ACTIVATION = 105; // 跳转激活
        public static final int REQUEST_ALBUM_IMAGE = 1200002; // 从相册发图
        public static final int REQUEST_CAMERA = 1200001; // 拍照发图
        public static final int REQUEST_AFTER_LOGIN_REFRESH = 1; // 登录成功/登出成功后刷新
        public static final int REQUEST_FEEDBACK = 2; // 反馈
        public static final int REQUEST_LOGIN_WELCOME = 3; //欢迎页
        public static final int REQUEST_LOGIN_TEASE = 4;
        public static final int REQUEST_LOGIN_USE = 20000004; //App使用
        public static final int REQUEST_LOGIN_REWARD = 5; //打赏
        public static final int REQUEST_LOGIN_SHARE = 6; //分享

        public static final int REQUEST_CREATE_GROUP = 20000001; //创建群
        public static final int REQUEST_SEARCH_FORUM = 20000002; //吧搜索
        public static final int REQUEST_SEARCH_LOCATION = 20000003; //定位搜索
    }
}
