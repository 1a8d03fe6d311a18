/*
 * One shared executor, reached through getInstance, runs data collection work. Each task goes to
 * an idle thread or to a new one named gs-dc-1, gs-dc-2 and so on.
 */
package com.gs.android.dc.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Worker threads of data collection: created as needed, daemon, idle ones end after a minute.
 */
public class RealTimeThreadPool {
    private static final RealTimeThreadPool INSTANCE = new RealTimeThreadPool();

    /**
     * Core size 0 with a SynchronousQueue means nothing waits in a queue: a task goes to an idle
     * thread, or a new thread starts. The maximum of Integer.MAX_VALUE puts no practical cap on
     * the thread count.
     */
    private final ExecutorService executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>(), new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "gs-dc-" + count.incrementAndGet());
            // Daemon threads do not keep the JVM alive when only they are left running.
            thread.setDaemon(true);
            return thread;
        }
    });

    private RealTimeThreadPool() {
    }

    public static RealTimeThreadPool getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
