/*
 * Formats network, operation-timing and error statistics into log lines only. The TbHttp overload
 * takes sizes, cost and an error code from a finished request and forwards them to the full
 * overload, passing zero for connect, response, retry and network type.
 */
package com.baidu.tieba.local.lib;

import com.baidu.adp.lib.util.BdLog;
import com.baidu.tieba.tbadk.TbHttp;

/**
 * 统计：网络请求、操作耗时和错误，写入日志
 */
public class LocalStatistic {
    private static final String TAG = "LocalStatistic";

    /**
     * 一次http请求的统计，耗时和上下行字节数取自TbHttp
     */
    public static void net(String cmd, TbHttp http) {
        // A null request is ignored entirely and produces no log line.
        if (http == null) {
            return;
        }
        // Error code is 0 on success, the server error code when the network worked but the
        // request failed, and -1 when the network itself failed.
        long err = http.isSuccess() ? 0 : (http.isNetSuccess() ? http.getServerErrorCode() : -1);
        net(cmd, http.getSizeU(), http.getSizeD(), http.getCostTime(), 0, 0, 0, 0, err);
    }

    /**
     * @param sizeU 上行字节
     * @param sizeD 下行字节
     * @param cost 总耗时(ms)
     * @param connect 连接耗时(ms)
     * @param rsp 响应耗时(ms)
     * @param retry 重试次数
     * @param netType 网络类型
     * @param err 错误码，0为成功
     */
    public static void net(String cmd, long sizeU, long sizeD, long cost, long connect, long rsp, long retry,
            long netType, long err) {
        BdLog.i(TAG, "net", cmd + " up:" + sizeU + " down:" + sizeD + " cost:" + cost + " connect:" + connect
                + " rsp:" + rsp + " retry:" + retry + " net:" + netType + " err:" + err);
    }

    public static void op(String op, long cost, long count) {
        BdLog.i(TAG, "op", op + " cost:" + cost + " count:" + count);
    }

    public static void error(String type, long count, long err) {
        BdLog.e(TAG, "error", type + " count:" + count + " err:" + err);
    }
}
