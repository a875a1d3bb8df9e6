/*
 * Drives LoginActivity against the local BackendServer. The test fills the account and password
 * fields, clicks login and polls the main looper until the result arrives. The server fake accepts
 * ACCOUNT with PASSWORD, rejects a wrong password with its own message, and reports "20230002" as
 * unverified until its verify URL is opened. Each test builds a resumed screen and destroys it
 * afterwards. Other tests check input checks, web links, the register result and login-type hints.
 */
package com.talnetec.ixvaren.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import cn.ixvaren.android.utils.Installation;

import com.talnetec.ixvaren.App;
import com.talnetec.ixvaren.AppConfig;
import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.im.service.IMService;
import com.talnetec.ixvaren.local.AppLocalCache;
import com.talnetec.ixvaren.local.data.UserDao;
import com.talnetec.ixvaren.server.BackendServer;
import com.talnetec.ixvaren.util.ui.WebActivity;
import com.talnetec.ixvaren.util.ui.WebAppActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private static final String ACCOUNT = "20230001";
    private static final String PASSWORD = "123456";

    private ActivityController<LoginActivity> controller;
    private LoginActivity activity;

    @BeforeClass
    public static void startServer() {
        BackendServer.ensureStarted();
    }

    @Before
    public void setUp() {
        // setup() brings the activity to resumed, so the views are ready for clicks.
        controller = Robolectric.buildActivity(LoginActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // Destroys the screen after each test.
        controller.pause().stop().destroy();
    }

    private void login(String account, String password) {
        ((EditText) activity.findViewById(R.id.edt_account)).setText(account);
        ((EditText) activity.findViewById(R.id.edt_password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
    }

    /**
     * Polls up to 250 times at 20 ms, about 5 s, idling the main looper each round. On timeout it
     * returns quietly, and the next assertion reports the failure.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void refusesIncompleteInput() {
        // Empty account, empty password and a 5-character password each show their own toast
        // before any request. The final check proves no screen started.
        String[][] cases = {{"", PASSWORD, activity.getString(R.string.msg_account_empty)},
                {ACCOUNT, "", activity.getString(R.string.msg_password_empty)},
                {ACCOUNT, "12345", activity.getString(R.string.msg_password_less_than_six)}};
        for (String[] c : cases) {
            login(c[0], c[1]);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(nextStarted());
    }

    @Test
    public void goodLoginCachesUserAndEntersMain() throws Exception {
        login(ACCOUNT, PASSWORD);
        // The activity finishes only after a good login.
        waitFor(() -> activity.isFinishing());

        // After login, the user row, token, password, login flag and "terminal_config" preference
        // all hold the account. IMService starts first, then MainActivity.
        assertEquals(ACCOUNT, UserDao.getInstance().getLoginedUser().getCode());
        assertEquals(App.getToken(), AppLocalCache.getToken());
        assertEquals(PASSWORD, AppLocalCache.getPassword());
        assertTrue(AppLocalCache.isLogin());
        assertTrue(activity.getSharedPreferences("terminal_config", 0).getString("config", "").contains(ACCOUNT));
        assertEquals(IMService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStays() throws Exception {
        login(ACCOUNT, "wrong-password");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        // The toast shows the server's own message. The screen stays open and login is not
        // recorded.
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertFalse(AppLocalCache.isLogin());
        assertNull(nextStarted());
    }

    @Test
    public void webLinksOpenWebActivity() {
        // Each row is a view id, the URL expected in the "url" extra, and the expected "title"
        // extra.
        Object[][] links = {{R.id.tv_forget_password, AppConfig.SERVER_ROOT_URL + "home/ForgotPwd/verificationTel", "忘记密码"},
                {R.id.tv_xiaoyou, AppConfig.SERVER_ROOT_URL + "index/index.php/Alumnae/register", "校友注册"},
                {R.id.tv_help, AppConfig.SERVER_HOST + "immu_apps/index.php/YingXin/info/userGuide", "帮助"},
                {R.id.tv_teacher_account_verify, "http://portal.school.example/EIP/nonlogin/edu/casAuth/page/casAuth_1.htm?type=teacher", "教师账号验证"}};
        for (Object[] link : links) {
            activity.findViewById((Integer) link[0]).performClick();
            Intent intent = nextStarted();
            assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(link[1], intent.getStringExtra("url"));
            assertEquals(link[2], intent.getStringExtra("title"));
        }
    }

    @Test
    public void registerResultFillsAccount() {
        activity.findViewById(R.id.tv_freshman_register).performClick();
        Intent request = nextStarted();
        // A register result whose "key_string" extra is 20190042 is copied into the account field.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("key_string", "20190042"));
        assertEquals("20190042", ((EditText) activity.findViewById(R.id.edt_account)).getText().toString());
    }

    @Test
    public void loginTypeSwitchChangesHint() {
        EditText account = (EditText) activity.findViewById(R.id.edt_account);
        // Switching login type changes the account hint, and switching back restores it.
        activity.findViewById(R.id.tv_login_two).performClick();
        assertEquals(activity.getString(R.string.login_hint_account_1), account.getHint().toString());
        activity.findViewById(R.id.tv_login_one).performClick();
        assertEquals(activity.getString(R.string.login_hint_account), account.getHint().toString());
    }

    @Test
    public void unverifiedDeviceOpensVerifyPageThenLogsIn() throws Exception {
        // An unverified device shows a toast and opens WebAppActivity. Its URL adds the account
        // code and this install's Installation.id to VERIFY_DEVICE_INFO_URL.
        login("20230002", "654321");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("设备未验证，请先验证本设备", ShadowToast.getTextOfLatestToast());
        Intent intent = nextStarted();
        assertEquals(WebAppActivity.class.getName(), intent.getComponent().getClassName());
        String url = intent.getStringExtra("url");
        assertEquals(AppConfig.VERIFY_DEVICE_INFO_URL + "?code=20230002&device_id=" + Installation.id(activity), url);

        // Opening the verify URL on the server fake marks the device verified, so the same login
        // then succeeds.
        new URL(url).openStream().close(); // the page verifies this device
        login("20230002", "654321");
        waitFor(AppLocalCache::isLogin);
        assertEquals("20230002", UserDao.getInstance().getLoginedUser().getCode());
    }
}
