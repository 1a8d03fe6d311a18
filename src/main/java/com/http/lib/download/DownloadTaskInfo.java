/*
 * Holds one download's changing status next to its fixed request. The task id, URL, target file
 * and background flag are read through from the request, while state, delete flag and speed are
 * volatile fields, so a worker thread's writes are seen by readers on other threads.
 */
package com.http.lib.download;

import java.io.File;

/**
 * 下载任务信息。状态：1 就绪，3 下载中，4 暂停，5 完成，6 失败，7 取消
 */
public class DownloadTaskInfo {

    private final DownloadRequest mRequest;
    private volatile int mDownloadState = 1;
    private volatile boolean mDeleteFile;
    private volatile long mDownloadSpeed;

    public DownloadTaskInfo(DownloadRequest request) {
        mRequest = request;
    }

    public long getTaskId() {
        return mRequest.taskId;
    }

    public String getUrl() {
        return mRequest.url;
    }

    /**
     * Builds a new File on every call from the request's directory and file name.
     */
    File getFile() {
        return new File(mRequest.filePath, mRequest.fileName);
    }

    public boolean isBackground() {
        return mRequest.background;
    }

    public void setDeleteFile(boolean deleteFile) {
        mDeleteFile = deleteFile;
    }

    boolean isDeleteFile() {
        return mDeleteFile;
    }

    public int getDownloadState() {
        return mDownloadState;
    }

    public void setDownloadState(int downloadState) {
        mDownloadState = downloadState;
    }

    /**
     * @param downloadSpeed 字节/秒
     */
    public void setDownloadSpeed(long downloadSpeed) {
        mDownloadSpeed = downloadSpeed;
    }
}
