package com.talnetec.ixvaren.ui.huateng;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talnetec.ixvaren.App;
import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.local.AppLocalCache;
import com.talnetec.ixvaren.model.AttachPic;
import com.talnetec.ixvaren.model.User;
import com.talnetec.ixvaren.ui.home.app.live.PlayVideoActivity;
import com.talnetec.ixvaren.ui.message.pl.PersonalLetterListActivity;
import com.talnetec.ixvaren.ui.my.UserInfoActivity;
import com.talnetec.ixvaren.ui.scan.ZXingScanActivity;
import com.talnetec.ixvaren.ui.zbar.HandleScanResultEvent;
import com.talnetec.ixvaren.util.ui.ImageBrowserActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HuaTengFragmentTest {
    private ActivityController<FragmentActivity> controller;
    private FragmentActivity activity;
    private HuaTengFragment fragment;
    private WebView webView;
    private HuaTengFragment.WebAppInterface js;

    @Before
    public void setUp() {
        App.cacheAuthInfo(new User(7, "张三", null), false);
        AppLocalCache.saveToken("tk-7");
        AppLocalCache.savePassword("secret7");
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        activity = controller.get();
        fragment = new HuaTengFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        webView = (WebView) fragment.findViewById(R.id.webview);
        js = (HuaTengFragment.WebAppInterface) shadowOf(webView).getJavascriptInterface("nativePageListener");
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    private String lastUrl() {
        return shadowOf(webView).getLastLoadedUrl();
    }

    private Intent started(Class<?> target) {
        Intent i = shadowOf(activity).getNextStartedActivity();
        assertEquals(target.getName(), i.getComponent().getClassName());
        return i;
    }

    @Test
    public void loadsPortalAndInjectsImageScriptOnEachPage() {
        assertEquals("http://portal.school.example/EIP/weixin/weui/home.html", lastUrl());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://x/");
        assertTrue(lastUrl().startsWith("javascript:"));
        assertTrue(lastUrl().contains("onPageEventListener.displayImage("));

        View npb = fragment.findViewById(R.id.npb_progress);
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 10);
        assertEquals(View.VISIBLE, npb.getVisibility());
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 95);
        assertEquals(View.GONE, npb.getVisibility());
    }

    @Test
    public void userInfoProfileAndMessage() {
        JsonObject user = new JsonParser().parse(js.getUserInfo()).getAsJsonObject();
        assertEquals(7, user.get("id").getAsInt());
        assertEquals("tk-7", user.get("token").getAsString());
        assertEquals("secret7", user.get("password").getAsString());

        js.profile("abc");
        assertNull(shadowOf(activity).getNextStartedActivity());
        js.profile("12");
        assertEquals(12, started(UserInfoActivity.class).getIntExtra("key_user_id", 0));

        js.messageTo("7", "张三");
        assertEquals(activity.getString(R.string.can_not_send_msg_to_yourself), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        js.messageTo("12", "李四");
        assertNotNull(started(PersonalLetterListActivity.class).getSerializableExtra("pl_group"));
    }

    @Test
    public void openDocumentAndFileTakeTheNameOrTheLastPathSegment() {
        js.openDocument("http://h/dir/a.mp4", "");
        assertEquals("a.mp4", started(PlayVideoActivity.class).getStringExtra("title"));
        js.openFile("b.mp4", "", "mp4");
        assertEquals("b.mp4", started(PlayVideoActivity.class).getStringExtra("title"));
        js.openFile("http://h/get?id=3", "课件.mp4", "mp4");
        Intent i = started(PlayVideoActivity.class);
        assertEquals("课件.mp4", i.getStringExtra("title"));
        assertEquals("http://h/get?id=3", i.getStringExtra("url"));
    }

    @SuppressWarnings("unchecked")
    private void assertBrowserAt(String url, String desc) {
        Intent i = started(ImageBrowserActivity.class);
        AttachPic pic = ((List<AttachPic>) i.getSerializableExtra("pics")).get(i.getIntExtra("index", -1));
        assertEquals(url, pic.getUrl());
        assertEquals(desc, pic.getDesc());
    }

    @Test
    public void imagesOpenTheBrowserAtTheTappedOne() {
        js.browseImages("");
        assertNull(shadowOf(activity).getNextStartedActivity());
        js.browseImages("{\"current\":\"http://h/x.jpg\",\"urls\":[\"http://h/a.jpg\"]}");
        assertBrowserAt("http://h/x.jpg", null);
        js.browseImages("{\"current\":\"http://h/b.jpg\",\"urls\":[\"http://h/a.jpg\",\"http://h/b.jpg\"]}");
        assertBrowserAt("http://h/b.jpg", null);

        HuaTengFragment.ImageJavascriptInterface page = (HuaTengFragment.ImageJavascriptInterface)
                shadowOf(webView).getJavascriptInterface("onPageEventListener");
        page.displayImage("u2", new String[]{"u1", "u2"}, new String[]{"", "图二"});
        assertBrowserAt("u2", "图二");
    }

    @Test
    public void getLocationAsksPermissionNeedsServiceThenCallsBack() {
        assertFalse(js.getLocation("onLoc"));
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        assertFalse(js.getLocation("onLoc"));
        assertEquals("无法定位，请打开定位服务", ShadowToast.getTextOfLatestToast());

        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location at = new Location(LocationManager.NETWORK_PROVIDER);
        at.setLatitude(40.5);
        at.setLongitude(111.25);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, at);
        assertTrue(js.getLocation("onLoc"));
        assertTrue(lastUrl().startsWith("javascript:onLoc('{"));
        assertTrue(lastUrl().contains("\"latitude\":\"40.5\"") && lastUrl().contains("\"longitude\":\"111.25\""));
    }

    @Test
    public void scannersStartAndTheResultComesBackEscaped() {
        js.openZyScan();
        started(ZXingScanActivity.class);
        js.openScan("onScan");
        started(ZXingScanActivity.class);
        EventBus.getDefault().post(new HandleScanResultEvent("openScan", "it's a\\b\n"));
        assertEquals("javascript:onScan('it\\'s a\\\\b\\n')", lastUrl());
        controller.pause().resume();
        assertEquals("javascript:updateFreshmanProcessData()", lastUrl());
    }

    @Test
    public void fileChooserHandsThePickedImageOrNull() {
        final List<Uri[]> got = new ArrayList<>();
        ValueCallback<Uri[]> page = new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                got.add(value);
            }
        };
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        Uri image = Uri.fromFile(new File("/sdcard/a.png"));
        chrome.onShowFileChooser(webView, page, null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        assertEquals(image, got.get(0)[0]);

        chrome.onShowFileChooser(webView, page, null);
        shadowOf(Looper.getMainLooper()).idle();
        pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(got.get(1));
    }

    @Test
    public void backFollowsThePageHistoryAndRefreshReloads() {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        View back = fragment.findViewById(R.id.tv_back);
        shadowOf(webView).setCanGoBack(true);
        client.onPageFinished(webView, "http://x/2");
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        shadowOf(webView).setCanGoBack(false);
        client.onPageFinished(webView, "http://x/1");
        assertEquals(View.GONE, back.getVisibility());

        fragment.findViewById(R.id.tv_refresh).performClick();
        assertEquals(1, shadowOf(webView).getReloadInvocations());
    }
}
