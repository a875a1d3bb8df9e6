/*
 * Routes freshman-system node codes: the confirm action opens FreshmanNodeHandleActivity and the
 * self-help node action opens FreshmanSelfHelpNodeInfoActivity, each given the parameter as
 * "key_string". The node-scan action is claimed, but no screen is opened for it.
 */
package com.talnetec.ixvaren.ui.scan.handler.impl;

import android.content.Intent;

import com.talnetec.ixvaren.ui.home.app.freshman.FreshmanNodeHandleActivity;
import com.talnetec.ixvaren.ui.home.app.freshman.FreshmanSelfHelpNodeInfoActivity;
import com.talnetec.ixvaren.ui.scan.handler.IQRCodeHandler;
import com.talnetec.ixvaren.ui.zbar.ZBarScannerFragment;

import java.util.Arrays;
import java.util.List;

/**
 * 新生系统的环节二维码：确认签到信息、环节扫描、自助环节
 */
public class ImmuFreshmanHandler implements IQRCodeHandler {

    @Override
    public void handleResult(Result result) {
        // Stays null for ACTION_FRESHMAN_NODE_SCAN, which matches neither branch.
        Class<?> target = null;
        if (ZBarScannerFragment.ACTION_FRESHMAN_CONFIRM.equals(result.getAction())) {
            target = FreshmanNodeHandleActivity.class;
        } else if (ZBarScannerFragment.ACTION_FRESHMAN_SELF_HELP_NODE.equals(result.getAction())) {
            target = FreshmanSelfHelpNodeInfoActivity.class;
        }
        if (target != null) {
            Intent it = new Intent(result.getActivity(), target);
            it.putExtra("key_string", result.getParameter());
            result.getActivity().startActivity(it);
        }
        // The scanner is finished in every case, including when no screen was opened, so a
        // node-scan code simply closes it.
        result.getActivity().finish();
    }

    @Override
    public List<String> getNeedHandleActionList() {
        return Arrays.asList(ZBarScannerFragment.ACTION_FRESHMAN_CONFIRM,
                ZBarScannerFragment.ACTION_FRESHMAN_NODE_SCAN,
                ZBarScannerFragment.ACTION_FRESHMAN_SELF_HELP_NODE);
    }
}
