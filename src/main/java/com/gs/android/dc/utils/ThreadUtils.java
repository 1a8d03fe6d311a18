/*
 * Dispatches runnables to the main thread, to a given Handler or to RealTimeThreadPool, through a
 * lazily created singleton.
 */
package com.gs.android.dc.utils;

import android.os.Handler;
import android.os.Looper;

import com.gs.android.dc.net.RealTimeThreadPool;

public class ThreadUtils {
  private static volatile ThreadUtils sInstance;

  private ThreadUtils() {
  }

  public static ThreadUtils getInstance() {
    // Double-checked locking on the volatile field creates a single instance across threads.
    if (sInstance == null) {
      synchronized (ThreadUtils.class) {
        if (sInstance == null) {
          sInstance = new ThreadUtils();
        }
      }
    }
    return sInstance;
  }

  /**
   * A null handler or runnable is dropped silently, so nothing runs.
   */
  public void post(Handler handler, Runnable runnable) {
    if (handler != null && runnable != null) {
      handler.post(runnable);
    }
  }

  public void postUI(Runnable runnable) {
    // A new main-looper Handler is made on each call.
    post(new Handler(Looper.getMainLooper()), runnable);
  }

  public void postWorker(Runnable runnable) {
    RealTimeThreadPool.getInstance().execute(runnable);
  }

  /**
   * 为当前线程准备 Looper（已有则沿用）并创建其 Handler；线程须自行进入消息循环，posted 的回调才会执行
   */
  public Handler prepareLooperHandler() {
    if (Looper.myLooper() == null) {
      Looper.prepare();
    }
    return new Handler(Looper.myLooper());
  }
}
