package com.talnetec.ixvaren.ui.scan.handler;

import android.app.Activity;

import java.util.List;

/**
 * 二维码处理器，每个处理器处理若干动作
 */
public interface IQRCodeHandler {

    void handleResult(Result result);

    List<String> getNeedHandleActionList();

    class Result {

        private final Activity activity;
        private final String action;
        private final String parameter;
        private final String qrCode;

        public Result(Activity activity, String action, String parameter, String qrCode) {
            this.activity = activity;
            this.action = action;
            this.parameter = parameter;
            this.qrCode = qrCode;
        }

        public Activity getActivity() {
            return activity;
        }

        public String getAction() {
            return action;
        }

        public String getParameter() {
            return parameter;
        }
    }
}
