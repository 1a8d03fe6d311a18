/*
 * Keeps a wall-clock timestamp in curTime, refreshed about every 5 ms on its own HandlerThread
 * after init() runs. getCurTs returns System.currentTimeMillis() directly.
 */
package com.calvalio.base.sm;

import android.os.Handler;
import android.os.HandlerThread;

public class TsHelper {

    private static int UPDATE_INTERVAL = 5; // ms
    private static volatile long curTime;
    private static Handler mHandler;
    private static HandlerThread mTimeThread = new HandlerThread("TsHelper");

    /**
     * Must run at most once, because starting an already started HandlerThread throws
     * IllegalThreadStateException. After init, the runnable re-posts itself indefinitely.
     */
    static void init() {
        curTime = System.currentTimeMillis();
        mTimeThread.start();
        mHandler = new Handler(mTimeThread.getLooper());
        mHandler.postDelayed(updateTimeRunnable, UPDATE_INTERVAL);
    }

    private static Runnable updateTimeRunnable = new Runnable() {
        @Override
        public void run() {
            curTime = System.currentTimeMillis();
            mHandler.postDelayed(updateTimeRunnable, UPDATE_INTERVAL);
        }
    };

    /**
     * 获取当前时间戳，线程安全
     *
     * @return 时间戳
     */
    public static long getCurTs() {
        return System.currentTimeMillis();
    }

}
