/*
 * Runs background Runnables on one shared cached thread pool, reached through the eagerly built
 * singleton.
 */
package com.gs.android.base.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One cached thread pool for the SDK's background work.
 */
public class CacheThreadPoolManager {
    private static final CacheThreadPoolManager INSTANCE = new CacheThreadPoolManager();
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static CacheThreadPoolManager getInstance() {
        return INSTANCE;
    }

    public void addTask(Runnable task) {
        // Returns at once; the pool reuses an idle thread or starts a new one, with no upper bound
        // on threads.
        executor.execute(task);
    }
}
