package com.talnetec.ixvaren.ui.scan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.ui.zbar.HandleScanResultEvent;
import com.talnetec.ixvaren.ui.zbar.ScanTests;
import com.talnetec.ixvaren.util.ui.JinZhiQrLoginWebActivity;
import com.talnetec.ixvaren.util.ui.WebActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import me.dm7.barcodescanner.zbar.ZBarScannerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZXingScanActivityTest {
    private HandleScanResultEvent event;

    @Before
    public void setUp() {
        ScanTests.login();
    }

    private ZXingScanActivity scanned(String code) throws Exception {
        ZXingScanActivity a = Robolectric.setupActivity(ZXingScanActivity.class);
        ScanTests.scan(a, code);
        ScanTests.waitForOutcome(a, () -> false);
        return a;
    }

    private static String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Subscribe
    public void onScan(HandleScanResultEvent e) {
        event = e;
    }

    @Test
    public void handlersArePickedByActionWithPlainTextAsDefault() throws Exception {
        Intent it = shadowOf(scanned("ZY:TCH:OPEN_URL:http://x/b")).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), it.getComponent().getClassName());
        assertEquals("http://x/b", it.getStringExtra("url"));
        scanned("ZY:TCH:PLAIN_TEXT:hello");
        assertEquals("hello", message());
        ZXingScanActivity a = scanned("just words");
        assertEquals("just words", message());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
        scanned("ZY:TCH:IMMU:PAY:a,b");
        assertEquals("二维码解析错误", message());
    }

    @Test
    public void failureRestartsTheScan() throws Exception {
        ZXingScanActivity a = Robolectric.setupActivity(ZXingScanActivity.class);
        ZBarScannerView camera = (ZBarScannerView) a.getSupportFragmentManager()
                .findFragmentById(R.id.scanner_fragment).getView();
        camera.stopCamera();
        ScanTests.scan(a, "");
        ScanTests.waitForOutcome(a, camera::isCameraStarted);
        assertEquals("二维码内容为空", ShadowToast.getTextOfLatestToast());
        assertTrue(camera.isCameraStarted());
        assertFalse(a.isFinishing());
    }

    @Test
    public void withActionIdPostsTheCodeAndFinishes() {
        Activity host = Robolectric.setupActivity(Activity.class);
        ZXingScanActivity.start(host, "openScan");
        ZXingScanActivity a = Robolectric.buildActivity(ZXingScanActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        EventBus.getDefault().register(this);
        ScanTests.scan(a, "abc");
        EventBus.getDefault().unregister(this);
        assertEquals("openScan", event.getActionId());
        assertEquals("abc", event.getScanResult());
        assertTrue(a.isFinishing());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void jinZhiLoginHandsUrlTitleAndCookiesWhichAreSetBeforeLoading() throws Exception {
        Intent it = shadowOf(scanned("ZY:TCH:JINZHI_QR_LOGIN:http://jw.example/login,JSESSIONID,abc,route,r1"))
                .getNextStartedActivity();
        assertEquals(JinZhiQrLoginWebActivity.class.getName(), it.getComponent().getClassName());
        assertEquals("http://jw.example/login", it.getStringExtra("url"));
        HashMap<String, String> cookies = (HashMap<String, String>) it.getSerializableExtra("cookies");
        assertEquals("abc", cookies.get("JSESSIONID"));
        assertEquals("r1", cookies.get("route"));

        JinZhiQrLoginWebActivity web = Robolectric.buildActivity(JinZhiQrLoginWebActivity.class, it).setup().get();
        String jar = CookieManager.getInstance().getCookie("http://jw.example/login");
        assertTrue(jar, jar.contains("JSESSIONID=abc") && jar.contains("route=r1"));
        WebView webView = (WebView) web.findViewById(R.id.webview);
        assertEquals("http://jw.example/login", shadowOf(webView).getLastLoadedUrl());
    }
}
