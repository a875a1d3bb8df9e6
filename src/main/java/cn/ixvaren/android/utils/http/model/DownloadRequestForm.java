package cn.ixvaren.android.utils.http.model;

import java.io.File;

/**
 * 一次下载：地址、目标文件，以及下载中的进度和失败原因
 */
public class DownloadRequestForm {

    private final String downloadUrl;
    private final File destFile;
    private volatile long currentDownloadSize;
    private volatile long totalSize = -1;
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

    public void setCurrentDownloadSize(long currentDownloadSize) {
        this.currentDownloadSize = currentDownloadSize;
    }

    /** 总大小，未知为 -1 */
    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public Exception getDownloadFailureException() {
        return downloadFailureException;
    }

    public void setDownloadFailureException(Exception e) {
        this.downloadFailureException = e;
    }
}
