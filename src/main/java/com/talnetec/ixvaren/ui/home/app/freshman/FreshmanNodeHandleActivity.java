package com.talnetec.ixvaren.ui.home.app.freshman;

import android.os.Bundle;
import android.widget.TextView;

import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.ui.BaseHeaderActivity;

/**
 * 新生系统：确认环节签到信息，显示扫到的环节
 */
public class FreshmanNodeHandleActivity extends BaseHeaderActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_info);
        setHeaderCenterTextRes(R.string.freshman_node_handle);
        ((TextView) findViewById(R.id.tv_scan_info)).setText(getIntent().getStringExtra("key_string"));
    }
}
