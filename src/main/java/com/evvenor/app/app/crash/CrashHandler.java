/*
 * Uncaught-exception handler: uncaughtException ignores the thread and throwable and ends the
 * process through System.exit(0).
 */
package com.evvenor.app.app.crash;

import android.content.Context;

/**
 * 处理未捕获的异常。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    // 上下文
    private Context mContext;

    public CrashHandler(Context context) {
        this.mContext = context;
    }

    // 捕获异常的处理函数
    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        System.exit(0);
    }

}
