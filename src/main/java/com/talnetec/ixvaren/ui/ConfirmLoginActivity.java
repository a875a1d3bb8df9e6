package com.talnetec.ixvaren.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.talnetec.ixvaren.R;

/**
 * 门户网站扫码登录的确认页面，显示二维码带来的登录信息
 */
public class ConfirmLoginActivity extends BaseHeaderActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_info);
        setHeaderCenterTextRes(R.string.confirm_login);
        ((TextView) findViewById(R.id.tv_scan_info)).setText(getString(R.string.confirm_login_format,
                getIntent().getStringExtra("key_string"), getIntent().getStringExtra("key_string2")));
    }
}
