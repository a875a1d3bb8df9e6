package cn.ixvaren.android.utils.permission.prompt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import cn.ixvaren.R;
import cn.ixvaren.android.utils.permission.prompt.model.PermissionPrompter;

/**
 * 缺少权限时的说明框：“去设置”打开本应用的详情页，“取消”交给回调
 */
public class PermissionPromptDialog {

    public interface PermissionPromptDialogCallBack {
        void onPreGotoAppInfo();

        void onCancel();
    }

    private final Activity activity;
    private final String message;
    private final PermissionPrompter prompter;
    private final PermissionPromptDialogCallBack callBack;

    public PermissionPromptDialog(Activity activity, String message, PermissionPrompter prompter,
                                  PermissionPromptDialogCallBack callBack) {
        this.activity = activity;
        this.message = message;
        this.prompter = prompter;
        this.callBack = callBack;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setTitle(prompter.getTitle())
                .setMessage(message + "\n" + prompter.getMessage())
                .setCancelable(false)
                .setPositiveButton(R.string.lib_goto_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callBack != null) {
                            callBack.onPreGotoAppInfo();
                        }
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.lib_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callBack != null) {
                            callBack.onCancel();
                        }
                    }
                })
                .show();
    }
}
