/*
 * Checks that CommonDownloadCallback, when called from a worker thread as OkHttp does, posts all
 * its UI work to the main looper. Until the looper idles, no dialog or toast appears. Once it
 * does, the progress dialog shows and is dismissed, and a success or failure toast follows. A
 * cancellable callback cancels its OkHttp call when the dialog is cancelled, and then ignores
 * later callbacks.
 */
package com.talnetec.ixvaren.api.biz.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import cn.ixvaren.android.utils.http.model.DownloadRequestForm;

import com.talnetec.ixvaren.R;

import java.io.File;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommonDownloadCallbackTest {
    private Activity activity;
    /**
     * The form's URL is never fetched here. Only the callbacks are invoked.
     */
    private final DownloadRequestForm form = new DownloadRequestForm("http://127.0.0.1:1/a.pdf", new File("a.pdf"));

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Calls the callback from a worker thread, as OkHttp does. */
    private static void fromWorker(Runnable r) throws InterruptedException {
        Thread t = new Thread(r);
        t.start();
        // Joining means anything the callback posted is already queued before the test idles the
        // looper.
        t.join();
    }

    @Test
    public void dialogThenSuccessToastOnMainThread() throws Exception {
        final CommonDownloadCallback cb = new CommonDownloadCallback(activity);
        fromWorker(() -> cb.onPreDownload(form));
        // Null until the looper runs, which shows the dialog is created by posted work rather than
        // on the worker thread.
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        fromWorker(() -> cb.onDownloadSuccess(form));
        assertNull(ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(activity.getString(R.string.file_download_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failureToast() throws Exception {
        final CommonDownloadCallback cb = new CommonDownloadCallback(activity);
        // Both calls on one worker. A single idle then shows the dialog and dismisses it again
        // with the failure toast.
        fromWorker(() -> {
            cb.onPreDownload(form);
            cb.onDownloadFailure(form);
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(activity.getString(R.string.file_download_failure), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelDropsLaterCallbacks() throws Exception {
        // With the second argument true, cancelling the dialog cancels okHttpCall.
        final CommonDownloadCallback cb = new CommonDownloadCallback(activity, true);
        // The call is never executed. It exists only so the test can see isCanceled.
        cb.okHttpCall = new OkHttpClient().newCall(new Request.Builder().url("http://127.0.0.1:1/a.pdf").build());
        fromWorker(() -> cb.onPreDownload(form));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cb.okHttpCall.isCanceled());

        // After the cancel, progress, success and failure produce no toast.
        fromWorker(() -> {
            cb.onProgress(form);
            cb.onDownloadSuccess(form);
            cb.onDownloadFailure(form);
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
