/*
 * Checks whether the activity holds every permission a prompter lists, stopping at the first one
 * not granted. An empty list counts as granted.
 */
package cn.ixvaren.android.utils.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import cn.ixvaren.android.utils.permission.prompt.model.PermissionPrompter;

public class PermissionUtil {

    // prompter 的权限是否都已授予
    public static boolean checkPermissions(Activity activity, PermissionPrompter prompter) {
        for (String p : prompter.getPermissions()) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
