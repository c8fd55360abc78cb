/*
 * Answers questions about a MsgData and parses its JSON-array content. The type, author and
 * voice-status checks are null-safe and return false for any missing piece. getMsgCacheData turns
 * the content into a MsgCacheData holding the array, the parsed rich text and the bubble side,
 * which ShowMsgHelper stores on the message; getContentString flattens the same array into plain
 * text. Parse failures are logged and become null or an empty string rather than exceptions.
 */
package com.baidu.tieba.local.lib;

import com.baidu.adp.lib.util.BdLog;
import com.baidu.tbadk.imageManager.TbFaceManager;
import com.baidu.tbadk.widget.richText.TbRichTextView;
import com.baidu.tieba.local.LocalApplication;
import com.baidu.tieba.local.data.MsgCacheData;
import com.baidu.tieba.local.data.MsgData;
import com.baidu.tieba.local.model.AccountModel;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息相关的判断和内容解析。文字消息的content是JSON数组，每个元素带"text"（表情还带"c"）；
 * 分享消息的第二个元素是分享内容的JSON字符串。
 */
public class LocalUtil {
    private static final String TAG = LocalUtil.class.getName();

    public static boolean isMsgText(MsgData msg) {
        return isMsgType(msg, LocalEnum.MsgContentType.MSG_CONTENT_TYPE_TEXT);
    }

    public static boolean isMsgPic(MsgData msg) {
        return isMsgType(msg, LocalEnum.MsgContentType.MSG_CONTENT_TYPE_PIC);
    }

    public static boolean isMsgVoice(MsgData msg) {
        return isMsgType(msg, LocalEnum.MsgContentType.MSG_CONTENT_TYPE_VOICE);
    }

    private static boolean isMsgType(MsgData msg, short type) {
        // Compares the boxed type by value, so a message whose type is null matches no kind.
        return msg != null && msg.getType() != null && msg.getType().shortValue() == type;
    }

    /**
     * 是不是当前登录用户发的
     */
    public static boolean isMsgAuthor(MsgData msg) {
        // When no one is logged in this is false, so every message counts as someone else's and
        // isMsgLeft returns true.
        return msg != null && msg.getAuthor() != null && msg.getAuthor().getId() != null
                && AccountModel.getInstance().isLogin()
                && msg.getAuthor().getId().longValue() == AccountModel.getInstance().getUid();
    }

    /**
     * 别人的消息显示在左边
     */
    public static boolean isMsgLeft(MsgData msg) {
        return !isMsgAuthor(msg);
    }

    public static boolean isVoiceMsgPlaying(MsgData msg) {
        return isVoiceStatus(msg, LocalEnum.MsgVoiceStatus.VOICE_STATUS_PLAYING);
    }

    public static boolean isVoiceMsgDownloadint(MsgData msg) {
        return isVoiceStatus(msg, LocalEnum.MsgVoiceStatus.VOICE_STATUS_DOWNLOADING);
    }

    private static boolean isVoiceStatus(MsgData msg, int status) {
        return msg != null && msg.getCache_data() != null && msg.getCache_data().getVoice_status() != null
                && msg.getCache_data().getVoice_status().intValue() == status;
    }

    /**
     * 分享消息：JSON数组的第二个元素是分享内容的JSON字符串
     */
    public static boolean isShareContent(String content) {
        // True only when the array has at least two elements and the second is a string that
        // itself parses as a JSON object. E.g. ["hi","{\"a\":1}"] is a share, while ["hi",{"a":1}]
        // is not, because its second element is an object, not a string.
        try {
            JSONArray array = new JSONArray(content);
            Object share = array.length() > 1 ? array.get(1) : null;
            if (share instanceof String) {
                // Parsed only to validate; a parse failure throws into the catch and the method
                // returns false.
                new JSONObject((String) share);
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 解析消息内容，content不是合法的JSON数组时返回null；已显示时间的标记保留
     */
    public static MsgCacheData getMsgCacheData(MsgData msg) {
        try {
            // A null msg, null content or content that is not an array all throw here and end in
            // null.
            JSONArray json = new JSONArray(msg.getContent());
            MsgCacheData cache_data = new MsgCacheData();
            // Only the show-time flag is carried over from the old cache data; its other fields
            // are not copied to the new object.
            if (msg.getCache_data() != null) {
                cache_data.setIs_show_time(msg.getCache_data().getIs_show_time());
            }
            cache_data.setIs_left(isMsgLeft(msg) ? 1 : 0);
            cache_data.setJson_content(json);
            cache_data.setRich_content(TbRichTextView.parse(LocalApplication.getApp(), json));
            return cache_data;
        } catch (Exception e) {
            BdLog.e(TAG, "getMsgCacheData", "error:" + e.getMessage());
        }
        return null;
    }

    /**
     * 文字内容的纯文本，表情写成"#(名称)"，用于预览和通知
     */
    public static String getContentString(String content) {
        StringBuilder sb = new StringBuilder();
        try {
            JSONArray array = new JSONArray(content);
            for (int i = 0; i < array.length(); i++) {
                // Elements that are not JSON objects are skipped.
                JSONObject item = array.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                // The null fallback keeps a missing "c" as null, so such an item falls back to its
                // "text". E.g. a face-type item with c "smile" becomes "#(smile)".
                String c = item.optString("c", null);
                if (item.optInt("type") == TbFaceManager.TYPE_FACE && c != null) {
                    sb.append("#(").append(c).append(")");
                } else {
                    sb.append(item.optString("text"));
                }
            }
        } catch (Exception e) {
            // Content that is not an array is logged and yields an empty string.
            BdLog.e(TAG, "getContentString", "error:" + e.getMessage());
        }
        return sb.toString();
    }

    /**
     * JSON数组第一个元素里key的值，没有时返回null
     */
    public static String getJSArrayContent(String content, String key) {
        try {
            // Throws, and so returns null, when the array is empty or its first element is not an
            // object.
            return new JSONArray(content).getJSONObject(0).optString(key, null);
        } catch (Exception e) {
            BdLog.e(TAG, "getJSArrayContent", "error:" + e.getMessage());
        }
        return null;
    }
}
