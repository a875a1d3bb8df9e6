/*
 * Tests HuaTengFragment by adding it to a plain FragmentActivity and calling the JavaScript
 * interfaces it registers on its WebView directly, as a page would. setUp caches a user and stores
 * a token and password in AppLocalCache. The tests check the loaded URL and navigation buttons,
 * what user data the bridge reveals depending on the visited host, and which activities bridge
 * calls start. They also check how location and scan results come back as javascript: URLs, and
 * what the file chooser hands to the page.
 */
package com.talnetec.ixvaren.ui.huateng;

import static android.location.LocationManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.*;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.webkit.*;

import com.talnetec.ixvaren.*;
import com.talnetec.ixvaren.local.AppLocalCache;
import com.talnetec.ixvaren.model.*;
import com.talnetec.ixvaren.ui.zbar.HandleScanResultEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class HuaTengFragmentTest {
    private ActivityController<FragmentActivity> controller;
    private HuaTengFragment fragment;
    private ShadowWebView web;
    private HuaTengFragment.WebAppInterface js;

    @Before
    public void setUp() {
        App.cacheAuthInfo(new User(7, "me", null), false);
        AppLocalCache.saveToken("tk-7");
        AppLocalCache.savePassword("secret7");
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        fragment = new HuaTengFragment();
        // commitNow attaches the fragment synchronously, so its webView exists for the next line.
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        web = shadowOf(fragment.webView);
        // The main bridge is registered as "nativePageListener"; the image bridge is looked up as
        // "onPageEventListener".
        js = (HuaTengFragment.WebAppInterface) web.getJavascriptInterface("nativePageListener");
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    private Intent next(String screen) {
        Intent i = shadowOf(controller.get()).getNextStartedActivity();
        // Compares only the simple class name after the last dot; an expected null means that no
        // activity was started.
        assertEquals(screen, i == null ? null : i.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        return i;
    }

    @Test
    public void loadsPortalInjectsImageScriptBackAndRefresh() {
        assertEquals("http://portal.school.example/EIP/weixin/weui/home.html", web.getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, fragment.webView.getSettings().getMixedContentMode());
        // With back history present, a finished page gets a script that calls displayImage. Back
        // then triggers exactly one goBack, and refresh exactly one reload.
        web.setCanGoBack(true);
        web.getWebViewClient().onPageFinished(fragment.webView, "http://x/2");
        assertTrue(web.getLastLoadedUrl().matches("(?s)javascript:.*onPageEventListener\\.displayImage\\(.*"));
        fragment.findViewById(R.id.tv_back).performClick();
        assertEquals(1, web.getGoBackInvocations());
        fragment.findViewById(R.id.tv_refresh).performClick();
        assertEquals(1, web.getReloadInvocations());
    }

    @Test
    public void userInfoProfileAndMessage() {
        // On another host the user JSON carries the id but neither token nor password. On the
        // portal path it includes both, while the cached user's own password stays null.
        web.getWebViewClient().doUpdateVisitedHistory(fragment.webView, "http://other.example/", false);
        assertTrue(js.getUserInfo().contains("\"id\":7,") && !js.getUserInfo().contains("tk-7") && js.getPassword() == null);
        web.getWebViewClient().doUpdateVisitedHistory(fragment.webView, "http://portal.school.example/EIP/a", false);
        String user = js.getUserInfo();
        assertTrue(user.contains("\"id\":7,") && user.contains("\"token\":\"tk-7\"") && user.contains("\"password\":\"secret7\""));
        assertNull(App.getCurrentUser().getPassword());
        // A non-numeric id starts nothing, while a numeric one opens UserInfoActivity with that
        // id.
        js.profile("abc");
        next(null);
        js.profile("12");
        assertEquals(12, next("UserInfoActivity").getIntExtra("key_user_id", 0));
        // Messaging one's own id 7 only shows a toast and starts nothing.
        js.messageTo("7", "me");
        assertEquals(fragment.getString(R.string.can_not_send_msg_to_yourself), ShadowToast.getTextOfLatestToast());
        next(null);
        js.messageTo("12", "li");
        next("PersonalLetterListActivity");
    }

    @Test
    public void documentsOpenByNameOrLastPathSegment() {
        // With an empty name, the title is the last path segment of the address ("a.mp4"); a given
        // name such as "c.mp4" is used instead of the URL.
        js.openDocument("http://h/dir/a.mp4", "");
        assertEquals("a.mp4", next("PlayVideoActivity").getStringExtra("title"));
        js.openFile("b.mp4", "", "mp4");
        assertEquals("b.mp4", next("PlayVideoActivity").getStringExtra("title"));
        js.openFile("http://h/get?id=3", "c.mp4", "mp4");
        assertEquals("c.mp4", next("PlayVideoActivity").getStringExtra("title"));
    }

    @SuppressWarnings("unchecked")
    private void assertBrowserAt(String url, String desc) {
        Intent i = next("ImageBrowserActivity");
        AttachPic pic = ((List<AttachPic>) i.getSerializableExtra("pics")).get(i.getIntExtra("index", -1));
        // Concatenation turns a null desc into "null" on both sides, so a null expectation matches
        // a picture with no description.
        assertEquals(url + desc, pic.getUrl() + pic.getDesc());
    }

    @Test
    public void imagesOpenTheBrowserAtTheTappedOne() {
        // Empty input starts nothing. The browser still opens at the current image "x.jpg",
        // although that image is not in urls.
        js.browseImages("");
        next(null);
        js.browseImages("{\"current\":\"x.jpg\",\"urls\":[\"a.jpg\"]}");
        assertBrowserAt("x.jpg", null);
        ((HuaTengFragment.ImageJavascriptInterface) web.getJavascriptInterface("onPageEventListener"))
                .displayImage("u2", new String[]{"u1", "u2"}, new String[]{"", "d2"});
        assertBrowserAt("u2", "d2");
    }

    @Test
    public void locationNeedsPermissionAndServiceThenCallsBack() throws Exception {
        // Without permission the call returns false and shows a dialog; with permission but both
        // providers off, it returns false and shows a toast.
        assertFalse(js.getLocation("onLoc"));
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(controller.get().getApplication()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager lm = shadowOf((LocationManager) fragment.getActivity().getSystemService(Activity.LOCATION_SERVICE));
        lm.setProviderEnabled(GPS_PROVIDER, false);
        lm.setProviderEnabled(NETWORK_PROVIDER, false);
        assertFalse(js.getLocation("onLoc"));
        assertEquals("无法定位，请打开定位服务", ShadowToast.getTextOfLatestToast());

        lm.setProviderEnabled(NETWORK_PROVIDER, true);
        Location at = new Location(NETWORK_PROVIDER);
        at.setLatitude(40.5);
        at.setLongitude(111.25);
        lm.setLastKnownLocation(NETWORK_PROVIDER, at);
        boolean[] started = new boolean[1];
        // Called off the main thread, so the callback script reaches the WebView only after the
        // main looper is idled. Latitude and longitude are passed as strings.
        Thread bridge = new Thread(() -> started[0] = js.getLocation("onLoc")); // as the page's JS bridge thread calls it
        bridge.start();
        bridge.join();
        assertTrue(started[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:onLoc('{\"latitude\":\"40.5\",\"longitude\":\"111.25\"}')", web.getLastLoadedUrl());
        // A scan result for openZyScanForDangJian leaves the last loaded URL still holding the
        // location.
        EventBus.getDefault().post(new HandleScanResultEvent("openZyScanForDangJian", "q"));
        assertTrue(web.getLastLoadedUrl().contains("\"latitude\":\"40.5\""));
    }

    @Test
    public void scannersStartAndTheResultComesBackEscaped() {
        js.openZyScan();
        next("ZXingScanActivity");
        js.openScan("onScan");
        next("ZXingScanActivity");
        // The result for openScan goes to the callback named there, with quote, backslash and
        // newline escaped for a single-quoted JavaScript string.
        EventBus.getDefault().post(new HandleScanResultEvent("openScan", "it's a\\b\n"));
        assertEquals("javascript:onScan('it\\'s a\\\\b\\n')", web.getLastLoadedUrl());
    }

    private void pickImage(ValueCallback<Uri[]> page, int result, Intent data) {
        web.getWebChromeClient().onShowFileChooser(fragment.webView, page, null);
        // The chooser's activity start is queued on the main looper, so the looper is drained
        // before the result is delivered back.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity act = shadowOf(controller.get());
        act.receiveResult(act.getNextStartedActivityForResult().intent, result, data);
    }

    @Test
    public void fileChooserHandsThePickedImageOrNull() {
        List<Uri[]> got = new ArrayList<>();
        Uri image = Uri.parse("file:///sdcard/a.png");
        // RESULT_OK with data hands the page a one-element array holding the picked Uri; a cancel
        // hands it null.
        pickImage(got::add, Activity.RESULT_OK, new Intent().setData(image));
        assertEquals(image, got.get(0)[0]);
        pickImage(got::add, Activity.RESULT_CANCELED, null);
        assertNull(got.get(1));
    }
}
