package com.http.lib.download;

/**
 * 下载结果观察者，在下载线程回调
 */
public interface DownloadObserver {

    /**
     * @param downloadedSize 已下载字节数
     * @param totalSize      文件总字节数，未知时为0
     */
    void onError(long taskId, String msg, long downloadedSize, long totalSize);

    void onComplete(long taskId, String filePath);
}
