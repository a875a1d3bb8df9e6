/*
 * Shows a progress dialog while a file downloads and reports the result through App.Logger.t,
 * turning the four download-library callbacks into calls on the main thread. Each on* override
 * wraps its DownloadRequestForm in a Message tagged with a WHAT_ code and posts it to a Handler
 * bound to the main looper. handleMessage unpacks the form and calls the matching protected
 * handleOn* hook, which subclasses can override. Cancelling the dialog cancels okHttpCall when
 * present and sets hasCanceled, after which success, failure and progress messages are dropped.
 * init must run before any callback, because it creates both pd and handler.
 */
package com.talnetec.ixvaren.api.biz.model;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.ixvaren.android.utils.http.model.DownloadRequestForm;
import cn.ixvaren.android.utils.http.model.IDownloadCallback;

import com.talnetec.ixvaren.App;
import com.talnetec.ixvaren.R;

import java.io.File;

public class CommonDownloadCallback extends IDownloadCallback {
    /**
     * Message codes that handleMessage switches on, so each on* override must post a distinct
     * value.
     */
    protected static final int WHAT_ON_PRE = 1;
    protected static final int WHAT_ON_SUCCESS = 2;
    protected static final int WHAT_ON_FAILURE = 3;
    protected static final int WHAT_ON_PROGRESS = 4;

    protected Context context;
    protected boolean cancelable;
    protected ProgressDialog pd;
    /**
     * Set only by the dialog's cancel listener and never cleared, so once cancelled this instance
     * ignores every later success, failure and progress event.
     */
    protected boolean hasCanceled;
    protected Handler handler;

    public CommonDownloadCallback(Context context) {
        this(context, false);
    }

    /**
     * cancelable decides whether the user can cancel the dialog, and with it the running call.
     */
    public CommonDownloadCallback(Context context, boolean cancelable) {
        this.context = context;
        this.cancelable = cancelable;
        // Called from the constructor, so an overriding init in a subclass runs before that
        // subclass's own field initializers.
        init();
    }

    protected void init() {
        pd = new ProgressDialog(context, 0);
        pd.setCancelable(cancelable);
        pd.setMessage(context.getString(R.string.file_downloading));
        pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                // okHttpCall comes from IDownloadCallback and may be null here, hence the check
                // before cancelling.
                if (okHttpCall != null) {
                    okHttpCall.cancel();
                }
                hasCanceled = true;
            }
        });

        // Callbacks may arrive on a worker thread; dispatch them to the main thread
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Every message carries the form as obj, because each on* override below sets it.
                final DownloadRequestForm requestForm = (DownloadRequestForm) msg.obj;

                switch (msg.what) {
                    // Pre-download is not filtered by hasCanceled, so the dialog is always shown
                    // when the download starts.
                    case WHAT_ON_PRE:
                        handleOnPreDownload(requestForm.getDownloadUrl(), requestForm.getDestFile());
                        break;

                    case WHAT_ON_SUCCESS:
                        // After a cancel, returning here skips the hook, so no success message
                        // appears for a download the user abandoned.
                        if (hasCanceled) {
                            App.Logger.e("DOWNLOAD_CALLBACK", "Download call has been canceled!");
                            return;
                        }

                        handleOnDownloadSuccess(requestForm.getDownloadUrl(), requestForm.getDestFile());
                        break;

                    case WHAT_ON_FAILURE:
                        if (hasCanceled) {
                            App.Logger.e("DOWNLOAD_CALLBACK", "Download call has been canceled!");
                            return;
                        }

                        handleOnDownloadFailure(requestForm.getDownloadUrl(), requestForm.getDestFile(), requestForm.getDownloadFailureException());
                        break;

                    case WHAT_ON_PROGRESS:
                        if (hasCanceled) {
                            App.Logger.e("DOWNLOAD_CALLBACK", "Download call has been canceled!");
                            return;
                        }

                        handleOnProgress(requestForm.getCurrentDownloadSize(), requestForm.getTotalSize());
                        break;
                }
            }
        };
    }

    @Override
    public void onPreDownload(DownloadRequestForm requestForm) {
        // obtainMessage takes a pooled Message, and sendMessage queues it, so handleOnPreDownload
        // runs on the main thread whatever thread the library calls from.
        Message msg = handler.obtainMessage();
        msg.obj = requestForm;
        msg.what = WHAT_ON_PRE;
        handler.sendMessage(msg);
    }

    @Override
    public void onDownloadSuccess(DownloadRequestForm requestForm) {
        Message msg = handler.obtainMessage();
        msg.obj = requestForm;
        msg.what = WHAT_ON_SUCCESS;
        handler.sendMessage(msg);
    }

    @Override
    public void onDownloadFailure(DownloadRequestForm requestForm) {
        Message msg = handler.obtainMessage();
        msg.obj = requestForm;
        msg.what = WHAT_ON_FAILURE;
        handler.sendMessage(msg);
    }

    @Override
    public void onProgress(DownloadRequestForm requestForm) {
        Message msg = handler.obtainMessage();
        msg.obj = requestForm;
        msg.what = WHAT_ON_PROGRESS;
        handler.sendMessage(msg);
    }

    protected void handleOnPreDownload(String downloadUrl, File destFile) {
        App.Logger.e("TekkmanBlade", "handleOnPreDownload"
                + "THREAN_NAME = " + Thread.currentThread().getName());
        // show must run on the main thread, which the handler guarantees.
        pd.show();
    }

    protected void handleOnDownloadSuccess(String downloadUrl, File destFile) {
        App.Logger.e("TekkmanBlade", "handleOnDownloadSuccess" + "THREAN_NAME = " + Thread.currentThread().getName());

        // Repeats the handleMessage guard, so a subclass or a direct call also stops after a
        // cancel.
        if (hasCanceled) {
            return;
        }

        // Checking isShowing avoids dismissing a dialog that is not on screen.
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }

        App.Logger.t(context, R.string.file_download_success);
    }

    protected void handleOnDownloadFailure(String downloadUrl, File destFile, Exception exception) {
        App.Logger.e("TekkmanBlade", "handleOnDownloadFailure" + "THREAN_NAME = " + Thread.currentThread().getName());

        // This hook has no hasCanceled check of its own; only handleMessage filters failures after
        // a cancel.
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }

        App.Logger.t(context, R.string.file_download_failure);
    }

    /**
     * Empty by default, so the dialog shows no numbers; a subclass overrides this to use the
     * current and total sizes.
     */
    protected void handleOnProgress(long currentDownloadSize, long totalSize) {

    }
}
