/*
 * Estimates the on-screen keyboard height from the window's visible frame, and hides the keyboard
 * for a given field.
 */
package cn.ixvaren.android.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class SoftInputUtil {

    // 软键盘高度：根视图高度减去可见区域底部，未弹出时为 0
    public static int measureSoftKeyboard(Activity activity) {
        View root = activity.getWindow().getDecorView();
        Rect r = new Rect();
        root.getWindowVisibleDisplayFrame(r);
        // Example at density 3, where the threshold is 300 px: a root 2000 px tall with visible
        // bottom 1200 gives 800, which is returned. A bottom of 1880 gives 120, so 0 is returned.
        // Before layout the root height is 0, so the result is 0.
        int h = root.getHeight() - r.bottom;
        // 小于 100px 的差值是导航栏之类，不是键盘
        return h > DensityUtil.dip2px(activity, 100) ? h : 0;
    }

    public static void hideSoftKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
