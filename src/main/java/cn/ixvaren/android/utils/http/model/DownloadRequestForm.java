/*
 * Carries one download's URL and target file, plus progress and failure fields. HttpUtil writes
 * those fields from OkHttp's thread while callbacks or other threads read them, and volatile makes
 * each write visible to those readers.
 */
package cn.ixvaren.android.utils.http.model;

import java.io.File;

// 一次下载：地址、目标文件，下载中的进度（总大小未知为 -1）和失败原因
public class DownloadRequestForm {

    private final String downloadUrl;
    private final File destFile;
    /**
     * totalSize stays -1 until the response arrives, and also when the server gives no length.
     * currentDownloadSize grows after each buffer is written.
     */
    private volatile long currentDownloadSize, totalSize = -1;
    private volatile Exception downloadFailureException;

    public DownloadRequestForm(String downloadUrl, File destFile) {
        this.downloadUrl = downloadUrl;
        this.destFile = destFile;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public File getDestFile() {
        return destFile;
    }

    public long getCurrentDownloadSize() {
        return currentDownloadSize;
    }

    public void setCurrentDownloadSize(long size) {
        currentDownloadSize = size;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long size) {
        totalSize = size;
    }

    public Exception getDownloadFailureException() {
        return downloadFailureException;
    }

    public void setDownloadFailureException(Exception e) {
        downloadFailureException = e;
    }
}
