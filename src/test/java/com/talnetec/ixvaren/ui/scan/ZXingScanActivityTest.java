/*
 * Checks how ZXingScanActivity dispatches a decoded code. Codes with a ZY:TCH: prefix open a
 * matching screen, an action_id extra sends the raw code back over EventBus, and any other text is
 * shown in a prompt. An empty code shows a toast and restarts the camera. Codes are fed in through
 * the shared ScanTests helpers after logging in.
 */
package com.talnetec.ixvaren.ui.scan;

import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.ui.zbar.HandleScanResultEvent;
import com.talnetec.ixvaren.util.ui.JinZhiQrLoginWebActivity;
import com.talnetec.ixvaren.util.ui.WebActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import me.dm7.barcodescanner.zbar.ZBarScannerView;

import static com.talnetec.ixvaren.ui.zbar.ScanTests.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZXingScanActivityTest {
    private HandleScanResultEvent event;

    private ZXingScanActivity scanned(String code) throws Exception {
        login();
        ZXingScanActivity a = Robolectric.setupActivity(ZXingScanActivity.class);
        scan(a, code, () -> false);
        return a;
    }

    @Test
    public void handlersArePickedByActionWithPlainTextAsDefault() throws Exception {
        // The OPEN_URL payload after the prefix becomes the url extra for WebActivity.
        Intent it = shadowOf(scanned("ZY:TCH:OPEN_URL:u5")).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), it.getComponent().getClassName());
        assertEquals("u5", it.getStringExtra("url"));
        // Plain text is shown in a prompt, and confirming the prompt finishes the activity.
        ZXingScanActivity a = scanned("just words");
        assertEquals("just words", prompt());
        ok();
        assertTrue(a.isFinishing());
    }

    @Subscribe
    public void onScan(HandleScanResultEvent e) {
        event = e;
    }

    @Test
    public void withActionIdTheCodeGoesBackToTheRequester() throws Exception {
        // Registered before the scan because the event is posted while the scan is handled.
        EventBus.getDefault().register(this);
        ZXingScanActivity a = Robolectric.buildActivity(ZXingScanActivity.class,
                new Intent().putExtra("action_id", "openScan")).setup().get();
        scan(a, "abc", () -> false);
        EventBus.getDefault().unregister(this);
        assertEquals("openScan", event.getActionId());
        assertEquals("abc", event.getScanResult());
        assertTrue(a.isFinishing());
    }

    @Test
    public void failureRestartsTheScan() throws Exception {
        login();
        ZXingScanActivity a = Robolectric.setupActivity(ZXingScanActivity.class);
        ZBarScannerView camera = (ZBarScannerView) a.getSupportFragmentManager()
                .findFragmentById(R.id.scanner_fragment).getView();
        // The camera is stopped first, so seeing it started afterwards proves that the empty
        // result restarted it.
        camera.stopCamera();
        scan(a, "", () -> false);
        assertEquals("二维码内容为空", ShadowToast.getTextOfLatestToast());
        assertTrue(camera.isCameraStarted());
        assertFalse(a.isFinishing());
    }

    @Test
    public void jinZhiLoginHandsUrlTitleAndCookiesSetBeforeLoading() throws Exception {
        String url = "http://jw.example/login";
        // The JINZHI_QR_LOGIN payload is comma-separated: the URL first, then cookie name and
        // value pairs.
        Intent it = shadowOf(scanned("ZY:TCH:JINZHI_QR_LOGIN:" + url + ",JSESSIONID,abc,route,r1"))
                .getNextStartedActivity();
        assertEquals(JinZhiQrLoginWebActivity.class.getName(), it.getComponent().getClassName());
        assertEquals(url, it.getStringExtra("url"));
        assertEquals("扫码登录", it.getStringExtra("title"));

        // After setup, the cookie jar for the URL holds both pairs and the WebView has loaded that
        // URL.
        WebView web = Robolectric.buildActivity(JinZhiQrLoginWebActivity.class, it).setup().get().findViewById(R.id.webview);
        String jar = CookieManager.getInstance().getCookie(url);
        assertTrue(jar.contains("JSESSIONID=abc") && jar.contains("route=r1"));
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }
}
