/*
 * Shows a short toast whose text comes from a string resource id.
 */
package cn.ixvaren.android.utils;

import android.content.Context;
import android.widget.Toast;

public class AlertUtil {

    public static void t(Context context, int strRes) {
        Toast.makeText(context, strRes, Toast.LENGTH_SHORT).show();
    }
}
