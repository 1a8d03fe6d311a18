/*
 * Plain holder of one download's id, source, target directory and file name.
 */
package com.http.lib.download;

/**
 * 下载请求：把url下载到filePath目录下的fileName文件
 */
public class DownloadRequest {
    public long taskId;
    public String url;
    public String filePath;
    public String fileName;
    /**
     * 后台任务不受cancelAllTask()等批量操作影响
     */
    public boolean background;
}
