package com.talnetec.ixvaren.ui.zbar;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import cn.ixvaren.android.view.zx.SignResultPromptView;

import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.ui.ConfirmLoginActivity;
import com.talnetec.ixvaren.ui.home.app.freshman.FreshmanNodeHandleActivity;
import com.talnetec.ixvaren.ui.home.app.freshman.FreshmanSelfHelpNodeInfoActivity;
import com.talnetec.ixvaren.ui.home.app.live.ConfirmLoginLivePCDeviceActivity;
import com.talnetec.ixvaren.ui.my.UserInfoActivity;
import com.talnetec.ixvaren.ui.my.wallet.PayActivity;
import com.talnetec.ixvaren.ui.my.wallet.model.PayInfo;
import com.talnetec.ixvaren.util.ui.JinZhiQrLoginWebActivity;
import com.talnetec.ixvaren.util.ui.WebActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.talnetec.ixvaren.ui.zbar.ScanTests.scan;
import static com.talnetec.ixvaren.ui.zbar.ScanTests.waitForOutcome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZBarScannerFragmentActivityTest {
    private HandleScanResultEvent event;

    @Before
    public void setUp() {
        ScanTests.login();
    }

    private ZBarScannerFragmentActivity open(String actionId) {
        Intent it = new Intent(RuntimeEnvironment.getApplication(), ZBarScannerFragmentActivity.class);
        return Robolectric.buildActivity(ZBarScannerFragmentActivity.class, it.putExtra("action_id", actionId))
                .setup().get();
    }

    /** Scans the code on a fresh screen and waits until it finishes or prompts. */
    private ZBarScannerFragmentActivity scanned(String code) throws Exception {
        final ZBarScannerFragmentActivity a = open(null);
        scan(a, code);
        waitForOutcome(a, () -> a.findViewById(SignResultPromptView.ID).isShown());
        return a;
    }

    @Subscribe
    public void onScan(HandleScanResultEvent e) {
        event = e;
    }

    @Test
    public void withActionIdPostsTheCodeAndFinishes() {
        EventBus.getDefault().register(this);
        ZBarScannerFragmentActivity a = open("openScan");
        scan(a, "ZY:TCH:OPEN_URL:http://x/");
        EventBus.getDefault().unregister(this);
        assertEquals("openScan", event.getActionId());
        assertEquals("ZY:TCH:OPEN_URL:http://x/", event.getScanResult());
        assertTrue(a.isFinishing());
    }

    @Test
    public void eachActionReachesItsScreen() throws Exception {
        Object[][] rows = {
                {"ZY:TCH:QRLOGIN:L1,Q1", ConfirmLoginLivePCDeviceActivity.class, "key_string2", "Q1"},
                {"ZY:TCH:PORTAL:QRLOGIN:T1,Q2", ConfirmLoginActivity.class, "key_string", "T1"},
                {"ZY:TCH:OPEN_URL:http://x/a", WebActivity.class, "url", "http://x/a"},
                {"ZY:TCH:BROWSE_PROFILE:20230002", UserInfoActivity.class, "key_user_code", "20230002"},
                {"ZY:TCH:FRESHMAN:REGISTER:STICKER:http://x/s", WebActivity.class, "url", "http://x/s"},
                {"ZY:TCH:FRESHMAN:REGISTER:SCAN:http://x/r", WebActivity.class, "url", "http://x/r"},
                {"ZY:TCH:FRESHMAN:CONFIRM:N01", FreshmanNodeHandleActivity.class, "key_string", "N01"},
                {"ZY:TCH:FRESHMAN:SELF:HELP:NODE:N02", FreshmanSelfHelpNodeInfoActivity.class, "key_string", "N02"},
                {"ZY:TCH:JINZHI_QR_LOGIN:http://j/in,K,V", JinZhiQrLoginWebActivity.class, "cookies", "{K=V}"},
                {"ZY:TCH:JINZHI_QR_LOGIN:http://j/in,K", JinZhiQrLoginWebActivity.class, "cookies", "null"},
                {"ZY:TCH:IMMU:PAY:p,o,9.5,d", PayActivity.class, "pay_info", null},
        };
        for (Object[] row : rows) {
            ZBarScannerFragmentActivity a = scanned((String) row[0]);
            Intent it = shadowOf(a).getNextStartedActivity();
            assertEquals(row[0].toString(), ((Class<?>) row[1]).getName(), it.getComponent().getClassName());
            if (row[3] != null) {
                assertEquals(row[0].toString(), row[3], String.valueOf(it.getExtras().get((String) row[2])));
            }
            assertTrue(a.isFinishing());
        }
        Intent pay = shadowOf(scanned("ZY:TCH:IMMU:PAY:p,o,9.5,d")).getNextStartedActivity();
        assertEquals("9.5", ((PayInfo) pay.getSerializableExtra("pay_info")).getAmount());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.qr_login),
                shadowOf(scanned("ZY:TCH:JINZHI_QR_LOGIN:http://j/in")).getNextStartedActivity().getStringExtra("title"));
    }

    @Test
    public void textAndUnknownCodesPrompt() throws Exception {
        scanned("ZY:TCH:PLAIN_TEXT:hello");
        assertEquals("hello", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        ZBarScannerFragmentActivity a = scanned("some words");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.web_search), shadowOf(dialog).getTitle());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent it = shadowOf(a).getNextStartedActivity();
        assertEquals("android.intent.action.WEB_SEARCH", it.getAction());
        assertEquals("some words", it.getStringExtra("query"));
    }

    @Test
    public void conferenceSignInShowsSuccessThenTheServersRefusal() throws Exception {
        TextView srpv = (TextView) scanned("ZY:TCH:SIGNIN_CONFERENCE:M1001__1").findViewById(SignResultPromptView.ID);
        assertEquals(srpv.getContext().getString(cn.ixvaren.R.string.lib_sign_success), srpv.getText().toString());
        srpv = (TextView) scanned("ZY:TCH:SIGNIN_CONFERENCE:M1001__1").findViewById(SignResultPromptView.ID);
        assertEquals("您已经签到过了", srpv.getText().toString());
        srpv = (TextView) scanned("ZY:TCH:SIGNIN_CONFERENCE:M9").findViewById(SignResultPromptView.ID);
        assertEquals("会议不存在", srpv.getText().toString());
    }

    @Test
    public void freshmanCodeGoesToTheFreshmanSystem() throws Exception {
        ZBarScannerFragmentActivity a = scanned("FRESHMAN:N02");
        assertEquals("张三：领取校园卡已办理", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
        a = scanned("FRESHMAN:N99");
        assertEquals("无效的新生二维码", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }
}
