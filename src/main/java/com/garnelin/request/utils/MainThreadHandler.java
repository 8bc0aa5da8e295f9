/*
 * Queues a runnable on the main looper; it runs later, even when called from the main thread.
 */
package com.garnelin.request.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 将任务切换到主线程执行
 */
public class MainThreadHandler
{
    public static void post(Runnable runnable)
    {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
