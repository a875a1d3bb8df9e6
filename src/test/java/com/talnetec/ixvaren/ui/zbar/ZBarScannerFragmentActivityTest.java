/*
 * Robolectric tests of the scanner screen. Each test scans through ScanTests.scan and then checks
 * what the code led to: an EventBus event when the screen was opened with an action id, a started
 * activity with its extras for each code type, a prompt dialog for text and unknown codes, and
 * server answers for sign-in and freshman codes.
 */
package com.talnetec.ixvaren.ui.zbar;

import android.content.Intent;
import android.widget.TextView;

import cn.ixvaren.android.view.zx.SignResultPromptView;

import com.talnetec.ixvaren.ui.my.wallet.model.PayInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.talnetec.ixvaren.ui.zbar.ScanTests.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZBarScannerFragmentActivityTest {
    /**
     * Filled by onScan only while this instance is registered on the EventBus.
     */
    private HandleScanResultEvent event;

    @Before
    public void setUp() {
        login();
    }

    private ZBarScannerFragmentActivity open(String actionId) {
        // scanned() passes null, which opens the screen with no action id.
        Intent it = new Intent(RuntimeEnvironment.getApplication(), ZBarScannerFragmentActivity.class);
        return Robolectric.buildActivity(ZBarScannerFragmentActivity.class, it.putExtra("action_id", actionId))
                .setup().get();
    }

    private ZBarScannerFragmentActivity scanned(String code) throws Exception {
        final ZBarScannerFragmentActivity a = open(null);
        // Ends the wait when the sign result prompt view is shown. A sign-in answer appears there,
        // not as a toast, a dialog or finishing.
        scan(a, code, () -> a.findViewById(SignResultPromptView.ID).isShown());
        return a;
    }

    @Subscribe
    public void onScan(HandleScanResultEvent e) {
        event = e;
    }

    @Test
    public void withActionIdPostsTheCodeAndFinishes() throws Exception {
        // The test registers only around the scan and unregisters before asserting, so this
        // instance receives no events from other tests.
        EventBus.getDefault().register(this);
        ZBarScannerFragmentActivity a = open("openScan");
        // With extra returning true the wait loop never runs, so the event and the finish must
        // come from handleResult or the final idle.
        scan(a, "ZY:TCH:OPEN_URL:http://x/", () -> true);
        EventBus.getDefault().unregister(this);
        assertEquals("openScan", event.getActionId());
        assertEquals("ZY:TCH:OPEN_URL:http://x/", event.getScanResult());
        assertTrue(a.isFinishing());
    }

    @Test
    public void eachActionReachesItsScreen() throws Exception {
        // Each row holds the code after the "ZY:TCH:" prefix, the expected activity's simple name,
        // an extra key, and the expected value, where null skips the value check. For "u4,K,V" the
        // cookies extra prints as {K=V}; with only "u4,K" it is null, which String.valueOf renders
        // as "null".
        String[][] rows = {
                {"QRLOGIN:L1,Q1", "ConfirmLoginLivePCDeviceActivity", "key_string2", "Q1"},
                {"PORTAL:QRLOGIN:T1,Q2", "ConfirmLoginActivity", "key_string", "T1"},
                {"OPEN_URL:u1", "WebActivity", "url", "u1"},
                {"BROWSE_PROFILE:20230002", "UserInfoActivity", "key_user_code", "20230002"},
                {"FRESHMAN:REGISTER:STICKER:u2", "WebActivity", "url", "u2"},
                {"FRESHMAN:REGISTER:SCAN:u3", "WebActivity", "url", "u3"},
                {"FRESHMAN:CONFIRM:N01", "FreshmanNodeHandleActivity", "key_string", "N01"},
                {"FRESHMAN:SELF:HELP:NODE:N02", "FreshmanSelfHelpNodeInfoActivity", "key_string", "N02"},
                {"JINZHI_QR_LOGIN:u4,K,V", "JinZhiQrLoginWebActivity", "cookies", "{K=V}"},
                {"JINZHI_QR_LOGIN:u4,K", "JinZhiQrLoginWebActivity", "cookies", "null"},
                {"IMMU:PAY:p,o,9.5,d", "PayActivity", "pay_info", null},
        };
        // Declared outside the loop so that afterwards it holds the last row's intent, the payment
        // one.
        Intent it = null;
        for (String[] row : rows) {
            ZBarScannerFragmentActivity a = scanned("ZY:TCH:" + row[0]);
            it = shadowOf(a).getNextStartedActivity();
            // Matching "." plus the name prevents a class whose name merely ends in the same
            // letters from passing.
            assertTrue(it.getComponent().getClassName().endsWith("." + row[1]));
            if (row[3] != null) {
                assertEquals(row[3], String.valueOf(it.getExtras().get(row[2])));
            }
            assertTrue(a.isFinishing());
        }
        // The third field of "p,o,9.5,d" becomes the payment amount.
        assertEquals("9.5", ((PayInfo) it.getSerializableExtra("pay_info")).getAmount());
        // A node scan code finishes the screen without starting any activity.
        ZBarScannerFragmentActivity a = scanned("ZY:TCH:FRESHMAN:NODE:SCAN:N03");
        assertTrue(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void textAndUnknownCodesPrompt() throws Exception {
        scanned("ZY:TCH:PLAIN_TEXT:hello");
        // A PLAIN_TEXT code shows only the text after its prefix.
        assertEquals("hello", prompt());
        // A code with no known prefix is shown whole; confirming it starts a web search for it.
        ZBarScannerFragmentActivity a = scanned("some words");
        assertEquals("some words", prompt());
        ok();
        Intent it = shadowOf(a).getNextStartedActivity();
        assertEquals("android.intent.action.WEB_SEARCH", it.getAction());
        assertEquals("some words", it.getStringExtra("query"));
    }

    private String signIn() throws Exception {
        // Scans the same conference sign-in code each time and returns the text of the result
        // view.
        return ((TextView) scanned("ZY:TCH:SIGNIN_CONFERENCE:M1001__1").findViewById(SignResultPromptView.ID))
                .getText().toString();
    }

    @Test
    public void signInAndFreshmanCodesGoToTheServer() throws Exception {
        // The first sign-in succeeds; the second scan of the same code gets the server's
        // already-signed-in answer.
        assertEquals(RuntimeEnvironment.getApplication().getString(cn.ixvaren.R.string.lib_sign_success), signIn());
        assertEquals("您已经签到过了", signIn());
        // Freshman codes without the "ZY:TCH:" prefix go to the server. A known node finishes the
        // screen with a toast, while an unknown one keeps it open and toasts an invalid-code
        // message.
        assertTrue(scanned("FRESHMAN:N02").isFinishing());
        assertEquals("张三：领取校园卡已办理", ShadowToast.getTextOfLatestToast());
        assertFalse(scanned("FRESHMAN:N99").isFinishing());
        assertEquals("无效的新生二维码", ShadowToast.getTextOfLatestToast());
    }
}
