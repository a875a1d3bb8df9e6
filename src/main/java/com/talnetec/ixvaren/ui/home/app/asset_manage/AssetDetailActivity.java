package com.talnetec.ixvaren.ui.home.app.asset_manage;

import android.os.Bundle;
import android.widget.TextView;

import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.ui.BaseHeaderActivity;
import com.talnetec.ixvaren.ui.home.app.asset_manage.model.Asset;

/**
 * 资产详情：显示传来的资产
 */
public class AssetDetailActivity extends BaseHeaderActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_info);
        setHeaderCenterTextRes(R.string.asset_detail);
        Asset asset = (Asset) getIntent().getSerializableExtra("asset_obj");
        ((TextView) findViewById(R.id.tv_scan_info)).setText(getString(R.string.asset_detail_format,
                asset.getName(), asset.getSn(), asset.getLocation()));
    }
}
