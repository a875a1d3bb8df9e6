package com.talnetec.ixvaren.ui.home.app.freshman;

import android.os.Bundle;
import android.widget.TextView;

import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.ui.BaseHeaderActivity;

/**
 * 新生系统：自助环节信息，显示扫到的环节
 */
public class FreshmanSelfHelpNodeInfoActivity extends BaseHeaderActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_info);
        setHeaderCenterTextRes(R.string.freshman_self_help_node);
        ((TextView) findViewById(R.id.tv_scan_info)).setText(getIntent().getStringExtra("key_string"));
    }
}
