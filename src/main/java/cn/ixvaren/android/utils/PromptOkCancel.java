/*
 * Shows a two-button alert dialog and routes every dialog event through one Listener. The positive
 * button calls onOk(), the negative button or a back-key cancel calls onCancel(), and onDismiss()
 * follows each close. A negative-button press dismisses without cancelling, so onCancel() runs
 * once per close. With cancelable false the back key does nothing and only the buttons close the
 * dialog.
 */
package cn.ixvaren.android.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.ixvaren.R;

/**
 * “确定/取消”提示框，返回键取消也走 onCancel()。
 * 匿名子类直接调用外部类的 finish()/onPreInit()/getActivity()/startActivity()/setResult()，不可声明同名方法
 */
public abstract class PromptOkCancel {

    private final Context mCtx;
    private final boolean mCancelable;

    public PromptOkCancel(Context context) {
        this(context, true);
    }

    public PromptOkCancel(Context context, boolean cancelable) {
        mCtx = context;
        mCancelable = cancelable;
    }

    protected abstract void onOk();

    protected void onCancel() {
    }

    protected void onDismiss() {
    }

    /**
     * A null title leaves the dialog without a title.
     */
    public void show(String msg) {
        doShow(null, msg, R.string.lib_ok, R.string.lib_cancel);
    }

    public void show(int titleRes, String msg) {
        doShow(mCtx.getString(titleRes), msg, R.string.lib_ok, R.string.lib_cancel);
    }

    public void show(int titleRes, int msgRes) {
        show(titleRes, msgRes, R.string.lib_ok, R.string.lib_cancel);
    }

    public void show(int titleRes, int msgRes, int okTextRes, int cancelTextRes) {
        doShow(mCtx.getString(titleRes), mCtx.getString(msgRes), okTextRes, cancelTextRes);
    }

    private void doShow(String title, String msg, int okTextRes, int cancelTextRes) {
        Listener l = new Listener();
        new AlertDialog.Builder(mCtx).setTitle(title).setMessage(msg).setCancelable(mCancelable)
                .setPositiveButton(okTextRes, l).setNegativeButton(cancelTextRes, l)
                .setOnCancelListener(l).setOnDismissListener(l).show();
    }

    private class Listener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener,
            DialogInterface.OnDismissListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only the positive and negative buttons are set, so every non-positive click is the
            // cancel button.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                onOk();
            } else {
                // Qualified because the Listener's own onCancel(DialogInterface) hides the outer
                // no-argument method, so an unqualified call would not compile.
                PromptOkCancel.this.onCancel();
            }
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            PromptOkCancel.this.onCancel();
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            PromptOkCancel.this.onDismiss();
        }
    }
}
