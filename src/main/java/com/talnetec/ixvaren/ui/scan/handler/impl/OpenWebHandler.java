/*
 * Opens the scanned parameter in WebActivity under the "url" extra and closes the scanner;
 * FreshmanHandler inherits this behaviour for its own actions.
 */
package com.talnetec.ixvaren.ui.scan.handler.impl;

import android.content.Intent;

import com.talnetec.ixvaren.ui.scan.handler.IQRCodeHandler;
import com.talnetec.ixvaren.ui.zbar.ZBarScannerFragment;
import com.talnetec.ixvaren.util.ui.WebActivity;

import java.util.Collections;
import java.util.List;

/**
 * 打开网页
 */
public class OpenWebHandler implements IQRCodeHandler {

    @Override
    public void handleResult(Result result) {
        Intent it = new Intent(result.getActivity(), WebActivity.class);
        it.putExtra("url", result.getParameter());
        result.getActivity().startActivity(it);
        // Finishing after starting the page means going back from the page skips the scanner.
        result.getActivity().finish();
    }

    @Override
    public List<String> getNeedHandleActionList() {
        return Collections.singletonList(ZBarScannerFragment.ACTION_OPEN_URL);
    }
}
