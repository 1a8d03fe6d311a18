/*
 * Downloads one task's URL into its file with the shared OkHttpClient, writing only while the
 * task's state is 3. It ends as state 5 with onComplete, as state 6 with onError, or, on finding
 * state 7, with removal and optional deletion of the file; each of these takes the task out of
 * EditorDownloader. Observers come from DownloadObserverManager as a copy taken before that
 * removal.
 */
package com.http.lib.download;

import com.http.lib.config.HttpConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 下载任务，在下载线程池中运行。结束（完成、失败、取消）后移出任务队列
 */
public class DownloadTask implements Runnable {

    private final DownloadTaskInfo mTaskInfo;

    public DownloadTask(DownloadTaskInfo taskInfo) {
        mTaskInfo = taskInfo;
    }

    public DownloadTaskInfo getTaskInfo() {
        return mTaskInfo;
    }

    @Override
    public void run() {
        // 排队期间被暂停或取消的任务不再下载
        if (mTaskInfo.getDownloadState() != 3) {
            finishIfCancelled();
            return;
        }
        File file = mTaskInfo.getFile();
        long downloaded = 0;
        long total = 0;
        okhttp3.Request request;
        try {
            // A malformed URL makes OkHttp throw here; it becomes an error with no bytes counted.
            request = new okhttp3.Request.Builder().url(mTaskInfo.getUrl()).build();
        } catch (IllegalArgumentException e) {
            fail(e.getMessage(), 0, 0);
            return;
        }
        // A blocking call on the pool thread; try-with-resources closes the response on every
        // path.
        try (Response response = HttpConfig.getInstance().getHttpClient().newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                fail("HTTP " + response.code(), 0, 0);
                return;
            }
            // contentLength is -1 when unknown, so total is reported as 0 then.
            total = Math.max(body.contentLength(), 0);
            File dir = file.getParentFile();
            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                fail("Can not create " + dir, 0, total);
                return;
            }
            long start = System.currentTimeMillis();
            // The file is opened fresh, not appended, so each run starts from the first byte.
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    // 暂停或取消时停止下载
                    if (mTaskInfo.getDownloadState() != 3) {
                        // State is checked per chunk, so a pause or cancel takes effect within one
                        // 8192-byte read.
                        break;
                    }
                    out.write(buffer, 0, read);
                    downloaded += read;
                    long elapsed = System.currentTimeMillis() - start;
                    if (elapsed > 0) {
                        // Average speed in bytes per second since the body began: 81920 bytes
                        // after 40 ms gives 81920 * 1000 / 40 = 2048000.
                        mTaskInfo.setDownloadSpeed(downloaded * 1000 / elapsed);
                    }
                }
            }
        } catch (IOException e) {
            fail(e.getMessage(), downloaded, total);
            return;
        }
        if (finishIfCancelled()) {
            return;
        }
        // Reached after the loop ended by end of stream or by a state change; a state other than 3
        // or 7 here ends the run with no callback and the partial file kept.
        if (mTaskInfo.getDownloadState() == 3) {
            mTaskInfo.setDownloadState(5);
            mTaskInfo.setDownloadSpeed(0);
            long taskId = mTaskInfo.getTaskId();
            List<DownloadObserver> observers = observersOf(taskId);
            EditorDownloader.removeTask(taskId);
            for (DownloadObserver observer : observers) {
                observer.onComplete(taskId, file.getAbsolutePath());
            }
        }
    }

    /**
     * 已取消的任务按需删除文件并移出队列
     */
    private boolean finishIfCancelled() {
        if (mTaskInfo.getDownloadState() != 7) {
            return false;
        }
        if (mTaskInfo.isDeleteFile()) {
            mTaskInfo.getFile().delete();
        }
        EditorDownloader.removeTask(mTaskInfo.getTaskId());
        return true;
    }

    private void fail(String msg, long downloaded, long total) {
        // A cancelled task never reports an error, even when the failure came first.
        if (finishIfCancelled()) {
            return;
        }
        mTaskInfo.setDownloadState(6);
        mTaskInfo.setDownloadSpeed(0);
        long taskId = mTaskInfo.getTaskId();
        List<DownloadObserver> observers = observersOf(taskId);
        EditorDownloader.removeTask(taskId);
        for (DownloadObserver observer : observers) {
            observer.onError(taskId, msg, downloaded, total);
        }
    }

    private static List<DownloadObserver> observersOf(long taskId) {
        return DownloadObserverManager.getInstance().getObservers(taskId);
    }
}
