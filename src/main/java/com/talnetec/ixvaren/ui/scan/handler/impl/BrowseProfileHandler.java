/*
 * Opens UserInfoActivity for a scanned profile code, passing the parameter as "key_user_code", and
 * closes the scanner.
 */
package com.talnetec.ixvaren.ui.scan.handler.impl;

import android.content.Intent;

import com.talnetec.ixvaren.ui.my.UserInfoActivity;
import com.talnetec.ixvaren.ui.scan.handler.IQRCodeHandler;
import com.talnetec.ixvaren.ui.zbar.ZBarScannerFragment;

import java.util.Collections;
import java.util.List;

/**
 * 查看用户资料
 */
public class BrowseProfileHandler implements IQRCodeHandler {

    @Override
    public void handleResult(Result result) {
        Intent intent = new Intent(result.getActivity(), UserInfoActivity.class);
        // Sent as a code, not an id, so UserInfoActivity shows the text as given.
        intent.putExtra("key_user_code", result.getParameter());
        result.getActivity().startActivity(intent);
        // Finishing after startActivity removes the scanner from the back stack, so going back
        // from the profile skips it.
        result.getActivity().finish();
    }

    @Override
    public List<String> getNeedHandleActionList() {
        return Collections.singletonList(ZBarScannerFragment.ACTION_BROWSE_PROFILE);
    }
}
