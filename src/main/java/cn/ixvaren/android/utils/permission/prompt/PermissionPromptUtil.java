/*
 * Shows a dialog that explains missing permissions and cannot be dismissed with back. The settings
 * button opens this app's details page in system settings, and the cancel button just closes the
 * dialog. Each button first tells the optional callback which one was chosen.
 */
package cn.ixvaren.android.utils.permission.prompt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import cn.ixvaren.R;
import cn.ixvaren.android.utils.permission.prompt.model.PermissionPrompter;

public class PermissionPromptUtil {

    // 说明缺少的权限：“去设置”打开本应用详情页，“取消”交给回调（可为 null）
    public static void prompt(final Activity activity, String message, PermissionPrompter prompter,
                              final PermissionPromptDialog.PermissionPromptDialogCallBack callBack) {
        // A null or finishing activity returns silently, and the callback then gets neither
        // onPreGotoAppInfo nor onCancel.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The title comes from the prompter. The message is the caller's text, then a newline,
        // then the prompter's own message, and setCancelable(false) forces the user to pick one of
        // the two buttons.
        new AlertDialog.Builder(activity)
                .setTitle(prompter.getTitle())
                .setMessage(message + "\n" + prompter.getMessage())
                .setCancelable(false)
                .setPositiveButton(R.string.lib_goto_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // onPreGotoAppInfo is called before startActivity, so the callback runs
                        // ahead of the settings screen being launched.
                        if (callBack != null) callBack.onPreGotoAppInfo();
                        // The package URI built from this app's own package name selects this
                        // app's details page.
                        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null)));
                    }
                })
                .setNegativeButton(R.string.lib_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callBack != null) callBack.onCancel();
                    }
                })
                .show();
    }
}
