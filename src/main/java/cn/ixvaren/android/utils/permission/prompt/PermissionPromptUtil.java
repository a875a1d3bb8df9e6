package cn.ixvaren.android.utils.permission.prompt;

import android.app.Activity;

import cn.ixvaren.android.utils.permission.prompt.model.PermissionPrompter;

public class PermissionPromptUtil {

    /**
     * 提示用户到设置里开启 prompter 的权限；callBack 可为 null
     */
    public static void prompt(Activity activity, String message, PermissionPrompter prompter,
                              PermissionPromptDialog.PermissionPromptDialogCallBack callBack) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new PermissionPromptDialog(activity, message, prompter, callBack).show();
    }
}
