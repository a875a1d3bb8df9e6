/*
 * Checks the callback order of PromptOkCancel using Robolectric dialogs. Each show creates a new
 * prompt whose ok, cancel and dismiss hooks append to one shared calls list. The latest shown
 * AlertDialog is then fetched so its buttons can be pressed. The main looper is idled after a
 * press so queued dismiss work runs before the assertions.
 */
package cn.ixvaren.android.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.*;

import cn.ixvaren.R;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PromptOkCancelTest {

    private final List<String> calls = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private AlertDialog show() {
        // okButton expects the third and fourth resources passed to show as the positive and
        // negative button labels.
        new PromptOkCancel(activity) {
            protected void onOk() { calls.add("ok"); }

            protected void onCancel() { calls.add("cancel"); }

            protected void onDismiss() {
                super.onDismiss();
                calls.add("dismiss");
            }
        }.show(R.string.lib_ok, R.string.check_new_version_failure, R.string.lib_update_now, R.string.lib_goto_settings);
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private void click(int which) {
        show().getButton(which).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void okButton() {
        AlertDialog d = show();
        assertEquals("立即升级", d.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("去设置", d.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // Exactly two entries: ok, then dismiss, with no cancel for the positive button.
        assertEquals(Arrays.asList("ok", "dismiss"), calls);
    }

    @Test
    public void cancelButtonAndBack() {
        click(DialogInterface.BUTTON_NEGATIVE);
        // Cancelling the dialog directly is expected to give the same cancel-then-dismiss pair as
        // the negative button.
        show().cancel(); // 返回键
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("cancel", "dismiss", "cancel", "dismiss"), calls);
    }
}
