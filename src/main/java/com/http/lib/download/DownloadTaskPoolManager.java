/*
 * Runs download tasks on one shared, lazily created thread pool whose settings can change while it
 * runs. start builds the executor on first use and queues the task. release shuts it down,
 * interrupting running tasks, and drops it, so the next start builds a fresh pool with the current
 * sizes and keep-alive. Every method synchronizes on the singleton, so the setters cannot
 * interleave with creation or shutdown.
 */
package com.http.lib.download;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 下载线程池
 */
public class DownloadTaskPoolManager {

    private static final DownloadTaskPoolManager sInstance = new DownloadTaskPoolManager();

    private int mCorePoolSize = 3;
    private int mMaxPoolSize = 3;
    /**
     * 秒
     */
    private long mKeepAliveTime = 60;
    private ThreadPoolExecutor mExecutor;

    public static DownloadTaskPoolManager getInstance() {
        return sInstance;
    }

    public synchronized void start(DownloadTask task) {
        if (mExecutor == null) {
            // 无界队列下线程数不会超过核心线程数，最大线程数取两者中较大的
            mExecutor = new ThreadPoolExecutor(mCorePoolSize, Math.max(mCorePoolSize, mMaxPoolSize),
                    mKeepAliveTime, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        }
        mExecutor.execute(task);
    }

    /**
     * 移出等待队列；已在运行的任务靠自身状态停止
     */
    public synchronized void remove(DownloadTask task) {
        // Before the first start, or after release, there is no queue to remove from.
        if (mExecutor != null) {
            mExecutor.remove(task);
        }
    }

    public synchronized void release() {
        if (mExecutor != null) {
            mExecutor.shutdownNow();
            mExecutor = null;
        }
    }

    public synchronized int getCorePoolSize() {
        return mCorePoolSize;
    }

    public synchronized void setCorePoolSize(int corePoolSize) {
        mCorePoolSize = corePoolSize;
        applyPoolSize();
    }

    public synchronized int getMaxPoolSize() {
        return mMaxPoolSize;
    }

    public synchronized void setMaxPoolSize(int maxPoolSize) {
        mMaxPoolSize = maxPoolSize;
        applyPoolSize();
    }

    /**
     * 线程池要求核心线程数不大于最大线程数，按变化方向决定设置顺序
     */
    private void applyPoolSize() {
        if (mExecutor == null) {
            return;
        }
        int max = Math.max(mCorePoolSize, mMaxPoolSize);
        // The order keeps core never above max at each step. Raising core from 3 to 5: 5 > 3, so
        // max goes to 5 first and then core to 5. Lowering core from 5 to 2 with mMaxPoolSize 3:
        // core drops to 2 first, then max to 3.
        if (mCorePoolSize > mExecutor.getMaximumPoolSize()) {
            mExecutor.setMaximumPoolSize(max);
            mExecutor.setCorePoolSize(mCorePoolSize);
        } else {
            mExecutor.setCorePoolSize(mCorePoolSize);
            mExecutor.setMaximumPoolSize(max);
        }
    }

    public synchronized long getKeepAliveTime() {
        return mKeepAliveTime;
    }

    public synchronized void setKeepAliveTime(long keepAliveTime) {
        mKeepAliveTime = keepAliveTime;
        if (mExecutor != null) {
            mExecutor.setKeepAliveTime(keepAliveTime, TimeUnit.SECONDS);
        }
    }
}
