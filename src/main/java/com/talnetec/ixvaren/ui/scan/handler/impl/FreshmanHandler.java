package com.talnetec.ixvaren.ui.scan.handler.impl;

import android.content.Intent;

import com.talnetec.ixvaren.ui.scan.handler.IQRCodeHandler;
import com.talnetec.ixvaren.ui.zbar.ZBarScannerFragment;
import com.talnetec.ixvaren.util.ui.WebActivity;

import java.util.Arrays;
import java.util.List;

/**
 * 新生入学注册的二维码（贴子上的和生成的扫描二维码）：打开注册网页
 */
public class FreshmanHandler implements IQRCodeHandler {

    @Override
    public void handleResult(Result result) {
        Intent it = new Intent(result.getActivity(), WebActivity.class);
        it.putExtra("url", result.getParameter());
        result.getActivity().startActivity(it);
        result.getActivity().finish();
    }

    @Override
    public List<String> getNeedHandleActionList() {
        return Arrays.asList(ZBarScannerFragment.ACTION_FRESHMAN_REGISTER_STICKER,
                ZBarScannerFragment.ACTION_FRESHMAN_REGISTER_SCAN);
    }
}
