/*
 * Holds the callback interface through which PermissionPromptUtil.prompt reports which dialog
 * button the user chose.
 */
package cn.ixvaren.android.utils.permission.prompt;

// 缺少权限的说明框（由 PermissionPromptUtil.prompt 显示）的回调
public class PermissionPromptDialog {

    public interface PermissionPromptDialogCallBack {
        void onPreGotoAppInfo();

        void onCancel();
    }
}
