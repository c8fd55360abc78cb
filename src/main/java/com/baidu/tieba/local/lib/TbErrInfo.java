/*
 * Maps an error number to a user-facing message and a success type to a confirmation message. Some
 * texts come from string resources through the application, and others are literal strings. Any
 * error code not listed, positive ones included, gets the generic unknown-error resource.
 */
package com.baidu.tieba.local.lib;

import com.baidu.tieba.local.LocalApplication;
import com.baidu.tieba.local.R;

/**
 * 本地错误码和成功类型的提示文字。负数是客户端自己的错误码，服务端的错误码带着自己的errmsg。
 */
public class TbErrInfo {

    public static String getErrMsg(int errno) {
        switch (errno) {
            // Success yields null, so callers must check before displaying the result.
            case 0:
                return null;
            case -1:
                return getString(R.string.neterror);
            case -3:
                return "返回数据格式错误";
            case -7:
                return "程序处理异常";
            case -10:
                return "数据库不可用";
            case -13:
                return "数据解析错误";
            case -17:
                return "数据库操作失败";
            case -23:
                return getString(R.string.error_no_sdcard);
            case -24:
                return getString(R.string.error_sd_shared);
            case -30:
                return "读取缓存失败";
            case -31:
                return "写入缓存失败";
            case -41:
                return "说话时间太短";
            case -44:
                return "消息内容无效";
            case -45:
                return "表情太多了";
            case -46:
                return "不能发送空白消息";
            case -48:
                return "创建私聊失败";
            case -51:
                return "服务器出错了，请稍后再试";
            case -52:
                return "操作失败，请稍后再试";
            case -80:
                return "推送数据错误";
            case -85:
                return "定位失败";
            // A new code shows the unknown-error text until it gets a case of its own.
            default:
                return getString(R.string.error_unkown);
        }
    }

    /**
     * 30 加群、31 退群、32 踢人成功；其他类型没有提示，返回null
     */
    public static String getSuccMsg(int type) {
        // Any other type returns null, so callers show nothing for it.
        switch (type) {
            case 30:
                return "加入群组成功";
            case 31:
                return "已退出群组";
            case 32:
                return getString(R.string.delete_group_member_success);
            default:
                return null;
        }
    }

    private static String getString(int id) {
        return LocalApplication.getApp().getString(id);
    }
}
