/*
 * Shows a header titled for choosing an organization, and below it the string passed in the
 * "key_string" intent extra, in a single text view.
 */
package com.talnetec.ixvaren.ui.home;

import android.os.Bundle;
import android.widget.TextView;

import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.ui.BaseHeaderActivity;

/**
 * 选择要分享到的社区: 显示传入的分享内容("key_string")
 */
public class OrganizationSelectActivity extends BaseHeaderActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_target_text);
        setHeaderCenterTextRes(R.string.select_organization);
        ((TextView) findViewById(R.id.tv_content)).setText(getIntent().getStringExtra("key_string"));
    }
}
