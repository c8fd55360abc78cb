/*
 * Records the handler that was the default when it was constructed. On a crash it writes the time,
 * thread name and stack trace to the error log file, then passes the exception to that handler so
 * normal crash handling still runs.
 */
package com.baidu.tieba.local.lib;

import com.baidu.adp.lib.util.BdFileHelper;
import com.baidu.tieba.local.config.Config;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;

/**
 * 未捕获异常：把堆栈追加到错误日志文件（超过上限就重写），再交给原来的处理器
 */
public class UExceptionHandler implements Thread.UncaughtExceptionHandler {
    private Thread.UncaughtExceptionHandler mDefaultHandler = null;

    public UExceptionHandler() {
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        PrintWriter writer = null;
        try {
            File file = BdFileHelper.getFile(Config.LOG_ERROR_FILE);
            if (file != null) {
                file.getParentFile().mkdirs();
                // Once the file has reached the size limit it is opened without append, so the
                // next crash truncates it and starts over with only that entry.
                boolean append = file.length() < Config.FATAL_ERROR_FILE_MAX_SIZE;
                writer = new PrintWriter(new FileWriter(file, append));
                writer.println(new Date().toString() + " " + thread.getName());
                ex.printStackTrace(writer);
                writer.println();
            }
        } catch (Exception e) {
        } finally {
            if (writer != null) {
                // Closing in finally releases the file and flushes whatever was written, even if
                // printing failed partway; exceptions from writing are swallowed so the recorded
                // handler is always called.
                writer.close();
            }
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
