/*
 * Builds and posts status-bar notifications for private messages, group messages, background
 * unread reminders and hot messages through one lazily created singleton. init must run first to
 * capture the application context and NotificationManager; until then every post and cancel is
 * silently skipped. Each kind uses its own fixed id, so a new notification of a kind replaces the
 * previous one rather than stacking, and every notification opens GroupTabActivity on the my-group
 * tab. The group-message path keeps a running counter that callers reset with
 * clearSeriesNotificationCount.
 */
package com.baidu.tieba.local.lib;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.tieba.local.LocalApplication;
import com.baidu.tieba.local.R;
import com.baidu.tieba.local.activity.groupTab.GroupTabActivity;
import com.baidu.tieba.local.data.HotMsgData;

import java.text.MessageFormat;

/**
 * 状态栏通知：私信、群消息（连续的合成一条）、后台未读消息提醒和热门消息。点击进入“我的群组”。
 */
public class LocalNotification {
    /**
     * Fixed per-kind ids. notify uses the same number as both the NotificationManager id and the
     * PendingIntent request code, so each kind keeps a pending intent of its own.
     */
    private static final int NOTIFY_ID_PRIVATE = 1;
    private static final int NOTIFY_ID_SERIES = 2;
    private static final int NOTIFY_ID_NINE = 3;
    private static final int NOTIFY_ID_HOT_MSG = 4;

    private static LocalNotification mInstance = null;
    private Context mContext = null;
    private NotificationManager mManager = null;
    // 上次清零后连续弹出的群消息通知数
    private int mSeriesCount = 0;

    public static synchronized LocalNotification getInstance() {
        if (mInstance == null) {
            mInstance = new LocalNotification();
        }
        return mInstance;
    }

    public void init(Context context) {
        // The application context is kept rather than the caller's context, so the long-lived
        // singleton never holds an activity.
        mContext = context.getApplicationContext();
        mManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * 私信：一条时显示“作者：内容”，多条时显示条数
     */
    public void privateNotification(String author, String content, int count) {
        // A count above 1 shows only the count, e.g. count 3 uses the count format. A count of 1
        // or 0 shows author and content.
        String text = count > 1 ? MessageFormat.format(getString(R.string.notify_private_content), count)
                : MessageFormat.format(getString(R.string.notify_private_text_content), author, content);
        notify(NOTIFY_ID_PRIVATE, MessageFormat.format(getString(R.string.notify_private_head), author),
                getString(R.string.notify_private_title), text, 0);
    }

    /**
     * 群消息：连续的通知合成一条，第一条显示“作者：内容”，之后显示新消息条数
     */
    public void seriesNotification(int count, String groupName, String author, String content) {
        // The counter grows on every call. E.g. after a reset, a first call with count 5 shows
        // author and content (counter 1), and a second call with count 5 shows the count text. A
        // second call with count 1 still shows author and content, because both conditions must
        // hold.
        mSeriesCount++;
        String ticker = MessageFormat.format(getString(R.string.notify_text), author, content);
        String text = mSeriesCount > 1 && count > 1 ? MessageFormat.format(getString(R.string.notify_msg_detail), count)
                : ticker;
        notify(NOTIFY_ID_SERIES, ticker, MessageFormat.format(getString(R.string.notify_group), groupName), text, 0);
    }

    public void clearSeriesNotificationCount() {
        mSeriesCount = 0;
    }

    /**
     * 后台未读消息提醒
     */
    public void sendNotification(String detail, String title, String content) {
        notify(NOTIFY_ID_NINE, content, title, detail, 0);
    }

    public void sendHotMsgNotification(String header, String title, String content, HotMsgData data) {
        // getTime is treated as seconds and multiplied into milliseconds. A null data or null time
        // gives 0, which notify replaces with the current time.
        long when = data != null && data.getTime() != null ? data.getTime() * 1000L : 0;
        notify(NOTIFY_ID_HOT_MSG, header, title, content, when);
    }

    public void cancelNotification() {
        if (mManager != null) {
            mManager.cancel(NOTIFY_ID_PRIVATE);
            mManager.cancel(NOTIFY_ID_SERIES);
            mManager.cancel(NOTIFY_ID_NINE);
            mManager.cancel(NOTIFY_ID_HOT_MSG);
        }
    }

    private void notify(int id, String ticker, String title, String text, long when) {
        if (mManager == null) {
            return;
        }
        Intent intent = new Intent(mContext, GroupTabActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(GroupTabActivity.GOTO_TYPE, LocalEnum.GroupTabGotoType.GOTO_MY_GROUP);
        intent.putExtra(LocalEnum.IntentDataType.GROUP_NOTIFICATION_DATA, true);
        // FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent with the same
        // request code, so a reused id always carries the latest intent.
        PendingIntent pending = PendingIntent.getActivity(mContext, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Sound and vibration follow the app settings at the moment of posting; with both off the
        // notification is silent.
        int defaults = 0;
        if (LocalApplication.getApp().isToneOpen()) {
            defaults |= Notification.DEFAULT_SOUND;
        }
        if (LocalApplication.getApp().isVibrateOpen()) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }
        // An empty or null title falls back to the app name, and auto-cancel removes the
        // notification once it is tapped.
        Notification notification = new Notification.Builder(mContext).setSmallIcon(R.drawable.icon)
                .setTicker(ticker).setContentTitle(TextUtils.isEmpty(title) ? getString(R.string.app_name) : title)
                .setContentText(text).setWhen(when > 0 ? when : System.currentTimeMillis())
                .setContentIntent(pending).setAutoCancel(true).setDefaults(defaults).build();
        mManager.notify(id, notification);
    }

    private String getString(int id) {
        return LocalApplication.getApp().getString(id);
    }
}
