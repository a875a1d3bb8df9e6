/*
 * Base task for API calls. An optional loading dialog is shown before the work starts and
 * dismissed after completion or cancellation. Network-unavailable and timeout cases show a toast
 * through the app logger.
 */
package com.talnetec.ixvaren.api.biz.task;

import cn.ixvaren.android.task.BaseDataAsyncTaskNew;
import cn.ixvaren.android.view.loadingview.impl.SimpleLoadingView;

import com.talnetec.ixvaren.App;
import com.talnetec.ixvaren.R;

/**
 * 业务后台任务：执行前显示加载框，结束后隐藏；失败默认提示服务器的消息，
 * 网络不可用和超时分别回调onNetworkNotAvailable()和onOperationTimeout()。
 * 注意：匿名子类会直接调用外部类的方法和字段，这里不要声明其他非私有成员。
 */
public abstract class BizDataAsyncTask<T> extends BaseDataAsyncTaskNew<T> {
    private final SimpleLoadingView mSimpleLoadingView;

    public BizDataAsyncTask() {
        this(null);
    }

    public BizDataAsyncTask(SimpleLoadingView simpleLoadingView) {
        // Uses the dialog's context when a dialog is given, and otherwise the application context.
        super(simpleLoadingView != null ? simpleLoadingView.getContext() : App.getAppContext(), false);
        mSimpleLoadingView = simpleLoadingView;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (mSimpleLoadingView != null) {
            mSimpleLoadingView.show();
        }
    }

    @Override
    protected void onPostExecute(Boolean succeeded) {
        // The dialog is dismissed before the base class's result handling runs.
        if (mSimpleLoadingView != null) {
            mSimpleLoadingView.hide();
        }
        super.onPostExecute(succeeded);
    }

    @Override
    protected void onCancelled() {
        // Cancellation also dismisses the dialog; the base class's onCancelled is not called here.
        if (mSimpleLoadingView != null) {
            mSimpleLoadingView.hide();
        }
    }

    @Override
    protected void onNetworkNotAvailable() {
        App.Logger.t(App.getAppContext(), R.string.base_network_not_available);
    }

    @Override
    protected void onOperationTimeout() {
        App.Logger.t(App.getAppContext(), R.string.base_operation_timeout);
    }
}
