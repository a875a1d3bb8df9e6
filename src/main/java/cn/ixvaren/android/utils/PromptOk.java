/*
 * Shows a single-button alert dialog and forwards its events to two hooks. onOk() runs when the
 * button is pressed. onDismiss() runs whenever the dialog closes: after onOk() following a press,
 * and also after a back-key cancel when the dialog is cancelable.
 */
package cn.ixvaren.android.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.ixvaren.R;

// 只有“确定”的提示框。匿名子类直接调用外部类的 finish()/getActivity()/startActivity()，不可声明同名方法
public abstract class PromptOk {

    private final Context mCtx;
    private final boolean mCancelable;

    public PromptOk(Context context) {
        this(context, true);
    }

    public PromptOk(Context context, boolean cancelable) {
        mCtx = context;
        mCancelable = cancelable;
    }

    protected abstract void onOk();

    protected void onDismiss() {
    }

    public void show(int titleRes, String message) {
        doShow(titleRes, message, R.string.lib_ok);
    }

    public void show(int titleRes, int messageRes, int okTextRes) {
        doShow(titleRes, mCtx.getString(messageRes), okTextRes);
    }

    private void doShow(int titleRes, String message, int okTextRes) {
        new AlertDialog.Builder(mCtx).setTitle(titleRes).setMessage(message).setCancelable(mCancelable)
                .setPositiveButton(okTextRes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onOk();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Qualified because the listener's own onDismiss(DialogInterface) hides
                        // the outer no-argument method, so an unqualified call would not compile.
                        PromptOk.this.onDismiss();
                    }
                }).show();
    }
}
