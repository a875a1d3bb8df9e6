/*
 * Hands a portal login code to ConfirmLoginActivity for confirmation and closes the scanner; it
 * differs from the PC live handler only in its action and target screen.
 */
package com.talnetec.ixvaren.ui.scan.handler.impl;

import android.content.Intent;

import com.talnetec.ixvaren.ui.ConfirmLoginActivity;
import com.talnetec.ixvaren.ui.scan.handler.IQRCodeHandler;
import com.talnetec.ixvaren.ui.zbar.ZBarScannerFragment;

import java.util.Collections;
import java.util.List;

/**
 * 门户网站扫码登录，参数为"token,QRToken"
 */
public class QRLoginHandler implements IQRCodeHandler {

    @Override
    public void handleResult(Result result) {
        // For "t1,q1", "t1" goes as "key_string" and "q1" as "key_string2"; parts after the second
        // are ignored.
        String[] parts = result.getParameter().split(",");
        Intent it = new Intent(result.getActivity(), ConfirmLoginActivity.class);
        it.putExtra("key_string", parts[0]);
        it.putExtra("key_string2", parts[1]);
        result.getActivity().startActivity(it);
        result.getActivity().finish();
    }

    @Override
    public List<String> getNeedHandleActionList() {
        return Collections.singletonList(ZBarScannerFragment.ACTION_PORTAL_QRLOGIN);
    }
}
