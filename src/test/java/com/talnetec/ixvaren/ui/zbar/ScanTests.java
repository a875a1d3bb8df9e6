package com.talnetec.ixvaren.ui.zbar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.google.gson.Gson;
import com.talnetec.ixvaren.App;
import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.model.Auth;
import com.talnetec.ixvaren.model.User;
import com.talnetec.ixvaren.server.BackendServer;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import me.dm7.barcodescanner.zbar.Result;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the scan tests: log in against the loopback backend, scan as the camera would, wait. */
public class ScanTests {

    public static void login() {
        BackendServer.ensureStarted();
        User user = new Gson().fromJson(BackendServer.data("users.json").getAsJsonArray().get(0), User.class);
        App.cacheAuthInfo(new Auth(BackendServer.issueToken(BackendServer.users().get(0)), user), false);
    }

    public static void scan(FragmentActivity activity, String code) {
        Result result = new Result();
        result.setContents(code);
        ((ZBarScannerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.scanner_fragment))
                .handleResult(result);
    }

    /** Waits until the screen finishes, prompts (not the loading dialog), toasts or meets the extra condition. */
    public static void waitForOutcome(final Activity activity, Callable<Boolean> extra) throws Exception {
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        final Toast toast = ShadowToast.getLatestToast();
        waitFor(() -> activity.isFinishing() || ShadowToast.getLatestToast() != toast || extra.call()
                || ShadowAlertDialog.getLatestAlertDialog() != dialog
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
    }

    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
