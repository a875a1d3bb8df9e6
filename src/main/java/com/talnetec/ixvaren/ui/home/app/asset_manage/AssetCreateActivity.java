package com.talnetec.ixvaren.ui.home.app.asset_manage;

import android.os.Bundle;
import android.widget.TextView;

import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.ui.BaseHeaderActivity;

/**
 * 新建资产：显示扫到的资产编号
 */
public class AssetCreateActivity extends BaseHeaderActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_info);
        setHeaderCenterTextRes(R.string.asset_create);
        ((TextView) findViewById(R.id.tv_scan_info)).setText(getString(R.string.asset_sn_format,
                getIntent().getStringExtra("key_string")));
    }
}
