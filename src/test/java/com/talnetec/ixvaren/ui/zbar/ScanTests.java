/*
 * Helpers for the scanner tests. They log in on the local backend as the first user of users.json,
 * feed a code to ZBarScannerFragment.handleResult as the camera would, and then poll the main
 * looper until the screen visibly reacts. The dialog helpers read and confirm the prompt that a
 * scan left showing.
 */
package com.talnetec.ixvaren.ui.zbar;

import android.app.Activity;
import android.app.Dialog;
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

/** Logs in on the loopback backend; scans as the camera would, then waits for the screen's answer. */
public class ScanTests {

    public static void login() {
        BackendServer.ensureStarted();
        // The user object and the token both come from the first entry of the users data, so they
        // describe the same account.
        User user = new Gson().fromJson(BackendServer.data("users.json").getAsJsonArray().get(0), User.class);
        App.cacheAuthInfo(new Auth(BackendServer.issueToken(BackendServer.users().get(0)), user), false);
    }

    public static void scan(FragmentActivity a, String code, Callable<Boolean> extra) throws Exception {
        // The latest dialog and toast are captured before scanning, so a new one is detected by
        // reference change.
        Dialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Toast toast = ShadowToast.getLatestToast();
        Result result = new Result();
        result.setContents(code);
        ((ZBarScannerFragment) a.getSupportFragmentManager().findFragmentById(R.id.scanner_fragment))
                .handleResult(result);
        // Polls at most 250 times with 20 ms sleeps, about five seconds. It stops when the
        // activity finishes, a new toast appears, extra returns true, or a new dialog appears that
        // is not a ProgressDialog. Because && binds tighter than ||, the ProgressDialog exclusion
        // applies only to the dialog check.
        for (int i = 0; i < 250 && !(a.isFinishing() || ShadowToast.getLatestToast() != toast || extra.call()
                || ShadowAlertDialog.getLatestAlertDialog() != dialog
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)); i++) {
            idle();
            Thread.sleep(20);
        }
        // A last idle runs pending main-thread work even when the loop stopped at its first check.
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String prompt() {
        // Message text of the latest alert dialog; this needs a dialog to have been shown.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    public static void ok() {
        // Presses the positive button, then idles so the work posted by the click runs before the
        // caller checks results.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }
}
