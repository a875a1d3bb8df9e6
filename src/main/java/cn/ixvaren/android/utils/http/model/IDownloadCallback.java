/*
 * Provides no-op hooks for HttpUtil.downloadAsync(), so subclasses override only the events they
 * need. okHttpCall is set before onPreDownload() runs.
 */
package cn.ixvaren.android.utils.http.model;

import okhttp3.Call;

// 下载回调，在 OkHttp 的线程上调用
public abstract class IDownloadCallback {

    /** 当前的下载请求，可用于取消 */
    public volatile Call okHttpCall;

    public void onPreDownload(DownloadRequestForm requestForm) {
    }

    public void onDownloadSuccess(DownloadRequestForm requestForm) {
    }

    public void onDownloadFailure(DownloadRequestForm requestForm) {
    }

    public void onProgress(DownloadRequestForm requestForm) {
    }
}
