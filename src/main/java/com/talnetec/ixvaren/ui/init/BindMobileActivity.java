/*
 * Shows the shared single-text layout under the bind-mobile title. No content is filled in and no
 * input is handled.
 */
package com.talnetec.ixvaren.ui.init;

import android.os.Bundle;

import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.ui.BaseHeaderActivity;

/**
 * 绑定手机
 */
public class BindMobileActivity extends BaseHeaderActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_target_text);
        setHeaderCenterTextRes(R.string.prompt_bind_mobile_title);
    }
}
