/*
 * Static in-memory registry of download tasks, split into foreground and background maps keyed by
 * task id. A task is placed in one map, chosen by isBackground when it is added, and an id can
 * appear at most once across both maps. Lookups by id or URL check the foreground map first and
 * then the background map. This state is shared by every caller in the package.
 */
package com.http.lib.download;

import android.text.TextUtils;
import android.util.LongSparseArray;

import java.util.ArrayList;

class TaskQueue {
  /**
   * Foreground tasks, the only ones getAllTasks returns by default.
   */
  private static LongSparseArray<DownloadTask> mTaskArray = new LongSparseArray<>();
  private static LongSparseArray<DownloadTask> mBackgroundTaskArray = new LongSparseArray<>();

  static void addTask(DownloadTask task) {
    long taskId = task.getTaskInfo().getTaskId();
    // An id already present in either map is ignored, so the first task stored for an id is kept.
    if(mTaskArray.indexOfKey(taskId) < 0 && mBackgroundTaskArray.indexOfKey(taskId) < 0) {
      if(task.getTaskInfo().isBackground()) {
        mBackgroundTaskArray.put(taskId, task);
      } else {
        mTaskArray.put(taskId, task);
      }
    }
  }

  /**
   * The list is newly built, so callers may change the maps while looping over it. Foreground
   * tasks come first, in ascending id order.
   */
  static ArrayList<DownloadTask> getAllTasks(boolean contextBackgroundTask) {
    ArrayList<DownloadTask> taskArray = new ArrayList<>();
    for(int currentIndex = 0; currentIndex < mTaskArray.size(); currentIndex ++) {
      DownloadTask currentTask = mTaskArray.valueAt(currentIndex);
      if(currentTask != null) {
        taskArray.add(currentTask);
      }
    }

    if(contextBackgroundTask) {
      for (int currentIndex = 0; currentIndex < mBackgroundTaskArray.size(); currentIndex++) {
        DownloadTask currentTask = mBackgroundTaskArray.valueAt(currentIndex);
        if (currentTask != null) {
          taskArray.add(currentTask);
        }
      }
    }

    return taskArray;
  }

  static DownloadTask getTaskById(long taskId) {
    DownloadTask task = mTaskArray.get(taskId);
    if(task == null) {
      task = mBackgroundTaskArray.get(taskId);
    }
    return task;
  }

  /**
   * Linear scan that returns the first match, foreground before background. TextUtils.equals also
   * lets a null url match a task whose URL is null.
   */
  static DownloadTask getTaskByUrl(String url) {
    for(int currentIndex = 0; currentIndex < mTaskArray.size(); currentIndex ++) {
      DownloadTask currentTask = mTaskArray.valueAt(currentIndex);
      if(currentTask != null && currentTask.getTaskInfo() != null &&
          TextUtils.equals(currentTask.getTaskInfo().getUrl(), url)) {
        return currentTask;
      }
    }

    for(int currentIndex = 0; currentIndex < mBackgroundTaskArray.size(); currentIndex ++) {
      DownloadTask currentTask = mBackgroundTaskArray.valueAt(currentIndex);
      if(currentTask != null && currentTask.getTaskInfo() != null &&
          TextUtils.equals(currentTask.getTaskInfo().getUrl(), url)) {
        return currentTask;
      }
    }

    return null;
  }

  static void removeAllTask(boolean removeBackgroundTask) {
    mTaskArray.clear();

    if(removeBackgroundTask) {
      mBackgroundTaskArray.clear();
    }
  }

  /**
   * If the id is not in the foreground map, removal is tried on the background map; an unknown id
   * changes nothing.
   */
  static void removeTask(long taskId) {
    if(mTaskArray.indexOfKey(taskId) >= 0) {
      mTaskArray.remove(taskId);
    } else {
      mBackgroundTaskArray.remove(taskId);
    }
  }

}
