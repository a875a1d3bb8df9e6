package com.talnetec.ixvaren.ui.my.wallet;

import android.os.Bundle;
import android.widget.TextView;

import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.ui.BaseHeaderActivity;
import com.talnetec.ixvaren.ui.my.wallet.model.PayInfo;

/**
 * 扫码支付：显示二维码带来的支付信息
 */
public class PayActivity extends BaseHeaderActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_info);
        setHeaderCenterTextRes(R.string.pay);
        PayInfo info = (PayInfo) getIntent().getSerializableExtra("pay_info");
        ((TextView) findViewById(R.id.tv_scan_info)).setText(getString(R.string.pay_info_format,
                info.getPayee(), info.getOrderNo(), info.getAmount(), info.getDescription()));
    }
}
