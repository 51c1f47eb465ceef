/*
 * Keeps one process-wide cached thread pool that getInstance creates lazily with double-checked
 * locking on a volatile field. The SynchronousQueue holds no tasks, so each task submitted to it
 * runs on an idle thread or on a newly started one.
 */
package com.belnofen.video.pool;

import android.app.ActivityManager;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class SharedThreadPool extends ThreadPoolExecutor {
    private static volatile SharedThreadPool instance = null;
    public SharedThreadPool() {
        // Core size 0 means no thread stays alive: a thread idle for 30 seconds ends, and thread
        // count is bounded only by Integer.MAX_VALUE.
        super(0, Integer.MAX_VALUE, 30L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
    }

    public static SharedThreadPool getInstance() {
        if (instance == null) {
            // The lock is the ActivityManager class object, so any other code synchronizing on
            // that class contends with this creation step.
            synchronized (ActivityManager.class) {
                if (instance == null) {
                    instance = new SharedThreadPool();
                }
            }
        }
        return instance;
    }
}
