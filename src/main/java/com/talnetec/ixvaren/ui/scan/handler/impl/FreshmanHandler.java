/*
 * Reuses OpenWebHandler's behaviour, opening the parameter as a web page, for the two freshman
 * registration actions instead of the plain URL action.
 */
package com.talnetec.ixvaren.ui.scan.handler.impl;

import com.talnetec.ixvaren.ui.zbar.ZBarScannerFragment;

import java.util.Arrays;
import java.util.List;

/**
 * 新生入学注册的二维码（贴子上的和生成的扫描二维码）：同打开网页，打开注册页面
 */
public class FreshmanHandler extends OpenWebHandler {

    @Override
    public List<String> getNeedHandleActionList() {
        return Arrays.asList(ZBarScannerFragment.ACTION_FRESHMAN_REGISTER_STICKER,
                ZBarScannerFragment.ACTION_FRESHMAN_REGISTER_SCAN);
    }
}
