/*
 * Signs the current user into a meeting slot from a scanned code. The slot id is the text before
 * the first "__" in the parameter. MeetingBiz.signIn runs inside a BizDataAsyncTask that is given
 * the activity's simple loading view. Either outcome is reported in an OK prompt, and the scanner
 * closes when that prompt is dismissed.
 */
package com.talnetec.ixvaren.ui.scan.handler.impl;

import android.app.Activity;

import cn.ixvaren.android.utils.PromptOk;
import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;

import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.api.biz.MeetingBiz;
import com.talnetec.ixvaren.api.biz.task.BizDataAsyncTask;
import com.talnetec.ixvaren.ui.BaseActivity;
import com.talnetec.ixvaren.ui.scan.handler.IQRCodeHandler;
import com.talnetec.ixvaren.ui.zbar.ZBarScannerFragment;

import java.util.Collections;
import java.util.List;

/**
 * 会议签到，参数为"slotId__..."，签到结果提示后关闭
 */
public class MeetingSignHandler implements IQRCodeHandler {

    @Override
    public void handleResult(Result result) {
        final Activity activity = result.getActivity();
        // For "42__room3", slotId is "42"; a parameter without "__" is used whole.
        final String slotId = result.getParameter().split("__")[0];
        // The cast requires the scanning activity to be a BaseActivity, as ZXingScanActivity is.
        new BizDataAsyncTask<Void>(((BaseActivity) activity).getSimpleLoadingView()) {

            @Override
            protected Void doExecute() throws ZYException, BizFailure {
                MeetingBiz.signIn(slotId);
                return null;
            }

            @Override
            protected void onExecuteSucceeded(Void value) {
                promptAndFinish(activity, activity.getString(R.string.sign_in_success));
            }

            @Override
            protected void onExecuteFailure(BizFailure failure) {
                // The failure's own message is shown, so the user sees why signing in failed.
                promptAndFinish(activity, failure.getMessage());
            }
        }.execute();
    }

    /**
     * The activity is finished only when the user taps OK, so the message stays on screen until it
     * has been acknowledged.
     */
    private void promptAndFinish(final Activity activity, String message) {
        new PromptOk(activity) {
            @Override
            protected void onOk() {
                activity.finish();
            }
        }.show(R.string.prompt, message);
    }

    @Override
    public List<String> getNeedHandleActionList() {
        return Collections.singletonList(ZBarScannerFragment.ACTION_SIGNIN_CONFERENCE);
    }
}
