/*
 * Logs user-behaviour events and page pause and resume. The channel lives in a static field set
 * through setChannel and is appended to every event line; before it is set, it prints as null.
 * Resume and pause log only the context's simple class name.
 */
package com.baidu.tieba.local.lib;

import android.content.Context;

import com.baidu.adp.lib.util.BdLog;

/**
 * 用户行为统计：事件、页面的暂停和恢复、渠道，写入日志
 */
public class LocalStatistic2 {
    private static final String TAG = "LocalStatistic2";
    private static String mChannel = null;

    public static void setChannel(String channel) {
        mChannel = channel;
    }

    public static void event(Context context, String id, String label) {
        BdLog.i(TAG, "event", id + " label:" + label + " channel:" + mChannel);
    }

    public static void resume(Context context) {
        BdLog.i(TAG, "resume", context.getClass().getSimpleName());
    }

    public static void pause(Context context) {
        BdLog.i(TAG, "pause", context.getClass().getSimpleName());
    }
}
