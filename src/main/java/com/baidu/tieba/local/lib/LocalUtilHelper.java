/*
 * Picks a random greeting or tease string from fixed resource arrays and shows a yes/no quit
 * dialog. One shared Random serves both pickers. nextInt(length) yields an index from 0 to length
 * minus 1, so adding a resource to an array is enough to include it.
 */
package com.baidu.tieba.local.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.baidu.tieba.local.R;
import com.baidu.tieba.local.activity.groupTab.GroupTabActivity;

import java.util.Random;

/**
 * 打招呼、逗一逗的随机内容，退出确认框
 */
public class LocalUtilHelper {
    private static final int[] HELLO = { R.string.hello_1, R.string.hello_2, R.string.hello_3, R.string.hello_4,
            R.string.hello_5 };
    private static final int[] TEASE = { R.string.tease_1, R.string.tease_2, R.string.tease_3, R.string.tease_4,
            R.string.tease_5 };
    private static final Random mRandom = new Random();

    public static String getHelloContent(Activity activity) {
        // E.g. nextInt(5) returning 3 selects hello_4.
        return activity.getString(HELLO[mRandom.nextInt(HELLO.length)]);
    }

    public static String getTeaseContent(Activity activity) {
        return activity.getString(TEASE[mRandom.nextInt(TEASE.length)]);
    }

    /**
     * 确认后回到GroupTabActivity并退出整个应用
     */
    public static void quitDialog(final Activity activity) {
        // Confirming hands the exit to GroupTabActivity through the close goto type. No just
        // dismisses, since its listener is null.
        new AlertDialog.Builder(activity).setTitle(R.string.alerm_title).setMessage(R.string.alert_quit_confirm)
                .setPositiveButton(R.string.alert_yes_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        GroupTabActivity.startActivity(activity, LocalEnum.GroupTabGotoType.GOTO_CLOSE);
                    }
                }).setNegativeButton(R.string.alert_no_button, null).create().show();
    }
}
