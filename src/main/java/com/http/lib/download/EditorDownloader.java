/*
 * Static facade that queues, starts, pauses and cancels downloads. addTask validates a
 * DownloadRequest, then either stores a new DownloadTask in TaskQueue or, when a task for the same
 * URL already exists, attaches the observer to that task and rewrites the request's taskId. Other
 * calls find tasks in TaskQueue by id or URL. Start and pause change the task's download state and
 * hand the task to, or remove it from, DownloadTaskPoolManager. Observers are held by
 * DownloadObserverManager, keyed by task id.
 */
package com.http.lib.download;

import android.text.TextUtils;

import java.util.List;

/**
 * 下载管理工具类
 */
public class EditorDownloader {

  /**
   * With no observer, an incomplete request is dropped without any callback.
   */
  public static void addTask(DownloadRequest downloadRequest) {
    addTask(downloadRequest, null);
  }

  public static void addTask(DownloadRequest downloadRequest, DownloadObserver observer) {
    // If any of the three fields is null or empty, the request is rejected. The observer, if
    // given, gets onError with the request's own taskId and two zeros, and nothing is queued.
    if(TextUtils.isEmpty(downloadRequest.fileName) ||
        TextUtils.isEmpty(downloadRequest.filePath) ||
        TextUtils.isEmpty(downloadRequest.url)) {
      if(observer != null) {
        // 任务参数不完整
        observer.onError(downloadRequest.taskId, "Task info is incomplete", 0, 0);
      }
      return;
    }

    // taskId相同 直接return
    DownloadTask task = TaskQueue.getTaskById(downloadRequest.taskId);
    // A duplicate taskId is ignored completely: the observer is not registered and the request is
    // left unchanged.
    if (task != null) {
      return;
    }

    // 下载链接相同 复用已有任务
    task = TaskQueue.getTaskByUrl(downloadRequest.url);
    // No task has this URL, so the observer is registered under the request's own id before the
    // task is queued.
    if(task == null) {
      // add observer
      if(observer != null) {
        subjectTask(downloadRequest.taskId, observer);
      }

      // add task
      DownloadTaskInfo info = new DownloadTaskInfo(downloadRequest);
      TaskQueue.addTask(new DownloadTask(info));
    } else {
      // subject observer
      long taskId = task.getTaskInfo().getTaskId();
      if(observer != null) {
        subjectTask(taskId, observer);
      }

      // point the request at the existing task
      downloadRequest.taskId = taskId;
    }
  }

  /**
   * Each request is added without an observer, so invalid entries are skipped silently.
   */
  public static void addTask(List<DownloadRequest> downloadRequestList) {
    for(DownloadRequest requestInfo : downloadRequestList) {
      addTask(requestInfo);
    }
  }

  public static void cancelAllTask() {
    cancelAllTask(false);
  }

  /**
   * Background tasks are cancelled only when the flag is true; the no-argument overload leaves
   * them running.
   */
  public static void cancelAllTask(boolean includeBackground) {
    List<DownloadTask> taskList = TaskQueue.getAllTasks(includeBackground);
    for (DownloadTask currentTask : taskList) {
      cancelTask(currentTask);
    }
  }

  public static void cancelTask(long taskId) {
    cancelTask(taskId, false);
  }

  /**
   * The deleteFile flag is stored on the task info before cancelling. An unknown id does nothing.
   */
  public static void cancelTask(long taskId, boolean deleteFile) {
    DownloadTask currentTask = TaskQueue.getTaskById(taskId);

    if (currentTask != null) {
      currentTask.getTaskInfo().setDeleteFile(deleteFile);
    }

    cancelTask(currentTask);
  }

  /**
   * Cancelling here only sets download state 7 on the task info. This method does not touch the
   * pool, the queue or the observers.
   */
  private static void cancelTask(DownloadTask currentTask) {
      if (currentTask != null) {
          currentTask.getTaskInfo().setDownloadState(7);
      }
  }

  public static void cancelTask(String url) {
    cancelTask(url, false);
  }

  public static void cancelTask(String url, boolean deleteFile) {
    DownloadTask currentTask = TaskQueue.getTaskByUrl(url);

    if (currentTask != null) {
      currentTask.getTaskInfo().setDeleteFile(deleteFile);
    }

    cancelTask(currentTask);
  }

  /**
   * Each argument is used as a URL and cancelled without deleting files.
   */
  public static void cancelTasks(String... path) {
    int count = path.length;
    for (int index = 0; index < count; index++) {
      cancelTask(path[index]);
    }
  }

  public static int getCorePoolSize() {
    return DownloadTaskPoolManager.getInstance().getCorePoolSize();
  }

  public static long getKeepAliveTime() {
    return DownloadTaskPoolManager.getInstance().getKeepAliveTime();
  }

  public static int getMaxPoolSize() {
    return DownloadTaskPoolManager.getInstance().getMaxPoolSize();
  }

  public static DownloadTask getTask(long taskId) {
    return TaskQueue.getTaskById(taskId);
  }

  /**
   * Tasks in any state other than 3 are left as they are.
   */
  public static void pauseTask(long taskId) {
    DownloadTask currentTask = TaskQueue.getTaskById(taskId);

    if (currentTask == null) {
      return;
    }

    // only a started task (state 3) can be paused
    if (currentTask.getTaskInfo().getDownloadState() == 3) {
      // The speed is reset to 0 and the task leaves the pool, but it stays in TaskQueue under the
      // same id.
      currentTask.getTaskInfo().setDownloadState(4);
      currentTask.getTaskInfo().setDownloadSpeed(0);
      DownloadTaskPoolManager.getInstance().remove(currentTask);
    }
  }

  /**
   * Only foreground tasks are cancelled here, and then the pool manager is released.
   */
  public static void release() {
    cancelAllTask();
    DownloadTaskPoolManager.getInstance().release();
  }

  /**
   * Full removal runs in this order: the task leaves the pool first, then TaskQueue, and finally
   * its observers are dropped.
   */
  static void removeTask(long taskId) {
    DownloadTask task = TaskQueue.getTaskById(taskId);
    removeTask(task);
  }

  private static void removeTask(DownloadTask task) {
    if (task != null) {
      // 1. remove task from pool
      DownloadTaskPoolManager.getInstance().remove(task);

      // 2. remove task from task list
      TaskQueue.removeTask(task.getTaskInfo().getTaskId());

      // 3.remove observer for current task
      DownloadObserverManager.getInstance().removeObservers(task.getTaskInfo().getTaskId());
    }
  }

  public static void removeTaskObserver(long taskId, DownloadObserver observer) {
    DownloadObserverManager.getInstance().removeObserver(taskId, observer);
  }

  public static void removeTaskObservers(long taskId) {
    DownloadObserverManager.getInstance().removeObservers(taskId);
  }

  public static void setCorePoolSize(int corePoolSize) {
    DownloadTaskPoolManager.getInstance().setCorePoolSize(corePoolSize);
  }

  public static void setKeepAliveTime(long keepAliveTime) {
    DownloadTaskPoolManager.getInstance().setKeepAliveTime(keepAliveTime);
  }

  public static void setMaxPoolSize(int maxPoolSize) {
    DownloadTaskPoolManager.getInstance().setMaxPoolSize(maxPoolSize);
  }

  /**
   * Only a task in state 1 is moved to state 3 and given to the pool. The state is set before the
   * pool starts the task.
   */
  public static void startTask(long taskId) {
    DownloadTask currentTask = TaskQueue.getTaskById(taskId);

    if (currentTask == null) {
      return;
    }

    // only a task in state 1 is started, moving it to state 3
    if (currentTask.getTaskInfo().getDownloadState() == 1) {
      currentTask.getTaskInfo().setDownloadState(3);
      DownloadTaskPoolManager.getInstance().start(currentTask);
    }
  }

  /**
   * The observer is registered under the given id. addTask uses this to subscribe to either a new
   * task or a reused one.
   */
  public static void subjectTask(long taskId, DownloadObserver observer) {
    DownloadObserverManager.getInstance().registerObserver(taskId, observer);
  }
}
