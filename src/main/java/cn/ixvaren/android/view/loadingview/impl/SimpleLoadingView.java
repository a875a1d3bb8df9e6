/*
 * Non-cancelable progress dialog showing the loading text. It skips show for a finishing activity,
 * and its hide dismisses the dialog.
 */
package cn.ixvaren.android.view.loadingview.impl;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import cn.ixvaren.R;

// 简单的“加载中”对话框
public class SimpleLoadingView extends ProgressDialog {

    public SimpleLoadingView(Context context) {
        super(context);
        setMessage(context.getString(R.string.lib_loading));
        setCancelable(false);
    }

    @Override
    public void show() {
        Context ctx = getContext();
        // Only an Activity context is checked; with any other context the dialog is shown as
        // usual.
        if (ctx instanceof Activity && ((Activity) ctx).isFinishing()) {
            return;
        }
        super.show();
    }

    /** 关闭（不只是隐藏） */
    @Override
    public void hide() {
        if (isShowing()) {
            dismiss();
        }
    }
}
