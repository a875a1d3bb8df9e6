/*
 * Runs the sign-in screen. It checks the typed account and password, then runs a task that trades
 * them for an OAuth2 token. The task then loads the user profile with that token and, when a
 * resource flag allows, a terminal configuration. On success it caches the result, clears WebView
 * cookies, starts the IM service and hands control to an interceptor whose per-check completions
 * arrive later as EventBus events. Other controls open registration, help and account-verification
 * pages. Results from those pages, new intents and EventBus events refill the account field.
 */
package com.talnetec.ixvaren.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixvaren.android.utils.DensityUtil;
import cn.ixvaren.android.utils.Installation;
import cn.ixvaren.android.utils.SoftInputUtil;
import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;
import cn.ixvaren.java.utils.StringUtil;

import com.talnetec.ixvaren.App;
import com.talnetec.ixvaren.AppConfig;
import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.api.biz.Oauth2Biz;
import com.talnetec.ixvaren.api.biz.TerminalBiz;
import com.talnetec.ixvaren.api.biz.UserBiz;
import com.talnetec.ixvaren.api.biz.task.BizDataAsyncTask;
import com.talnetec.ixvaren.event.OnPostModifyPasswordEvent;
import com.talnetec.ixvaren.event.VerifyDeviceEvent;
import com.talnetec.ixvaren.im.service.IMService;
import com.talnetec.ixvaren.local.AppLocalCache;
import com.talnetec.ixvaren.model.Auth;
import com.talnetec.ixvaren.model.Token;
import com.talnetec.ixvaren.model.User;
import com.talnetec.ixvaren.ui.init.RegisterActivity;
import com.talnetec.ixvaren.ui.intercept.IntoMainActivityInterceptor;
import com.talnetec.ixvaren.ui.intercept.event.OnOneCheckCompletedEvent;
import com.talnetec.ixvaren.util.TerminalConfigUtil;
import com.talnetec.ixvaren.util.ui.WebActivity;
import com.talnetec.ixvaren.util.ui.WebAppActivity;
import com.talnetec.ixvaren.widget.VerifyCodeView;
import com.tencent.bugly.crashreport.CrashReport;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BaseActivity {
    private EditText edtAccount;
    private EditText edtPassword;
    private EditText edtVerify;
    private ImageView ivVerify;
    private TextView tvLoginOne;
    private TextView tvLoginTwo;
    /**
     * Set only after a successful login; onOneCheckCompletedEvent forwards each finished check to
     * this instance.
     */
    private IntoMainActivityInterceptor interceptor;
    /**
     * Holds the most recent login task; each tap on login replaces it, so onDestroy cancels only
     * the latest one.
     */
    private BizDataAsyncTask<Auth> loginTask;

    private VerifyCodeView verifyCodeImage;

    private static final String oauthAppId = "YOUR_OAUTH_APP_ID";
    private static final String oauthUrl = "http://auth.school.example/authserver";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window, including the typed password, out of screenshots and the
        // recent-apps preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_login);

        measureKeyboardheight();

        init();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Prefills the account with the code of a serialized "user" extra; with no intent or no
        // such extra the field is left unchanged.
        if (intent != null) {
            User user = (User) intent.getSerializableExtra("user");
            if (user != null) {
                edtAccount.setText(user.getCode());
            }
        }
    }

    private void measureKeyboardheight() {
        // 监听根布局的视图变化
        final FrameLayout root = (FrameLayout) findViewById(R.id.fl_root);
        root.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int h = SoftInputUtil.measureSoftKeyboard(LoginActivity.this);
                        // A zero height is not saved, so the cache keeps the last non-zero
                        // keyboard height measured on any layout pass.
                        if (h != 0) {
                            AppLocalCache.saveLastKeyboardHeight(h);
                        }
                    }
                });
    }

    /**
     * Every clickable view is routed to onClick. The verification field and image start hidden,
     * and the first login tab starts selected while the second is hidden, so the account hint
     * begins as its layout default.
     */
    private void init() {
        ((ImageView) findViewById(R.id.iv_icon_login)).setImageResource(R.drawable.icon);
        edtAccount = (EditText) findViewById(R.id.edt_account);
        edtPassword = (EditText) findViewById(R.id.edt_password);
        edtVerify = (EditText) findViewById(R.id.edt_verify);
        edtVerify.setVisibility(View.GONE);

        verifyCodeImage = (VerifyCodeView) findViewById(R.id.verify_code_view);
        verifyCodeImage.setOnClickListener(this);
        verifyCodeImage.setVisibility(View.GONE);

        initVerifyImageLp();
        updateVerifyImage();

        tvLoginOne = (TextView) findViewById(R.id.tv_login_one);
        tvLoginTwo = (TextView) findViewById(R.id.tv_login_two);
        tvLoginOne.setSelected(true);
        tvLoginTwo.setVisibility(View.GONE);

        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.tv_regist).setOnClickListener(this);
        findViewById(R.id.tv_forget_password).setOnClickListener(this);

        tvLoginOne.setOnClickListener(this);
        tvLoginTwo.setOnClickListener(this);

        findViewById(R.id.tv_xiaoyou).setOnClickListener(this);
        findViewById(R.id.tv_freshman_register).setOnClickListener(this);
        findViewById(R.id.tv_help).setOnClickListener(this);
        findViewById(R.id.tv_student_account_verify).setOnClickListener(this);
        findViewById(R.id.tv_teacher_account_verify).setOnClickListener(this);
    }

    private void updateVerifyImage() {
    }

    private void initVerifyImageLp() {
        // Example: at a density of 2.0, 29dp is 58px, so the width is 50 * 58 / 13 = 2900 / 13 =
        // 223 in integer division. Multiplying before dividing avoids losing the fraction of 50 /
        // 13.
        int height = DensityUtil.dip2px(this, 29f);
        // 宽高比为 50:13
        int width = 50 * height / 13;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,
                height);
        lp.setMargins(0, 0, DensityUtil.dip2px(this, 14f), 0);
        verifyCodeImage.setLayoutParams(lp);
    }

    @Override
    public void onClick(View v) {
        // A single click handler for all views registered in init, chosen by view id.
        switch (v.getId()) {
            case R.id.btn_login:
                login();
                break;
            case R.id.tv_regist:
                // 创建用户
                Intent intent = new Intent(LoginActivity.this,
                        RegisterActivity.class);
                // The account extra is added only for a non-empty field, so RegisterActivity gets
                // no "account" key when nothing was typed.
                if (!StringUtil.isEmpty(edtAccount.getText().toString())) {
                    intent.putExtra("account", edtAccount.getText().toString());
                }
                startActivity(intent);
                break;
            case R.id.verify_code_view:
                updateVerifyImage();
                break;
            case R.id.tv_forget_password:
                Intent intentForgotPwd = new Intent(this, WebActivity.class);
                intentForgotPwd.putExtra("url", AppConfig.SERVER_ROOT_URL + "home/ForgotPwd/verificationTel");
                intentForgotPwd.putExtra("title", "忘记密码");
                startActivity(intentForgotPwd);
                break;
            case R.id.tv_xiaoyou:
                Intent intentReg = new Intent(this, WebActivity.class);
                intentReg.putExtra("url", AppConfig.SERVER_ROOT_URL + "index/index.php/Alumnae/register");
                intentReg.putExtra("title", getString(R.string.xiaoyouzhuche));
                // Request code 33 is shared with the freshman page below; onActivityResult reads
                // the returned account for either page.
                startActivityForResult(intentReg, 33);
                break;
            case R.id.tv_freshman_register:
                Intent intentFreshman = new Intent(this, WebActivity.class);
                intentFreshman.putExtra("url", AppConfig.SERVER_HOST + "immu_apps/index.php/YingXin/StudentRegister/yxStart");
                intentFreshman.putExtra("title", getString(R.string.freshman_register));
                startActivityForResult(intentFreshman, 33);
                break;
            case R.id.tv_help:
                Intent intentHelp = new Intent(this, WebActivity.class);
                intentHelp.putExtra("url", AppConfig.SERVER_HOST + "immu_apps/index.php/YingXin/info/userGuide");
                intentHelp.putExtra("title", getString(R.string.help));
                startActivity(intentHelp);
                break;
            case R.id.tv_login_one:
                // Tapping the tab that is already selected does nothing; switching tabs only
                // changes the selection and the account hint, not the login call that follows.
                if (tvLoginOne.isSelected()) {
                    return;
                }
                tvLoginOne.setSelected(true);
                tvLoginTwo.setSelected(false);
                edtAccount.setHint(R.string.login_hint_account);
                break;
            case R.id.tv_login_two:
                if (tvLoginTwo.isSelected()) {
                    return;
                }
                tvLoginOne.setSelected(false);
                tvLoginTwo.setSelected(true);
                edtAccount.setHint(R.string.login_hint_account_1);
                break;
            case R.id.tv_student_account_verify:
                Intent intentStudent = new Intent(this, WebActivity.class);
                intentStudent.putExtra("url", "http://portal.school.example/EIP/nonlogin/edu/casAuth/page/casAuth_1.htm?type=student");
                intentStudent.putExtra("title", getString(R.string.student_account_verify));
                intentStudent.putExtra("is_only_refresh", true);
                startActivity(intentStudent);
                break;
            case R.id.tv_teacher_account_verify:
                Intent intentTeacher = new Intent(this, WebActivity.class);
                intentTeacher.putExtra("url", "http://portal.school.example/EIP/nonlogin/edu/casAuth/page/casAuth_1.htm?type=teacher");
                intentTeacher.putExtra("title", getString(R.string.teacher_account_verify));
                intentTeacher.putExtra("is_only_refresh", true);
                startActivity(intentTeacher);
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in a fixed order: empty account, then empty password, then a password shorter
     * than 6 characters. The first failure shows a toast, focuses that field and stops. Only the
     * account is trimmed, so spaces count toward the password length; "  abc  " has length 7 and
     * passes.
     */
    private void login() {
        // 进行登录操作
        final String account = edtAccount.getText().toString().trim();
        final String password = edtPassword.getText().toString();

        if (StringUtil.isEmpty(account)) {
            App.Logger.t(App.getAppContext(), R.string.msg_account_empty);
            edtAccount.requestFocus();
            return;
        } else if (StringUtil.isEmpty(password)) {
            App.Logger.t(App.getAppContext(), R.string.msg_password_empty);
            edtPassword.requestFocus();
            return;
        } else if (password.length() < 6) {
            App.Logger.t(App.getAppContext(), R.string.msg_password_less_than_six);
            edtPassword.requestFocus();
            return;
        }


        // The keyboard is hidden only once validation has passed, so it stays open while the user
        // corrects a field.
        SoftInputUtil.hideSoftKeyboard(edtAccount);
        doLogin(account, password);
    }

    /**
     * doExecute makes its requests in sequence: it obtains the token, then fetches the profile
     * with that token's access token, then optionally fetches the terminal config. A ZYException
     * or BizFailure from the first two propagates out and the login fails.
     */
    private void doLogin(final String account, final String password) {
        loginTask = new BizDataAsyncTask<Auth>(
                getSimpleLoadingView()) {
            // Stays null when the resource flag is off or the config request throws; that null is
            // what saveTerminalConfig then receives.
            private String terminalConfigJson;

            @Override
            protected Auth doExecute() throws ZYException, BizFailure {
                Token token = Oauth2Biz.accessToken(
                        new User(account, password));

                User user = UserBiz.getUserInfo(token.getAccessToken());


                if (getResources().getBoolean(R.bool.is_support_avd)) {
                    // Any exception here is swallowed, so a failed terminal-config fetch never
                    // fails the login itself.
                    try {
                        terminalConfigJson = TerminalBiz.getTerminalConfig(token.getAccessToken());
                    } catch (Exception ignored) {
                    }
                }

                return new Auth(token.getAccessToken(), user);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (!result) { // 登录失败则重新获取验证码
                    updateVerifyImage();
                }
            }

            @Override
            protected void onExecuteSucceeded(Auth auth) {
                // The auth cache is written first, before the crash-report identity, saved
                // password, login flag, cookies and services that follow.
                cacheAuthInfo(auth, true);

                CrashReport.setUserId(auth.getUser().getCode());
                CrashReport.putUserData(App.getAppContext(), "username", auth.getUser().getUserName());
                AppLocalCache.savePassword(password);
                AppLocalCache.setLogin();

                // Removes every WebView cookie, so pages opened after this login start without
                // cookies left over from before.
                clearWebViewCache();

                TerminalConfigUtil.saveTerminalConfig(terminalConfigJson);

                // 启动IM服务
                startService(new Intent(LoginActivity.this, IMService.class));

                // The interceptor's check results come back one at a time through
                // onOneCheckCompletedEvent, which needs this field to be set.
                interceptor = new IntoMainActivityInterceptor(LoginActivity.this);
                interceptor.check();
            }

        };
        loginTask.execute();
    }

    public void clearWebViewCache() {
        // CookieSyncManager.createInstance is called before CookieManager is used, which older
        // Android releases require.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }

    private void cacheAuthInfo(Auth auth, boolean isLogin) {
        App.cacheAuthInfo(auth, isLogin);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // loginTask is null if login was never tapped. Otherwise the pending task is cancelled,
        // with interruption allowed, as the activity goes away.
        if (loginTask != null) {
            loginTask.cancel(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the two registration pages started with request code 33 count, and only on
        // RESULT_OK; their "key_string" extra becomes the account.
        if (requestCode == 33 && resultCode == RESULT_OK) {
            String result = data.getStringExtra("key_string");
            edtAccount.setText(result);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModifyPasswordEvent(OnPostModifyPasswordEvent event) {
        // Puts the account from a password-change event into the field so the user can sign in
        // again with it.
        edtAccount.setText(event.getAccount());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVerifyDeviceEvent(VerifyDeviceEvent event) {
        Intent intent = new Intent(this, WebAppActivity.class);
        // The verification URL carries the trimmed account as "code" and this installation's id as
        // "device_id".
        intent.putExtra("url", AppConfig.VERIFY_DEVICE_INFO_URL
                + "?code=" + edtAccount.getText().toString().trim()
                + "&device_id=" + Installation.id(App.getAppContext()));
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOneCheckCompletedEvent(OnOneCheckCompletedEvent event) {
        interceptor.onOneCheckCompleted(event.getCheckerTag());
    }

    @Override
    protected boolean needRegisterEventBus() {
        // Returning true asks BaseActivity to register with EventBus; the four @Subscribe handlers
        // above depend on it.
        return true;
    }

}
