/*
 * Only sets up the shared text layout under a Pay Code header; no content is filled in.
 */
package com.talnetec.ixvaren.ui.my.wallet;

import android.os.Bundle;

import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.ui.BaseHeaderActivity;

public class PayCodeActivity extends BaseHeaderActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_target_text);
        setHeaderCenterTextRes(R.string.pay_code);
    }
}
