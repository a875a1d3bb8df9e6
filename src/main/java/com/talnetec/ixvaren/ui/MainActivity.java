/*
 * Hosts the tabbed main screen. onCreate sends users who are not logged in to the welcome screen.
 * It then checks the app signature and, when enabled, warns on rooted devices. Only after both
 * checks does onPreInit build the tabs, start the IM and configuration services, start polling and
 * schedule the foreground listener. Intent actions switch tabs or close the screen, and EventBus
 * events refresh a tab, show toasts, force-close or log out. onDestroy stops the pollers and the
 * listener that setup started.
 */
package com.talnetec.ixvaren.ui;

import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;

import cn.ixvaren.android.utils.DeviceUtil;
import cn.ixvaren.android.utils.PromptOk;
import cn.ixvaren.android.utils.PromptOkCancel;
import cn.ixvaren.android.utils.SignChecker;
import cn.ixvaren.android.utils.version.util.LatestVersionHelper;

import com.talnetec.ixvaren.App;
import com.talnetec.ixvaren.AppConfig;
import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.api.biz.BaseBiz;
import com.talnetec.ixvaren.event.OnPostLogoutEvent;
import com.talnetec.ixvaren.im.service.IMService;
import com.talnetec.ixvaren.local.AppLocalCache;
import com.talnetec.ixvaren.local.data.UserDao;
import com.talnetec.ixvaren.service.config.ADConfigService;
import com.talnetec.ixvaren.service.version.ForcibleCloseAppEvent;
import com.talnetec.ixvaren.ui.contacts.ContactFragment;
import com.talnetec.ixvaren.ui.home.event.ToastEvent;
import com.talnetec.ixvaren.ui.main.BaseMainTabFragment;
import com.talnetec.ixvaren.ui.main.UpdateOneMainTabViewEvent;
import com.talnetec.ixvaren.ui.main.manager.MainTabManager;
import com.talnetec.ixvaren.ui.main.model.MainTabItemTag;
import com.talnetec.ixvaren.ui.my.wallet.PayCodeActivity;
import com.talnetec.ixvaren.ui.my.wallet.UnlockActivity;
import com.talnetec.ixvaren.util.ShakeHelper;
import com.talnetec.ixvaren.util.poll.ConfigPollHelper;
import com.talnetec.ixvaren.util.poll.PollHelper;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {

    /**
     * Posted 5000 ms after onPreInit; the handler below turns it into
     * App.openBackToForegroundListen.
     */
    public final static int WHAT_OPEN_BACK_TO_FOREGROUND_LISTEN = 1;
    private MainTabManager tabManager;
    /**
     * Static flag: true from onResume until onDestroy, and not cleared on pause.
     */
    public static boolean isAlive = false;
    /**
     * Handles only WHAT_OPEN_BACK_TO_FOREGROUND_LISTEN; any other message returns false.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_OPEN_BACK_TO_FOREGROUND_LISTEN:
                    App.openBackToForegroundListen();
                    return true;
            }
            return false;
        }
    });

    /**
     * 记录上次用户点击返回键的时间,如果用户在2秒内连续点击了两次返回键,则直接退出
     */
    long lastBackKeyDownTime = 0;
    private ShakeHelper shakeHelper;

    /**
     * With gesture input on, the unlock screen is required when no time is stored or more than
     * 300000 ms (5 minutes) have passed since it. Example: stored t, a shake at t + 240000 opens
     * PayCodeActivity directly, while a shake at t + 360000 opens UnlockActivity with next_action
     * 2.
     */
    ShakeHelper.OnShakeLinstener onShakeListener = new ShakeHelper.OnShakeLinstener() {

        @Override
        public void onShake() {
            if (AppLocalCache.isGestureInput()) {
                long timeout = AppLocalCache.getGesturePasswordTimeOut();

                long now = System.currentTimeMillis();
                Intent intent;

                if (timeout == 0 || now - timeout > 300000L) {
                    intent = new Intent(MainActivity.this, UnlockActivity.class);
                    intent.putExtra("next_action", 2);
                } else {
                    intent = new Intent(MainActivity.this, PayCodeActivity.class);
                }

                startActivity(intent);
            } else {
                startActivity(new Intent(MainActivity.this, PayCodeActivity.class));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Clearing the saved support-fragment state before super.onCreate stops old fragments from
        // being restored, so MainTabManager builds the tabs fresh.
        if (savedInstanceState != null) {
            savedInstanceState.putParcelable("android:support:fragments", null);
        }
        super.onCreate(savedInstanceState);

        // 如果没有登录，直接跳转到欢迎页，必须先登录
        if (!AppLocalCache.isLogin()) {
            startActivity(new Intent(this, WelcomeActivity.class));
            finish();
        } else {
            SignChecker checker = new SignChecker(this, "63:1D:8A:68:85:52:8A:E2:72:9B:77:91:78:67:B5:12:2E:26:11:CA");

            // 检查app是否被重签名
            if (!checker.check()) {
                // On a failed check the prompt logs and finishes the activity. The return below
                // skips onPreInit, so no tabs, services or polling are set up.
                new PromptOk(this, false) {

                    @Override
                    protected void onOk() {
                        String msg = "Illegal Signature Error!!!";
                        BuglyLog.e("TekkmanBlade", msg);

                        finish();
                    }
                }.show(R.string.warnning, getString(R.string.signature_error, getString(R.string.app_name), AppConfig.SERVER_HOST));
                return;
            }

            // 检查设备是否已root
            if (AppLocalCache.needCheckDeviceRoot() && DeviceUtil.isRootDevice()) {
                new PromptOkCancel(this, false) {

                    @Override
                    protected void onOk() {
                        finish();
                    }

                    @Override
                    protected void onCancel() {
                        onPreInit();
                    }
                }.show(R.string.warnning, R.string.device_root_prompt, R.string.exit, R.string.continue_use);
            } else {
                onPreInit();
            }
        }
    }

    /**
     * shakeHelper is created first for onResume to register. setContentView must come before
     * MainTabManager and setupTabs, and init() uses tabManager, so it must follow them.
     */
    private void onPreInit() {
        shakeHelper = new ShakeHelper(MainActivity.this);
        shakeHelper.setOnShakeListener(onShakeListener);

        // 检查是否有新版本
        LatestVersionHelper.checkNewVersion(this, true);
        setContentView(R.layout.activity_main);
        tabManager = new MainTabManager(this);
        tabManager.setupTabs();

        init();
        // 启动IM服务
        startService(new Intent(this, IMService.class));

        // 启动配置服务
        startService(new Intent(this, ADConfigService.class));

        // 启动轮询
        PollHelper.getInstance().startPoll();

        // 延迟5秒后开启前后台切换监听
        handler.sendMessageDelayed(handler.obtainMessage(WHAT_OPEN_BACK_TO_FOREGROUND_LISTEN), 5000);
    }

    /**
     * The message tab is the default; processIntentAction may then switch to another tab or
     * finish, based on the launching intent.
     */
    private void init() {
        initScreenSize();
        tabManager.switchTab(MainTabItemTag.MESSAGE);

        processIntentAction(getIntent());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        App.Logger.e("TekkamanBlade", "onNewIntent");
        processIntentAction(intent);
    }

    private void processIntentAction(Intent intent) {
        if (intent == null) {
            return;
        }
        // An intent with no action is ignored. "close self" is the action sent by
        // onForcibleCloseAppEvent.
        String action = intent.getAction();

        if (action == null) {
            return;
        }

        if (action.equals(ExtraConfig.BaseReceiverAction.ACTION_COME_FROM_MESSAGE_NOTIFICATION)) {
            tabManager.switchTab(MainTabItemTag.MESSAGE);
        } else if (action.equals(ExtraConfig.BaseReceiverAction.ACTION_COME_FROM_SYSTEM_NOTIFICATION)) {
            tabManager.switchTab(MainTabItemTag.PROFILE);
        } else if (action.equals("close self")) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        App.Logger.e("TekkamanBlade", "onResume");
        isAlive = true;
        super.onResume();
        // 清空当前应用id
        BaseBiz.CURRENT_APP_ID = null;

        // shakeHelper is null when onResume runs while the root prompt is still waiting, because
        // onPreInit has not run yet.
        if (AppLocalCache.isGlobalShakeOpen() && shakeHelper != null) {
            shakeHelper.register();
        }
    }

    private void initScreenSize() {
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        // Display.getSize exists from API 13; older releases fall back to the deprecated getWidth
        // and getHeight.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            // 屏幕
            Point size = new Point();
            display.getSize(size);
            App.setScreenWidth(size.x);
            App.setScreenHeight(size.y);
        } else {
            // 屏幕宽高
            App.setScreenWidth(display.getWidth());
            App.setScreenHeight(display.getHeight());
        }
    }

    @Override
    public void onBackPressed() {
        BaseMainTabFragment currentFragment = tabManager.getCurrentFragment();

        // ContactFragment handles back itself; every other tab uses the double-press exit in
        // doBack.
        if (currentFragment != null && currentFragment instanceof ContactFragment) {
            ((ContactFragment) currentFragment).doBack();
        } else {
            doBack();
        }
    }

    /**
     * Example: a press at t shows the toast and records t; a second press at t + 1500 finishes. A
     * press at t + 2500 instead shows the toast again and records the new time.
     */
    public void doBack() {
        long now = System.currentTimeMillis();
        if (now - lastBackKeyDownTime > 2000) {
            App.Logger.t(this, R.string.click_again_to_exit);
            lastBackKeyDownTime = now;
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        PollHelper.getInstance().stopPoll();
        ConfigPollHelper.getInstance().stopPoll();
        // Removing the pending message keeps the foreground listener from being opened after the
        // screen is gone.
        handler.removeMessages(WHAT_OPEN_BACK_TO_FOREGROUND_LISTEN);
        App.closeBackToForegroundListen();
        isAlive = false;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Mirrors the registration in onResume under the same flag and null check.
        if (AppLocalCache.isGlobalShakeOpen() && shakeHelper != null) {
            shakeHelper.unregister();
        }

        super.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateOneMainTabViewEvent(UpdateOneMainTabViewEvent event) {
        // 此时，App可能已退出
        if (tabManager == null) {
            return;
        }
        tabManager.updateOneTabView(event.getTag());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onForcibleCloseAppEvent(ForcibleCloseAppEvent event) {
        // After stopping the IM service, the activity is restarted with the "close self" action,
        // which processIntentAction answers by finishing.
        stopService(new Intent(this, IMService.class));

        Intent intent = new Intent(this, MainActivity.class);
        intent.setAction("close self");
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onToastEvent(ToastEvent event) {
        // A string message takes priority; the resource id is used only when the message is null.
        if (event.getMessage() == null) {
            App.Logger.t(this, event.getMessageRes());
        } else {
            App.Logger.t(this, event.getMessage());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostLogoutEvent(OnPostLogoutEvent event) {
        stopService(new Intent(this, IMService.class));
        UserDao.getInstance().clearUser();
        CrashReport.setUserId("user has logout!");

        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK starts login in a fresh task, so back cannot return to
        // the main screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    protected boolean needRegisterEventBus() {
        return true;
    }

}
