/*
 * Opens the scanner and, when the intent carries a non-empty "action_id", returns the raw scan
 * result to the caller. It does this by posting a HandleScanResultEvent with that id on the
 * default EventBus and then closing. Without an action id, no listener is set and the fragment
 * routes codes itself.
 */
package com.talnetec.ixvaren.ui.zbar;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import cn.ixvaren.java.utils.StringUtil;

import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.ui.BaseActivity;
import com.talnetec.ixvaren.ui.zbar.ZBarScannerFragment.OnScannerResultListener;

import org.greenrobot.eventbus.EventBus;

public class ZBarScannerFragmentActivity extends BaseActivity {

	private String actionId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_zbar_scanner_fragment);

		actionId = getIntent().getStringExtra("action_id");
		// An empty or missing id leaves the fragment without a listener, which switches on its own
		// code handling.
		if (!StringUtil.isEmpty(actionId)) {

			FragmentManager fm = getSupportFragmentManager();
			ZBarScannerFragment scannerFragment = (ZBarScannerFragment) fm
					.findFragmentById(R.id.scanner_fragment);
			scannerFragment.setOnScannerResultListener(new OnScannerResultListener() {

				@Override
				public void onScannerResult(final String scanResult) {
					EventBus.getDefault().post(
							new HandleScanResultEvent(actionId, scanResult));
					// Closing right after posting means each opening of this screen delivers at
					// most one scan result.
					finish();
				}
			});
		}

		findViewById(R.id.btn_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btn_back) {
			finish();
		}
	}
}
