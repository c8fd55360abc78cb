/*
 * Keeps two static timestamps shared by all callers, so only one interval can be measured at a
 * time. Call start, then end, before reading time.
 */
package com.baidu.tieba.local.lib;

/**
 * 计时：start记下开始时间，end记下结束时间，time返回两者之差（毫秒）
 */
public class LocalTimer {
    private static long mStart = 0;
    private static long mEnd = 0;

    public static void start() {
        mStart = System.currentTimeMillis();
    }

    public static void end() {
        mEnd = System.currentTimeMillis();
    }

    public static long time() {
        return mEnd - mStart;
    }
}
