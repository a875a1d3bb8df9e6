/*
 * Turns a scanned payment parameter into a PayInfo, shows it in PayActivity, then closes the
 * scanner.
 */
package com.talnetec.ixvaren.ui.scan.handler.impl;

import android.content.Intent;

import com.talnetec.ixvaren.ui.my.wallet.PayActivity;
import com.talnetec.ixvaren.ui.my.wallet.model.PayInfo;
import com.talnetec.ixvaren.ui.scan.handler.IQRCodeHandler;
import com.talnetec.ixvaren.ui.zbar.ZBarScannerFragment;

import java.util.Collections;
import java.util.List;

/**
 * 扫码支付，参数为四段，缺少时由HandlerManager提示解析错误
 */
public class ImmuPayHandler implements IQRCodeHandler {

    @Override
    public void handleResult(Result result) {
        // The parameter is comma-separated payee, order number, amount and description; for
        // example "Shop,A1,9.90,Lunch" gives those four fields, and any parts after the fourth are
        // ignored.
        String[] split = result.getParameter().split(",");
        PayInfo info = new PayInfo(split[0], split[1], split[2], split[3]);
        Intent it = new Intent(result.getActivity(), PayActivity.class);
        it.putExtra("pay_info", info);
        result.getActivity().startActivity(it);
        result.getActivity().finish();
    }

    @Override
    public List<String> getNeedHandleActionList() {
        return Collections.singletonList(ZBarScannerFragment.ACTION_PAY);
    }
}
