/*
 * Maps task ids to observer lists under one lock; DownloadTask reads a copy at the end of a task
 * and notifies it.
 */
package com.http.lib.download;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按任务id管理下载观察者
 */
public class DownloadObserverManager {

    private static final DownloadObserverManager sInstance = new DownloadObserverManager();

    private final Map<Long, List<DownloadObserver>> mObservers = new HashMap<>();

    public static DownloadObserverManager getInstance() {
        return sInstance;
    }

    public synchronized void registerObserver(long taskId, DownloadObserver observer) {
        List<DownloadObserver> list = mObservers.get(taskId);
        if (list == null) {
            list = new ArrayList<>();
            mObservers.put(taskId, list);
        }
        // An observer already in the list (by equals) is not added twice.
        if (!list.contains(observer)) {
            list.add(observer);
        }
    }

    public synchronized void removeObserver(long taskId, DownloadObserver observer) {
        List<DownloadObserver> list = mObservers.get(taskId);
        if (list != null) {
            // Leaves the list in place even when it becomes empty.
            list.remove(observer);
        }
    }

    public synchronized void removeObservers(long taskId) {
        mObservers.remove(taskId);
    }

    synchronized List<DownloadObserver> getObservers(long taskId) {
        List<DownloadObserver> list = mObservers.get(taskId);
        // An unknown id gives an empty list; either way a copy is returned, so callers iterate
        // without the lock.
        return list == null ? new ArrayList<DownloadObserver>() : new ArrayList<>(list);
    }
}
