/*
 * Runs doExecute() on AsyncTask's background thread and keeps its result, business failure or
 * exception in fields. On the main thread it then sends the outcome to exactly one hook: success,
 * business failure, network unavailable, timeout or general exception. By default the failure and
 * exception hooks show a short toast of the message unless the task is silent. The network and
 * timeout hooks fall back to the exception hook, so subclasses override them to handle those cases
 * differently.
 */
package cn.ixvaren.android.task;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

// 后台取数据，结果或异常回到主线程
public abstract class BaseDataAsyncTaskNew<T> extends AsyncTask<Void, Void, Boolean> {

    private final Context mContext;
    private final boolean mIsSilent;
    private T mResult;
    private BizFailure mFailure;
    private ZYException mException;

    public BaseDataAsyncTaskNew(Context context, boolean isSilent) {
        this.mContext = context;
        this.mIsSilent = isSilent;
    }

    protected abstract T doExecute() throws ZYException, BizFailure;

    /**
     * Returns false only after storing a BizFailure or a ZYException, so onPostExecute always has
     * one of them. A RuntimeException is wrapped with itself as cause and so reaches
     * onExecuteException.
     */
    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            mResult = doExecute();
            return true;
        } catch (BizFailure f) {
            mFailure = f;
        } catch (ZYException e) {
            mException = e;
        } catch (RuntimeException e) {
            mException = new ZYException(e);
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean succeeded) {
        // Only the direct cause is checked. A ZYException wrapping an UnknownHostException or
        // ConnectException goes to onNetworkNotAvailable, and one wrapping a
        // SocketTimeoutException goes to onOperationTimeout.
        if (succeeded != null && succeeded) {
            onExecuteSucceeded(mResult);
        } else if (mFailure != null) {
            onExecuteFailure(mFailure);
        } else if (mException.getCause() instanceof UnknownHostException
                || mException.getCause() instanceof ConnectException) {
            onNetworkNotAvailable();
        } else if (mException.getCause() instanceof SocketTimeoutException) {
            onOperationTimeout();
        } else {
            onExecuteException(mException);
        }
    }

    protected void onExecuteSucceeded(T result) {
    }

    protected void onExecuteFailure(BizFailure f) {
        toastUnlessSilent(f.getMessage());
    }

    protected void onExecuteException(ZYException e) {
        toastUnlessSilent(e == null ? null : e.getMessage());
    }

    // 网络不可用
    protected void onNetworkNotAvailable() {
        onExecuteException(mException);
    }

    // 操作超时
    protected void onOperationTimeout() {
        onExecuteException(mException);
    }

    private void toastUnlessSilent(String msg) {
        if (!mIsSilent && mContext != null && msg != null) {
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
