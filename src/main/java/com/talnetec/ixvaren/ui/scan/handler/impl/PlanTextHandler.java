/*
 * Shows the scanned parameter text in an OK prompt and finishes the scanner once the user
 * confirms.
 */
package com.talnetec.ixvaren.ui.scan.handler.impl;

import cn.ixvaren.android.utils.PromptOk;

import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.ui.scan.handler.IQRCodeHandler;
import com.talnetec.ixvaren.ui.zbar.ZBarScannerFragment;

import java.util.Collections;
import java.util.List;

/**
 * 纯文本，也是无法识别的动作的默认处理：显示内容，确定后关闭
 */
public class PlanTextHandler implements IQRCodeHandler {

    @Override
    public void handleResult(final Result result) {
        new PromptOk(result.getActivity()) {
            @Override
            protected void onOk() {
                result.getActivity().finish();
            }
        }.show(R.string.prompt, result.getParameter());
    }

    @Override
    public List<String> getNeedHandleActionList() {
        return Collections.singletonList(ZBarScannerFragment.ACTION_PLAIN_TEXT);
    }
}
