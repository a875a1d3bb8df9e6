/*
 * Hosts a ZBar scanner fragment and routes each decoded string one of two ways. Started without an
 * action id, it hands the text and this activity to HandlerManager. Started with an id through
 * start(Activity, String), it posts a HandleScanResultEvent carrying that id and the text, then
 * closes so the requester can pick up the result. restartScan lets a handler resume the camera
 * after a failed attempt.
 */
package com.talnetec.ixvaren.ui.scan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.ixvaren.java.utils.StringUtil;

import com.talnetec.ixvaren.App;
import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.ui.BaseActivity;
import com.talnetec.ixvaren.ui.scan.handler.HandlerManager;
import com.talnetec.ixvaren.ui.zbar.HandleScanResultEvent;
import com.talnetec.ixvaren.ui.zbar.ZBarScannerFragment;
import com.talnetec.ixvaren.ui.zbar.ZBarScannerFragment.OnScannerResultListener;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;

import me.dm7.barcodescanner.zbar.ZBarScannerView;

/**
 * 扫一扫：没有actionId时扫到的内容交给HandlerManager处理，
 * 有actionId时把结果以HandleScanResultEvent发回请求方
 */
public class ZXingScanActivity extends BaseActivity {

    private ZBarScannerFragment scannerFragment;
    /**
     * Set only from the intent in onCreate and fixed for the activity's life; it decides which
     * route every scan takes.
     */
    private String actionId;

    public static void start(Activity context) {
        context.startActivity(new Intent(context, ZXingScanActivity.class));
    }

    public static void start(Activity context, String actionId) {
        Intent intent = new Intent(context, ZXingScanActivity.class);
        intent.putExtra("action_id", actionId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zbar_scanner_fragment);
        // Must be read before the listener is attached, because the listener chooses its route
        // from this field.
        actionId = getIntent().getStringExtra("action_id");

        // Clicks go to this activity's onClick override, which closes the screen on the back
        // button.
        findViewById(R.id.btn_back).setOnClickListener(this);
        scannerFragment = (ZBarScannerFragment) getSupportFragmentManager()
                .findFragmentById(R.id.scanner_fragment);
        scannerFragment.setOnScannerResultListener(new OnScannerResultListener() {

            @Override
            public void onScannerResult(String result) {
                // Routing depends only on actionId; the decoded text itself is not inspected here.
                if (StringUtil.isEmpty(actionId)) {
                    new HandlerManager().handleQRCode(ZXingScanActivity.this, result);
                } else {
                    EventBus.getDefault().post(new HandleScanResultEvent(actionId, result));
                    // Finishing right after posting returns the user to the requester.
                    finish();
                }
            }
        });
    }

    /**
     * 处理失败后重新打开摄像头继续扫描
     */
    public void restartScan() {
        // The fragment's root view is taken to be the ZBarScannerView, and the cast relies on
        // that.
        ZBarScannerView scannerView = (ZBarScannerView) scannerFragment.getView();
        try {
            scannerView.startCamera();
        } catch (IOException e) {
            // A camera that fails to open is reported with a message, and auto-focus is still
            // switched on afterwards.
            App.Logger.t(this, R.string.open_camera_failure);
        }
        scannerView.setAutoFocus(true);
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first, then the back button closes the scanner.
        super.onClick(v);
        if (v.getId() == R.id.btn_back) {
            finish();
        }
    }
}
